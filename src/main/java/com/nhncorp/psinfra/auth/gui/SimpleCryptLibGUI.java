/*
 * Builds a Swing window with two tabs for trying out SimpleCryptLib2: one signs the concatenated
 * timestamp, service and operation text with a secret key, the other derives a key from a
 * timestamp and secret, encrypts UTF-8 text and then decrypts it again as a round-trip check. main
 * replaces the global UI font and calls init, which builds the menu and both panels, lays them
 * out, centres the frame, switches the shared timestamp formatter to GMT and shows the window.
 * Each generate button queues its work on the event thread, checks its fields in a fixed order,
 * and writes progress, inputs and results into that tab's read-only log area. Timestamps are made
 * by generateTimestamp and checked by isValidTimestamp, and both go through the one static
 * timestampFormat.
 */
package com.nhncorp.psinfra.auth.gui;

import com.nhncorp.psinfra.toolkit.SimpleCryptLib2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.JTextComponent;

import org.jdesktop.layout.GroupLayout;

/**
 * Frame holding the two test tabs; the constructor only sets the title, so nothing is built or
 * shown until init is called.
 */
public class SimpleCryptLibGUI extends JFrame {

    /**
     * Shown in the frame title with the running Java version appended, and in the about dialog
     * text.
     */
    static final String TITLE = "API플랫폼 인증데이터 생성기";
    /**
     * Point size shared by BOLD and by the global font that main installs, so field text and other
     * text match in size.
     */
    static final int FONT_SIZE = 12;

    /**
     * Applied to every input and result field in both panels.
     */
    static final Font BOLD = new Font("Dialog", Font.BOLD, FONT_SIZE);

    /**
     * Tab order matters: init adds the signature panel first and the encryption panel second, and
     * the Tools menu items select tabs by index 0 and 1.
     */
    private JTabbedPane mainTab = new JTabbedPane(JTabbedPane.TOP);

    private JMenu mTool = new JMenu("도구");
    private JMenuItem miSig = new JMenuItem("서명테스트");
    private JMenuItem miEnc = new JMenuItem("암호화테스트");
    private JMenuItem miExit = new JMenuItem("종료");
    private JMenuItem miAbout = new JMenuItem("정보");
    private JMenu mFile = new JMenu("파일");
    private JMenu mHelp = new JMenu("도움말");
    private JMenuBar menubar = new JMenuBar();

    private JPanel pSignature = new JPanel();
    private JPanel pEncryption = new JPanel();

    /**
     * Log areas are cleared at the start of each generate run; init also writes a startup error
     * into both if initSecurity fails.
     */
    private JTextArea logArea_Signature = new JTextArea();
    private JTextArea logArea_Encryption = new JTextArea();

    /**
     * The column counts only set the default width; the panel setup overrides each field's
     * preferred size with a fixed pixel size.
     */
    private JTextField tSecretKey_Signature = new JTextField(52);
    private JTextField tService = new JTextField(52);
    private JTextField tOperation = new JTextField(52);
    private JTextField tTimestamp_Signature = new JTextField(30);
    private JTextField tSignature = new JTextField(52);
    private JTextField tSecretKey_Encryption = new JTextField(52);
    private JTextField tTimestamp_Encryption = new JTextField(30);
    private JTextField tSource = new JTextField(52);
    private JTextField tEncryption = new JTextField(52);

    private JButton bSignature = new JButton("서명생성");
    private JButton bSignatureReset = new JButton("초기화");
    private JButton bEncryption = new JButton("암호생성");
    private JButton bEncryptionReset = new JButton("초기화");
    private JButton bTimestamp_Signature = new JButton("자동생성");
    private JButton bTimestamp_Encryption = new JButton("자동생성");

    private static final String INITFAILURE = "초기화실패";
    private static final String WARNING_INVALID_SECRET = "시크릿키가 유효하지 않습니다";
    private static final String WARNING_INVALID_SERVICE = "서비스명이 유효하지 않습니다";
    private static final String WARNING_INVALID_OPERATION = "오퍼레이션명이 유효하지 않습니다";
    private static final String WARNING_INVALID_TIMESTAMP = "타임스탬프가 유효하지 않습니다";

