/*
 * Swing window that searches the messages received on the server and lets the user read, export or
 * reply to them. When the window opens, a background worker fills the keyword and user combo boxes
 * from two report endpoints. The Localizar button runs carregalista on another worker, which POSTs
 * the filters with HTTP Basic credentials, parses the JSON reply and loads the rows into the
 * InboxTableModel on the event thread. From the result table, a double-click shows one message,
 * the Responder button or popup item copies the selected senders into the main window's table, and
 * Exportar writes every loaded row to an .xlsx file. Each long task disables the action buttons
 * and shows the progress strip jPanel2 until its done() runs.
 */
package SMS;

import GETSET.Inbox;

import TABELAS.InboxTableModel;
import TABELAS.MainTableModel;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.text.DateFormatter;
import javax.xml.bind.DatatypeConverter;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.border.DropShadowBorder;
import org.jdesktop.swingx.prompt.PromptSupport;

/**
 * All window state lives in the Swing fields declared at the end of the class; the two table
 * models are cached lazily by getModel and getModelmain, and the static Market.caixaentrada
 * reference is cleared when the window closes.
 */
public class Caixaentrada extends JFrame {

    /**
     * initComponents must run first, because every field used below stays null until it has built
     * the components.
     */
    public Caixaentrada() {
        initComponents();
        if (!"Administrador".equals(Login.tipo_conta)) {
            if (!"Supervisor".equals(Login.tipo_conta)) {
                jComboBox2.setVisible(false);
                jLabel8.setVisible(false);
            }
        }
        // The right-click popup gets one item that runs the same handler as the Responder button,
        // so both paths reply to the current selection. jPopupMenu already exists here because
        // field initializers run before the constructor body.
        JMenuItem jMenuItemResponder = new JMenuItem();
        jMenuItemResponder.setText("Responder");
        jMenuItemResponder.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPopupMenu.add(jMenuItemResponder);
    }

    /**
     * Builds every component, sets its initial value, wires each listener to its handler method,
     * nests the layered panes with GroupLayout and finally packs the frame.
     */
    private void initComponents() {

        jButton5 = new JButton();
        jLayeredPane3 = new JLayeredPane();
        jLayeredPane7 = new JLayeredPane();
        jLayeredPane6 = new JLayeredPane();
        jRadioButton2 = new JRadioButton();
        jRadioButton3 = new JRadioButton();
        jLayeredPane4 = new JLayeredPane();
        jXDatePicker2 = new org.jdesktop.swingx.JXDatePicker();
        // The end spinner starts at 23:59:59 today. Only its time part is ever read, because
        // carregalista formats the value with HH:mm:ss and takes the day from jXDatePicker2.
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.HOUR_OF_DAY, 23);
        calendar2.set(Calendar.MINUTE, 59);
        calendar2.set(Calendar.SECOND, 59);
        SpinnerDateModel model2 = new SpinnerDateModel();
        model2.setValue(calendar2.getTime());
        spinner2 = new JSpinner(model2);
        jLabel2 = new JLabel();
        // Hour 24 is out of range, but Calendar is lenient by default, so it rolls over to
        // 00:00:00 of the next day. Formatted as HH:mm:ss, the start time is 00:00:00, so together
        // with 23:59:59 the default range covers the whole picked day.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.HOUR_OF_DAY, 24);
        calendar1.set(Calendar.MINUTE, 00);
        calendar1.set(Calendar.SECOND, 00);
        SpinnerDateModel model1 = new SpinnerDateModel();
        model1.setValue(calendar1.getTime());
        spinner1 = new JSpinner(model1);
        jXDatePicker1 = new org.jdesktop.swingx.JXDatePicker();
        jLabel4 = new JLabel();
        jLabel7 = new JLabel();
        jTextField1 = new JTextField();
        jLabel9 = new JLabel();
        jTextField2 = new JTextField();
        jLabel1 = new JLabel();
        jComboBox1 = new JComboBox<>();
        jComboBox2 = new JComboBox<>();
        jLabel8 = new JLabel();
        jButton3 = new JButton();
        jLayeredPane1 = new JLayeredPane();
        jLayeredPane2 = new JLayeredPane();
        jLabel3 = new JLabel();
        jLabel5 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jXTable1 = new JXTable();
        jButton2 = new JButton();
        jButton1 = new JButton();
        jPanel2 = new JPanel();
        jProgressBar1 = new JProgressBar();
        jLabel10 = new JLabel();

