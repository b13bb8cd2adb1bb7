/*
 * Shows the account's saved contacts in a table and offers two actions on the selected rows.
 * Opening the window triggers carregalista, which posts to the contact list endpoint on a
 * SwingWorker and refills the AgendaTableModel on the event thread. Apagar Selecionados posts the
 * selected ids for removal and then always reloads the list. Utilizar como Destinatários copies
 * the rows into Market's static recipient table and updates its counters. While a request is
 * pending both action buttons are disabled, and each reload turns them back on.
 */
package SMS;

import GETSET.Agenda;

import TABELAS.AgendaTableModel;
import TABELAS.MainTableModel;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;

/**
 * The account's saved contacts: delete the selected, or put them (with their extras) into the
 * main window's recipients.
 */
public class Contatos extends javax.swing.JFrame {

    public Contatos() {
        initComponents();
    }

    private void initComponents() {
        // model is set by a field initialiser, so it already exists when the constructor calls
        // this method.
        jTable1 = new JTable(model);
        jButton1 = new JButton("Apagar Selecionados");
        jButton2 = new JButton("Utilizar como Destinatários");
        jButton3 = new JButton("Fechar");

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Contatos");
        addWindowListener(new java.awt.event.WindowAdapter() {

            // Loading on windowOpened, not in the constructor, lets the frame appear before the
            // request starts.
            public void windowOpened(WindowEvent evt) {
                carregalista();
            }
        });
        jButton1.addActionListener(this::jButton1ActionPerformed);
        jButton2.addActionListener(this::jButton2ActionPerformed);
        jButton3.addActionListener(evt -> dispose());

        JPanel jPanel1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jPanel1.add(jButton1);
        jPanel1.add(jButton2);
        jPanel1.add(jButton3);
        JScrollPane jScrollPane1 = new JScrollPane(jTable1);
        jScrollPane1.setPreferredSize(new Dimension(1000, 350));
        getContentPane().add(jScrollPane1, BorderLayout.CENTER);
        getContentPane().add(jPanel1, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }

    private void carregalista() {
        // Both action buttons stay off until the list arrives, so neither acts on a table that is
        // still being filled.
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        SwingWorker<JsonNode, Object> worker = new SwingWorker<JsonNode, Object>() {
            @Override
            protected JsonNode doInBackground() throws Exception {
                return Login.postar("/java/agenda/show.php", "");
            }

            @Override
            protected void done() {
                // The table is emptied before the answer is checked, so after an error or a failed
                // answer it stays empty rather than showing old rows.
                model.limpar();
                try {
                    JsonNode jsonNode = get();
                    boolean success = jsonNode.findValue("success").booleanValue();
                    String message = jsonNode.findValue("responseDescription").asText();
                    if (success) {
                        // A rowcount of 0 leaves the table empty without parsing; otherwise the
                        // result array is bound to Agenda objects by JSON key.
                        if (jsonNode.findValue("rowcount").asInt() > 0) {
                            List<Agenda> contatos = new ObjectMapper().readValue(jsonNode.findPath("result").toString(), TypeFactory.defaultInstance().constructCollectionType(List.class, Agenda.class));
                            model.addLista(contatos);
                        }
                    } else {
                        JOptionPane.showMessageDialog(Contatos.this, message, "Erro", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                    }
                } catch (Exception err) {
                    JOptionPane.showMessageDialog(Contatos.this, "Erro na busca de contatos, verifique sua conexão.", "Erro de conexão", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                }
                // Re-enabled after the try, so the buttons come back whatever the outcome was.
                jButton1.setEnabled(true);
                jButton2.setEnabled(true);
            }
        };
        worker.execute();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        // Selected indexes are view rows; convertRowIndexToModel maps each one to its model row,
        // so the id stays right even if the view is sorted.
        int[] selecionados = jTable1.getSelectedRows();
        if (selecionados.length == 0) {
            JOptionPane.showMessageDialog(this, "Selecione algum contato");
            return;
        }
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode Node = mapper.createObjectNode();
        // Builds {"data":[{"id":...}, ...]}, with one object per selected row, in selection order.
        ArrayNode lineArray = Node.putArray("data");
        for (int s : selecionados) {
            lineArray.addObject().put("id", model.getLinha(jTable1.convertRowIndexToModel(s)).getId());
        }
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);
        SwingWorker<JsonNode, Object> worker = new SwingWorker<JsonNode, Object>() {
            @Override
            protected JsonNode doInBackground() throws Exception {
                return Login.postar("/java/agenda/remove.php", Node.toString());
            }

            @Override
            protected void done() {
                try {
                    JsonNode jsonNode = get();
                    String message = jsonNode.findValue("responseDescription").asText();
                    if (jsonNode.findValue("success").booleanValue()) {
                        JOptionPane.showMessageDialog(Contatos.this, message, "Concluído com sucesso!", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/icone_sucesso.png")));
                    } else {
                        JOptionPane.showMessageDialog(Contatos.this, message, "Não foi possível remover", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                    }
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(Contatos.this, "Erro de conexão com o servidor, tente novamente", "Não foi possível remover!", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                }
                // Always reloads, even after an error. carregalista is also what turns the buttons
                // back on, since this done does not do it itself.
                carregalista();
            }
        };
        worker.execute();
    }

    /**
     * Puts the selected contacts into the main window's recipients: number, then name as EXTRA1,
     * birth as EXTRA2 and EXTRA3..9, each in the blank last row, as an import does.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        int[] selecionados = jTable1.getSelectedRows();
        if (selecionados.length == 0) {
            JOptionPane.showMessageDialog(this, "Selecione algum contato");
            return;
        }
        // Works on the main window's static table. Each contact fills that table's last row, which
        // must be the blank one, and then a new blank row is appended.
        MainTableModel modelmain = (MainTableModel) Market.jTable1.getModel();
        for (int s : selecionados) {
            int linha = jTable1.convertRowIndexToModel(s);
            // Columns 0 to 9 are copied by index, so the contact model's column order must match
            // the main model's.
            for (int c = 0; c <= 9; c++) {
                modelmain.setValueAt(model.getValueAt(linha, c), modelmain.getRowCount() - 1, c);
            }
            modelmain.addEmptyRow();
        }
        // The trailing blank row is not counted: one blank row plus two selected contacts gives
        // three rows and a total of 2.
        Market.total = modelmain.getRowCount() - 1;
        Market.jLabel14.setText(String.valueOf(Market.total));
        // With recipients present, Market's jButton2 is enabled; the main frame is then restored
        // if it was minimised and brought in front of this window.
        Market.jButton2.setEnabled(true);
        Market.frame.setState(JFrame.NORMAL);
        Market.frame.toFront();
    }

    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JTable jTable1;
    /**
     * Final and created with the object, so carregalista and both actions share this one model.
     */
    private final AgendaTableModel model = new AgendaTableModel();
}
