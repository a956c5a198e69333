package com.nhncorp.psinfra.toolkit;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs with HMAC-SHA256 and encrypts with AES/CBC/PKCS5Padding. Encrypted values are the 16-byte
 * IV followed by the cipher text, as standard Base64.
 */
public class SimpleCryptLib2 {

    private static byte[] hmac(String data, String secret) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256"));
        return mac.doFinal(data.getBytes("UTF-8"));
    }

    public static String generateSign(String data, String secret) throws Exception {
        return Base64.getEncoder().encodeToString(hmac(data, secret));
    }

    /**
     * The AES key is the first 16 bytes of the HMAC-SHA256 of the timestamp keyed with the secret.
     */
    public static byte[] generateKey(String timestamp, String secret) throws Exception {
        return Arrays.copyOf(hmac(timestamp, secret), 16);
    }

    public static String encrypt(byte[] key, byte[] data) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(data);
        byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.getEncoder().encodeToString(out);
    }

    public static byte[] decrypt(byte[] key, String encrypted) throws Exception {
        byte[] in = Base64.getDecoder().decode(encrypted);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(in, 0, 16));
        return cipher.doFinal(in, 16, in.length - 16);
    }
}