    private static final String HELP_PASTE_SECRET = "시크릿키를 입력하십시오";
    private static final String HELP_PASTE_SERVICE = "서비스명을 입력하십시오";
    private static final String HELP_PASTE_OPERATION = "오퍼레이션명을 입력하십시오";
    private static final String HELP_PASTE_TIMESTAMP = "타임스탬프를 입력하십시오";
    private static final String HELP_PASTE_PLAIN = "암호화할 텍스트를 입력하십시오";
    private static final String HELP_GEN_SIGNATURE = "버튼을 눌러 서명값을 생성합니다";
    private static final String HELP_GEN_ENCRYPTION = "버튼을 눌러 암호값을 생성합니다";
    private static final String HELP_RESET = "입력/생성/로그 내용을 지웁니다";
    private static final String HELP_AUTO_TS = "포맷에 맞게 타임스탬프를 자동생성합니다";

    /**
     * Produces exactly 24 characters; the trailing Z is a literal, so the text is only true GMT
     * after initSecurity sets the zone. SimpleDateFormat keeps parse state, so this shared
     * instance is only used from event-thread callbacks.
     */
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /**
     * The zone display name is read once, when the class loads, and embedded as literal text; the
     * log line puts "starting..." straight after the closing parenthesis.
     */
    private static final SimpleDateFormat logTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'(" + TimeZone.getDefault().getDisplayName() + ")'");

    private static final long serialVersionUID = 2271601517187384460L;

    /**
     * Only passes the title up; all widgets are built later by init.
     */
    public SimpleCryptLibGUI() throws HeadlessException {
        super(TITLE + " Java" + System.getProperty("java.version"));

    }

    /**
     * Disposes the frame first, then ends the JVM with status 0; used by the Exit menu item.
     */
    public final void exit() {
        dispose();
        System.exit(0);
    }

