/*
 * Builds a window where contacts are typed into an editable table and saved into a named group.
 * initComponents starts the table with one blank CadastroAgenda row and wires Gravar to
 * jButton1ActionPerformed and Fechar to dispose. Saving collects the rows that have a number and
 * posts them as JSON through Login.postar on a SwingWorker. ProgressAgendaCadastro is shown while
 * it waits, and the answer is handled on the event thread. The public static table, count label
 * and total are overwritten by each new window, so they refer to the latest one built.
 */
package SMS;

import GETSET.CadastroAgenda;

import TABELAS.CadastroAgendaTableModel;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

/**
 * Registers contacts into a group: the rows typed in jTable2 (number, name, birth, EXTRA3..9)
 * go to the server with the group's name.
 */
public class Agendacadastro extends javax.swing.JFrame {

    /**
     * Public and static, so other code reaches them without an instance; building a second window
     * replaces both.
     */
    public static JTable jTable2;
    public static JLabel jLabel4;
    /**
     * Count of typed contacts shown in jLabel4; this window sets it to 0 when built and again
     * after a successful save.
     */
    public static int total;
    public static JProgressBar pbarag;

    public Agendacadastro() {
        initComponents();
    }

    private void initComponents() {
        jLabel1 = new JLabel("Grupo:");
        jTextField1 = new JTextField(20);
        jLabel3 = new JLabel("Contatos:");
        jLabel4 = new JLabel("0");
        total = 0;
        // The model starts with one blank row, so there is a cell to type into as soon as the
        // window opens.
        List<CadastroAgenda> contatos = new ArrayList<>();
        contatos.add(new CadastroAgenda());
        jTable2 = new JTable(new CadastroAgendaTableModel(contatos));
        jButton1 = new JButton("Gravar");
        jButton2 = new JButton("Fechar");

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Cadastrar Contatos");
        // RendererTableAgenda is used for cells of every column whose class has no more specific
        // renderer.
        jTable2.setDefaultRenderer(Object.class, new RendererTableAgenda());
        jButton1.addActionListener(this::jButton1ActionPerformed);
        jButton2.addActionListener(evt -> dispose());

        JPanel jPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jPanel1.add(jLabel1);
        jPanel1.add(jTextField1);
        jPanel1.add(jLabel3);
        jPanel1.add(jLabel4);
        JPanel jPanel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jPanel2.add(jButton1);
        jPanel2.add(jButton2);
        JScrollPane jScrollPane1 = new JScrollPane(jTable2);
        jScrollPane1.setPreferredSize(new Dimension(900, 300));
        getContentPane().add(jPanel1, BorderLayout.NORTH);
        getContentPane().add(jScrollPane1, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Posts the rows with a number and the group to the server, with the wait box showing; the
     * server decides what it takes. On success the table goes back to one blank row.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        // Commits a cell that is still being edited into the model; without it, the last typed
        // value would be missing from the rows read below.
        if (jTable2.isEditing()) {
            jTable2.getCellEditor().stopCellEditing();
        }
        CadastroAgendaTableModel model = (CadastroAgendaTableModel) jTable2.getModel();
        List<CadastroAgenda> lista = new ArrayList<>();
        for (int i = 0; i < model.getRowCount(); i++) {
            CadastroAgenda dado = model.getLinha(i);
            // Rows with a null or whitespace-only number are dropped. For example, rows numbered
            // "123", "  " and null send only the first.
            if (dado.getNumber() != null && !dado.getNumber().trim().isEmpty()) {
                lista.add(dado);
            }
        }
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode Node = mapper.createObjectNode();
        // The body is {"group": trimmed name, "data": [rows]}. An empty group name or an empty
        // data list is still posted, leaving the check to the server.
        Node.put("group", jTextField1.getText().trim());
        Node.putPOJO("data", lista);
        // Stays disabled until done, so a second click cannot post the same rows again while the
        // first request is pending.
        jButton1.setEnabled(false);
        ProgressAgendaCadastro progresso = new ProgressAgendaCadastro();
        progresso.setLocationRelativeTo(this);
        progresso.setVisible(true);
        SwingWorker<JsonNode, Object> worker = new SwingWorker<JsonNode, Object>() {
            @Override
            protected JsonNode doInBackground() throws Exception {
                // writeValueAsString uses the same mapper, so the POJO list inside the node is
                // serialised through CadastroAgenda's getters.
                return Login.postar("/java/agenda/add.php", mapper.writeValueAsString(Node));
            }

            @Override
            protected void done() {
                // done runs on the event thread, so closing the wait box and changing the table
                // here is allowed.
                progresso.dispose();
                jButton1.setEnabled(true);
                try {
                    // get rethrows any failure of the post. A missing success or
                    // responseDescription key makes findValue return null, and the resulting
                    // NullPointerException lands in the same catch, shown as a connection error.
                    JsonNode jsonNode = get();
                    boolean success = jsonNode.findValue("success").booleanValue();
                    String message = jsonNode.findValue("responseDescription").asText();
                    if (success) {
                        // Uses the model captured at click time, emptying it and putting back a
                        // single blank row.
                        model.limpar();
                        model.addEmptyRow();
                        total = 0;
                        jLabel4.setText("0");
                        JOptionPane.showMessageDialog(Agendacadastro.this, message, "Concluído com sucesso!", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/icone_sucesso.png")));
                    } else {
                        JOptionPane.showMessageDialog(Agendacadastro.this, message, "Erro", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                    }
                } catch (Exception err) {
                    JOptionPane.showMessageDialog(Agendacadastro.this, "Erro, verifique sua conexão.", "Erro de conexão", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                }
            }
        };
        worker.execute();
    }

    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel3;
    /**
     * Group name; it is read and trimmed only when saving.
     */
    private JTextField jTextField1;
}