        // Disposing instead of hiding makes windowClosed fire, which runs formWindowClosed and
        // clears the shared reference.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Caixa de Entrada");
        // windowOpened starts the worker that fills the filter combos, so the server lists are
        // requested once, when the frame is first shown, and not at construction.
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }

            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        // Font style 0 is Font.PLAIN and 1 is Font.BOLD throughout this method. Bold is used only
        // for the titles of the two main sections.
        jButton5.setFont(new Font("Dialog", 0, 11));
        jButton5.setText("Fechar");
        jButton5.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });

        jLayeredPane3.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Critério de Busca", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Dialog", 1, 11)));

        // Left and top shadows are turned on in addition to the default right and bottom shadows,
        // so the filter block is shadowed on all four sides; the results block below repeats this.
        DropShadowBorder dropShadowBorder1 = new DropShadowBorder();
        dropShadowBorder1.setShowLeftShadow(true);
        dropShadowBorder1.setShowTopShadow(true);
        jLayeredPane7.setBorder(dropShadowBorder1);

        jLayeredPane6.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Tipo", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        // The two radio buttons pick the message type. No ButtonGroup joins them, so each handler
        // clears the other button by hand. SMS Interativo starts selected, which makes
        // carregalista send type 2.
        jRadioButton2.setFont(new Font("Dialog", 0, 11));
        jRadioButton2.setSelected(true);
        jRadioButton2.setText("SMS Interativo");
        jRadioButton2.setToolTipText("");
        jRadioButton2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });

        jRadioButton3.setFont(new Font("Dialog", 0, 11));
        jRadioButton3.setText("WhatsApp");
        jRadioButton3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jRadioButton3ActionPerformed(evt);
            }
        });

        jLayeredPane6.setLayer(jRadioButton2, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane6.setLayer(jRadioButton3, javax.swing.JLayeredPane.DEFAULT_LAYER);

        GroupLayout jLayeredPane6Layout = new GroupLayout(jLayeredPane6);
        jLayeredPane6.setLayout(jLayeredPane6Layout);
        jLayeredPane6Layout.setHorizontalGroup(
                jLayeredPane6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jLayeredPane6Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jLayeredPane6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jRadioButton2, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addComponent(jRadioButton3, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jLayeredPane6Layout.setVerticalGroup(
                jLayeredPane6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jLayeredPane6Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jRadioButton2, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addComponent(jRadioButton3, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
        );

        jLayeredPane4.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        // Both date pickers start at Market.Horaserver and display dd/MM/yyyy; carregalista
        // reformats the chosen dates as yyyy-MM-dd for the request.
        jXDatePicker2.setDate(Market.Horaserver);
        jXDatePicker2.setFormats(new String[]{"dd/MM/yyyy"});
        jXDatePicker2.setFont(new Font("Dialog", 0, 11));

        // The editor shows only the time. Invalid edits are refused and overwrite mode is on, so
        // typing replaces digits in place and the text always parses as HH:mm:ss.
        JSpinner.DateEditor editor2 = new JSpinner.DateEditor(spinner2, "HH:mm:ss");
        spinner2.setEditor(editor2);
        DateFormatter formatter2 = (DateFormatter) editor2.getTextField().getFormatter();
        formatter2.setAllowsInvalid(false);
        formatter2.setOverwriteMode(true);

        spinner2.setFont(new Font("Dialog", 0, 11));

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText(" até");

        // Same time-only, overwrite-mode editor for the start spinner, so both bounds can be typed
        // the same way.
        JSpinner.DateEditor editor1 = new JSpinner.DateEditor(spinner1, "HH:mm:ss");
        spinner1.setEditor(editor1);
        DateFormatter formatter1 = (DateFormatter) editor1.getTextField().getFormatter();
        formatter1.setAllowsInvalid(false);
        formatter1.setOverwriteMode(true);
        spinner1.setFont(new Font("Dialog", 0, 11));

        jXDatePicker1.setDate(Market.Horaserver);
        jXDatePicker1.setFormats(new String[]{"dd/MM/yyyy"});
        jXDatePicker1.setFont(new Font("Dialog", 0, 11));

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel4.setText("Intervalo de Datas:");

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel7.setText("Identificação da Campanha:");
        jLabel7.setToolTipText("");

        jTextField1.setFont(new Font("Dialog", 0, 11));

        jLabel9.setFont(new Font("Dialog", 0, 11));
        jLabel9.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel9.setText("Número:");
        jLabel9.setToolTipText("");

        jTextField2.setFont(new Font("Dialog", 0, 11));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Palavra-chave:");
        jLabel1.setToolTipText("");

        jComboBox1.setFont(new Font("Dialog", 0, 11));
        jComboBox1.setModel(new DefaultComboBoxModel<>(new String[]{"Todos", "SAIR"}));

        jComboBox2.setFont(new Font("Dialog", 0, 11));
        jComboBox2.setModel(new DefaultComboBoxModel<>(new String[]{"Todos"}));

        jLabel8.setFont(new Font("Dialog", 0, 11));
        jLabel8.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel8.setText("Utilizador:");

        jLayeredPane4.setLayer(jXDatePicker2, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane4.setLayer(spinner2, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane4.setLayer(jLabel2, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane4.setLayer(spinner1, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane4.setLayer(jXDatePicker1, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane4.setLayer(jLabel4, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane4.setLayer(jLabel7, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane4.setLayer(jTextField1, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane4.setLayer(jLabel9, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane4.setLayer(jTextField2, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane4.setLayer(jLabel1, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane4.setLayer(jComboBox1, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane4.setLayer(jComboBox2, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane4.setLayer(jLabel8, javax.swing.JLayeredPane.DEFAULT_LAYER);
        // Labels form a right-aligned column with their inputs beside them. The date row is the
        // start picker and its spinner, then "até", then the end picker and its spinner; number
        // and user sit in a second column.
        GroupLayout jLayeredPane4Layout = new GroupLayout(jLayeredPane4);
        jLayeredPane4.setLayout(jLayeredPane4Layout);
        jLayeredPane4Layout
                .setHorizontalGroup(
                        jLayeredPane4Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jLayeredPane4Layout
                                .createSequentialGroup()
                                .addContainerGap()
                                .addGroup(
                                        jLayeredPane4Layout
                                        .createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabel1)
                                        .addComponent(jLabel7)
                                        .addComponent(jLabel4))
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(
                                        jLayeredPane4Layout
                                        .createParallelGroup(
                                                GroupLayout.Alignment.LEADING, false)
                                        .addGroup(
                                                jLayeredPane4Layout
                                                .createSequentialGroup()
                                                .addComponent(jXDatePicker1,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        Short.MAX_VALUE)
                                                .addGap(0, 0, 0)
                                                .addComponent(spinner1,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE))
                                        .addComponent(jTextField1)
                                        .addComponent(jComboBox1, 0,
                                                GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE))
                                .addGap(5, 5, 5)
                                .addGroup(
                                        jLayeredPane4Layout
                                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(
                                                GroupLayout.Alignment.TRAILING,
                                                jLayeredPane4Layout
                                                .createSequentialGroup()
                                                .addComponent(jLabel2)
                                                .addGap(5, 5, 5)
                                                .addComponent(jXDatePicker2,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addGap(0, 0, 0)
                                                .addComponent(spinner2,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE))
                                        .addGroup(
                                                GroupLayout.Alignment.TRAILING,
                                                jLayeredPane4Layout
                                                .createSequentialGroup()
                                                .addGroup(
                                                        jLayeredPane4Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel9,
                                                                GroupLayout.Alignment.TRAILING)
                                                        .addComponent(jLabel8,
                                                                GroupLayout.Alignment.TRAILING))
                                                .addPreferredGap(
                                                        LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(
                                                        jLayeredPane4Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING,
                                                                false)
                                                        .addComponent(jTextField2)
                                                        .addComponent(
                                                                jComboBox2,
                                                                0, 112,
                                                                Short.MAX_VALUE))))
                                .addContainerGap(40, Short.MAX_VALUE)));
        jLayeredPane4Layout
                .setVerticalGroup(
                        jLayeredPane4Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jLayeredPane4Layout
                                .createSequentialGroup()
                                .addGroup(
                                        jLayeredPane4Layout
                                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(
                                                jLayeredPane4Layout
                                                .createSequentialGroup()
                                                .addGap(2, 2, 2)
                                                .addGroup(
                                                        jLayeredPane4Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(
                                                                jXDatePicker1,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                24,
                                                                Short.MAX_VALUE)
                                                        .addComponent(spinner1)
                                                        .addComponent(jLabel2,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                Short.MAX_VALUE)
                                                        .addGroup(
                                                                jLayeredPane4Layout
                                                                .createParallelGroup(
                                                                        GroupLayout.Alignment.BASELINE)
                                                                .addComponent(
                                                                        spinner2)
                                                                .addComponent(
                                                                        jXDatePicker2,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)))
                                        .addGroup(
                                                jLayeredPane4Layout
                                                .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(
                                                        jLayeredPane4Layout
                                                        .createSequentialGroup()
                                                        .addGap(5, 5, 5)
                                                        .addGroup(
                                                                jLayeredPane4Layout
                                                                .createParallelGroup(
                                                                        GroupLayout.Alignment.LEADING,
                                                                        false)
                                                                .addComponent(jTextField2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(jLabel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                        .addGroup(
                                                                jLayeredPane4Layout
                                                                .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                .addGroup(
                                                                        jLayeredPane4Layout
                                                                        .createSequentialGroup()
                                                                        .addGap(4, 4, 4)
                                                                        .addComponent(
                                                                                jComboBox2))
                                                                .addGroup(
                                                                        jLayeredPane4Layout
                                                                        .createSequentialGroup()
                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addComponent(
                                                                                jLabel8,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                Short.MAX_VALUE)))
                                                        )
                                                .addGroup(
                                                        jLayeredPane4Layout
                                                        .createSequentialGroup()
                                                        .addGap(4, 4, 4)
                                                        .addComponent(
                                                                jTextField1)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(
                                                                jComboBox1,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                22,
                                                                Short.MAX_VALUE))))
                                .addGroup(
                                        jLayeredPane4Layout
                                        .createSequentialGroup()
                                        .addComponent(jLabel4,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE)
                                        .addGap(4, 4, 4).addComponent(jLabel7,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE).addGap(4,
                                                        4, 4).addComponent(
                                                jLabel1, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE))).addGap(2, 2, 2)));

        // The prompt is grey hint text that hides once the field has focus. It is not the field's
        // value, so an empty field still sends an empty source.
        PromptSupport.setPrompt("5511999999999", jTextField2);
        PromptSupport.setFocusBehavior(PromptSupport.FocusBehavior.HIDE_PROMPT, jTextField2);

        // Localizar starts a search; it stays disabled while formWindowOpened loads the combo
        // lists, so a search cannot start before those lists are filled.
        jButton3.setFont(new Font("Dialog", 0, 11));
        jButton3.setText("Localizar");
        jButton3.setToolTipText("");
        jButton3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jLayeredPane7.setLayer(jLayeredPane6, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane7.setLayer(jLayeredPane4, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane7.setLayer(jButton3, javax.swing.JLayeredPane.DEFAULT_LAYER);
        GroupLayout jLayeredPane7Layout = new GroupLayout(jLayeredPane7);
        jLayeredPane7.setLayout(jLayeredPane7Layout);
        // The filter block sits on the left. The type box, fixed at 120 wide, and the Localizar
        // button share the right column, and the button stretches to fill the height below the
        // box.
        jLayeredPane7Layout.setHorizontalGroup(
                jLayeredPane7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jLayeredPane7Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLayeredPane4)
                .addGap(0, 0, 0)
                .addGroup(jLayeredPane7Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(jLayeredPane6, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addComponent(jButton3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(5, 5, 5))
        );
        jLayeredPane7Layout.setVerticalGroup(
                jLayeredPane7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jLayeredPane7Layout.createSequentialGroup()
                .addGroup(jLayeredPane7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jLayeredPane7Layout.createSequentialGroup()
                        .addComponent(jLayeredPane6)
                        .addGap(1, 1, 1)
                        .addComponent(jButton3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(jLayeredPane7Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addComponent(jLayeredPane4)))
                .addGap(5, 5, 5))
        );

        jLayeredPane3.setLayer(jLayeredPane7, JLayeredPane.DEFAULT_LAYER);

        GroupLayout jLayeredPane3Layout = new GroupLayout(jLayeredPane3);
        jLayeredPane3.setLayout(jLayeredPane3Layout);
        jLayeredPane3Layout.setHorizontalGroup(
                jLayeredPane3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLayeredPane7)
        );
        jLayeredPane3Layout.setVerticalGroup(
                jLayeredPane3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jLayeredPane3Layout.createSequentialGroup()
                        .addGap(0, 0, 0)
                        .addComponent(jLayeredPane7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0))
        );

        // The results section holds the total label, the table and the reply and export buttons,
        // with the same shadowed inner pane as the filter section.
        jLayeredPane1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Resultado da Busca", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Dialog", 1, 11)));

        DropShadowBorder dropShadowBorder2 = new DropShadowBorder();
        dropShadowBorder2.setShowLeftShadow(true);
        dropShadowBorder2.setShowTopShadow(true);
        jLayeredPane2.setBorder(dropShadowBorder2);

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setHorizontalAlignment(SwingConstants.LEFT);
        // Starts at "0"; carregalista resets it to 0 on each search and sets it to the server's
        // rowcount when rows arrive.
        jLabel3.setText("0");

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel5.setText("Total:");

        // The five width settings assume InboxTableModel has at least five columns, the same five
        // that the export copies; getColumn throws for an index that does not exist.
        jXTable1.setModel(new InboxTableModel());
        jXTable1.setFont(new Font("Dialog", 0, 9));
        jXTable1.getTableHeader().setToolTipText("Clique para ordenar; Ctrl + Clique para ordenação secundária");
        jXTable1.getColumnModel().getColumn(0).setPreferredWidth(70);
        jXTable1.getColumnModel().getColumn(1).setPreferredWidth(90);
        jXTable1.getColumnModel().getColumn(2).setPreferredWidth(140);
        jXTable1.getColumnModel().getColumn(3).setPreferredWidth(70);
        jXTable1.getColumnModel().getColumn(4).setPreferredWidth(250);
        jXTable1.setFillsViewportHeight(true);
        // The scroll pane created earlier in this method is replaced here. This new instance is
        // the one added to jLayeredPane2 below, so only it is ever shown.
        jScrollPane1 = new JScrollPane(jXTable1, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Clicks on the table go to jXTable1MouseClicked, which handles both the right-click popup
        // and the double-click viewer.
        jXTable1.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                jXTable1MouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(jXTable1);

        jButton2.setFont(new Font("Dialog", 0, 11));
        jButton2.setText("Exportar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton1.setFont(new Font("Dialog", 0, 11));
        // Replies to every selected row, unlike the double-click viewer, which needs exactly one
        // row.
        jButton1.setText("Responder para selecionado(s)");
        jButton1.setToolTipText("");
        jButton1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jLayeredPane2.setLayer(jLabel3, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane2.setLayer(jLabel5, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane2.setLayer(jScrollPane1, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane2.setLayer(jButton2, javax.swing.JLayeredPane.DEFAULT_LAYER);
        jLayeredPane2.setLayer(jButton1, javax.swing.JLayeredPane.DEFAULT_LAYER);
        GroupLayout jLayeredPane2Layout = new GroupLayout(jLayeredPane2);
        jLayeredPane2.setLayout(jLayeredPane2Layout);
        jLayeredPane2Layout
                .setHorizontalGroup(
                        jLayeredPane2Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPane1)
                        .addGroup(jLayeredPane2Layout.createSequentialGroup()
                                .addComponent(jButton1,
                                        GroupLayout.PREFERRED_SIZE, 215,
                                        GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED,
                                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jButton2,
                                        GroupLayout.PREFERRED_SIZE, 136,
                                        GroupLayout.PREFERRED_SIZE))
                        .addGroup(GroupLayout.Alignment.TRAILING,
                                jLayeredPane2Layout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .addComponent(jLabel5).addGap(4, 4, 4)
                                .addComponent(jLabel3).addGap(2, 2, 2)));
        jLayeredPane2Layout
                .setVerticalGroup(
                        jLayeredPane2Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jLayeredPane2Layout
                                .createSequentialGroup()
                                .addGroup(
                                        jLayeredPane2Layout
                                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel5)
                                        .addComponent(jLabel3))
                                .addGap(0, 0, 0)
                                .addComponent(jScrollPane1,
                                        GroupLayout.DEFAULT_SIZE, 224,
                                        Short.MAX_VALUE)
                                .addGap(0, 0, 0)
                                .addGroup(
                                        jLayeredPane2Layout
                                        .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jButton1)
                                        .addComponent(jButton2))));

        jLayeredPane1.setLayer(jLayeredPane2, JLayeredPane.DEFAULT_LAYER);

        GroupLayout jLayeredPane1Layout = new GroupLayout(jLayeredPane1);
        jLayeredPane1.setLayout(jLayeredPane1Layout);
        jLayeredPane1Layout.setHorizontalGroup(
                jLayeredPane1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jLayeredPane1Layout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addComponent(jLayeredPane2))
        );
        jLayeredPane1Layout.setVerticalGroup(
                jLayeredPane1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jLayeredPane1Layout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addComponent(jLayeredPane2))
        );

        // jPanel2 is the progress strip. The bar stays indeterminate until carregalista starts
        // reading the response, then shows a percentage while jLabel10 shows the megabytes read.
        jProgressBar1.setIndeterminate(true);

        jLabel10.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel10.setText("Aguarde...");
        jLabel10.setToolTipText("");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout
                .setHorizontalGroup(
                        jPanel2Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel2Layout
                                .createSequentialGroup()
                                .addComponent(jProgressBar1,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel10))
        );
        jPanel2Layout
                .setVerticalGroup(
                        jPanel2Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel2Layout
                                .createSequentialGroup()
                                .addGroup(
                                        jPanel2Layout
                                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jProgressBar1,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel10))
                                .addGap(0, 1, Short.MAX_VALUE))
        );
        // From top to bottom: search criteria, progress strip, results, and the Fechar button
        // aligned to the right. Only the results section takes extra height when the window is
        // resized.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButton5, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLayeredPane1, GroupLayout.Alignment.TRAILING)
                .addComponent(jLayeredPane3)
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jLayeredPane3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jLayeredPane1)
                .addGap(0, 0, 0)
                .addComponent(jButton5))
        );
        // pack sizes the frame to the preferred sizes given above, including the 224-pixel minimum
        // height of the table's scroll pane.
        pack();
    }

    /**
     * dispose also fires windowClosed, so closing through Fechar clears Market.caixaentrada just
     * like the window's close box.
     */
    private void jButton5ActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * All three action buttons are locked while carregalista clears and refills the table, so a
     * second search, an export or a reply cannot run against a half-loaded model.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        jButton3.setEnabled(false);
        jPanel2.setVisible(true);
        // carregalista does blocking network I/O, so it runs on the worker thread. done() runs on
        // the event thread after doInBackground returns or throws, so the buttons are always
        // restored and the strip hidden.
        SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {

                carregalista();

                return null;
            }

            @Override
            protected void done() {
                jPanel2.setVisible(false);
                jButton1.setEnabled(true);
                jButton2.setEnabled(true);
                jButton3.setEnabled(true);
            }
        };
        worker.execute();
    }

    private void formWindowClosed(WindowEvent evt) {
        // Drops the static reference that Market holds to this window once the window has been
        // disposed.
        Market.caixaentrada = null;
    }

    private void formWindowOpened(WindowEvent evt) {
        // Localizar stays off until both list requests finish, so the first search sees the loaded
        // keyword and user choices.
        jButton3.setEnabled(false);
        jPanel2.setVisible(true);
        SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {

                try {
                    // This request sends no body. The credentials travel only in the Basic
                    // Authorization header, which is built from username, a colon and password,
                    // encoded as UTF-8 and then Base64.
                    URL url = new URL(Market.servidor + "/java/report/id-keyword.php");
                    String ParametersAuthorization = LoginDialog.getUsername() + ":" + LoginDialog.getPassword();
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);
                    // Connecting and reading each time out after 30 000 ms. The timeout exception
                    // falls into the catch below, like any other failure.
                    conn.setConnectTimeout(30 * 1000);
                    conn.setReadTimeout(30 * 1000);
                    String encoding = DatatypeConverter.printBase64Binary(ParametersAuthorization.getBytes("UTF-8"));
                    conn.setRequestProperty("Authorization", "Basic " + encoding);
                    StringBuilder resp;
                    // Opening the input stream sends the request and blocks until the reply
                    // arrives. Lines are rejoined with newlines, which the JSON parser ignores.
                    try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                        resp = new StringBuilder();
                        String line;
                        while ((line = rd.readLine()) != null) {
                            resp.append(line).append("\n");
                        }
                    }
                    ObjectMapper objectMapper = new ObjectMapper();
                    JsonNode jsonNode = objectMapper.readTree(resp.toString());
                    // findValue searches the whole tree for the first field with that name. If
                    // success or responseDescription is missing, it returns null and this call
                    // throws, which ends in the generic dialog of the catch.
                    boolean success = jsonNode.findValue("success").booleanValue();
                    String message = jsonNode.findValue("responseDescription").asText();
                    if (success) {
                        int rowcount = jsonNode.findValue("rowcount").asInt();
                        if (rowcount > 0) {
                            ArrayNode resultNode = (ArrayNode) jsonNode.get("result");
                            Iterator<JsonNode> resultIterator = resultNode.elements();
                            while (resultIterator.hasNext()) {
                                JsonNode itemNode = resultIterator.next();
                                // addItem must run on the event thread, so each keyword is queued
                                // with invokeLater. itemNode is a new final variable on each pass,
                                // so each lambda keeps its own element; items appear in the order
                                // of the result array.
                                SwingUtilities.invokeLater(() -> jComboBox1.addItem(itemNode.get("keyword").asText()));
                            }
                        }
                    } else {
                        // When success is false, the server's own responseDescription is shown
                        // instead of the generic text.
                        JOptionPane.showMessageDialog(null, message, "Erro", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                    }

                } catch (Exception err) {
                    // Any failure here (connection, timeout, bad JSON or a missing field) shows
                    // this message, and the method still goes on to the user list below.
                    JOptionPane.showMessageDialog(null, "Erro na busca por nome de utilizadores, tente novamente.");
                }

                // The user's own name is added in every case, whether or not the keyword request
                // failed and whatever the account type.
                SwingUtilities.invokeLater(() -> jComboBox2.addItem(LoginDialog.getUsername()));

                // Only these two account types fetch sub-users, matching the constructor, which
                // hides the user filter for every other type.
                if ("Administrador".equals(Login.tipo_conta) || "Supervisor".equals(Login.tipo_conta)) {
                    try {
                        // Same request, credentials and JSON handling as the keyword call; here
                        // each result element supplies a user field that is appended to
                        // jComboBox2.
                        URL url = new URL(Market.servidor + "/java/report/sub-users.php");
                        String ParametersAuthorization = LoginDialog.getUsername() + ":" + LoginDialog.getPassword();
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);
                        conn.setInstanceFollowRedirects(true);
                        conn.setConnectTimeout(30 * 1000);
                        conn.setReadTimeout(30 * 1000);
                        String encoding = DatatypeConverter.printBase64Binary(ParametersAuthorization.getBytes("UTF-8"));
                        conn.setRequestProperty("Authorization", "Basic " + encoding);
                        StringBuilder resp;
                        try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                            resp = new StringBuilder();
                            String line;
                            while ((line = rd.readLine()) != null) {
                                resp.append(line).append("\n");
                            }
                        }
                        ObjectMapper objectMapper = new ObjectMapper();
                        JsonNode jsonNode = objectMapper.readTree(resp.toString());
                        boolean success = jsonNode.findValue("success").booleanValue();
                        String message = jsonNode.findValue("responseDescription").asText();
                        if (success) {
                            int rowcount = jsonNode.findValue("rowcount").asInt();
                            if (rowcount > 0) {
                                ArrayNode resultNode = (ArrayNode) jsonNode.get("result");
                                Iterator<JsonNode> resultIterator = resultNode.elements();
                                while (resultIterator.hasNext()) {
                                    JsonNode itemNode = resultIterator.next();
                                    SwingUtilities.invokeLater(() -> jComboBox2.addItem(itemNode.get("user").asText()));
                                }
                            }
                        } else {
                            JOptionPane.showMessageDialog(null, message, "Erro", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                        }

                    } catch (Exception err) {
                        JOptionPane.showMessageDialog(null, "Erro na busca por nome de utilizadores, tente novamente.");
                    }
                }
                return null;
            }

            @Override
            protected void done() {
                // Runs on the event thread after both requests, whether they succeeded or not, and
                // unlocks Localizar.
                jPanel2.setVisible(false);
                jButton3.setEnabled(true);
            }
        };
        worker.execute();
    }

    private void jXTable1MouseClicked(MouseEvent evt) {
        // A right-click (BUTTON3) opens the popup at the pointer only when at least one row is
        // already selected; this handler itself does not change the selection.
        if (evt.getButton() == MouseEvent.BUTTON3) {
            int selecionados[] = jXTable1.getSelectedRows();
            if (selecionados.length > 0) {
                jPopupMenu.show(jXTable1, evt.getX(), evt.getY());
            }
        }
        // A double left-click opens a message only when exactly one row is selected; no selection
        // or several rows show the warning instead.
        if (evt.getClickCount() == 2 && evt.getButton() == MouseEvent.BUTTON1) {
            int selecionados[] = jXTable1.getSelectedRows();
            if (selecionados.length == 1) {
                List<Inbox> mensagens = new ArrayList<>();
                for (int g = 0; g < selecionados.length; g++) {
                    // Once JXTable sorts the rows, view indices differ from model indices, so each
                    // index is converted before model.getLinha reads the Inbox. Without this step
                    // the dialog would show whatever message sits at that position in the unsorted
                    // model.
                    selecionados[g] = jXTable1.convertRowIndexToModel(selecionados[g]);
                    mensagens.add(model.getLinha(selecionados[g]));
                }
                for (Inbox p : mensagens) {
                    // Read-only text area of 6 rows by 60 columns with line wrap, placed in a
                    // scroll pane so that a long message stays inside the dialog. The dialog title
                    // carries the sender and the received date.
                    JTextArea textArea = new JTextArea(6, 60);
                    textArea.setText(p.getmessage());
                    textArea.setEditable(false);
                    textArea.setLineWrap(true);
                    textArea.setFont(new Font("Dialog", 1, 12));
                    JScrollPane scrollPane = new JScrollPane(textArea);
                    JOptionPane.showMessageDialog(rootPane, scrollPane, "De: " + p.getsource() + " Data: " + p.getreceived_date(), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getResource("/imagens/icon_carta.jpg")));
                }
            } else {
                JOptionPane.showMessageDialog(null, "Selecione apenas uma mensagem para abri-la");
            }
        }
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        // Runs both from the button and from the popup item; both read the current selection at
        // the moment of the call.
        int selecionados[] = jXTable1.getSelectedRows();
        if (selecionados.length > 0) {
            List<Inbox> mensagens = new ArrayList<>();
            for (int g = 0; g < selecionados.length; g++) {
                // Converts from view to model order, as in the double-click handler, so sorting
                // the table does not send the reply to the wrong sender.
                selecionados[g] = jXTable1.convertRowIndexToModel(selecionados[g]);
                mensagens.add(model.getLinha(selecionados[g]));
            }

            // The main table keeps an empty last row: each sender is written into column 0 of that
            // row, and then a new empty row is added. Example: with one empty row (count 1) and
            // two selected messages, the sources go to rows 0 and 1 and the table ends with three
            // rows, the last one empty. An empty table would give index -1.
            for (Inbox p : mensagens) {
                getModelmain().setValueAt(p.getsource(), getModelmain().getRowCount() - 1, 0);
                getModelmain().addEmptyRow();
            }
            // This window closes first, and then setState(NORMAL) restores Market.frame if it is
            // minimized, so the filled table is in view.
            dispose();
            Market.frame.setState(JFrame.NORMAL);

        } else {
            JOptionPane.showMessageDialog(null, "Selecione alguma mensagem para responder");
        }

    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        // All three buttons are locked during the export, so the model cannot be cleared by a
        // search while rows are being copied.
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        jButton3.setEnabled(false);
        // The whole export, file chooser included, runs on the worker thread. done() re-enables
        // the buttons and hides the strip even when the user cancels.
        SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                try {
                    JFileChooser file = new JFileChooser();
                    file.setFileFilter(new MyFilter());
                    // Every return value other than CANCEL_OPTION goes on to write the file.
                    int y = file.showSaveDialog(null);
                    if (y != JFileChooser.CANCEL_OPTION) {

                        File arquivo = file.getSelectedFile();
                        try {
                            // The strip is shown only after a file is chosen, so it does not
                            // appear behind the chooser.
                            jPanel2.setVisible(true);
                            // An SXSSFWorkbook with a window of 100 keeps only the latest 100 rows
                            // in memory and flushes older ones to a temporary file, so even a
                            // million-row result can be written.
                            SXSSFWorkbook wb = new SXSSFWorkbook(100);
                            Sheet worksheet = wb.createSheet();
                            // Sheet row 0 holds the five column names of the inbox model as
                            // headers.
                            Row row1 = worksheet.createRow(0);
                            Cell cellA = row1.createCell(0);
                            cellA.setCellValue(getModel().getColumnName(0));
                            Cell cellB = row1.createCell(1);
                            cellB.setCellValue(getModel().getColumnName(1));
                            Cell cellC = row1.createCell(2);
                            cellC.setCellValue(getModel().getColumnName(2));
                            Cell cellD = row1.createCell(3);
                            cellD.setCellValue(getModel().getColumnName(3));
                            Cell cellE = row1.createCell(4);
                            cellE.setCellValue(getModel().getColumnName(4));

                            // Model row l becomes sheet row l + 1, below the header; for example,
                            // 3 loaded rows fill sheet rows 1 to 3. Rows follow model order, not
                            // the sorted order of the view, and all loaded rows are written.
                            for (int l = 0; l < getModel().getRowCount(); l++) {
                                row1 = worksheet.createRow(l + 1);
                                cellA = row1.createCell(0);
                                // A null value makes toString throw. The empty catch leaves that
                                // cell blank, and the rest of the row is still written.
                                try {
                                    cellA.setCellValue(getModel().getValueAt(l, 0).toString());
                                } catch (Exception e) {

                                }
                                cellB = row1.createCell(1);
                                try {
                                    cellB.setCellValue(getModel().getValueAt(l, 1).toString());
                                } catch (Exception e) {

                                }

                                cellC = row1.createCell(2);
                                try {
                                    cellC.setCellValue(getModel().getValueAt(l, 2).toString());
                                } catch (Exception e) {
                                }

                                cellD = row1.createCell(3);
                                try {
                                    cellD.setCellValue(getModel().getValueAt(l, 3).toString());
                                } catch (Exception e) {

                                }

                                cellE = row1.createCell(4);
                                try {
                                    cellE.setCellValue(getModel().getValueAt(l, 4).toString());
                                } catch (Exception e) {

                                }

                            }
                            // ".xlsx" is added unless the chosen path already ends with it:
                            // "relatorio" becomes "relatorio.xlsx", while "relatorio.xlsx" stays
                            // as it is. wb is listed as an existing resource, so the stream is
                            // closed first and then the workbook.
                            try (wb; FileOutputStream out = new FileOutputStream(new File(arquivo.getPath().endsWith(".xlsx") ? arquivo.getPath() : arquivo.getPath() + ".xlsx"))) {
                                wb.write(out);
                            }
                            JOptionPane.showMessageDialog(null, "Relatório exportado com sucesso!", "Concluído", JOptionPane.INFORMATION_MESSAGE);
                        } catch (Exception ex) {
                            // Any failure while building or writing the file shows this dialog.
                            // Failures outside this block, such as in the chooser, go to the outer
                            // catch and are dropped with no message.
                            JOptionPane.showMessageDialog(null, "Erro na Exportão!", "Erro", JOptionPane.INFORMATION_MESSAGE);

                        }
                    }
                } catch (Exception e) {

                }
                return null;
            }

            @Override
            protected void done() {
                jPanel2.setVisible(false);
                jButton1.setEnabled(true);
                jButton2.setEnabled(true);
                jButton3.setEnabled(true);
            }
        };
        worker.execute();
    }

    /**
     * Keeps exactly one of the two type buttons selected. Clicking the selected button again
     * leaves it selected.
     */
    private void jRadioButton2ActionPerformed(ActionEvent evt) {
        jRadioButton2.setSelected(true);
        jRadioButton3.setSelected(false);
    }

    private void jRadioButton3ActionPerformed(ActionEvent evt) {
        jRadioButton2.setSelected(false);
        jRadioButton3.setSelected(true);
    }

    /**
     * Caches the table's model on first use; the cast assumes jXTable1 still holds the
     * InboxTableModel set in initComponents.
     */
    private InboxTableModel getModel() {
        if (model == null) {
            model = (InboxTableModel) jXTable1.getModel();
        }
        return model;
    }

    /**
     * Runs on a worker thread. It builds the form body from the filters, POSTs it to inbox.php,
     * shows download progress while reading the reply, then parses the JSON and hands the rows to
     * the table model on the event thread.
     */
    private void carregalista() {
        String urlParameters = "";
        try {
            String tipo;
            // SMS Interativo maps to type 2, and any other choice (only WhatsApp here) maps to 9.
            if (jRadioButton2.isSelected()) {
                tipo = "2";
            } else {
                tipo = "9";
            }
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat dt = new SimpleDateFormat("HH:mm:ss");
            // Each bound joins the picker's date as yyyy-MM-dd with the spinner's time as
            // HH:mm:ss; with the defaults, the range runs from 00:00:00 of the start day to
            // 23:59:59 of the end day. These two values are not URL-encoded, so the space between
            // date and time is sent as it is.
            String horainicio = dt.format(spinner1.getValue());
            String horafinal = dt.format(spinner2.getValue());
            // urlParameters starts empty, so the body begins with "&start_date=" and each later
            // parameter adds its own leading ampersand.
            urlParameters = urlParameters + "&start_date=" + df.format(jXDatePicker1.getDate()) + " " + horainicio + "&end_date=" + df.format(jXDatePicker2.getDate()) + " " + horafinal;
            // Free-text filters are trimmed and URL-encoded as UTF-8, so spaces or symbols typed
            // by the user cannot split the form body.
            urlParameters = urlParameters + "&campaign_id=" + URLEncoder.encode(jTextField1.getText().trim(), "UTF-8");
            urlParameters = urlParameters + "&sub_user=" + URLEncoder.encode(String.valueOf(jComboBox2.getSelectedItem()), "UTF-8");
            urlParameters = urlParameters + "&source=" + URLEncoder.encode(jTextField2.getText().trim(), "UTF-8");
            // The bar goes back to indeterminate and the total to 0, so nothing from the previous
            // search remains while the new one waits for the server.
            SwingUtilities.invokeLater(() -> jProgressBar1.setIndeterminate(true));
            jLabel3.setText("0");
            urlParameters = urlParameters + "&keyword=" + URLEncoder.encode(String.valueOf(jComboBox1.getSelectedItem()), "UTF-8");
            // The table is cleared on the event thread before the request, so a failed search
            // leaves it empty and not showing stale rows.
            SwingUtilities.invokeLater(getModel()::limpar);
            // The timezone comes from Login.fuso and, like the dates, is appended without
            // encoding.
            urlParameters = urlParameters + "&timezone=" + Login.fuso + "&type=" + tipo;
            // The URL ends in a bare "?" with no query; all filters travel in the POST body.
            URL url = new URL(Market.servidor + "/java/report/inbox.php?");
            String ParametersAuthorization = LoginDialog.getUsername() + ":" + LoginDialog.getPassword();
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            String encoding = DatatypeConverter.printBase64Binary(ParametersAuthorization.getBytes("UTF-8"));
            conn.setRequestProperty("Authorization", "Basic " + encoding);
            StringBuilder resp;
            // Writing opens the output stream, and the response is read only after flush, so the
            // whole body has been sent first. Closing the writer at the end of its block also
            // closes wr.
            try (DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
                try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(wr, "UTF-8"))) {
                    writer.write(urlParameters);
                    writer.flush();
                    try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                        resp = new StringBuilder();
                        // The first part of the response is now available, so the bar switches
                        // from indeterminate to a percentage.
                        SwingUtilities.invokeLater(() -> jProgressBar1.setIndeterminate(false));
                        NumberFormat nf = NumberFormat.getNumberInstance();
                        nf.setMaximumFractionDigits(1);
                        nf.setGroupingUsed(true);
                        // Content-Length in bytes drives the percentage, and lengthPerPercent is
                        // percent per byte. Example: 2 097 152 bytes gives a size of 2; after 1
                        // 048 576 characters the label reads 1/2MB and the bar 50. Characters are
                        // counted per line without the newline, so the figure is approximate, and
                        // it is set to 100 after the loop.
                        final double totalLength = conn.getContentLengthLong();
                        final double lengthPerPercent = 100D / totalLength;
                        double readLength = 0;
                        // nf keeps at most one decimal and groups thousands, in the default
                        // locale's format; for example, 1 572 864 bytes shows as 1.5.
                        String size = nf.format(totalLength / (1024 * 1024));
                        jLabel10.setText("0/" + size + "MB");
                        String line;
                        while ((line = rd.readLine()) != null) {
                            readLength += line.length();
                            jLabel10.setText(nf.format(readLength / (1024 * 1024)) + "/" + size + "MB");
                            jProgressBar1.setValue((int) Math.round(lengthPerPercent * readLength));
                            resp.append(line).append("\n");
                        }
                        // After the last line, the label and bar are set to full whatever the
                        // running count reached.
                        jLabel10.setText(size + "/" + size + "MB");
                        jProgressBar1.setValue(100);
                    }
                }
            }
            ObjectMapper objectMapper = new ObjectMapper();
            JsonNode jsonNode = objectMapper.readTree(resp.toString());
            // As in formWindowOpened, a missing success or responseDescription field makes this
            // throw and ends in the connection error dialog.
            boolean success = jsonNode.findValue("success").booleanValue();
            String message = jsonNode.findValue("responseDescription").asText();
            if (success) {
                int rowcount = jsonNode.findValue("rowcount").asInt();
                if (rowcount > 0) {
                    // Exactly 1 000 000 rows is treated as the server's cap. The warning is shown,
                    // and the capped rows are still loaded.
                    if (rowcount == 1000000) {
                        JOptionPane.showMessageDialog(null, "Esta busca atingiu o limite de 1.000.000 de registros por pesquisa.\nAumente os critérios de busca ou solicite este relatório para nosso suporte.", "Limite Atingido.", JOptionPane.INFORMATION_MESSAGE);
                    }
                    // The total shown is the server's rowcount, not the length of the parsed list.
                    jLabel3.setText(String.valueOf(rowcount));
                    // findPath finds the result node, which is turned back into text and bound by
                    // Jackson to a List of Inbox, one object per array element.
                    List<Inbox> mensagens = objectMapper.readValue(jsonNode.findPath("result").toString(), TypeFactory.defaultInstance().constructCollectionType(List.class, Inbox.class));
                    // The list is handed to addLista on the event thread; the table was already
                    // cleared before the request, so only this search's rows are shown.
                    SwingUtilities.invokeLater(() -> getModel().addLista(mensagens));
                }
            } else {
                // When success is false, the server's responseDescription is shown, and the table
                // stays empty.
                JOptionPane.showMessageDialog(null, message, "Erro", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
            }
        } catch (Exception err) {
            // Every exception in this method, from building the body to binding the JSON, ends
            // here with the same connection error dialog.
            JOptionPane.showMessageDialog(null, "Erro na busca de registros, verifique sua conexão.", "Erro de conexão", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
        }
    }

    /**
     * Caches the model of the main window's table Market.jTable1 on first call; the cast assumes
     * that model is a MainTableModel.
     */
    public final MainTableModel getModelmain() {
        if (modelmain == null) {
            modelmain = (MainTableModel) Market.jTable1.getModel();
        }
        return modelmain;
    }
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton5;
    /**
     * Keyword filter; its selected text is sent as the keyword parameter.
     */
    private JComboBox jComboBox1;
    /**
     * User filter; it is hidden for accounts other than Administrador and Supervisor, but its
     * selection is always sent as sub_user.
     */
    private JComboBox jComboBox2;
    private JLabel jLabel1;
    /**
     * Progress text: "Aguarde..." until carregalista writes the megabytes read over the total.
     */
    private JLabel jLabel10;
    private JLabel jLabel2;
    /**
     * Row count of the last search, as reported by the server.
     */
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLayeredPane jLayeredPane1;
    private JLayeredPane jLayeredPane2;
    private JLayeredPane jLayeredPane3;
    private JLayeredPane jLayeredPane4;
    private JLayeredPane jLayeredPane6;
    private JLayeredPane jLayeredPane7;
    /**
     * Progress strip; shown during opening, search and export, and hidden in each worker's done().
     */
    private JPanel jPanel2;
    private JProgressBar jProgressBar1;
    private JRadioButton jRadioButton2;
    private JRadioButton jRadioButton3;
    private JScrollPane jScrollPane1;
    private JTextField jTextField1;
    private JTextField jTextField2;
    private org.jdesktop.swingx.JXDatePicker jXDatePicker1;
    private org.jdesktop.swingx.JXDatePicker jXDatePicker2;
    private org.jdesktop.swingx.JXTable jXTable1;
    /**
     * Start time of the range; only its HH:mm:ss part is used.
     */
    private JSpinner spinner1;
    /**
     * End time of the range; only its HH:mm:ss part is used.
     */
    private JSpinner spinner2;
    /**
     * Cached model of the main window's table; filled by getModelmain and used when replying.
     */
    private MainTableModel modelmain;
    /**
     * Cached inbox model; filled by getModel, and read directly by the double-click and reply
     * handlers through getLinha.
     */
    private InboxTableModel model;
    /**
     * Right-click menu for the table; it gets its single Responder item in the constructor.
     */
    private final JPopupMenu jPopupMenu = new JPopupMenu();
}