    /**
     * Menu and panels are built before the tabs are added so each panel already has its layout and
     * listeners when it is shown.
     */
    public void init() {
        this.setLayout(new BorderLayout());
        this.initMenuBar();
        this.initSignaturePanel();
        this.initEncryptionPanel();
        this.mainTab.addTab("서명테스트", this.pSignature);
        this.mainTab.addTab("암호화테스트", this.pEncryption);

        // Paints both panels with the look and feel's tab content colour; this relies on that key
        // holding a ColorUIResource, and a missing key gives null, which leaves the panel
        // inheriting its parent's background.
        ColorUIResource color = (ColorUIResource) UIManager.get("TabbedPane.contentAreaColor");
        this.pSignature.setBackground(color);
        this.pEncryption.setBackground(color);

        this.add(this.mainTab, BorderLayout.CENTER);

        // pack must come before centring, because getSize is only the real frame size after
        // packing.
        this.pack();
        this.setDefaultCloseOperation(EXIT_ON_CLOSE);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the frame on screen; for a 1920x1080 screen and a 600x500 frame the location is
        // ((1920-600)/2, (1080-500)/2) = (660, 290).
        this.setLocation((screenSize.width - this.getSize().width) / 2, (screenSize.height - this.getSize().height) / 2);

        // Null means setup worked; any other value is the failure's stack trace text.
        final String error = this.initSecurity();

        if (error != null) {
            // The report is queued on the event thread, so it runs after init has finished and the
            // frame has been made visible; it prints to stderr and then shows one dialog for each
            // tab.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    System.err.println(error);
                    SimpleCryptLibGUI.this.popupError(SimpleCryptLibGUI.this.logArea_Signature, INITFAILURE, error);
                    SimpleCryptLibGUI.this.popupError(SimpleCryptLibGUI.this.logArea_Encryption, INITFAILURE, error);
                }
            });
        }

        this.setVisible(true);
    }

    /**
     * Puts the error text into the given log area only when it is displayable, then always shows a
     * modal error dialog owned by this frame.
     */
    private void popupError(JTextComponent field, String title, String error) {
        if (field.isDisplayable()) {
            field.setText(error);
        }
        JOptionPane.showMessageDialog(this, error, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Turns any exception from setting the formatter zone into its printed stack trace instead of
     * throwing, so init can report it in the window.
     */
    private String initSecurity() {
        try {
            timestampFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            return null;
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            return sw.toString();
        }
    }

    /**
     * Exit calls exit(); the two Tools items switch to tab 0 (signature) and tab 1 (encryption),
     * which must stay in step with the addTab order in init.
     */
    private void initMenuBar() {

        this.miExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SimpleCryptLibGUI.this.exit();
            }
        });

        this.miSig.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SimpleCryptLibGUI.this.mainTab.setSelectedIndex(0);
            }
        });

        this.miEnc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SimpleCryptLibGUI.this.mainTab.setSelectedIndex(1);
            }
        });

        this.miAbout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(
                    SimpleCryptLibGUI.this,
                    "API플랫폼 인증데이터 생성기\nCopyright(c) Example Labs,\nAll rights reserved.", "정보",
                    JOptionPane.INFORMATION_MESSAGE);
            }
        });

        this.mFile.add(this.miExit);
        this.mTool.add(this.miSig);
        this.mTool.add(this.miEnc);
        this.mHelp.add(this.miAbout);
        this.menubar.add(this.mFile);
        this.menubar.add(this.mTool);
        this.menubar.add(this.mHelp);
        this.setJMenuBar(this.menubar);
    }

    /**
     * Labels sit in one centred column and inputs in a second, with the timestamp field and its
     * auto button sharing a row; the generate/reset buttons, the result row and the log follow
     * below.
     */
    private void initEncryptionPanel() {
        GroupLayout layout = new GroupLayout(this.pEncryption);
        this.pEncryption.setLayout(layout);
        layout.setAutocreateContainerGaps(true);
        layout.setAutocreateGaps(true);

        JLabel lSecretKey = new JLabel("시크릿키 :", JLabel.CENTER);
        JLabel lTimestamp = new JLabel("타임스탬프(GMT) :", JLabel.CENTER);
        JLabel lSource = new JLabel("평문 :", JLabel.CENTER);
        JLabel lEncryption = new JLabel("암호값 :", JLabel.CENTER);
        JLabel lLog = new JLabel("로그 :");

        this.tSecretKey_Encryption.setFont(BOLD);
        this.tTimestamp_Encryption.setFont(BOLD);
        this.tSource.setFont(BOLD);
        this.tEncryption.setFont(BOLD);
        // The result field is read-only and only filled by generateEncryption after a successful
        // encrypt.
        this.tEncryption.setEditable(false);
        this.tEncryption.setBorder(new LineBorder(Color.DARK_GRAY, 1));

        this.tSecretKey_Encryption.setPreferredSize(new Dimension(400, 26));
        this.tTimestamp_Encryption.setPreferredSize(new Dimension(300, 26));
        this.tSource.setPreferredSize(new Dimension(400, 26));
        this.tEncryption.setPreferredSize(new Dimension(400, 26));

        this.tSecretKey_Encryption.setToolTipText(HELP_PASTE_SECRET);
        this.tSource.setToolTipText(HELP_PASTE_PLAIN);
        this.tTimestamp_Encryption.setToolTipText(HELP_PASTE_TIMESTAMP);
        this.bEncryption.setToolTipText(HELP_GEN_ENCRYPTION);
        this.bEncryptionReset.setToolTipText(HELP_RESET);
        this.bTimestamp_Encryption.setToolTipText(HELP_AUTO_TS);

        this.logArea_Encryption.setBorder(new LineBorder(Color.DARK_GRAY, 1));
        // Eleven rows, taller than the signature log, because an encryption run writes more lines
        // (key, data, encrypted value and the decrypted hex and text).
        this.logArea_Encryption.setRows(11);
        this.logArea_Encryption.setLineWrap(true);
        this.logArea_Encryption.setEditable(false);
        // Uses the frame's background so the read-only log does not look like an input.
        this.logArea_Encryption.setBackground(this.getBackground());

        // No horizontal scrollbar; line wrapping set just above keeps long hex and stack-trace
        // lines visible.
        JScrollPane scrollPane = new JScrollPane(this.logArea_Encryption, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // The listener only queues the work; generateEncryption itself posts a Runnable to the
        // event thread.
        this.bEncryption.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SimpleCryptLibGUI.this.generateEncryption();
            }
        });

        this.bEncryptionReset.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SimpleCryptLibGUI.this.resetEncryption();
            }
        });

        // Fills this tab's own timestamp field, so each tab keeps its timestamp separately.
        this.bTimestamp_Encryption.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SimpleCryptLibGUI.this.generateTimestamp(SimpleCryptLibGUI.this.tTimestamp_Encryption);
            }
        });

        // Horizontal layout: the label column and input column side by side, then the button pair,
        // the result row and the log, each centred except the log block, which is left-aligned.
        layout.setHorizontalGroup(layout
            .createParallelGroup(GroupLayout.CENTER)
            .add(
                layout.createSequentialGroup()
                    .add(
                        layout.createParallelGroup(GroupLayout.CENTER).add(lSecretKey).add(lTimestamp).add(lSource))
                    .add(
                        layout
                            .createParallelGroup(GroupLayout.CENTER)
                            .add(this.tSecretKey_Encryption)
                            .add(
                                layout.createSequentialGroup().add(this.tTimestamp_Encryption).add(
                                    this.bTimestamp_Encryption)).add(this.tSource))).add(
                layout.createSequentialGroup().add(this.bEncryption).add(this.bEncryptionReset)).add(
                layout.createSequentialGroup().add(lEncryption).add(this.tEncryption)).add(
                layout.createParallelGroup(GroupLayout.LEADING).add(lLog).add(scrollPane)));

        // Vertical layout: one row per label and field aligned on text baseline, then buttons,
        // result and finally the log label stacked above its scroll pane.
        layout.setVerticalGroup(layout
            .createSequentialGroup()
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lSecretKey).add(this.tSecretKey_Encryption))
            .add(
                layout.createParallelGroup(GroupLayout.BASELINE).add(lTimestamp).add(
                    layout.createParallelGroup(GroupLayout.BASELINE).add(this.tTimestamp_Encryption).add(
                        this.bTimestamp_Encryption)))
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lSource).add(this.tSource))
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(this.bEncryption).add(this.bEncryptionReset))
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lEncryption).add(this.tEncryption)).add(
                layout.createSequentialGroup().add(lLog).add(scrollPane)));
        // Gives both buttons the width of the wider one.
        layout.linkSize(new Component[] {
                this.bEncryption, this.bEncryptionReset
        }, GroupLayout.HORIZONTAL);
    }

    /**
     * Same structure as the encryption panel, with service and operation rows added and a five-row
     * log.
     */
    private void initSignaturePanel() {
        GroupLayout layout = new GroupLayout(this.pSignature);
        this.pSignature.setLayout(layout);
        layout.setAutocreateContainerGaps(true);
        layout.setAutocreateGaps(true);

        JLabel lSecretKey = new JLabel("시크릿키 :", JLabel.CENTER);
        JLabel lService = new JLabel("서비스 :", JLabel.CENTER);
        JLabel lOperation = new JLabel("오퍼레이션 :", JLabel.CENTER);
        JLabel lTimestamp = new JLabel("타임스탬프(GMT) :", JLabel.CENTER);
        JLabel lSignature = new JLabel("서명값 :", JLabel.CENTER);
        JLabel lLog = new JLabel("로그 :");

        this.tSecretKey_Signature.setFont(BOLD);
        this.tService.setFont(BOLD);
        this.tOperation.setFont(BOLD);
        this.tTimestamp_Signature.setFont(BOLD);
        this.tSignature.setFont(BOLD);
        // The result field is read-only and only filled by generateSignature after generateSign
        // succeeds.
        this.tSignature.setEditable(false);
        this.tSignature.setBorder(new LineBorder(Color.DARK_GRAY, 1));

        this.tSecretKey_Signature.setPreferredSize(new Dimension(400, 26));
        this.tService.setPreferredSize(new Dimension(400, 26));
        this.tOperation.setPreferredSize(new Dimension(400, 26));
        this.tTimestamp_Signature.setPreferredSize(new Dimension(300, 26));
        this.tSignature.setPreferredSize(new Dimension(400, 26));

        this.tSecretKey_Signature.setToolTipText(HELP_PASTE_SECRET);
        this.tService.setToolTipText(HELP_PASTE_SERVICE);
        this.tOperation.setToolTipText(HELP_PASTE_OPERATION);
        this.tTimestamp_Signature.setToolTipText(HELP_PASTE_TIMESTAMP);
        this.bSignature.setToolTipText(HELP_GEN_SIGNATURE);
        this.bSignatureReset.setToolTipText(HELP_RESET);
        this.bTimestamp_Signature.setToolTipText(HELP_AUTO_TS);

        this.logArea_Signature.setBorder(new LineBorder(Color.DARK_GRAY, 1));
        this.logArea_Signature.setRows(5);
        this.logArea_Signature.setLineWrap(true);
        this.logArea_Signature.setEditable(false);
        this.logArea_Signature.setBackground(this.getBackground());

        JScrollPane scrollPane = new JScrollPane(this.logArea_Signature, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // Like the encryption button, this only triggers generateSignature, which queues its own
        // work.
        this.bSignature.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SimpleCryptLibGUI.this.generateSignature();
            }
        });

        this.bSignatureReset.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SimpleCryptLibGUI.this.resetSignature();
            }
        });

        // Writes into the signature tab's timestamp field only.
        this.bTimestamp_Signature.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SimpleCryptLibGUI.this.generateTimestamp(SimpleCryptLibGUI.this.tTimestamp_Signature);
            }
        });

        // Horizontal layout: four labels in one column beside their inputs, the timestamp row
        // holding field plus button, then the button pair, the result row and the log.
        layout.setHorizontalGroup(layout
            .createParallelGroup(GroupLayout.CENTER)
            .add(
                layout.createSequentialGroup().add(
                    layout.createParallelGroup(GroupLayout.CENTER).add(lSecretKey).add(lService).add(lOperation).add(
                        lTimestamp)).add(
                    layout.createParallelGroup(GroupLayout.CENTER).add(this.tSecretKey_Signature).add(this.tService)
                        .add(this.tOperation).add(
                            layout.createSequentialGroup().add(this.tTimestamp_Signature).add(
                                this.bTimestamp_Signature)))).add(
                layout.createSequentialGroup().add(this.bSignature).add(this.bSignatureReset)).add(
                layout.createSequentialGroup().add(lSignature).add(this.tSignature)).add(
                layout.createParallelGroup(GroupLayout.LEADING).add(lLog).add(scrollPane)));
        // Vertical layout: one baseline-aligned row per input, then the buttons, the result row
        // and the log with its label above it.
        layout.setVerticalGroup(layout
            .createSequentialGroup()
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lSecretKey).add(this.tSecretKey_Signature))
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lService).add(this.tService))
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lOperation).add(this.tOperation))
            .add(
                layout.createParallelGroup(GroupLayout.BASELINE).add(lTimestamp).add(
                    layout.createParallelGroup(GroupLayout.BASELINE).add(this.tTimestamp_Signature).add(
                        this.bTimestamp_Signature)))
            .add(layout.createParallelGroup(GroupLayout.BASELINE).add(this.bSignature).add(this.bSignatureReset)).add(
                layout.createParallelGroup(GroupLayout.BASELINE).add(lSignature).add(this.tSignature)).add(
                layout.createSequentialGroup().add(lLog).add(scrollPane)));
        // Makes the generate and reset buttons equal in width.
        layout.linkSize(new Component[] {
                this.bSignature, this.bSignatureReset
        }, GroupLayout.HORIZONTAL);
    }

    /**
     * Checks secret, service, operation and timestamp in that order and stops at the first
     * failure, leaving only that warning in the log.
     */
    private void generateSignature() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {

                SimpleCryptLibGUI.this.logArea_Signature.setText("");

                // Emptiness is tested on trimmed text, but the untrimmed text is what gets signed,
                // so spaces around a value still change the signature.
                if (SimpleCryptLibGUI.this.tSecretKey_Signature.getText().trim().equals("")) {
                    SimpleCryptLibGUI.this.logArea_Signature.setText(WARNING_INVALID_SECRET);
                    return;
                } else if (SimpleCryptLibGUI.this.tService.getText().trim().equals("")) {
                    SimpleCryptLibGUI.this.logArea_Signature.setText(WARNING_INVALID_SERVICE);
                    return;
                } else if (SimpleCryptLibGUI.this.tOperation.getText().trim().equals("")) {
                    SimpleCryptLibGUI.this.logArea_Signature.setText(WARNING_INVALID_OPERATION);
                    return;
                } else if (!SimpleCryptLibGUI.this.isValidTimestamp(SimpleCryptLibGUI.this.tTimestamp_Signature
                    .getText())) {
                    SimpleCryptLibGUI.this.logArea_Signature.setText(WARNING_INVALID_TIMESTAMP);
                    return;
                }

                // No separator is inserted: timestamp T, service "svc" and operation "op" give the
                // data string T + "svcop".
                String data = SimpleCryptLibGUI.this.tTimestamp_Signature.getText()
                        + SimpleCryptLibGUI.this.tService.getText() + SimpleCryptLibGUI.this.tOperation.getText();

                // setText replaces the log, so each run starts with a fresh timestamped line.
                SimpleCryptLibGUI.this.logArea_Signature.setText(logTimeFormat.format(new Date()) + "starting...");

                // The secret and the exact data string are logged in quotes, which makes leading
                // or trailing spaces visible.
                SimpleCryptLibGUI.this.logArea_Signature.append("\nsecret:\""
                        + SimpleCryptLibGUI.this.tSecretKey_Signature.getText() + "\"");
                SimpleCryptLibGUI.this.logArea_Signature.append("\ndata:\"" + data + "\"");

                String hmac = null;
                try {
                    // Argument order is data first, secret second.
                    hmac = SimpleCryptLib2.generateSign(data, SimpleCryptLibGUI.this.tSecretKey_Signature.getText());
                } catch (Exception e) {
                    // On failure the stack trace is appended and the method returns before
                    // touching tSignature, so any signature from an earlier run stays shown.
                    SimpleCryptLibGUI.this.logArea_Signature.append("\nerror occured:" + SimpleCryptLibGUI.toString(e));
                    return;
                }

                // Only reached on success; the result field and the log line below show the same
                // value.
                SimpleCryptLibGUI.this.tSignature.setText(hmac);

                SimpleCryptLibGUI.this.logArea_Signature
                    .append("\ngenerated successfully.\nhmac value:\"" + hmac + "\"");

            }
        });

    }

    /**
     * Only secret and timestamp are checked; empty plain text is allowed and is encrypted as zero
     * bytes.
     */
    private void generateEncryption() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {

                SimpleCryptLibGUI.this.logArea_Encryption.setText("");

                if (SimpleCryptLibGUI.this.tSecretKey_Encryption.getText().trim().equals("")) {
                    SimpleCryptLibGUI.this.logArea_Encryption.setText(WARNING_INVALID_SECRET);
                    return;
                } else if (!SimpleCryptLibGUI.this.isValidTimestamp(SimpleCryptLibGUI.this.tTimestamp_Encryption
                    .getText())) {
                    SimpleCryptLibGUI.this.logArea_Encryption.setText(WARNING_INVALID_TIMESTAMP);
                    return;
                }

                // Replaces the cleared log with the start line; later steps append to it.
                SimpleCryptLibGUI.this.logArea_Encryption.setText(logTimeFormat.format(new Date()) + "starting...");

                byte[] key;
                byte[] bytes;
                try {
                    // The key depends on both the timestamp and the secret, so the same text with
                    // another timestamp gives another key.
                    key = SimpleCryptLib2.generateKey(SimpleCryptLibGUI.this.tTimestamp_Encryption.getText(),
                        SimpleCryptLibGUI.this.tSecretKey_Encryption.getText());
                    // UTF-8 bytes are what get encrypted; the declared encoding exception is
                    // caught together with key-generation failures.
                    bytes = SimpleCryptLibGUI.this.tSource.getText().getBytes("UTF-8");
                } catch (Exception e) {
                    SimpleCryptLibGUI.this.logArea_Encryption.append("\nerror occured:" + SimpleCryptLibGUI.toString(e));
                    return;
                }

                // Both key and plain text are logged as hex, so the decrypted hex further down can
                // be compared byte for byte with data[hex].
                SimpleCryptLibGUI.this.logArea_Encryption.append("\nsecret:\""
                        + SimpleCryptLibGUI.this.tSecretKey_Encryption.getText() + "\"");
                SimpleCryptLibGUI.this.logArea_Encryption.append("\nencryption key[hex]:\"" + binToHex(key) + "\"");
                SimpleCryptLibGUI.this.logArea_Encryption.append("\ntext:\""
                        + SimpleCryptLibGUI.this.tSource.getText() + "\"");
                SimpleCryptLibGUI.this.logArea_Encryption.append("\ndata[hex]:\"" + binToHex(bytes) + "\"");

                String encStr;
                try {
                    // Encryption returns a String, which is shown as-is and later fed back to
                    // decrypt.
                    encStr = SimpleCryptLib2.encrypt(key, bytes);
                } catch (Exception e) {
                    SimpleCryptLibGUI.this.logArea_Encryption.append("\nerror occured:" + SimpleCryptLibGUI.toString(e));
                    return;
                }

                // Set before the round trip, so a decrypt failure still leaves the encrypted value
                // in the field.
                SimpleCryptLibGUI.this.tEncryption.setText(encStr);

                SimpleCryptLibGUI.this.logArea_Encryption.append("\nencrypted successfully.\nencrypted value:\""
                        + encStr + "\"");

                // Decrypts with the same key as a self-check; a working round trip logs decrypted
                // hex equal to data[hex] and the original text.
                SimpleCryptLibGUI.this.logArea_Encryption.append("\ndecrypting...");

                String decStr;
                byte[] decBytes;
                try {
                    decBytes = SimpleCryptLib2.decrypt(key, encStr);
                    // Decoding as UTF-8 mirrors the encoding of the source text above.
                    decStr = new String(decBytes, "UTF-8");
                } catch (Exception e) {
                    SimpleCryptLibGUI.this.logArea_Encryption.append("\nerror occured:" + SimpleCryptLibGUI.toString(e));
                    return;
                }

                SimpleCryptLibGUI.this.logArea_Encryption.append("\ndecrypted successfully.\ndecrypted data[hex]:\""
                        + binToHex(decBytes) + "\"");

                SimpleCryptLibGUI.this.logArea_Encryption.append("\ndecrypted text:\"" + decStr + "\"");
            }
        });

    }

    /**
     * Runs directly in the button's listener on the event thread rather than queued, and clears
     * inputs, result and log together.
     */
    private void resetSignature() {
        this.tSecretKey_Signature.setText("");
        this.tService.setText("");
        this.tOperation.setText("");
        this.tTimestamp_Signature.setText("");
        this.tSignature.setText("");
        this.logArea_Signature.setText("");
    }

    /**
     * Clears this tab's inputs, result and log; the signature tab is left untouched.
     */
    private void resetEncryption() {
        this.tSecretKey_Encryption.setText("");
        this.tTimestamp_Encryption.setText("");
        this.tSource.setText("");
        this.tEncryption.setText("");
        this.logArea_Encryption.setText("");
    }

    /**
     * Appends a four-digit random suffix to the 24-character GMT time: Math.random()*10000 gives 0
     * to 9999, "0000" is prefixed and the last four characters kept, so 42 becomes "000042" then
     * "0042" and 9999 becomes "9999", giving 28 characters that isValidTimestamp accepts.
     */
    private void generateTimestamp(JTextComponent field) {
        String ts = timestampFormat.format(new Date());
        String seq = "0000" + (int) (Math.random() * 10000d);
        seq = seq.substring(seq.length() - 4);
        field.setText(ts + seq);
    }

    private boolean isValidTimestamp(String timestamp) {
        // A valid timestamp is exactly 28 characters. The first 24 come from timestampFormat
        // (4+1+2+1+2+1+2+1+2+1+2+1+3+1 for year, dash, month, dash, day, T, hours, colon, minutes,
        // colon, seconds, dot, millis and Z). The last 4 are the sequence that generateTimestamp
        // appends. If either pattern or the sequence width changes, 28 and 24 must change
        // together.
        if (timestamp == null || timestamp.length() != 28) {
            return false;
        }
        // The 24-character prefix is parsed with the shared formatter; a failure prints the stack
        // trace to stderr and rejects the value.
        try {
            timestampFormat.parse(timestamp.substring(0, 24));
        } catch (ParseException e1) {
            e1.printStackTrace();
            return false;
        }
        // The suffix is accepted whenever Integer.parseInt can read it, so digits written by hand
        // pass as well as generated ones.
        try {
            Integer.parseInt(timestamp.substring(24));
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Replaces every UI default whose value is a FontUIResource; components read these defaults
     * when they are created, so main calls this before building the frame.
     */
    public static void setUIFont(FontUIResource f) {
        Enumeration keys = UIManager.getDefaults().keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);
            if (value instanceof FontUIResource) {
                UIManager.put(key, f);
            }
        }
    }

    /**
     * Returns the full printed stack trace as text so it can be appended to a log area.
     */
    private static final String toString(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * Writes two uppercase hex digits per byte; a negative byte is shown unsigned, so {0x0A, -1}
     * gives "0AFF", and an empty array gives an empty string.
     */
    public static String binToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data)
            sb.append(String.format("%02X", b));
        return sb.toString();
    }

    /**
     * The font must be installed before the frame is constructed; init then builds, centres and
     * shows the window.
     */
    public static void main(String[] args) {
        setUIFont(new FontUIResource("Dialog", Font.PLAIN, FONT_SIZE));
        new SimpleCryptLibGUI().init();
    }

}
