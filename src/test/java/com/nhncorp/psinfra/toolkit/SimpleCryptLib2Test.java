/*
 * Checks SimpleCryptLib2 with one fixed timestamp and secret: the derived key against a known hex
 * value, two encryptions of the same bytes that differ yet both decrypt, an empty payload, and a
 * wrong key.
 */
package com.nhncorp.psinfra.toolkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.nhncorp.psinfra.auth.gui.SimpleCryptLibGUI;

import java.util.Arrays;

import org.junit.Test;

public class SimpleCryptLib2Test {

    @Test
    public void keyEncryptAndDecryptRules() throws Exception {
        byte[] key = SimpleCryptLib2.generateKey("2026-12-17T10:00:00.000Z0042", "s3cr3t");
        assertEquals("DB1762205E2FE43169BF055708627B5F", SimpleCryptLibGUI.binToHex(key));

        byte[] plain = "평문 text".getBytes("UTF-8");
        String first = SimpleCryptLib2.encrypt(key, plain);
        String second = SimpleCryptLib2.encrypt(key, plain);
        // Each encrypt call draws a fresh random IV, so equal inputs give different outputs.
        assertNotEquals(first, second);
        assertArrayEquals(plain, SimpleCryptLib2.decrypt(key, first));
        assertArrayEquals(plain, SimpleCryptLib2.decrypt(key, second));

        // Empty input still yields one padding block: 16 IV bytes plus 16 cipher bytes.
        assertArrayEquals(new byte[0], SimpleCryptLib2.decrypt(key, SimpleCryptLib2.encrypt(key, new byte[0])));

        byte[] wrongKey = SimpleCryptLib2.generateKey("2026-12-17T10:00:00.000Z0042", "other");
        try {
            assertFalse(Arrays.equals(plain, SimpleCryptLib2.decrypt(wrongKey, first)));
        } catch (Exception expected) {
            // a bad padding is the usual answer to a wrong key
        }
    }
}
