/*
 * Builds and sends a campaign. main shows the modal LoginDialog and creates this window on the
 * event thread only after a successful sign-in. The message type lives in the static tiposms,
 * changed by the three radio buttons through mudarTipo and by attaching or removing media; the
 * characters reserved and the word choice for each [EXTRAn] live in the static extraN and
 * priextraN fields, set by jButton2. Recipients are imported from a file into the table model,
 * which starts with one empty row and gets a new one after each imported line. Send gathers all of
 * this into one JSON body posted through Login.postar.
 */
package SMS;

import GETSET.Main;

import TABELAS.MainTableModel;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingWorker;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.xml.bind.DatatypeConverter;

import org.jdesktop.swingx.JXDatePicker;

/**
 * The main window: composes a campaign (type, message, [EXTRAn] variables, WhatsApp media), holds
 * its recipients and sends it. Its menu opens the other windows. The program starts here.
 */
public class Market extends JFrame {

    /**
     * The server's address, over HTTPS because every request carries the user's password;
     * -Dservidor=URL points the program at another one.
     */
    public static final String servidor = System.getProperty("servidor", "https://203.0.113.10");

    public Market() {
        initComponents();
        // Kept in a static field together with the other shared components below.
        highlighter = txtmsg.getHighlighter();
        Highlighter.HighlightPainter GREENPainter = new DefaultHighlighter.DefaultHighlightPainter(Color.GREEN);
        try {
            highlighter.addHighlight(450, 451, GREENPainter);
            highlighter.addHighlight(452, 453, GREENPainter);
            highlighter.addHighlight(454, 455, GREENPainter);
            highlighter.addHighlight(456, 457, GREENPainter);
            highlighter.addHighlight(458, 459, GREENPainter);
            highlighter.addHighlight(460, 461, GREENPainter);
            highlighter.addHighlight(462, 463, GREENPainter);
            highlighter.addHighlight(464, 465, GREENPainter);
            highlighter.addHighlight(466, 467, GREENPainter);
        } catch (BadLocationException e) {
        }
    }

