/*
 * Keeps a list of message templates on a remote server and lets the user list, create, edit,
 * delete and apply them. Applying a template copies it into the static fields of the Market
 * screen. Each server call is an HTTP POST with Basic authorization built from LoginDialog's
 * credentials, runs inside a SwingWorker, and reads "success" and "responseDescription" from the
 * JSON reply. Editing state lives in fields shared by the handlers: the type combo, Editar and
 * Inserir Variáveis set tiposms, idmodelo and the nine extra/priextra pairs, and Gravar sends
 * them. Opening the window loads the list through carregalista before the list buttons are
 * enabled, and closing it clears Market.MsgTemplates.
 */
package SMS;

import GETSET.MsgTemplate;

import TABELAS.MsgTemplateTableModel;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.xml.bind.DatatypeConverter;

import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.prompt.PromptSupport;

/**
 * The frame works in two phases. In the idle phase the form area (name, type, message) is disabled
 * and the list buttons are enabled. Novo or Editar switch to the edit phase, where the form is on
 * and the list buttons are off. Cancelar or a successful save switch back.
 */
public class MsgTemplates extends javax.swing.JFrame {

    /**
     * Highlighter of txtmsg, stored in a static field by the constructor; each new frame
     * overwrites it with its own text area's highlighter.
     */
    public static Highlighter highlighter;
    public static Highlighter.Highlight[] hilites;

