/*
 * Tests the Swing window by reaching its private fields through reflection, filling text fields,
 * clicking buttons and reading what the handlers write back. Each test builds a fresh window in
 * open(), and close() disposes every window, so a dialog left open by one test is not found by the
 * next. The known-answer checks reuse the fixed timestamp TS. The exit check runs main below in a
 * separate JVM because exiting would also stop the test runner.
 */
package com.nhncorp.psinfra.auth.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nhncorp.psinfra.toolkit.SimpleCryptLib2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the window as main builds it: buttons are clicked on the event thread, then the queue is
 * drained so that the work the handlers post with invokeLater has run.
 */
public class SimpleCryptLibGUITest {

    /**
     * Fixed timestamp in the shape the window accepts: a 24-character GMT time ending in Z, then
     * four digits. The expected signature and key depend on it.
     */
    private static final String TS = "2026-12-17T10:00:00.000Z0042";

    private SimpleCryptLibGUI gui;

    @Before
    public void open() {
        this.gui = new SimpleCryptLibGUI();
        this.gui.init();
    }

    @After
    public void close() {
        // Window.getWindows also lists dialogs, so disposing them all keeps a still-visible dialog
        // from being found by the next test's dialog() lookup.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    private Object field(String name) throws Exception {
        Field f = SimpleCryptLibGUI.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(this.gui);
    }

    private JTextComponent text(String name) throws Exception {
        return (JTextComponent) this.field(name);
    }

