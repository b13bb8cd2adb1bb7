/*
 * Lists the account's sub-accounts in a table, loaded by a background POST when the window first
 * opens and again after each transfer. carregalista disables the transfer button until its done
 * step has filled or cleared the table. jButton1ActionPerformed passes the selected row's user to
 * Ted through the static Ted.usuario before opening Ted, then reloads.
 */
package SMS;

import GETSET.SubAccount;

import TABELAS.SubAccountTableModel;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;

/**
 * The account's sub-users with their three balances; Ted transfers credit to the selected one or
 * takes it back, and the list reloads when Ted closes.
 */
public class Subcontas extends javax.swing.JFrame {

    public Subcontas() {
        initComponents();
    }

    private void initComponents() {
        // model is already set here because field initializers run before the constructor body
        // calls initComponents.
        jTable1 = new JTable(model);
        jButton1 = new JButton("Transferir/Resgatar Crédito");
        jButton2 = new JButton("Fechar");

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Subcontas");
        addWindowListener(new java.awt.event.WindowAdapter() {

            // windowOpened fires only on the first showing, so the list loads once the frame is
            // visible.
            public void windowOpened(WindowEvent evt) {
                carregalista();
            }
        });
        jButton1.addActionListener(this::jButton1ActionPerformed);
        jButton2.addActionListener(evt -> dispose());

        JPanel jPanel1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jPanel1.add(jButton1);
        jPanel1.add(jButton2);
        getContentPane().add(new JScrollPane(jTable1), BorderLayout.CENTER);
        getContentPane().add(jPanel1, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }

    private void carregalista() {
        jButton1.setEnabled(false);
        SwingWorker<JsonNode, Object> worker = new SwingWorker<JsonNode, Object>() {
            @Override
            protected JsonNode doInBackground() throws Exception {
                return Login.postar("/java/subaccount/show.php", "");
            }

            @Override
            protected void done() {
                // Cleared first, so an error or a rowcount of 0 leaves the table empty.
                model.limpar();
                try {
                    JsonNode jsonNode = get();
                    boolean success = jsonNode.findValue("success").booleanValue();
                    String message = jsonNode.findValue("responseDescription").asText();
                    if (success) {
                        // The rowcount sent back decides whether result is parsed at all; when it
                        // is 0, result is not read.
                        if (jsonNode.findValue("rowcount").asInt() > 0) {
                            List<SubAccount> users = new ObjectMapper().readValue(jsonNode.findPath("result").toString(), TypeFactory.defaultInstance().constructCollectionType(List.class, SubAccount.class));
                            model.addLista(users);
                        }
                    } else {
                        JOptionPane.showMessageDialog(Subcontas.this, message, "Erro", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                    }
                } catch (Exception err) {
                    JOptionPane.showMessageDialog(Subcontas.this, "Erro na busca de subcontas, verifique sua conexão.", "Erro de conexão", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                }
                // Re-enabled after success, refusal or error alike.
                jButton1.setEnabled(true);
            }
        };
        worker.execute();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        int linha = jTable1.getSelectedRow();
        // With no row selected, getSelectedRow gives -1; the user is told and nothing opens.
        if (linha < 0) {
            JOptionPane.showMessageDialog(this, "Selecione uma subconta");
            return;
        }
        // The view row is mapped to the model row so that a sorted table still picks the user
        // shown; Ted.usuario is set before Ted is created.
        Ted.usuario = model.getLinha(jTable1.convertRowIndexToModel(linha)).getUser();
        new Ted(Market.frame, true).setVisible(true);
        // Runs once setVisible returns, so balances changed through Ted are shown afresh.
        carregalista();
    }

    private final SubAccountTableModel model = new SubAccountTableModel();
    private JButton jButton1;
    private JButton jButton2;
    private JTable jTable1;
}