    /**
     * Builds the widgets, applies the permission rule and adds the green marks; the template list
     * is not loaded here but when the window opens.
     */
    public MsgTemplates() {
        initComponents();
        // A "0" in entry 13 of Login.permissoes turns off Novo, Apagar and Editar. The done() step
        // of formWindowOpened repeats this check, because it enables those buttons again after the
        // list loads.
        if("0".equals(Login.permissoes[13])){
            jButton1.setEnabled(false);
            jButton2.setEnabled(false);
            jButton5.setEnabled(false);
        }
        // The marks are one character wide at fixed offsets in the message area, with a
        // one-character gap between each pair.
        highlighter = txtmsg.getHighlighter();
        Highlighter.HighlightPainter GREENPainter = new DefaultHighlighter.DefaultHighlightPainter(Color.GREEN);
        // The empty catch swallows a BadLocationException from any of these calls, and the marks
        // after the failing call are then not added.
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

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // All widgets are created before any is configured. The nested GroupLayouts below put the
        // form (jLayeredPane2) inside jLayeredPane1 and the list (jLayeredPane4) inside
        // jLayeredPane3, with Fechar below both.
        jButton6 = new javax.swing.JButton();
        jLayeredPane1 = new javax.swing.JLayeredPane();
        jLayeredPane2 = new javax.swing.JLayeredPane();
        jLayeredPane7 = new javax.swing.JLayeredPane();
        jTextField1 = new javax.swing.JTextField();
        jLayeredPane5 = new javax.swing.JLayeredPane();
        jLabel8 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        txtmsg = new javax.swing.JTextArea();
        jLabel9 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        jXButton1 = new JXButton();
        jButton3 = new javax.swing.JButton();
        jLayeredPane6 = new javax.swing.JLayeredPane();
        jComboBox1 = new javax.swing.JComboBox<>();
        jButton4 = new javax.swing.JButton();
        jLayeredPane3 = new javax.swing.JLayeredPane();
        jLayeredPane4 = new javax.swing.JLayeredPane();
        jScrollPane1 = new javax.swing.JScrollPane();
        jXTable1 = new JXTable();
        jButton2 = new javax.swing.JButton();
        jButton5 = new javax.swing.JButton();
        jButton7 = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jProgressBar1 = new javax.swing.JProgressBar();

        // DISPOSE_ON_CLOSE makes closing the window fire windowClosed. dispose() from Fechar or
        // from applying a template reaches the same listener, so formWindowClosed runs on every
        // way out.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Modelo de Mensagem");
        setMaximizedBounds(new java.awt.Rectangle(0, 0, 0, 0));
        setResizable(false);
        // windowOpened starts the background list load and windowClosed clears Market's reference
        // to this frame.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }

            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jButton6.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton6.setText("Fechar");
        jButton6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });

        org.jdesktop.swingx.border.DropShadowBorder dropShadowBorder1 = new org.jdesktop.swingx.border.DropShadowBorder();
        dropShadowBorder1.setShowLeftShadow(true);
        dropShadowBorder1.setShowTopShadow(true);
        jLayeredPane1.setBorder(dropShadowBorder1);

        jLayeredPane2.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Cadastrar Modelo de Mensagem", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 1, 11))); // NOI18N

        jLayeredPane7.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Nome do Modelo", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11))); // NOI18N
        jLayeredPane7.setEnabled(false);

        jTextField1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The name field starts disabled and is turned on only by Novo or Editar.
        jTextField1.setEnabled(false);
        // Every keystroke in the name field goes through jTextField1KeyTyped, which limits which
        // characters are accepted and how many.
        jTextField1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                jTextField1KeyTyped(evt);
            }
        });
        jLayeredPane7.setLayer(jTextField1, javax.swing.JLayeredPane.DEFAULT_LAYER);

        javax.swing.GroupLayout jLayeredPane7Layout = new javax.swing.GroupLayout(jLayeredPane7);
        jLayeredPane7.setLayout(jLayeredPane7Layout);
        jLayeredPane7Layout.setHorizontalGroup(
            jLayeredPane7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jLayeredPane7Layout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addComponent(jTextField1)
                .addGap(4, 4, 4))
        );
        jLayeredPane7Layout.setVerticalGroup(
            jLayeredPane7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jLayeredPane7Layout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addComponent(jTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // The titled panes start disabled like the widgets inside them, and Novo, Editar, Cancelar
        // and a successful save toggle them together with the form.
        jLayeredPane5.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Mensagem :", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11))); // NOI18N
        jLayeredPane5.setEnabled(false);

        jLabel8.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel8.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel8.setText("Caracteres restantes :");
        jLabel8.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabel8.setEnabled(false);

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        // Remaining-character counter. It starts at 160 for the first combo item; the type combo,
        // Editar and Cancelar set it to 160 or 490. jButton4 parses this text as the largest size
        // a variable may reserve, so it must stay a whole number.
        jLabel7.setText("160");
        jLabel7.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabel7.setEnabled(false);

        jScrollPane2.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        // The message area uses a MeuDocumentModelo document, so text typed, inserted as a
        // variable tag or set from a template all goes through that document.
        txtmsg.setDocument(new MeuDocumentModelo());
        txtmsg.setColumns(20);
        txtmsg.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        txtmsg.setLineWrap(true);
        txtmsg.setRows(1);
        txtmsg.setToolTipText("Digite aqui sua mensagem !");
        txtmsg.setWrapStyleWord(true);
        // The area starts disabled; txtmsgMouseReleased checks this flag before it offers the
        // copy/paste menu.
        txtmsg.setEnabled(false);
        txtmsg.setMargin(new java.awt.Insets(5, 12, 0, 10));
        // PromptSupport shows the hint while the area is empty and hides it as soon as the area
        // has focus.
        PromptSupport.setPrompt("Digite sua mensagem\naqui !", txtmsg);
        PromptSupport.setFocusBehavior(PromptSupport.FocusBehavior.HIDE_PROMPT, txtmsg);
        // A mouse release is handed to txtmsgMouseReleased, which opens the right-click menu.
        txtmsg.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                txtmsgMouseReleased(evt);
            }
        });
        jScrollPane2.setViewportView(txtmsg);

        jLabel9.setIcon(new javax.swing.ImageIcon(getClass().getResource("/imagens/cel.png"))); // NOI18N
        jLabel9.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabel9.setEnabled(false);

        jLayeredPane5.setLayer(jLabel8, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane5.setLayer(jLabel7, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane5.setLayer(jScrollPane2, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane5.setLayer(jLabel9, javax.swing.JLayeredPane.DEFAULT_LAYER);

        javax.swing.GroupLayout jLayeredPane5Layout = new javax.swing.GroupLayout(jLayeredPane5);
        jLayeredPane5.setLayout(jLayeredPane5Layout);
        jLayeredPane5Layout.setHorizontalGroup(
            jLayeredPane5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jLayeredPane5Layout.createSequentialGroup()
                .addComponent(jLabel8, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(12, 12, 12)
                .addComponent(jLabel7, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(jLayeredPane5Layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 170, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(jLayeredPane5Layout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addComponent(jLabel9))
        );
        jLayeredPane5Layout.setVerticalGroup(
            jLayeredPane5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jLayeredPane5Layout.createSequentialGroup()
                .addGap(280, 280, 280)
                .addComponent(jLabel7))
            .addGroup(jLayeredPane5Layout.createSequentialGroup()
                .addGap(280, 280, 280)
                .addComponent(jLabel8))
            .addGroup(jLayeredPane5Layout.createSequentialGroup()
                .addGap(34, 34, 34)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 245, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(jLayeredPane5Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(jLabel9))
        );

        // Narrows the template table's vertical scroll bar to 6 pixels.
        jScrollPane1.getVerticalScrollBar().setPreferredSize(new java.awt.Dimension(6, 0));

        jButton1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton1.setText("Novo");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // Gravar starts disabled. Novo, Editar and a failed save enable it, and it stays disabled
        // while a save is running.
        jXButton1.setText("Gravar");
        jXButton1.setEnabled(false);
        jXButton1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jXButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jXButton1ActionPerformed(evt);
            }
        });

        jButton3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton3.setText("Cancelar");
        // Cancelar starts disabled and shares its slot with Novo: Novo and Editar hide Novo and
        // show Cancelar, and Cancelar or a successful save swap them back.
        jButton3.setEnabled(false);
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jLayeredPane6.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Tipo", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11))); // NOI18N
        jLayeredPane6.setEnabled(false);

        jComboBox1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The item order matters. jComboBox1ItemStateChanged maps index 0, 1 and 2 to tiposms 0, 2
        // and 5, and Editar selects items by these exact strings.
        jComboBox1.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "SMS", "SMS Interativo", "WhatsApp" }));
        jComboBox1.setEnabled(false);
        // Item events also come from setSelectedIndex and setSelectedItem calls in the handlers,
        // not only from the user, so those calls run the type logic too.
        jComboBox1.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBox1ItemStateChanged(evt);
            }
        });
        jLayeredPane6.setLayer(jComboBox1, javax.swing.JLayeredPane.DEFAULT_LAYER);

        javax.swing.GroupLayout jLayeredPane6Layout = new javax.swing.GroupLayout(jLayeredPane6);
        jLayeredPane6.setLayout(jLayeredPane6Layout);
        jLayeredPane6Layout.setHorizontalGroup(
            jLayeredPane6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jLayeredPane6Layout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addComponent(jComboBox1, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(4, 4, 4))
        );
        jLayeredPane6Layout.setVerticalGroup(
            jLayeredPane6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jComboBox1)
        );

        jButton4.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton4.setText("Inserir Variáveis");
        // Inserir Variáveis stays disabled until a type is chosen, Novo is pressed or a template
        // is loaded for editing.
        jButton4.setEnabled(false);
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        jLayeredPane2.setLayer(jLayeredPane7, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane2.setLayer(jLayeredPane5, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane2.setLayer(jButton1, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane2.setLayer(jXButton1, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane2.setLayer(jButton3, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane2.setLayer(jLayeredPane6, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane2.setLayer(jButton4, javax.swing.JLayeredPane.DEFAULT_LAYER);

        javax.swing.GroupLayout jLayeredPane2Layout = new javax.swing.GroupLayout(jLayeredPane2);
        jLayeredPane2.setLayout(jLayeredPane2Layout);
        jLayeredPane2Layout.setHorizontalGroup(
            jLayeredPane2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jLayeredPane6)
            .addComponent(jLayeredPane5)
            .addComponent(jLayeredPane7)
            .addGroup(jLayeredPane2Layout.createSequentialGroup()
                .addGroup(jLayeredPane2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(jLayeredPane2Layout.createSequentialGroup()
                        .addGroup(jLayeredPane2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jButton1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jButton3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(5, 5, 5)
                        .addComponent(jXButton1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(jButton4, javax.swing.GroupLayout.PREFERRED_SIZE, 202, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, Short.MAX_VALUE))
        );
        jLayeredPane2Layout.setVerticalGroup(
            jLayeredPane2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jLayeredPane2Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jLayeredPane2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jLayeredPane2Layout.createSequentialGroup()
                        .addGap(46, 46, 46)
                        .addComponent(jLayeredPane6, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jLayeredPane2Layout.createSequentialGroup()
                        .addGap(90, 90, 90)
                        .addComponent(jLayeredPane5, javax.swing.GroupLayout.PREFERRED_SIZE, 333, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLayeredPane7, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(4, 4, 4)
                .addComponent(jButton4)
                .addGap(5, 5, 5)
                .addGroup(jLayeredPane2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jButton1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jLayeredPane2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jButton3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jXButton1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );

        jLayeredPane1.setLayer(jLayeredPane2, javax.swing.JLayeredPane.DEFAULT_LAYER);

        javax.swing.GroupLayout jLayeredPane1Layout = new javax.swing.GroupLayout(jLayeredPane1);
        jLayeredPane1.setLayout(jLayeredPane1Layout);
        jLayeredPane1Layout.setHorizontalGroup(
            jLayeredPane1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jLayeredPane1Layout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addComponent(jLayeredPane2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4))
        );
        jLayeredPane1Layout.setVerticalGroup(
            jLayeredPane1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jLayeredPane1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLayeredPane2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4))
        );

        org.jdesktop.swingx.border.DropShadowBorder dropShadowBorder2 = new org.jdesktop.swingx.border.DropShadowBorder();
        dropShadowBorder2.setShowLeftShadow(true);
        dropShadowBorder2.setShowTopShadow(true);
        jLayeredPane3.setBorder(dropShadowBorder2);

        jLayeredPane4.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Modelo de Mensagem Cadastrados", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 1, 11))); // NOI18N

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Table model of MsgTemplate rows. getModel casts and caches this instance in the model
        // field, which the delete, edit and apply handlers read.
        jXTable1.setModel(new MsgTemplateTableModel());
        jXTable1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The tooltip describes JXTable's header-click sorting. Because the view can be sorted,
        // every handler maps selected view rows to model rows with convertRowIndexToModel.
        jXTable1.getTableHeader().setToolTipText("Clique para ordenar; Ctrl + Clique para ordenação secundária");
        DefaultTableCellRenderer centralizado = new DefaultTableCellRenderer();
        centralizado.setHorizontalAlignment(JLabel.CENTER);

        jXTable1.getColumnModel().getColumn(0).setPreferredWidth(185);
        jXTable1.getColumnModel().getColumn(1).setPreferredWidth(95);
        // Column 0 gets a preferred width of 185 and column 1 a width of 95 before the table is
        // put in its scroll pane.
        jScrollPane1.setViewportView(jXTable1);

        jButton2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton2.setText("Apagar Modelos Selecionados");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton5.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton5.setText("Editar Modelo Selecionado");
        jButton5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });

        jButton7.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton7.setText("Utilizar Modelo Selecionado");
        jButton7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });

        // The bar starts indeterminate. carregalista switches it to a 0–100 value once the reply
        // starts to arrive, and formWindowOpened's done() sets it back.
        jProgressBar1.setIndeterminate(true);

        // jPanel2 holds only the progress bar; handlers show it while a server call runs and hide
        // it when the call ends.
        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jProgressBar1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jProgressBar1, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        jLayeredPane4.setLayer(jScrollPane1, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane4.setLayer(jButton2, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane4.setLayer(jButton5, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane4.setLayer(jButton7, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane4.setLayer(jPanel2, javax.swing.JLayeredPane.DEFAULT_LAYER);

        javax.swing.GroupLayout jLayeredPane4Layout = new javax.swing.GroupLayout(jLayeredPane4);
        jLayeredPane4.setLayout(jLayeredPane4Layout);
        jLayeredPane4Layout.setHorizontalGroup(
            jLayeredPane4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jLayeredPane4Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jLayeredPane4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton7, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton5, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton2, javax.swing.GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.TRAILING))
                .addGap(5, 5, 5))
        );
        jLayeredPane4Layout.setVerticalGroup(
            jLayeredPane4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jLayeredPane4Layout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(1, 1, 1)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addGap(10, 10, 10)
                .addComponent(jButton2)
                .addGap(5, 5, 5)
                .addComponent(jButton5)
                .addGap(5, 5, 5)
                .addComponent(jButton7))
        );

        jLayeredPane3.setLayer(jLayeredPane4, javax.swing.JLayeredPane.DEFAULT_LAYER);

        javax.swing.GroupLayout jLayeredPane3Layout = new javax.swing.GroupLayout(jLayeredPane3);
        jLayeredPane3.setLayout(jLayeredPane3Layout);
        jLayeredPane3Layout.setHorizontalGroup(
            jLayeredPane3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jLayeredPane3Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLayeredPane4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        jLayeredPane3Layout.setVerticalGroup(
            jLayeredPane3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jLayeredPane3Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLayeredPane4)
                .addGap(4, 4, 4))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButton6, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, 0)
                        .addComponent(jLayeredPane1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(jLayeredPane3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLayeredPane1)
                    .addComponent(jLayeredPane3))
                .addGap(0, 0, 0)
                .addComponent(jButton6)
                .addGap(0, 0, 0))
        );

        // pack sizes the frame from the layouts' preferred sizes, and setResizable(false) keeps
        // that size fixed.
        pack();
    }// </editor-fold>                        

    /**
     * Disables the four list buttons and shows the progress panel, then loads the list on a worker
     * thread so the event thread stays free during the HTTP call.
     */
    private void formWindowOpened(java.awt.event.WindowEvent evt) {                                  
        jButton2.setEnabled(false);
        jButton5.setEnabled(false);
        jButton7.setEnabled(false);
        jButton1.setEnabled(false);
        jPanel2.setVisible(true);
        SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                // carregalista runs on the worker thread; it posts its table changes with
                // invokeLater and shows its own error dialogs, so a failed load still reaches
                // done().
                carregalista();
                return null;
            }

            @Override
            protected void done() {
                // done() runs on the event thread after carregalista returns. It shows the frame
                // held in Market.MsgTemplates and sets its state to NORMAL, which restores it if
                // it was iconified.
                Market.MsgTemplates.setVisible(true);
                Market.MsgTemplates.setState(JFrame.NORMAL);
                jPanel2.setVisible(false);
                // carregalista switched the bar to determinate, so it is reset here for the next
                // load.
                jProgressBar1.setIndeterminate(true);
                jButton2.setEnabled(true);
                jButton5.setEnabled(true);
                jButton7.setEnabled(true);
                jButton1.setEnabled(true);
                // The permission rule is applied again after the buttons are enabled, so a "0" in
                // entry 13 still leaves Novo, Apagar and Editar disabled.
                if("0".equals(Login.permissoes[13])){
                    jButton1.setEnabled(false);
                    jButton2.setEnabled(false);
                    jButton5.setEnabled(false);
                }
            }
        };
        worker.execute();
    }                                 

    /**
     * Clears the Market field that done() above and jButton7ActionPerformed use to reach this
     * frame.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {                                  
        Market.MsgTemplates = null;
    }                                 

    /**
     * Fechar disposes the frame, which fires windowClosed and so formWindowClosed.
     */
    private void jButton6ActionPerformed(java.awt.event.ActionEvent evt) {                                         
        dispose();
    }                                        

    private void jTextField1KeyTyped(java.awt.event.KeyEvent evt) {                                     
        // k is the code of the typed character. The test below accepts 33 to 90 and 95 to 122, so
        // it refuses space (32), codes 91 to 94, and anything above 122, including accented
        // letters such as 'ç'.
        int k = evt.getKeyChar();
        // replaces disallowed or excess characters with a form feed
        if (k > 32 && k <= 90 || k >= 95 && k <= 122) {
            // An accepted character is still refused when the field already holds 40 characters,
            // which caps typed names at 40: the 41st letter is dropped.
            if (jTextField1.getText().length() == 40) {
                // The default key-typed action does not insert control characters, so replacing
                // the key with a form feed drops the keystroke.
                evt.setKeyChar('\f');
            }
        } else {
            // A refused character gets the same form-feed replacement. For example, typing a space
            // or '[' leaves the field unchanged.
            evt.setKeyChar('\f');
        }
    }                                    

    /**
     * Saves the form as a template. It disables the form buttons and shows the progress panel,
     * then runs the checks, the HTTP call and the list reload on a worker thread.
     */
    private void jXButton1ActionPerformed(java.awt.event.ActionEvent evt) {                                          
        jButton4.setEnabled(false);
        jXButton1.setEnabled(false);
        jButton3.setEnabled(false);
        jPanel2.setVisible(true);
        SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                // The name is trimmed before the check, so a name of only spaces counts as blank.
                // The message check uses the untrimmed text, so a message of only spaces passes
                // here and is sent trimmed to an empty string.
                String modelo = jTextField1.getText().trim();
                if ("".equals(modelo)) {
                    // Dialogs and widget changes go through invokeAndWait, so they run on the
                    // event thread while the worker waits for the dialog to close. The three
                    // buttons are enabled again so the user can correct the form and retry.
                    SwingUtilities.invokeAndWait(() -> {
                        JOptionPane.showMessageDialog(MsgTemplates.this, "Campo 'Nome do Modelo' esta em branco, favor preencher");
                        jButton4.setEnabled(true);
                        jXButton1.setEnabled(true);
                        jButton3.setEnabled(true);
                    });
                } else if (txtmsg.getText().length() < 1) {
                    SwingUtilities.invokeAndWait(() -> {
                        JOptionPane.showMessageDialog(MsgTemplates.this, "É necessario inserir alguma mensagem para envio");
                        jButton4.setEnabled(true);
                        jXButton1.setEnabled(true);
                        jButton3.setEnabled(true);
                    });
                } else {

                    // The request body is one flat JSON object: "type" is tiposms as a number,
                    // "model" and "msg" are the texts, and "id" plus all nine extra/priextra pairs
                    // are strings.
                    ObjectMapper mapper = new ObjectMapper();
                    ObjectNode Node = mapper.createObjectNode();
                    Node.put("type", tiposms);
                    Node.put("model", modelo);
                    Node.put("msg", txtmsg.getText().trim());
                    // "id" carries idmodelo, which Novo sets to -1 and Editar sets to the chosen
                    // template's id; both cases post to the same add.php address.
                    Node.put("id", "" + idmodelo);
                    // Example: after inserting EXTRA1 with 20 reserved characters and "Importar
                    // Primeira Palavra", extra1 is sent as "20" and priextra1 as "1", while a
                    // variable that was never inserted goes as "0".
                    Node.put("extra1", "" + extra1);
                    Node.put("priextra1", "" + priextra1);
                    Node.put("extra2", "" + extra2);
                    Node.put("priextra2", "" + priextra2);
                    Node.put("extra3", "" + extra3);
                    Node.put("priextra3", "" + priextra3);
                    Node.put("extra4", "" + extra4);
                    Node.put("priextra4", "" + priextra4);
                    Node.put("extra5", "" + extra5);
                    Node.put("priextra5", "" + priextra5);
                    Node.put("extra6", "" + extra6);
                    Node.put("priextra6", "" + priextra6);
                    Node.put("extra7", "" + extra7);
                    Node.put("priextra7", "" + priextra7);
                    Node.put("extra8", "" + extra8);
                    Node.put("priextra8", "" + priextra8);
                    Node.put("extra9", "" + extra9);
                    Node.put("priextra9", "" + priextra9);

                    try {
                        // The trailing '?' adds no query parameters; all data travels in the POST
                        // body.
                        URL url = new URL(Market.servidor + "/java/msgtemplate/add.php?");
                        // Basic authorization joins username and password with a colon, encodes
                        // the result as UTF-8 bytes in Base64, and puts "Basic " in front.
                        String ParametersAuthorization = LoginDialog.getUsername() + ":" + LoginDialog.getPassword();
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);
                        conn.setInstanceFollowRedirects(true);
                        // Connecting and reading each time out after 30 seconds; a timeout throws
                        // and ends in the connection-error dialog below.
                        conn.setConnectTimeout(30000);
                        conn.setReadTimeout(30000);
                        String encoding = DatatypeConverter.printBase64Binary(ParametersAuthorization.getBytes("UTF-8"));
                        conn.setRequestProperty("Authorization", "Basic " + encoding);
                        StringBuilder resp;
                        // The body must be written before getInputStream, which sends the request
                        // and waits for the reply. The reader is opened inside the writer's try,
                        // so both are closed only after the whole reply has been read.
                        try (DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(wr, "UTF-8"));) {
                            writer.write(Node.toString());
                            writer.flush();
                            try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));) {
                                String line;
                                resp = new StringBuilder();
                                // A newline is added after each line; line breaks between tokens
                                // do not change the parsed JSON.
                                while ((line = rd.readLine()) != null) {
                                    resp.append(line).append("\n");
                                }
                            }
                        }
                        ObjectMapper objectMapper = new ObjectMapper();
                        JsonNode jsonNode = objectMapper.readTree(resp.toString());
                        // findValue searches the whole tree and returns the first match. If
                        // "success" or "responseDescription" is missing it returns null, the call
                        // on that null throws, and the catch below shows it as a connection error.
                        boolean success = jsonNode.findValue("success").booleanValue();
                        String message = jsonNode.findValue("responseDescription").asText();
                        if (success) {

                            // On success the form goes back to the idle phase: form widgets off,
                            // Novo shown in place of Cancelar, list buttons on, and name and
                            // message cleared.
                            SwingUtilities.invokeAndWait(() -> {
                                JOptionPane.showMessageDialog(MsgTemplates.this, message, "Concluído com sucesso!", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/icone_sucesso.png")));
                                jXButton1.setEnabled(false);
                                jButton4.setEnabled(false);
                                jButton1.setVisible(true);
                                jButton1.setEnabled(true);
                                jButton3.setVisible(false);
                                jButton3.setEnabled(false);
                                jTextField1.setEnabled(false);
                                jComboBox1.setEnabled(false);
                                jLabel9.setEnabled(false);
                                txtmsg.setEnabled(false);
                                jScrollPane2.setEnabled(false);
                                jLabel8.setEnabled(false);
                                jLabel7.setEnabled(false);
                                jLayeredPane5.setEnabled(false);
                                jLayeredPane7.setEnabled(false);
                                jLayeredPane6.setEnabled(false);
                                jButton2.setEnabled(true);
                                jButton5.setEnabled(true);
                                jButton7.setEnabled(true);
                                jTextField1.setText("");
                                // setSelectedIndex(0) fires jComboBox1ItemStateChanged when the
                                // index changes, and that handler puts the old message back. The
                                // two lines after it run later, so tiposms still ends at 0 and the
                                // message ends empty.
                                jComboBox1.setSelectedIndex(0);
                                tiposms = 0;
                                txtmsg.setText("");
                            });
                            // The list is reloaded on the same worker thread after the reset, so
                            // the progress panel stays visible until the reload ends and done()
                            // hides it.
                            carregalista();

                        } else {
                            // The server refused the save. Its responseDescription is shown and
                            // the buttons are enabled again, with the form left as it was for a
                            // retry.
                            SwingUtilities.invokeAndWait(() -> {
                                JOptionPane.showMessageDialog(MsgTemplates.this, message, "Erro", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                                jButton4.setEnabled(true);
                                jXButton1.setEnabled(true);
                                jButton3.setEnabled(true);
                            });
                        }

                    } catch (Exception err) {
                        // Any exception here ends in this generic message. That includes a
                        // timeout, an HTTP status of 400 or above (which makes getInputStream
                        // throw), or a reply that is not JSON.
                        SwingUtilities.invokeAndWait(() -> {
                            JOptionPane.showMessageDialog(MsgTemplates.this, "Erro, verifique sua conexão.", "Erro de conexão", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                            jButton4.setEnabled(true);
                            jXButton1.setEnabled(true);
                            jButton3.setEnabled(true);
                        });
                    }
                }
                return null;
            }

            @Override
            protected void done() {
                // done() only hides the progress panel; each outcome already set the button states
                // inside doInBackground.
                jPanel2.setVisible(false);
            }
        };
        worker.execute();
    }                                         

    /**
     * Switches to creation mode: enables the form, swaps Novo for Cancelar and disables the list
     * buttons. idmodelo -1 marks the next save as a new template, and tiposms 0 matches the
     * combo's first item; the extra fields and the message area keep their current values.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {                                         
        jXButton1.setEnabled(true);
        jButton4.setEnabled(true);
        jButton1.setVisible(false);
        jButton3.setVisible(true);
        jButton3.setEnabled(true);
        jTextField1.setEnabled(true);
        jComboBox1.setEnabled(true);
        jLabel9.setEnabled(true);
        txtmsg.setEnabled(true);
        jScrollPane2.setEnabled(true);
        jLabel8.setEnabled(true);
        jLabel7.setEnabled(true);
        jLayeredPane5.setEnabled(true);
        jLayeredPane7.setEnabled(true);
        jLayeredPane6.setEnabled(true);
        jButton2.setEnabled(false);
        jButton5.setEnabled(false);
        jButton7.setEnabled(false);
        idmodelo = -1;
        tiposms = 0;
    }                                        

    /**
     * Deletes the selected templates on the server and then from the table, on a worker thread,
     * with the list buttons disabled until it ends.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {                                         
        jPanel2.setVisible(true);
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        jButton5.setEnabled(false);
        jButton7.setEnabled(false);

        SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                try {
                    // The selection is read on the worker thread. Each view index becomes a model
                    // index because the view may be sorted: with the table sorted by name, view
                    // row 0 can be model row 3.
                    int[] selecionados = jXTable1.getSelectedRows();
                    if (selecionados.length > 0) {
                        java.util.List<MsgTemplate> modelos = new ArrayList<>();
                        for (int v = 0; v < selecionados.length; v++) {
                            selecionados[v] = jXTable1.convertRowIndexToModel(selecionados[v]);
                            // Reads the model field directly. carregalista already filled it
                            // through getModel() when the window opened, and these buttons stay
                            // disabled until that load ends.
                            modelos.add(model.getLinha(selecionados[v]));
                        }

                        // Body shape: {"data":[{"id":...},{"id":...}]}, with one object per
                        // selected template in view order.
                        ObjectMapper mapper = new ObjectMapper();
                        ObjectNode Node = mapper.createObjectNode();
                        ArrayNode lineArray = mapper.createArrayNode();
                        for (MsgTemplate p : modelos) {
                            ObjectNode line = mapper.createObjectNode();
                            line.put("id", p.getId());
                            lineArray.add(line);
                        }
                        Node.putPOJO("data", lineArray);
                        // Same connection setup and Basic authorization as the save, posted to
                        // remove.php.
                        URL url = new URL(Market.servidor + "/java/msgtemplate/remove.php?");
                        String ParametersAuthorization = LoginDialog.getUsername() + ":" + LoginDialog.getPassword();
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);
                        conn.setInstanceFollowRedirects(true);
                        conn.setConnectTimeout(30000);
                        conn.setReadTimeout(30000);
                        String encoding = DatatypeConverter.printBase64Binary(ParametersAuthorization.getBytes("UTF-8"));
                        conn.setRequestProperty("Authorization", "Basic " + encoding);
                        StringBuilder resp;
                        try (DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(wr, "UTF-8"));) {
                            writer.write(Node.toString());
                            writer.flush();
                            try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));) {
                                String line;
                                resp = new StringBuilder();
                                while ((line = rd.readLine()) != null) {
                                    resp.append(line).append("\n");
                                }
                            }
                        }
                        ObjectMapper objectMapper = new ObjectMapper();
                        JsonNode jsonNode = objectMapper.readTree(resp.toString());
                        boolean success = jsonNode.findValue("success").booleanValue();
                        String message = jsonNode.findValue("responseDescription").asText();
                        if (success) {
                            // Rows are removed on the event thread only after the server reports
                            // success, by passing each selected MsgTemplate to removeLinha; a
                            // refused delete leaves the table unchanged.
                            SwingUtilities.invokeLater(() -> modelos.forEach(model::removeLinha));
                            // With a null parent the success dialog is centered on the screen
                            // rather than on this frame.
                            JOptionPane.showMessageDialog(null, message, "Concluído com sucesso!", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/icone_sucesso.png")));
                        } else {
                            JOptionPane.showMessageDialog(MsgTemplates.this, message, "Não foi possível remover", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                        }
                    } else {
                        // With no row selected nothing is sent, and the user is asked to choose a
                        // message.
                        JOptionPane.showMessageDialog(MsgTemplates.this, "Selecione alguma mensagem");
                    }
                } catch (Exception e) {
                    // Any exception ends here, such as a timeout or a missing reply key, and the
                    // table stays as it was.
                    JOptionPane.showMessageDialog(MsgTemplates.this, "Erro de conexão com o servidor, tente novamente", "Não foi possível remover!", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                }
                return null;
            }

            @Override
            protected void done() {
                // done() enables all four list buttons again, whatever the outcome, and hides the
                // progress panel.
                jButton1.setEnabled(true);
                jButton2.setEnabled(true);
                jButton5.setEnabled(true);
                jButton7.setEnabled(true);
                jPanel2.setVisible(false);
            }
        };
        worker.execute();
    }                                        

    /**
     * Leaves creation or edit mode without saving. It disables and clears the form, swaps Cancelar
     * for Novo, enables the list buttons and resets the counter to maxt. As with a successful
     * save, the explicit tiposms and message resets come after setSelectedIndex(0), so they
     * override what the combo handler puts back.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {                                         
        jXButton1.setEnabled(false);
        jButton1.setVisible(true);
        jButton1.setEnabled(true);
        jButton3.setVisible(false);
        jButton3.setEnabled(false);
        jTextField1.setEnabled(false);
        jComboBox1.setEnabled(false);
        jLabel9.setEnabled(false);
        txtmsg.setEnabled(false);
        jScrollPane2.setEnabled(false);
        jLabel8.setEnabled(false);
        jLabel7.setEnabled(false);
        jLayeredPane5.setEnabled(false);
        jLayeredPane7.setEnabled(false);
        jLayeredPane6.setEnabled(false);
        jButton2.setEnabled(true);
        jButton5.setEnabled(true);
        jButton7.setEnabled(true);
        jTextField1.setText("");
        jComboBox1.setSelectedIndex(0);
        tiposms = 0;
        txtmsg.setText("");
        jButton4.setEnabled(false);
        jLabel7.setText(String.valueOf(maxt));
    }                                        

    /**
     * Loads the single selected template into the form and switches to edit mode; a later Gravar
     * sends it with its id.
     */
    private void jButton5ActionPerformed(java.awt.event.ActionEvent evt) {                                         
        try {
            int[] selecionados = jXTable1.getSelectedRows();
            // Exactly one row is required, so the loop below runs once; zero or several rows show
            // "Selecione apenas um modelo".
            if (selecionados.length == 1) {
                java.util.List<MsgTemplate> modelos = new ArrayList<>();
                for (int v = 0; v < selecionados.length; v++) {
                    selecionados[v] = jXTable1.convertRowIndexToModel(selecionados[v]);
                    modelos.add(model.getLinha(selecionados[v]));
                }

                for (MsgTemplate p : modelos) {

                    jXButton1.setEnabled(true);
                    jButton4.setEnabled(true);
                    jButton1.setVisible(false);
                    jButton3.setVisible(true);
                    jButton3.setEnabled(true);
                    jTextField1.setEnabled(true);
                    jComboBox1.setEnabled(true);
                    jLabel9.setEnabled(true);
                    txtmsg.setEnabled(true);
                    jScrollPane2.setEnabled(true);
                    jLabel8.setEnabled(true);
                    jLabel7.setEnabled(true);
                    jLayeredPane5.setEnabled(true);
                    jLayeredPane7.setEnabled(true);
                    jLayeredPane6.setEnabled(true);
                    jButton2.setEnabled(false);
                    jButton5.setEnabled(false);
                    jButton7.setEnabled(false);
                    jTextField1.setText(p.getModel());
                    // idmodelo takes the template's id so the save sends it back. A non-numeric id
                    // throws NumberFormatException into the catch, after the form was already
                    // enabled and the name filled in.
                    idmodelo = Integer.parseInt(p.getId());

                    // The stored type string picks the branch. "SMS" gives tiposms 0 and counter
                    // 160, "SMS Interativo" gives 2 and 160, and "Whatsapp" gives 5 and 490 and
                    // selects the combo item "WhatsApp". Any other string leaves tiposms, the
                    // extras, the counter and the message area as they were.
                    if ("SMS".equals(p.getType())) {
                        tiposms = 0;
                        txtmsg.setText("");
                        // The message is cleared and the counter set before the combo changes.
                        // setSelectedItem can fire jComboBox1ItemStateChanged, which then saves
                        // and puts back an empty message and sets the same tiposms again.
                        jLabel7.setText("160");
                        jComboBox1.setSelectedItem("SMS");
                        // The extras are parsed after the combo change, so the handler's save and
                        // restore of the extras runs on the previous values and these template
                        // values are what remain.
                        extra1 = Integer.parseInt(p.getExtra1());
                        extra2 = Integer.parseInt(p.getExtra2());
                        extra3 = Integer.parseInt(p.getExtra3());
                        extra4 = Integer.parseInt(p.getExtra4());
                        extra5 = Integer.parseInt(p.getExtra5());
                        extra6 = Integer.parseInt(p.getExtra6());
                        extra7 = Integer.parseInt(p.getExtra7());
                        extra8 = Integer.parseInt(p.getExtra8());
                        extra9 = Integer.parseInt(p.getExtra9());
                        priextra1 = Integer.parseInt(p.getPriextra1());
                        priextra2 = Integer.parseInt(p.getPriextra2());
                        priextra3 = Integer.parseInt(p.getPriextra3());
                        priextra4 = Integer.parseInt(p.getPriextra4());
                        priextra5 = Integer.parseInt(p.getPriextra5());
                        priextra6 = Integer.parseInt(p.getPriextra6());
                        priextra7 = Integer.parseInt(p.getPriextra7());
                        priextra8 = Integer.parseInt(p.getPriextra8());
                        priextra9 = Integer.parseInt(p.getPriextra9());
                        // The message text is set last, after the type and extras already match
                        // the template.
                        txtmsg.setText(p.getMsg());
                        jButton4.setEnabled(true);
                    } else if ("SMS Interativo".equals(p.getType())) {
                        tiposms = 2;
                        txtmsg.setText("");
                        jLabel7.setText("160");
                        jComboBox1.setSelectedItem("SMS Interativo");
                        extra1 = Integer.parseInt(p.getExtra1());
                        extra2 = Integer.parseInt(p.getExtra2());
                        extra3 = Integer.parseInt(p.getExtra3());
                        extra4 = Integer.parseInt(p.getExtra4());
                        extra5 = Integer.parseInt(p.getExtra5());
                        extra6 = Integer.parseInt(p.getExtra6());
                        extra7 = Integer.parseInt(p.getExtra7());
                        extra8 = Integer.parseInt(p.getExtra8());
                        extra9 = Integer.parseInt(p.getExtra9());
                        priextra1 = Integer.parseInt(p.getPriextra1());
                        priextra2 = Integer.parseInt(p.getPriextra2());
                        priextra3 = Integer.parseInt(p.getPriextra3());
                        priextra4 = Integer.parseInt(p.getPriextra4());
                        priextra5 = Integer.parseInt(p.getPriextra5());
                        priextra6 = Integer.parseInt(p.getPriextra6());
                        priextra7 = Integer.parseInt(p.getPriextra7());
                        priextra8 = Integer.parseInt(p.getPriextra8());
                        priextra9 = Integer.parseInt(p.getPriextra9());
                        txtmsg.setText(p.getMsg());
                        jButton4.setEnabled(true);
                    } else if ("Whatsapp".equals(p.getType())) {
                        tiposms = 5;
                        txtmsg.setText("");
                        jLabel7.setText("490");
                        jComboBox1.setSelectedItem("WhatsApp");
                        extra1 = Integer.parseInt(p.getExtra1());
                        extra2 = Integer.parseInt(p.getExtra2());
                        extra3 = Integer.parseInt(p.getExtra3());
                        extra4 = Integer.parseInt(p.getExtra4());
                        extra5 = Integer.parseInt(p.getExtra5());
                        extra6 = Integer.parseInt(p.getExtra6());
                        extra7 = Integer.parseInt(p.getExtra7());
                        extra8 = Integer.parseInt(p.getExtra8());
                        extra9 = Integer.parseInt(p.getExtra9());
                        priextra1 = Integer.parseInt(p.getPriextra1());
                        priextra2 = Integer.parseInt(p.getPriextra2());
                        priextra3 = Integer.parseInt(p.getPriextra3());
                        priextra4 = Integer.parseInt(p.getPriextra4());
                        priextra5 = Integer.parseInt(p.getPriextra5());
                        priextra6 = Integer.parseInt(p.getPriextra6());
                        priextra7 = Integer.parseInt(p.getPriextra7());
                        priextra8 = Integer.parseInt(p.getPriextra8());
                        priextra9 = Integer.parseInt(p.getPriextra9());
                        txtmsg.setText(p.getMsg());
                        jButton4.setEnabled(true);
                    }
                }

            } else {
                // Shown for zero or several selected rows.
                JOptionPane.showMessageDialog(this, "Selecione apenas um modelo");
            }
        } catch (Exception e) {
            // Any exception, such as a non-numeric extra, shows a generic support message; widgets
            // changed before the failure keep their new state.
            JOptionPane.showMessageDialog(this, "Erro, entre em contato com nosso suporte");
        }
    }                                        

    /**
     * Applies the chosen type: it sets tiposms (index 0 → 0, 1 → 2, 2 → 5) and the counter (160,
     * 160, 490), and puts the message back under the new type. The event's state change is not
     * checked, and a selection change sends a DESELECTED and a SELECTED event, so the body runs
     * twice, both times with the new index; the second run gives the same result.
     */
    private void jComboBox1ItemStateChanged(java.awt.event.ItemEvent evt) {                                            
        switch (jComboBox1.getSelectedIndex()) {
            case 0:
                // All 18 extra values are copied to the _old fields before the message is cleared
                // and copied back after. Any change the clear makes to them through the text
                // area's document is therefore undone.
                extra1_old = extra1;
                priextra1_old = priextra1;
                extra2_old = extra2;
                priextra2_old = priextra2;
                extra3_old = extra3;
                priextra3_old = priextra3;
                extra4_old = extra4;
                priextra4_old = priextra4;
                extra5_old = extra5;
                priextra5_old = priextra5;
                extra6_old = extra6;
                priextra6_old = priextra6;
                extra7_old = extra7;
                priextra7_old = priextra7;
                extra8_old = extra8;
                priextra8_old = priextra8;
                extra9_old = extra9;
                priextra9_old = priextra9;

                // The message is kept trimmed: " Oi [EXTRA1] " comes back as "Oi [EXTRA1]".
                String old_msg = txtmsg.getText().trim();
                // The text is cleared and the counter reset while tiposms still holds the old
                // type. The text goes back in only after tiposms is updated, so it enters the
                // document under the new type.
                txtmsg.setText("");
                jLabel7.setText("160");

                extra1 = extra1_old;
                priextra1 = priextra1_old;
                extra2 = extra2_old;
                priextra2 = priextra2_old;
                extra3 = extra3_old;
                priextra3 = priextra3_old;
                extra4 = extra4_old;
                priextra4 = priextra4_old;
                extra5 = extra5_old;
                priextra5 = priextra5_old;
                extra6 = extra6_old;
                priextra6 = priextra6_old;
                extra7 = extra7_old;
                priextra7 = priextra7_old;
                extra8 = extra8_old;
                priextra8 = priextra8_old;
                extra9 = extra9_old;
                priextra9 = priextra9_old;

                tiposms = 0;
                txtmsg.setText(old_msg);

                // Choosing any type enables Inserir Variáveis.
                jButton4.setEnabled(true);
                break;
            // Same steps as case 0, with tiposms 2 and counter 160.
            case 1:
                extra1_old = extra1;
                priextra1_old = priextra1;
                extra2_old = extra2;
                priextra2_old = priextra2;
                extra3_old = extra3;
                priextra3_old = priextra3;
                extra4_old = extra4;
                priextra4_old = priextra4;
                extra5_old = extra5;
                priextra5_old = priextra5;
                extra6_old = extra6;
                priextra6_old = priextra6;
                extra7_old = extra7;
                priextra7_old = priextra7;
                extra8_old = extra8;
                priextra8_old = priextra8;
                extra9_old = extra9;
                priextra9_old = priextra9;

                old_msg = txtmsg.getText().trim();
                txtmsg.setText("");
                jLabel7.setText("160");

                extra1 = extra1_old;
                priextra1 = priextra1_old;
                extra2 = extra2_old;
                priextra2 = priextra2_old;
                extra3 = extra3_old;
                priextra3 = priextra3_old;
                extra4 = extra4_old;
                priextra4 = priextra4_old;
                extra5 = extra5_old;
                priextra5 = priextra5_old;
                extra6 = extra6_old;
                priextra6 = priextra6_old;
                extra7 = extra7_old;
                priextra7 = priextra7_old;
                extra8 = extra8_old;
                priextra8 = priextra8_old;
                extra9 = extra9_old;
                priextra9 = priextra9_old;

                tiposms = 2;
                txtmsg.setText(old_msg);

                jButton4.setEnabled(true);
                break;
            // Same steps as case 0, with tiposms 5 and counter 490.
            case 2:
                extra1_old = extra1;
                priextra1_old = priextra1;
                extra2_old = extra2;
                priextra2_old = priextra2;
                extra3_old = extra3;
                priextra3_old = priextra3;
                extra4_old = extra4;
                priextra4_old = priextra4;
                extra5_old = extra5;
                priextra5_old = priextra5;
                extra6_old = extra6;
                priextra6_old = priextra6;
                extra7_old = extra7;
                priextra7_old = priextra7;
                extra8_old = extra8;
                priextra8_old = priextra8;
                extra9_old = extra9;
                priextra9_old = priextra9;

                old_msg = txtmsg.getText().trim();
                txtmsg.setText("");
                jLabel7.setText("490");

                extra1 = extra1_old;
                priextra1 = priextra1_old;
                extra2 = extra2_old;
                priextra2 = priextra2_old;
                extra3 = extra3_old;
                priextra3 = priextra3_old;
                extra4 = extra4_old;
                priextra4 = priextra4_old;
                extra5 = extra5_old;
                priextra5 = priextra5_old;
                extra6 = extra6_old;
                priextra6 = priextra6_old;
                extra7 = extra7_old;
                priextra7 = priextra7_old;
                extra8 = extra8_old;
                priextra8 = priextra8_old;
                extra9 = extra9_old;
                priextra9 = priextra9_old;

                tiposms = 5;
                txtmsg.setText(old_msg);
                jButton4.setEnabled(true);
                break;
        }
    }                                           

    /**
     * Inserts an [EXTRAn] tag at the caret. It records how many characters that variable reserves
     * in extraN and whether only its first word is used in priextraN.
     */
    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {                                         
        // All nine first-word flags are cleared on every call, even when a dialog is then
        // cancelled, so afterwards only the variable chosen in this call can have a flag of 1.
        priextra1 = 0;
        priextra2 = 0;
        priextra3 = 0;
        priextra4 = 0;
        priextra5 = 0;
        priextra6 = 0;
        priextra7 = 0;
        priextra8 = 0;
        priextra9 = 0;

        try {
            String[] vextras;
            // Only variables whose reserved size is 0 are offered, so a variable with a nonzero
            // size cannot be inserted again. The LinkedHashSet keeps them in EXTRA1..EXTRA9 order:
            // with extra1 = 20 and extra3 = 15 the list starts EXTRA2, EXTRA4.
            LinkedHashSet variaveis = new LinkedHashSet();
            if (extra1 == 0) {
                variaveis.add("EXTRA1");
            }
            if (extra2 == 0) {
                variaveis.add("EXTRA2");
            }
            if (extra3 == 0) {
                variaveis.add("EXTRA3");
            }
            if (extra4 == 0) {
                variaveis.add("EXTRA4");
            }
            if (extra5 == 0) {
                variaveis.add("EXTRA5");
            }
            if (extra6 == 0) {
                variaveis.add("EXTRA6");
            }
            if (extra7 == 0) {
                variaveis.add("EXTRA7");
            }
            if (extra8 == 0) {
                variaveis.add("EXTRA8");
            }
            if (extra9 == 0) {
                variaveis.add("EXTRA9");
            }
            // When all nine sizes are nonzero the array is empty, vextras[0] throws
            // ArrayIndexOutOfBoundsException, and the outer catch ends the method without a
            // dialog.
            vextras = new String[variaveis.size()];
            variaveis.toArray(vextras);

            // The first free variable is preselected. The dialog returns the chosen string, or
            // null when cancelled, which ends the method.
            String colunae = (String) JOptionPane.showInputDialog(this,
            "Selecione abaixo uma variável EXTRA para mensagens personalizadas.\nSendo que EXTRA1 é a coluna depois da coluna TELEFONE",
            "Selecionar Variável", JOptionPane.QUESTION_MESSAGE, null, vextras, vextras[0]);

            if (colunae != null) {
                // Option 0, "Importar Tudo", leaves priextra at 0 and option 1, "Importar Primeira
                // Palavra", sets it to 1. Closing the dialog returns CLOSED_OPTION and stops here.
                Object[] options = {"Importar Tudo", "Importar Primeira Palavra"};
                int choice = JOptionPane.showOptionDialog(this,
                "Caso esta variável contenha mais de uma palavra\nescolha o que deseja importar:",
                "Conteúdo da Variável", JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, null);
                if (choice != JOptionPane.CLOSED_OPTION) {
                    // The size prompt returns null on cancel. replaceAll on null throws before the
                    // null test below and the outer catch swallows it, so cancelling changes
                    // nothing else.
                    String tamanhoe = JOptionPane.showInputDialog(this, "Digite o número de caracteres reservados para esta variável.");
                    // Non-digits are removed before parsing, so "20 letras" becomes 20. Input
                    // without any digit leaves an empty string; parseInt then throws and the outer
                    // catch ends the method silently.
                    int tmcoluna = Integer.parseInt(tamanhoe.replaceAll("[^0-9]", "").trim());
                    // The reserved size may not exceed the remaining count in jLabel7. With 160
                    // remaining, 20 is accepted and 200 gets the "not available" message.
                    if (tamanhoe != null && tmcoluna <= Integer.parseInt(jLabel7.getText())) {
                        try {
                            // Exactly one branch matches colunae: it stores the size, inserts
                            // "[EXTRAn]" at the caret, and sets the first-word flag when choice is
                            // 1.
                            if ("EXTRA1".equals(colunae)) {
                                extra1 = tmcoluna;
                                // The tag, such as "[EXTRA1]", is always 8 characters of text,
                                // whatever size was reserved for it.
                                txtmsg.insert("[" + colunae + "]", txtmsg.getCaretPosition());
                                if (choice == 1) {
                                    priextra1 = 1;
                                }
                            } else if ("EXTRA2".equals(colunae)) {
                                extra2 = tmcoluna;
                                txtmsg.insert("[" + colunae + "]", txtmsg.getCaretPosition());
                                if (choice == 1) {
                                    priextra2 = 1;
                                }
                            } else if ("EXTRA3".equals(colunae)) {
                                extra3 = tmcoluna;
                                txtmsg.insert("[" + colunae + "]", txtmsg.getCaretPosition());
                                if (choice == 1) {
                                    priextra3 = 1;
                                }
                            } else if ("EXTRA4".equals(colunae)) {
                                extra4 = tmcoluna;
                                txtmsg.insert("[" + colunae + "]", txtmsg.getCaretPosition());
                                if (choice == 1) {
                                    priextra4 = 1;
                                }
                            } else if ("EXTRA5".equals(colunae)) {
                                extra5 = tmcoluna;
                                txtmsg.insert("[" + colunae + "]", txtmsg.getCaretPosition());
                                if (choice == 1) {
                                    priextra5 = 1;
                                }
                            } else if ("EXTRA6".equals(colunae)) {
                                extra6 = tmcoluna;
                                txtmsg.insert("[" + colunae + "]", txtmsg.getCaretPosition());
                                if (choice == 1) {
                                    priextra6 = 1;
                                }
                            } else if ("EXTRA7".equals(colunae)) {
                                extra7 = tmcoluna;
                                txtmsg.insert("[" + colunae + "]", txtmsg.getCaretPosition());
                                if (choice == 1) {
                                    priextra7 = 1;
                                }
                            } else if ("EXTRA8".equals(colunae)) {
                                extra8 = tmcoluna;
                                txtmsg.insert("[" + colunae + "]", txtmsg.getCaretPosition());
                                if (choice == 1) {
                                    priextra8 = 1;
                                }
                            } else if ("EXTRA9".equals(colunae)) {
                                extra9 = tmcoluna;
                                txtmsg.insert("[" + colunae + "]", txtmsg.getCaretPosition());
                                if (choice == 1) {
                                    priextra9 = 1;
                                }
                            }
                        } catch (Exception e) {
                        }
                        // Focus returns to the message area, so typing continues at the caret
                        // after the tag.
                        txtmsg.requestFocus();
                    } else {
                        JOptionPane.showMessageDialog(this, "Tamanho de caracteres não disponível, tente novamente");
                    }
                }
            }

        } catch (Exception e) {
        }
    }                                        

    /**
     * Copies the single selected template into the Market screen's static fields and widgets, then
     * closes this window.
     */
    private void jButton7ActionPerformed(java.awt.event.ActionEvent evt) {                                         
        try {
            int[] selecionados = jXTable1.getSelectedRows();
            if (selecionados.length == 1) {
                java.util.List<MsgTemplate> modelos = new ArrayList<>();
                for (int v = 0; v < selecionados.length; v++) {
                    selecionados[v] = jXTable1.convertRowIndexToModel(selecionados[v]);
                    modelos.add(model.getLinha(selecionados[v]));
                }

                for (MsgTemplate p : modelos) {

                    // A template that reserves characters for any variable (the nine extras sum to
                    // more than 0) is used only when Market.jButton2 is enabled. Otherwise the
                    // user is told to import recipients first and this window stays open. Example:
                    // extras 20, 0, …, 0 sum to 20 and trigger the check.
                    if ((Integer.parseInt(p.getExtra1()) + Integer.parseInt(p.getExtra2()) + Integer.parseInt(p.getExtra3()) + Integer.parseInt(p.getExtra4()) + Integer.parseInt(p.getExtra5()) + Integer.parseInt(p.getExtra6()) + Integer.parseInt(p.getExtra7()) + Integer.parseInt(p.getExtra8()) + Integer.parseInt(p.getExtra9())) > 0 && !Market.jButton2.isEnabled()) {
                        JOptionPane.showMessageDialog(this, "Você está importando um modelo de mensagem contendo variáveis extras. \nPara isso é necessário primeiramente importar seus destinatários na tela inicial.");
                    } else {
                        // The stored type string picks the case. "SMS" and "SMS Interativo" set
                        // Market.tiposms to 0 or 2 and select jRadioButton3 or jRadioButton4;
                        // jCheckBox1 is shown only for "SMS Interativo".
                        switch (p.getType()) {
                            case "SMS":
                                Market.jPanel1.setVisible(false);
                                Market.tiposms = 0;
                                // Market's message is cleared and its counter set before the
                                // extras are copied. The template text goes in last and takes
                                // focus.
                                Market.txtmsg.setText("");
                                Market.jLabel7.setText("160");
                                Market.txtmsg.setEnabled(true);
                                Market.jLabel8.setVisible(true);
                                Market.jButton2.setVisible(true);
                                Market.jLabel7.setVisible(true);
                                Market.jCheckBox1.setVisible(false);
                                Market.jButton7.setVisible(false);
                                Market.jButton8.setVisible(false);
                                Market.jRadioButton6.setSelected(false);
                                Market.jRadioButton3.setSelected(true);
                                Market.jRadioButton4.setSelected(false);
                                Market.extra1 = Integer.parseInt(p.getExtra1());
                                Market.extra2 = Integer.parseInt(p.getExtra2());
                                Market.extra3 = Integer.parseInt(p.getExtra3());
                                Market.extra4 = Integer.parseInt(p.getExtra4());
                                Market.extra5 = Integer.parseInt(p.getExtra5());
                                Market.extra6 = Integer.parseInt(p.getExtra6());
                                Market.extra7 = Integer.parseInt(p.getExtra7());
                                Market.extra8 = Integer.parseInt(p.getExtra8());
                                Market.extra9 = Integer.parseInt(p.getExtra9());
                                Market.priextra1 = Integer.parseInt(p.getPriextra1());
                                Market.priextra2 = Integer.parseInt(p.getPriextra2());
                                Market.priextra3 = Integer.parseInt(p.getPriextra3());
                                Market.priextra4 = Integer.parseInt(p.getPriextra4());
                                Market.priextra5 = Integer.parseInt(p.getPriextra5());
                                Market.priextra6 = Integer.parseInt(p.getPriextra6());
                                Market.priextra7 = Integer.parseInt(p.getPriextra7());
                                Market.priextra8 = Integer.parseInt(p.getPriextra8());
                                Market.priextra9 = Integer.parseInt(p.getPriextra9());
                                Market.txtmsg.setText(p.getMsg());
                                Market.txtmsg.requestFocus();
                                break;
                            case "SMS Interativo":
                                Market.jPanel1.setVisible(false);
                                Market.tiposms = 2;
                                Market.txtmsg.setText("");
                                Market.jLabel7.setText("160");
                                Market.txtmsg.setEnabled(true);
                                Market.jLabel8.setVisible(true);
                                Market.jButton2.setVisible(true);
                                Market.jLabel7.setVisible(true);
                                Market.jCheckBox1.setVisible(true);
                                Market.jButton7.setVisible(false);
                                Market.jButton8.setVisible(false);
                                Market.jRadioButton6.setSelected(false);
                                Market.jRadioButton3.setSelected(false);
                                Market.jRadioButton4.setSelected(true);
                                Market.extra1 = Integer.parseInt(p.getExtra1());
                                Market.extra2 = Integer.parseInt(p.getExtra2());
                                Market.extra3 = Integer.parseInt(p.getExtra3());
                                Market.extra4 = Integer.parseInt(p.getExtra4());
                                Market.extra5 = Integer.parseInt(p.getExtra5());
                                Market.extra6 = Integer.parseInt(p.getExtra6());
                                Market.extra7 = Integer.parseInt(p.getExtra7());
                                Market.extra8 = Integer.parseInt(p.getExtra8());
                                Market.extra9 = Integer.parseInt(p.getExtra9());
                                Market.priextra1 = Integer.parseInt(p.getPriextra1());
                                Market.priextra2 = Integer.parseInt(p.getPriextra2());
                                Market.priextra3 = Integer.parseInt(p.getPriextra3());
                                Market.priextra4 = Integer.parseInt(p.getPriextra4());
                                Market.priextra5 = Integer.parseInt(p.getPriextra5());
                                Market.priextra6 = Integer.parseInt(p.getPriextra6());
                                Market.priextra7 = Integer.parseInt(p.getPriextra7());
                                Market.priextra8 = Integer.parseInt(p.getPriextra8());
                                Market.priextra9 = Integer.parseInt(p.getPriextra9());
                                Market.txtmsg.setText(p.getMsg());
                                Market.txtmsg.requestFocus();
                                break;
                            // "Whatsapp" raises Market.tiposms to 5 only when it is below 5, and
                            // only then changes Market's jButton7 and jButton8. Example: 0 becomes
                            // 5 and shows jButton7, while 6 stays 6 and the buttons keep their
                            // state.
                            case "Whatsapp":
                                if (Market.tiposms < 5) {
                                    Market.tiposms = 5;
                                    Market.jButton7.setVisible(true);
                                    Market.jButton8.setVisible(false);
                                }
                                Market.txtmsg.setText("");
                                Market.jLabel7.setText("490");
                                Market.txtmsg.setEnabled(true);
                                Market.jLabel8.setVisible(true);
                                Market.jButton2.setVisible(true);
                                Market.jLabel7.setVisible(true);
                                Market.jCheckBox1.setVisible(false);
                                Market.jRadioButton3.setSelected(false);
                                Market.jRadioButton4.setSelected(false);
                                Market.jRadioButton6.setSelected(true);
                                Market.extra1 = Integer.parseInt(p.getExtra1());
                                Market.extra2 = Integer.parseInt(p.getExtra2());
                                Market.extra3 = Integer.parseInt(p.getExtra3());
                                Market.extra4 = Integer.parseInt(p.getExtra4());
                                Market.extra5 = Integer.parseInt(p.getExtra5());
                                Market.extra6 = Integer.parseInt(p.getExtra6());
                                Market.extra7 = Integer.parseInt(p.getExtra7());
                                Market.extra8 = Integer.parseInt(p.getExtra8());
                                Market.extra9 = Integer.parseInt(p.getExtra9());
                                Market.priextra1 = Integer.parseInt(p.getPriextra1());
                                Market.priextra2 = Integer.parseInt(p.getPriextra2());
                                Market.priextra3 = Integer.parseInt(p.getPriextra3());
                                Market.priextra4 = Integer.parseInt(p.getPriextra4());
                                Market.priextra5 = Integer.parseInt(p.getPriextra5());
                                Market.priextra6 = Integer.parseInt(p.getPriextra6());
                                Market.priextra7 = Integer.parseInt(p.getPriextra7());
                                Market.priextra8 = Integer.parseInt(p.getPriextra8());
                                Market.priextra9 = Integer.parseInt(p.getPriextra9());
                                Market.txtmsg.setText(p.getMsg());
                                Market.txtmsg.requestFocus();
                                break;
                            // Any other type string changes nothing in Market, but the window
                            // still closes.
                            default:
                                break;
                        }
                        // Market's reference is cleared before dispose, and formWindowClosed
                        // clears it again when windowClosed fires.
                        Market.MsgTemplates = null;
                        dispose();
                    }

                }

            } else {
                // Shown for zero or several selected rows.
                JOptionPane.showMessageDialog(this, "Selecione apenas um modelo");
            }
        } catch (Exception e) {
            // A parseInt failure on a template field shows the support message, and Market fields
            // assigned before the failure keep their new values.
            JOptionPane.showMessageDialog(this, "Erro, entre em contato com nosso suporte");
        }
    }                                        

    private void txtmsgMouseReleased(java.awt.event.MouseEvent evt) {                                     
        // Only a right-click (BUTTON3) on an enabled message area opens the menu.
        if (evt.getButton() == MouseEvent.BUTTON3 && txtmsg.isEnabled()) {
            JPopupMenu menu = new JPopupMenu();
            // DefaultEditorKit's copy and paste actions work on the focused text component, not on
            // a fixed one.
            JMenuItem item = new JMenuItem(new DefaultEditorKit.CopyAction());
            item.setText("Copiar");
            // Copiar is enabled only when there is a selection; a selection start and end of 4 and
            // 4 means nothing is selected.
            item.setEnabled(txtmsg.getSelectionStart() != txtmsg.getSelectionEnd());
            JMenuItem item2 = new JMenuItem(new DefaultEditorKit.PasteAction());
            item2.setText("Colar");
            menu.add(item);
            menu.add(item2);
            menu.show(evt.getComponent(), evt.getX(), evt.getY());

        }

    }                                    

    /**
     * Default remaining-character count; Cancelar resets jLabel7 to it.
     */
    public static int maxt = 160;
    /**
     * extraN holds the characters reserved for variable EXTRAn, where 0 means the variable is not
     * in use. jButton4 offers only variables at 0 and sets them, Editar loads them from a
     * template, and Gravar sends them. priextraN is 1 when "Importar Primeira Palavra" was chosen
     * for that variable and 0 otherwise. Being static, these are shared by every instance of the
     * frame.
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
    /**
     * Copies written and read only inside jComboBox1ItemStateChanged, to carry the extras across
     * the clearing of the message.
     */
    int priextra1_old = 0,
            priextra2_old = 0,
            priextra3_old = 0,
            priextra4_old = 0,
            priextra5_old = 0,
            priextra6_old = 0,
            priextra7_old = 0,
            priextra8_old = 0,
            priextra9_old = 0;
    int extra1_old = 0,
            extra2_old = 0,
            extra3_old = 0,
            extra4_old = 0,
            extra5_old = 0,
            extra6_old = 0,
            extra7_old = 0,
            extra8_old = 0,
            extra9_old = 0;
    public static int posiextra1 = -1,
            posiextra2 = -1,
            posiextra3 = -1,
            posiextra4 = -1,
            posiextra5 = -1,
            posiextra6 = -1,
            posiextra7 = -1,
            posiextra8 = -1,
            posiextra9 = -1;
    /**
     * Type code set by the combo handler, Editar, Novo, Cancelar and a successful save, and sent
     * as "type" by Gravar; the WhatsApp item sets 5.
     */
    public static int tiposms = 0; //0-sms //2- interativo
    /**
     * Id of the template being edited, or -1 after Novo; Gravar sends it as "id".
     */
    int idmodelo;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JButton jButton5;
    private javax.swing.JButton jButton6;
    private javax.swing.JButton jButton7;
    private javax.swing.JComboBox jComboBox1;
    /**
     * Static counter label; jButton4 parses its text with Integer.parseInt as the upper limit for
     * a variable's size.
     */
    public static javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JLayeredPane jLayeredPane1;
    private javax.swing.JLayeredPane jLayeredPane2;
    private javax.swing.JLayeredPane jLayeredPane3;
    private javax.swing.JLayeredPane jLayeredPane4;
    private javax.swing.JLayeredPane jLayeredPane5;
    private javax.swing.JLayeredPane jLayeredPane6;
    private javax.swing.JLayeredPane jLayeredPane7;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JProgressBar jProgressBar1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTextField jTextField1;
    private JXButton jXButton1;
    private JXTable jXTable1;
    /**
     * Static message area; initComponents in each new frame replaces it, and jButton4 and the
     * combo handler edit its text.
     */
    public static javax.swing.JTextArea txtmsg;
    /**
     * Cache of the table's model, filled by getModel(); the delete, edit and apply handlers read
     * this field directly.
     */
    private MsgTemplateTableModel model;

    /**
     * The first call casts jXTable1's model and stores it, so it must not run before
     * initComponents has created the table.
     */
    private MsgTemplateTableModel getModel() {
        if (model == null) {
            model = (MsgTemplateTableModel) jXTable1.getModel();
        }
        return model;
    }
    
    /**
     * Fetches every template from show.php and refills the table. It is called on a worker thread,
     * from formWindowOpened and after a save, and hands each table change to the event thread with
     * invokeLater.
     */
    private void carregalista(){
        try {
            SwingUtilities.invokeLater(() -> jProgressBar1.setIndeterminate(true));
            // getModel() is evaluated now, on this thread, which fills the model field; limpar
            // runs later on the event thread. invokeLater keeps the order of posted tasks, so the
            // clear runs before the addLista posted below.
            SwingUtilities.invokeLater(getModel()::limpar);
            URL url = new URL(Market.servidor + "/java/msgtemplate/show.php?");
            String ParametersAuthorization = LoginDialog.getUsername() + ":" + LoginDialog.getPassword();
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // POST with no body written; getInputStream below sends the request and waits for the
            // reply.
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            String encoding = DatatypeConverter.printBase64Binary(ParametersAuthorization.getBytes("UTF-8"));
            conn.setRequestProperty("Authorization", "Basic " + encoding);

            StringBuilder resp;
            try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));) {
                String line;
                resp = new StringBuilder();
                // Once the reply arrives, the bar switches to determinate to show reading
                // progress.
                SwingUtilities.invokeLater(() -> jProgressBar1.setIndeterminate(false));
                NumberFormat nf = NumberFormat.getNumberInstance();
                nf.setMaximumFractionDigits(1);
                nf.setGroupingUsed(true);

                // Progress is characters read times 100 divided by Content-Length: with a length
                // of 2000, 500 characters give 25. Line lengths count characters and leave out
                // line breaks, so the total can fall short of the length, which is why the bar is
                // set to 100 after the loop. An unknown length of -1 gives negative values, which
                // the bar's model clamps to 0.
                double totalLength = conn.getContentLengthLong();
                double lengthPerPercent = 100.0 / totalLength;
                double readLength = 0.0;
                while ((line = rd.readLine()) != null) {
                    readLength += line.length();
                    jProgressBar1.setValue((int) Math.round(lengthPerPercent * readLength));
                    resp.append(line).append("\n");
                }
                jProgressBar1.setValue(100);
            }
            ObjectMapper objectMapper = new ObjectMapper();

            JsonNode jsonNode = objectMapper.readTree(resp.toString());
            boolean success = jsonNode.findValue("success").booleanValue();
            String message = jsonNode.findValue("responseDescription").asText();
            if (success) {
                // A rowcount of 0 leaves the table empty, since limpar already cleared it.
                int rowcount = jsonNode.findValue("rowcount").asInt();
                if (rowcount > 0) {
                    // The "result" node is serialized again and read back by Jackson as a list of
                    // MsgTemplate. A shape Jackson cannot map throws and leads to the
                    // connection-error dialog.
                    java.util.List<MsgTemplate> modelos = objectMapper.readValue(jsonNode.findPath("result").toString(), TypeFactory.defaultInstance().constructCollectionType(java.util.List.class, MsgTemplate.class));
                    // Rows are added on the event thread, after the limpar posted earlier.
                    SwingUtilities.invokeLater(() -> getModel().addLista(modelos));
                }
            } else {
                // Server-side failure: its responseDescription is shown and the table stays empty.
                JOptionPane.showMessageDialog(this, message, "Erro", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
            }

        } catch (Exception err) {
            // Any exception here, such as a timeout or a missing reply key, shows this message,
            // and the table stays cleared.
            JOptionPane.showMessageDialog(this, "Erro na busca de registros, verifique sua conexão.", "Erro de conexão", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
        }
    }
}