    private void click(String name) throws Exception {
        final AbstractButton b = (AbstractButton) this.field(name);
        // The first invokeAndWait runs the click on the event thread. The empty second one returns
        // only after everything queued before it has run, including anything the handler posted
        // with invokeLater.
        SwingUtilities.invokeAndWait(() -> b.doClick());
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Matches only visible dialogs with the exact title and returns the first one, or null when
     * none is open.
     */
    private JDialog dialog(String title) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isVisible() && title.equals(((JDialog) w).getTitle())) {
                return (JDialog) w;
            }
        }
        return null;
    }

    private void fillSignature(String secret, String service, String operation, String ts) throws Exception {
        this.text("tSecretKey_Signature").setText(secret);
        this.text("tService").setText(service);
        this.text("tOperation").setText(operation);
        this.text("tTimestamp_Signature").setText(ts);
    }

    @Test
    public void startOpensCentredWindowWithTabsAndMenus() throws Exception {
        // Drains the event queue so the window's title, size and position are settled before they
        // are read.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("API플랫폼 인증데이터 생성기 Java" + System.getProperty("java.version"), this.gui.getTitle());
        assertTrue(this.gui.isShowing());
        JTabbedPane tabs = (JTabbedPane) this.field("mainTab");
        assertEquals("서명테스트", tabs.getTitleAt(0));
        assertEquals("암호화테스트", tabs.getTitleAt(1));
        assertEquals("파일", this.gui.getJMenuBar().getMenu(0).getText());
        assertEquals("도구", this.gui.getJMenuBar().getMenu(1).getText());
        assertEquals("도움말", this.gui.getJMenuBar().getMenu(2).getText());
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Centring uses integer division, so for a 1920-pixel screen and an 801-pixel window, x
        // must be 559.
        assertEquals((screen.width - this.gui.getWidth()) / 2, this.gui.getX());
        assertEquals((screen.height - this.gui.getHeight()) / 2, this.gui.getY());
        assertNull(this.dialog("초기화실패"));
    }

    @Test
    public void toolMenuSelectsTabs() throws Exception {
        JTabbedPane tabs = (JTabbedPane) this.field("mainTab");
        this.click("miEnc");
        assertEquals(1, tabs.getSelectedIndex());
        this.click("miSig");
        assertEquals(0, tabs.getSelectedIndex());
    }

    @Test
    public void aboutShowsMessage() throws Exception {
        final AbstractButton about = (AbstractButton) this.field("miAbout");
        // Uses invokeLater instead of click() because the message dialog is modal, and
        // invokeAndWait would not return until it closed. The loop polls up to 100 times at 50 ms,
        // five seconds in all.
        SwingUtilities.invokeLater(() -> about.doClick());
        JDialog d = null;
        for (int i = 0; i < 100 && d == null; i++) {
            Thread.sleep(50);
            d = this.dialog("정보");
        }
        assertNotNull(d);
        // A dialog built for a JOptionPane holds the option pane as the first child of its content
        // pane.
        JOptionPane pane = (JOptionPane) d.getContentPane().getComponent(0);
        assertTrue(((String) pane.getMessage()).startsWith("API플랫폼 인증데이터 생성기\n"));
    }

    /** Run in a child JVM by exitEndsProgramWithZero: exit code 3 means Exit did not stop the VM. */
    public static void main(String[] args) throws Exception {
        SimpleCryptLibGUITest t = new SimpleCryptLibGUITest();
        t.open();
        ((AbstractButton) t.field("miExit")).doClick();
        // Reached only if clicking Exit did not end the VM, so the parent test then sees 3 instead
        // of 0.
        System.exit(3);
    }

    @Test
    public void exitEndsProgramWithZero() throws Exception {
        // The child uses the same java binary and class path, so it runs the main above. inheritIO
        // shows its output here, and waitFor returns its exit code.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), SimpleCryptLibGUITest.class.getName()).inheritIO().start();
        assertEquals(0, p.waitFor());
    }

    @Test
    public void autoTimestampIsGmtAndAcceptedOnBothTabs() throws Exception {
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        this.fillSignature("s3cr3t", "svc", "op", "");
        this.text("tSecretKey_Encryption").setText("s3cr3t");
        // Each row names, for one tab, the timestamp button, the timestamp field, the action
        // button and the log area.
        String[][] tabs = { { "bTimestamp_Signature", "tTimestamp_Signature", "bSignature", "logArea_Signature" },
                { "bTimestamp_Encryption", "tTimestamp_Encryption", "bEncryption", "logArea_Encryption" } };
        for (String[] tab : tabs) {
            this.click(tab[0]);
            String ts = this.text(tab[1]).getText();
            assertTrue(ts, ts.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z\\d{4}"));
            // The first 24 characters are the GMT time up to Z. That time must lie within one
            // minute of now, which would fail if the window used local time in a zone away from
            // GMT.
            assertTrue(ts, Math.abs(gmt.parse(ts.substring(0, 24)).getTime() - System.currentTimeMillis()) < 60000);
            this.click(tab[2]);
            assertTrue(this.text(tab[3]).getText().contains("successfully."));
        }
    }

    @Test
    public void resetClearsOnlyItsOwnTab() throws Exception {
        // Filling every field of both tabs with x shows that the signature reset clears its six
        // fields and leaves all five encryption fields untouched.
        String[] sig = { "tSecretKey_Signature", "tService", "tOperation", "tTimestamp_Signature", "tSignature",
                "logArea_Signature" };
        String[] enc = { "tSecretKey_Encryption", "tTimestamp_Encryption", "tSource", "tEncryption",
                "logArea_Encryption" };
        for (String name : sig) {
            this.text(name).setText("x");
        }
        for (String name : enc) {
            this.text(name).setText("x");
        }
        this.click("bSignatureReset");
        for (String name : sig) {
            assertEquals(name, "", this.text(name).getText());
        }
        for (String name : enc) {
            assertEquals(name, "x", this.text(name).getText());
        }
        this.click("bEncryptionReset");
        for (String name : enc) {
            assertEquals(name, "", this.text(name).getText());
        }
    }

    @Test
    public void signatureOfKnownInput() throws Exception {
        this.fillSignature("s3cr3t", "svc", "op", TS);
        this.click("bSignature");
        String hmac = "Ni2Qri7uDZcoMz8fQ3nRqYQAItVsy1+KPQZ6m36Zfjg=";
        assertEquals(hmac, this.text("tSignature").getText());
        String log = this.text("logArea_Signature").getText();
        // The logged data is timestamp, service and operation joined without separators, so the
        // HMAC is taken over TS followed by svcop.
        assertTrue(log, log.contains("\nsecret:\"s3cr3t\"\ndata:\"" + TS + "svcop\""));
        assertTrue(log, log.endsWith("\ngenerated successfully.\nhmac value:\"" + hmac + "\""));
    }

    @Test
    public void signatureRefusesInvalidInput() throws Exception {
        // The rows are an empty secret, a service of one space, an empty operation, a timestamp
        // with three trailing digits, one with slashes and one with a letter in the suffix. Each
        // must leave only its message in the log and the prefilled signature unchanged.
        String[][] cases = { { "", "svc", "op", TS, "시크릿키가 유효하지 않습니다" },
                { "s3cr3t", " ", "op", TS, "서비스명이 유효하지 않습니다" },
                { "s3cr3t", "svc", "", TS, "오퍼레이션명이 유효하지 않습니다" },
                { "s3cr3t", "svc", "op", "2026-12-17T10:00:00.000Z004", "타임스탬프가 유효하지 않습니다" },
                { "s3cr3t", "svc", "op", "2026/12/17T10:00:00.000Z0042", "타임스탬프가 유효하지 않습니다" },
                { "s3cr3t", "svc", "op", "2026-12-17T10:00:00.000Z00a2", "타임스탬프가 유효하지 않습니다" } };
        this.text("tSignature").setText("old");
        for (String[] c : cases) {
            this.fillSignature(c[0], c[1], c[2], c[3]);
            this.click("bSignature");
            assertEquals(c[4], this.text("logArea_Signature").getText());
            assertEquals("old", this.text("tSignature").getText());
        }
    }

    @Test
    public void encryptionRoundTripsKoreanText() throws Exception {
        String plain = "안녕하세요 hello";
        this.text("tSecretKey_Encryption").setText("s3cr3t");
        this.text("tTimestamp_Encryption").setText(TS);
        this.text("tSource").setText(plain);
        this.click("bEncryption");
        // The key is derived separately through SimpleCryptLib2, so decrypting the field's text
        // also checks that the window encodes the source as UTF-8.
        byte[] key = SimpleCryptLib2.generateKey(TS, "s3cr3t");
        String enc = this.text("tEncryption").getText();
        assertEquals(plain, new String(SimpleCryptLib2.decrypt(key, enc), "UTF-8"));
        String log = this.text("logArea_Encryption").getText();
        assertTrue(log, log.contains("\nencryption key[hex]:\"DB1762205E2FE43169BF055708627B5F\""));
        assertTrue(log, log.contains("\nencrypted successfully.\nencrypted value:\"" + enc + "\"\ndecrypting..."));
        assertTrue(log, log.endsWith("\ndecrypted text:\"" + plain + "\""));
    }

    @Test
    public void encryptionRefusesEmptySecret() throws Exception {
        // The secret field stays as the fresh window built it while the timestamp is valid, so
        // only the secret can cause the refusal.
        this.text("tTimestamp_Encryption").setText(TS);
        this.click("bEncryption");
        assertEquals("시크릿키가 유효하지 않습니다", this.text("logArea_Encryption").getText());
    }
}