    private void initComponents() {
        jRadioButton3 = new JRadioButton("SMS", true);
        jRadioButton4 = new JRadioButton("SMS Interativo");
        jRadioButton6 = new JRadioButton("WhatsApp");
        jLabel1 = new JLabel("Identificação da Campanha:");
        jTextField1 = new JTextField(20);
        txtmsg = new JTextArea(8, 40);
        jLabel8 = new JLabel("Caracteres restantes:");
        jLabel7 = new JLabel("160");
        jButton2 = new JButton("Inserir Variáveis");
        jCheckBox1 = new JCheckBox("Não enviar para quem respondeu SAIR");
        jButton7 = new JButton("Anexar Mídia");
        jButton8 = new JButton("Remover Mídia");
        jPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jLabel15 = new JLabel();
        jCheckBox2 = new JCheckBox("Agendar para:");
        jXDatePicker1 = new JXDatePicker();
        spinner1 = new JSpinner(new SpinnerDateModel());
        jButton3 = new JButton("Enviar");
        jLabel13 = new JLabel("Destinatários:");
        jLabel14 = new JLabel("0");
        // The table starts with one blank recipient row; imports fill that last row and then
        // append a new blank one.
        List<Main> destinatarios = new ArrayList<>();
        destinatarios.add(new Main());
        jTable1 = new JTable(new MainTableModel(destinatarios));
        jButton1 = new JButton("Importar Destinatários");

        setDefaultCloseOperation(EXIT_ON_CLOSE);
        // The user name is already set because main builds this window only after the sign-in
        // dialog succeeded.
        setTitle("SMS Market - " + LoginDialog.getUsername());

        JMenuBar jMenuBar1 = new JMenuBar();
        JMenu jMenu1 = new JMenu("Menu");
        jMenuItem1 = new JMenuItem("Caixa de Entrada");
        jMenuItem1.addActionListener(this::jMenuItem1ActionPerformed);
        jMenuItem2 = new JMenuItem("Modelos de Mensagem");
        jMenuItem2.addActionListener(this::jMenuItem2ActionPerformed);
        jMenuItem3 = new JMenuItem("Palavras-chave");
        jMenuItem3.addActionListener(evt -> new Keywords().setVisible(true));
        jMenuItem4 = new JMenuItem("Cadastrar Contatos");
        jMenuItem4.addActionListener(evt -> new Agendacadastro().setVisible(true));
        jMenuItem5 = new JMenuItem("Contatos");
        jMenuItem5.addActionListener(evt -> new Contatos().setVisible(true));
        jMenuItem6 = new JMenuItem("Subcontas");
        jMenuItem6.addActionListener(evt -> new Subcontas().setVisible(true));
        jMenuItem7 = new JMenuItem("Campanhas Agendadas");
        jMenuItem7.addActionListener(evt -> new Relatorioagendadas().setVisible(true));
        jMenuItem8 = new JMenuItem("Relatório Analítico");
        jMenuItem8.addActionListener(evt -> new Relatorioanalitico().setVisible(true));
        // The eight items are added in the order they were created.
        for (JMenuItem item : new JMenuItem[] {jMenuItem1, jMenuItem2, jMenuItem3, jMenuItem4, jMenuItem5, jMenuItem6, jMenuItem7, jMenuItem8}) {
            jMenu1.add(item);
        }
        jMenuBar1.add(jMenu1);
        setJMenuBar(jMenuBar1);

        // The three radio buttons are not in a ButtonGroup; mudarTipo sets all three selections
        // itself so exactly one stays selected.
        jRadioButton3.addActionListener(evt -> mudarTipo(0));
        jRadioButton4.addActionListener(evt -> mudarTipo(2));
        jRadioButton6.addActionListener(this::jRadioButton6ActionPerformed);
        // The message document is replaced before any text is set, so every later setText goes
        // through it.
        txtmsg.setDocument(new MeuDocument2());
        txtmsg.setLineWrap(true);
        // Inserir Variáveis stays disabled until recipients have been imported.
        jButton2.setEnabled(false);
        jButton2.addActionListener(this::jButton2ActionPerformed);
        // The controls for interactive SMS and WhatsApp start hidden because the window opens with
        // plain SMS (type 0) selected.
        jCheckBox1.setVisible(false);
        jButton7.setVisible(false);
        jButton7.addActionListener(this::jButton7ActionPerformed);
        jButton8.setVisible(false);
        jButton8.addActionListener(this::jButton8ActionPerformed);
        jPanel1.setVisible(false);
        jPanel1.add(jLabel15);
        // Horaserver was set by Login.entrar from the server's time, so the picker and the spinner
        // start at the server's clock rather than the local one.
        jXDatePicker1.setDate(Horaserver);
        jXDatePicker1.setFormats(new String[] {"dd/MM/yyyy"});
        spinner1.setEditor(new JSpinner.DateEditor(spinner1, "HH:mm:ss"));
        spinner1.setValue(Horaserver);
        jButton3.addActionListener(this::jButton3ActionPerformed);
        jTable1.setDefaultRenderer(Object.class, new RendererTableMain());
        jButton1.addActionListener(this::jButton1ActionPerformed);

        JPanel jPanel2 = new JPanel();
        jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.Y_AXIS));
        jPanel2.setBorder(BorderFactory.createTitledBorder("Mensagem"));
        jPanel2.add(linha(jRadioButton3, jRadioButton4, jRadioButton6));
        jPanel2.add(linha(jLabel1, jTextField1));
        jPanel2.add(new JScrollPane(txtmsg));
        jPanel2.add(linha(jLabel8, jLabel7, jButton2));
        jPanel2.add(linha(jCheckBox1));
        jPanel2.add(linha(jButton7, jButton8, jPanel1));
        jPanel2.add(linha(jCheckBox2, jXDatePicker1, spinner1));
        jPanel2.add(linha(jButton3));

        JPanel jPanel3 = new JPanel(new BorderLayout());
        jPanel3.setBorder(BorderFactory.createTitledBorder("Destinatários"));
        jPanel3.add(linha(jLabel13, jLabel14), BorderLayout.NORTH);
        jPanel3.add(new JScrollPane(jTable1), BorderLayout.CENTER);
        jPanel3.add(jButton1, BorderLayout.SOUTH);

        getContentPane().add(jPanel2, BorderLayout.CENTER);
        getContentPane().add(jPanel3, BorderLayout.EAST);
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Wraps the components in a left-aligned flow row, in the given order, for stacking inside the
     * box layouts.
     */
    static JPanel linha(java.awt.Component... componentes) {
        JPanel painel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (java.awt.Component c : componentes) {
            painel.add(c);
        }
        return painel;
    }

    public static void main(String[] args) {
        // JavaFX (the analytic report's chart) runs on GTK 3 only; without this, JXTable makes AWT load GTK 2.
        System.setProperty("jdk.gtk.version", "3");
        // setVisible blocks here because the dialog is modal, and returns only after the dialog is
        // disposed.
        LoginDialog login = new LoginDialog();
        login.setVisible(true);
        // When the dialog was closed without signing in, main returns without opening a window.
        if (login.entrou) {
            java.awt.EventQueue.invokeLater(() -> {
                // The single window is kept in the static frame.
                frame = new Market();
                frame.setVisible(true);
            });
        }
    }

    private void jMenuItem1ActionPerformed(ActionEvent evt) {
        // The first click creates the inbox; later clicks reuse the same window, restoring it if
        // minimized and bringing it to the front.
        if (caixaentrada == null) {
            caixaentrada = new Caixaentrada();
            caixaentrada.setVisible(true);
        } else {
            caixaentrada.setState(JFrame.NORMAL);
            caixaentrada.toFront();
        }
    }

    private void jMenuItem2ActionPerformed(ActionEvent evt) {
        // The same single-instance pattern as the inbox, with the window held in a static field
        // named like its class.
        if (MsgTemplates == null) {
            MsgTemplates = new MsgTemplates();
            MsgTemplates.setVisible(true);
        } else {
            MsgTemplates.setState(JFrame.NORMAL);
            MsgTemplates.toFront();
        }
    }

    /**
     * Changes the message type. The text is set again so the new type's limit and accents apply;
     * clearing it drops the extras, so they are kept across.
     */
    private void mudarTipo(int tipo) {
        // The nine reserved sizes are copied out before the text is cleared and written back
        // after, since the existing comment notes that clearing drops them.
        int[] guardado = {extra1, extra2, extra3, extra4, extra5, extra6, extra7, extra8, extra9};
        String old_msg = txtmsg.getText();
        txtmsg.setText("");
        extra1 = guardado[0];
        extra2 = guardado[1];
        extra3 = guardado[2];
        extra4 = guardado[3];
        extra5 = guardado[4];
        extra6 = guardado[5];
        extra7 = guardado[6];
        extra8 = guardado[7];
        extra9 = guardado[8];
        // The type must be set before the old text is put back so the text is handled under the
        // new type.
        tiposms = tipo;
        // Types below 5 (SMS and interactive) show 160 characters, WhatsApp types 5 to 8 show
        // 1200.
        jLabel7.setText(tipo < 5 ? "160" : "1200");
        txtmsg.setText(old_msg);
        jRadioButton3.setSelected(tipo == 0);
        jRadioButton4.setSelected(tipo == 2);
        jRadioButton6.setSelected(tipo >= 5);
        jCheckBox1.setVisible(tipo == 2);
        // Anexar Mídia shows only for type 5, WhatsApp with no media yet; any media panel is
        // hidden when the type changes.
        jButton7.setVisible(tipo == 5);
        jButton8.setVisible(false);
        jPanel1.setVisible(false);
    }

    private void jRadioButton6ActionPerformed(ActionEvent evt) {
        // Switching from SMS or interactive goes to type 5; when WhatsApp is already active (5 to
        // 8) the click would otherwise deselect the button, so it is selected again and the
        // attached media kept.
        if (tiposms < 5) {
            mudarTipo(5);
        } else {
            jRadioButton6.setSelected(true);
        }
    }

    /**
     * Imports recipients from a text / CSV file: the number, then the EXTRA1..EXTRA9 columns.
     * Lines without a number (a header) are left out.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        JFileChooser file = new JFileChooser();
        file.setFileFilter(new todos());
        if (file.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File arquivo = file.getSelectedFile();
        ProgressImport progresso = new ProgressImport();
        progresso.setLocationRelativeTo(this);
        progresso.setVisible(true);
        SwingWorker<List<String[]>, Object> worker = new SwingWorker<List<String[]>, Object>() {
            @Override
            protected List<String[]> doInBackground() throws Exception {
                List<String[]> linhas = new ArrayList<>();
                // The whole file is read as UTF-8 and split on LF or CRLF line ends.
                for (String linha : new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.UTF_8).split("\r?\n")) {
                    // Columns are split on semicolon, comma or tab; the limit of -1 keeps trailing
                    // empty columns, so a line ending in separators keeps all its positions.
                    String[] colunas = linha.split("[;,\t]", -1);
                    // Only digits of the number are kept, so "+55 (11) 9999-0000" becomes
                    // "551199990000"; a header such as TELEFONE becomes empty and the line is
                    // skipped.
                    colunas[0] = colunas[0].replaceAll("[^0-9]", "");
                    if (!colunas[0].isEmpty()) {
                        linhas.add(colunas);
                    }
                }
                return linhas;
            }

            @Override
            protected void done() {
                try {
                    MainTableModel model = (MainTableModel) jTable1.getModel();
                    // Each imported line is written into the current last row, the blank one, and
                    // then a fresh blank row is appended after it.
                    for (String[] colunas : get()) {
                        int linha = model.getRowCount() - 1;
                        // At most ten columns are copied, the number in column 0 and EXTRA1 to
                        // EXTRA9 in columns 1 to 9; any further columns are ignored.
                        for (int c = 0; c < colunas.length && c <= 9; c++) {
                            model.setValueAt(colunas[c].trim(), linha, c);
                        }
                        model.addEmptyRow();
                    }
                    // The count leaves out the trailing blank row and includes every row already
                    // in the table before this import.
                    total = model.getRowCount() - 1;
                    jLabel14.setText(String.valueOf(total));
                    jButton2.setEnabled(true);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(Market.this, "Não foi possível ler o arquivo.", "Erro", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                }
                // The progress dialog is closed on success and on error alike.
                progresso.dispose();
            }
        };
        worker.execute();
    }

    /**
     * Puts an [EXTRAn] tag at the caret, with the characters reserved for it, as in MsgTemplates.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        int[] usados = {extra1, extra2, extra3, extra4, extra5, extra6, extra7, extra8, extra9};
        List<String> variaveis = new ArrayList<>();
        // Only variables with no characters reserved (size 0) are offered, so each EXTRAn can be
        // placed once; with all nine in use nothing is asked.
        for (int n = 0; n < 9; n++) {
            if (usados[n] == 0) {
                variaveis.add("EXTRA" + (n + 1));
            }
        }
        if (variaveis.isEmpty()) {
            return;
        }
        String colunae = (String) JOptionPane.showInputDialog(this,
                "Selecione abaixo uma variável EXTRA para mensagens personalizadas.\nSendo que EXTRA1 é a coluna depois da coluna TELEFONE",
                "Selecionar Variável", JOptionPane.QUESTION_MESSAGE, null, variaveis.toArray(), variaveis.get(0));
        if (colunae == null) {
            return;
        }
        Object[] options = {"Importar Tudo", "Importar Primeira Palavra"};
        // choice is 0 for Importar Tudo, 1 for Importar Primeira Palavra, and -1 when the dialog
        // is closed, which cancels.
        int choice = JOptionPane.showOptionDialog(this,
                "Caso esta variável contenha mais de uma palavra\nescolha o que deseja importar:",
                "Conteúdo da Variável", JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, null);
        if (choice == -1) {
            return;
        }
        try {
            String tamanhoe = JOptionPane.showInputDialog(this, "Digite o número de caracteres reservados para esta variável.");
            // Non-digits are stripped first, so "20 caracteres" gives 20; cancelling returns null
            // and an empty answer fails to parse, and both exceptions end silently in the catch
            // below.
            int tmcoluna = Integer.parseInt(tamanhoe.replaceAll("[^0-9]", "").trim());
            // The size must not exceed the number currently shown in jLabel7; with 160 shown, 20
            // is accepted and 200 is refused.
            if (tmcoluna <= Integer.parseInt(jLabel7.getText())) {
                switch (colunae) {
                    case "EXTRA1": extra1 = tmcoluna; priextra1 = choice; break;
                    case "EXTRA2": extra2 = tmcoluna; priextra2 = choice; break;
                    case "EXTRA3": extra3 = tmcoluna; priextra3 = choice; break;
                    case "EXTRA4": extra4 = tmcoluna; priextra4 = choice; break;
                    case "EXTRA5": extra5 = tmcoluna; priextra5 = choice; break;
                    case "EXTRA6": extra6 = tmcoluna; priextra6 = choice; break;
                    case "EXTRA7": extra7 = tmcoluna; priextra7 = choice; break;
                    case "EXTRA8": extra8 = tmcoluna; priextra8 = choice; break;
                    case "EXTRA9": extra9 = tmcoluna; priextra9 = choice; break;
                }
                // The tag is inserted at the caret only after the size is recorded.
                txtmsg.insert("[" + colunae + "]", txtmsg.getCaretPosition());
                txtmsg.requestFocus();
            } else {
                JOptionPane.showMessageDialog(this, "Tamanho de caracteres não disponível, tente novamente");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Attaches a WhatsApp media file: 6 image, 7 video, 8 any other file.
     */
    private void jButton7ActionPerformed(ActionEvent evt) {
        JFileChooser file = new JFileChooser();
        file.setFileFilter(new todos());
        if (file.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        midia = file.getSelectedFile();
        String nome = midia.getName().toLowerCase();
        // The whole lower-cased name must match, so "Foto.JPG" gives 6, "clip.mov" gives 7 and
        // "nota.pdf" gives 8.
        if (nome.matches(".*\\.(jpg|jpeg|png|gif)")) {
            tiposms = 6;
        } else if (nome.matches(".*\\.(mp4|3gp|mov|avi)")) {
            tiposms = 7;
        } else {
            tiposms = 8;
        }
        // The file name is shown in the media panel, and Anexar is swapped for Remover so only one
        // file is attached at a time.
        jLabel15.setText(midia.getName());
        jPanel1.setVisible(true);
        jButton7.setVisible(false);
        jButton8.setVisible(true);
    }

    private void jButton8ActionPerformed(ActionEvent evt) {
        midia = null;
        // Back to type 5, WhatsApp with no media, which also keeps the send from including a file.
        tiposms = 5;
        jPanel1.setVisible(false);
        jButton7.setVisible(true);
        jButton8.setVisible(false);
    }

    /**
     * Sends the campaign: the message with its extras, the media for types 6 to 8, the schedule
     * and the recipients with their EXTRA columns.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        MainTableModel model = (MainTableModel) jTable1.getModel();
        List<Main> lista = new ArrayList<>();
        // Only rows with a non-blank number are sent, which leaves out the trailing blank row.
        for (int i = 0; i < model.getRowCount(); i++) {
            Main dado = model.getLinha(i);
            if (dado.getCelular() != null && !dado.getCelular().trim().isEmpty()) {
                lista.add(dado);
            }
        }
        // The message is checked before the recipients, so an empty message is reported first when
        // both are missing.
        if (txtmsg.getText().trim().length() < 1) {
            JOptionPane.showMessageDialog(this, "É necessario inserir alguma mensagem para envio");
            return;
        }
        if (lista.isEmpty()) {
            JOptionPane.showMessageDialog(this, "É necessario inserir ao menos um destinatário");
            return;
        }
        // Disabled so a second click cannot send the campaign twice; done enables it again.
        jButton3.setEnabled(false);
        SwingWorker<JsonNode, Object> worker = new SwingWorker<JsonNode, Object>() {
            @Override
            protected JsonNode doInBackground() throws Exception {
                ObjectMapper mapper = new ObjectMapper();
                ObjectNode Node = mapper.createObjectNode();
                Node.put("campaign_id", jTextField1.getText().trim());
                Node.put("type", tiposms);
                Node.put("msg", txtmsg.getText().trim());
                int[] extras = {extra1, extra2, extra3, extra4, extra5, extra6, extra7, extra8, extra9};
                int[] priextras = {priextra1, priextra2, priextra3, priextra4, priextra5, priextra6, priextra7, priextra8, priextra9};
                for (int n = 0; n < 9; n++) {
                    // All nine extras and word choices are always sent, as strings, with "0" for
                    // an unused variable.
                    Node.put("extra" + (n + 1), "" + extras[n]);
                    Node.put("priextra" + (n + 1), "" + priextras[n]);
                }
                // The media is sent only for types 6 to 8 with a file attached, as its name plus
                // the whole file in Base64.
                if (tiposms >= 6 && midia != null) {
                    Node.put("media_name", midia.getName());
                    Node.put("media", DatatypeConverter.printBase64Binary(Files.readAllBytes(midia.toPath())));
                }
                String agendamento = "";
                if (jCheckBox2.isSelected()) {
                    // The schedule joins the picker's date and the spinner's time into "yyyy-MM-dd
                    // HH:mm:ss"; unchecked, an empty string is sent.
                    agendamento = new SimpleDateFormat("yyyy-MM-dd").format(jXDatePicker1.getDate()) + " " + new SimpleDateFormat("HH:mm:ss").format(spinner1.getValue());
                }
                Node.put("schedule_date", agendamento);
                // 1 only for interactive SMS (type 2) with the box checked, otherwise 0.
                Node.put("remove_sair", tiposms == 2 && jCheckBox1.isSelected() ? 1 : 0);
                // The recipient rows are serialized by Jackson as a JSON array under data.
                Node.putPOJO("data", lista);
                return Login.postar("/java/sms/send.php", mapper.writeValueAsString(Node));
            }

            @Override
            protected void done() {
                jButton3.setEnabled(true);
                try {
                    JsonNode jsonNode = get();
                    // A missing responseDescription or success field throws, and the catch below
                    // shows the connection message.
                    String message = jsonNode.findValue("responseDescription").asText();
                    if (jsonNode.findValue("success").booleanValue()) {
                        JOptionPane.showMessageDialog(Market.this, message, "Concluído com sucesso!", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/icone_sucesso.png")));
                    } else {
                        JOptionPane.showMessageDialog(Market.this, message, "Erro", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                    }
                } catch (Exception err) {
                    JOptionPane.showMessageDialog(Market.this, "Erro, verifique sua conexão.", "Erro de conexão", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                }
            }
        };
        worker.execute();
    }

    private JButton jButton1;
    private JButton jButton3;
    private JCheckBox jCheckBox2;
    private JLabel jLabel1;
    private JLabel jLabel13;
    private JLabel jLabel15;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem2;
    private JMenuItem jMenuItem3;
    private JMenuItem jMenuItem4;
    private JMenuItem jMenuItem5;
    private JMenuItem jMenuItem6;
    private JMenuItem jMenuItem7;
    private JMenuItem jMenuItem8;
    private JTextField jTextField1;
    private JXDatePicker jXDatePicker1;
    private JSpinner spinner1;
    private File midia;

    public static Market frame;
    public static Date Horaserver;
    public static Caixaentrada caixaentrada;
    public static MsgTemplates MsgTemplates;
    public static JTextArea txtmsg;
    public static JLabel jLabel7;
    public static JLabel jLabel8;
    public static JLabel jLabel14;
    public static JTable jTable1;
    public static JButton jButton2;
    public static JButton jButton7;
    public static JButton jButton8;
    public static JPanel jPanel1;
    public static JCheckBox jCheckBox1;
    public static JRadioButton jRadioButton3;
    public static JRadioButton jRadioButton4;
    public static JRadioButton jRadioButton6;
    public static JProgressBar pbar;
    public static Highlighter highlighter;
    public static Highlighter.Highlight[] hilites;
    public static int total = 0;
    public static int maxt = 160;
    public static int tiposms = 0; //0-sms //2- interativo //5..8- whatsapp
    /**
     * extraN holds the characters reserved for [EXTRAn], 0 meaning not yet placed; priextraN holds
     * the choice from jButton2, 0 for the whole value and 1 for its first word.
     */
    public static int extra1 = 0,
            extra2 = 0,
            extra3 = 0,
            extra4 = 0,
            extra5 = 0,
            extra6 = 0,
            extra7 = 0,
            extra8 = 0,
            extra9 = 0,
            priextra1 = 0,
            priextra2 = 0,
            priextra3 = 0,
            priextra4 = 0,
            priextra5 = 0,
            priextra6 = 0,
            priextra7 = 0,
            priextra8 = 0,
            priextra9 = 0;
    public static int posiextra1 = -1,
            posiextra2 = -1,
            posiextra3 = -1,
            posiextra4 = -1,
            posiextra5 = -1,
            posiextra6 = -1,
            posiextra7 = -1,
            posiextra8 = -1,
            posiextra9 = -1;
}
