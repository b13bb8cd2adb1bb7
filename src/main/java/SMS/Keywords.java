/*
 * Manages the account's keywords in one window: a form for a new keyword, its type and its
 * automatic reply, and a table of the saved ones. Opening the window, a successful save and a
 * successful removal each call carregalista, which fetches the list through Login.postar on a
 * SwingWorker and refills the table. Save and remove post JSON the same way, keep both buttons
 * disabled while the request runs, and show the server's responseDescription in a dialog on the
 * event thread. The table model is reached through getModel, which caches it on first use.
 */
package SMS;

import TABELAS.KeywordsTableModel;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

/**
 * The account's keywords: registers one (keyword, type, automatic answer), lists them and deletes
 * the selected ones.
 */
public class Keywords extends javax.swing.JFrame {

    /**
     * Public and static, so it can be reached without an instance; each new window replaces it
     * with its own field.
     */
    public static JTextField jTextField1;

    public Keywords() {
        initComponents();
    }

    private void initComponents() {
        jLabel1 = new JLabel("Palavra-chave:");
        jTextField1 = new JTextField(20);
        jLabel2 = new JLabel("Tipo:");
        // The selected entry's text itself is sent as type, so renaming an entry changes the value
        // the server receives.
        jComboBox1 = new JComboBox<>(new String[] {"SMS Interativo", "WhatsApp"});
        jLabel3 = new JLabel("Resposta automática:");
        jTextArea1 = new JTextArea(4, 40);
        jButton1 = new JButton("Gravar");
        // The table gets a fresh KeywordsTableModel; getModel later reads it back from the table
        // instead of keeping this reference.
        jTable1 = new JTable(new KeywordsTableModel());
        jButton2 = new JButton("Apagar Selecionados");

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Palavras-chave");
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
        });
        // Replacing the document means MeuDocumentIDresposta governs what the field holds, and any
        // text set before this line would be lost.
        jTextField1.setDocument(new MeuDocumentIDresposta());
        // Long replies wrap inside the visible width instead of scrolling sideways.
        jTextArea1.setLineWrap(true);
        jButton1.addActionListener(this::jButton1ActionPerformed);
        jButton2.addActionListener(this::jButton2ActionPerformed);

        JPanel jPanel1 = new JPanel();
        jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.Y_AXIS));
        jPanel1.setBorder(BorderFactory.createTitledBorder("Nova Palavra-chave"));
        jPanel1.add(Market.linha(jLabel1, jTextField1, jLabel2, jComboBox1));
        jPanel1.add(Market.linha(jLabel3));
        jPanel1.add(new JScrollPane(jTextArea1));
        jPanel1.add(Market.linha(jButton1));

        JPanel jPanel2 = new JPanel(new BorderLayout());
        jPanel2.setBorder(BorderFactory.createTitledBorder("Palavras-chave Cadastradas"));
        jPanel2.add(new JScrollPane(jTable1), BorderLayout.CENTER);
        jPanel2.add(Market.linha(jButton2), BorderLayout.SOUTH);

        getContentPane().add(jPanel1, BorderLayout.NORTH);
        getContentPane().add(jPanel2, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Loads the list once each time the window opens; later reloads come from save and remove.
     */
    private void formWindowOpened(WindowEvent evt) {
        carregalista();
    }

    /**
     * Registers the keyword; the server refuses an empty or repeated one. The request runs in the
     * background, the dialogs and the table are handled on the event thread (done).
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        // Both buttons stay off during the post, so a save and a removal cannot run at the same
        // time.
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode Node = mapper.createObjectNode();
        // The keyword and the reply are trimmed, so "  promo " is sent as "promo".
        Node.put("keyword", jTextField1.getText().trim());
        Node.put("type", (String) jComboBox1.getSelectedItem());
        Node.put("reply_text", jTextArea1.getText().trim());
        SwingWorker<JsonNode, Object> worker = new SwingWorker<JsonNode, Object>() {
            @Override
            protected JsonNode doInBackground() throws Exception {
                // Node holds only plain strings, so toString gives the body
                // {"keyword":...,"type":...,"reply_text":...}.
                return Login.postar("/java/keyword/add.php", Node.toString());
            }

            @Override
            protected void done() {
                // Re-enabled before the answer is read, so the buttons come back even if reading
                // it throws.
                jButton1.setEnabled(true);
                jButton2.setEnabled(true);
                try {
                    JsonNode jsonNode = get();
                    boolean success = jsonNode.findValue("success").booleanValue();
                    String message = jsonNode.findValue("responseDescription").asText();
                    if (success) {
                        JOptionPane.showMessageDialog(Keywords.this, message, "Concluído com sucesso!", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/icone_sucesso.png")));
                        // The form is cleared only on success; after a refusal the typed text
                        // stays so it can be corrected.
                        jTextField1.setText("");
                        jTextArea1.setText("");
                        // Reloading disables the buttons again until the new list arrives.
                        carregalista();
                    } else {
                        JOptionPane.showMessageDialog(Keywords.this, message, "Erro", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                    }
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(Keywords.this, "Erro de conexão com o servidor, tente novamente", "Não foi possível gravar!", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                }
            }
        };
        worker.execute();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        // Selection is read in view order and mapped to model rows below, so removal targets the
        // right ids even if the table is sorted.
        int[] selecionados = jTable1.getSelectedRows();
        if (selecionados.length == 0) {
            JOptionPane.showMessageDialog(this, "Selecione alguma palavra-chave");
            return;
        }
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode Node = mapper.createObjectNode();
        ArrayNode lineArray = mapper.createArrayNode();
        // Each selected row adds one {"id": ...} object to the array that goes under data.
        for (int v = 0; v < selecionados.length; v++) {
            ObjectNode line = mapper.createObjectNode();
            line.put("id", getModel().getLinha(jTable1.convertRowIndexToModel(selecionados[v])).getId());
            lineArray.add(line);
        }
        Node.putPOJO("data", lineArray);
        SwingWorker<JsonNode, Object> worker = new SwingWorker<JsonNode, Object>() {
            @Override
            protected JsonNode doInBackground() throws Exception {
                return Login.postar("/java/keyword/remove.php", Node.toString());
            }

            @Override
            protected void done() {
                jButton1.setEnabled(true);
                jButton2.setEnabled(true);
                try {
                    JsonNode jsonNode = get();
                    boolean success = jsonNode.findValue("success").booleanValue();
                    String message = jsonNode.findValue("responseDescription").asText();
                    if (success) {
                        JOptionPane.showMessageDialog(Keywords.this, message, "Concluído com sucesso!", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/icone_sucesso.png")));
                        // Unlike the contacts window, the list is reloaded only on success; after
                        // a refusal or an error the table keeps its rows.
                        carregalista();
                    } else {
                        JOptionPane.showMessageDialog(Keywords.this, message, "Não foi possível remover", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                    }
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(Keywords.this, "Erro de conexão com o servidor, tente novamente", "Não foi possível remover!", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                }
            }
        };
        worker.execute();
    }

    /**
     * Caches the table's model on the first call. It relies on jTable1 already existing and still
     * holding a KeywordsTableModel, since the cast fails otherwise.
     */
    private KeywordsTableModel getModel() {
        if (model == null) {
            model = (KeywordsTableModel) jTable1.getModel();
        }
        return model;
    }

    /** Loads the account's keywords into the table (on opening and after each change). */
    private void carregalista() {
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        SwingWorker<JsonNode, Object> worker = new SwingWorker<JsonNode, Object>() {
            @Override
            protected JsonNode doInBackground() throws Exception {
                return Login.postar("/java/keyword/show.php", "");
            }

            @Override
            protected void done() {
                // The buttons come back at the start of done, whatever happens next.
                jButton1.setEnabled(true);
                jButton2.setEnabled(true);
                try {
                    JsonNode jsonNode = get();
                    boolean success = jsonNode.findValue("success").booleanValue();
                    String message = jsonNode.findValue("responseDescription").asText();
                    // Clearing happens only after success and responseDescription were read. If
                    // the post failed or a key is missing, the exception skips this line and the
                    // old rows stay, but a false success still empties the table.
                    getModel().limpar();
                    if (success) {
                        // Only a positive rowcount triggers parsing. result is bound to
                        // GETSET.Keywords by JSON key, written with its full name because this
                        // window class has the same simple name.
                        if (jsonNode.findValue("rowcount").asInt() > 0) {
                            List<GETSET.Keywords> palavras = new ObjectMapper().readValue(jsonNode.findPath("result").toString(), TypeFactory.defaultInstance().constructCollectionType(List.class, GETSET.Keywords.class));
                            getModel().addLista(palavras);
                        }
                    } else {
                        JOptionPane.showMessageDialog(Keywords.this, message, "Erro", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                    }
                } catch (Exception err) {
                    JOptionPane.showMessageDialog(Keywords.this, "Erro na busca de registros, verifique sua conexão.", "Erro de conexão", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                }
            }
        };
        worker.execute();
    }

    private JButton jButton1;
    private JButton jButton2;
    private JComboBox<String> jComboBox1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JTable jTable1;
    private JTextArea jTextArea1;
    /**
     * Null until getModel first runs, so read it through getModel rather than directly.
     */
    private KeywordsTableModel model;
}
