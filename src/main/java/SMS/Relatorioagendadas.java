/*
 * Lists the account's campaigns. Loading runs when the window first opens and on each Atualizar
 * click: a background worker posts an empty body to the scheduled report path through
 * Login.postar, and done on the event thread clears the table, converts the answer's result array
 * into Agendadas rows and updates the count label. A refusal shows the server's description, and
 * any exception shows a connection error.
 */
package SMS;

import GETSET.Agendadas;

import TABELAS.AgendadasTableModel;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;

/**
 * The account's campaigns, sent and scheduled, with the date, the messages processed and the status.
 */
public class Relatorioagendadas extends javax.swing.JFrame {

    public Relatorioagendadas() {
        initComponents();
    }

    private void initComponents() {
        jTable1 = new JTable(new AgendadasTableModel());
        jLabel1 = new JLabel("Campanhas:");
        jLabel3 = new JLabel("0");
        jButton1 = new JButton("Atualizar");
        jButton2 = new JButton("Fechar");

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Campanhas Agendadas");
        // windowOpened fires only on the first show, so later reloads come from Atualizar.
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowOpened(WindowEvent evt) {
                carregar();
            }
        });
        jButton1.addActionListener(evt -> carregar());
        jButton2.addActionListener(evt -> dispose());

        JPanel jPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jPanel1.add(jLabel1);
        jPanel1.add(jLabel3);
        jPanel1.add(jButton1);
        jPanel1.add(jButton2);
        getContentPane().add(new JScrollPane(jTable1), BorderLayout.CENTER);
        getContentPane().add(jPanel1, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }

    private void carregar() {
        // Disabled while a load runs, so two loads cannot fill the table at once; done enables it
        // again.
        jButton1.setEnabled(false);
        SwingWorker<JsonNode, Object> worker = new SwingWorker<JsonNode, Object>() {
            @Override
            protected JsonNode doInBackground() throws Exception {
                return Login.postar("/java/report/scheduled.php", "");
            }

            @Override
            protected void done() {
                AgendadasTableModel model = (AgendadasTableModel) jTable1.getModel();
                // The rows are cleared before the answer is read, so a refused or failed load
                // leaves the table empty rather than stale.
                model.limpar();
                try {
                    JsonNode jsonNode = get();
                    boolean success = jsonNode.findValue("success").booleanValue();
                    String message = jsonNode.findValue("responseDescription").asText();
                    if (success) {
                        // findPath gives the result node, which is written back to text and read
                        // as a List of Agendadas through a Jackson collection type.
                        List<Agendadas> lista = new ObjectMapper().readValue(jsonNode.findPath("result").toString(), TypeFactory.defaultInstance().constructCollectionType(List.class, Agendadas.class));
                        if (!lista.isEmpty()) {
                            model.addLista(lista);
                        }
                    } else {
                        JOptionPane.showMessageDialog(Relatorioagendadas.this, message, "Erro", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                    }
                } catch (Exception err) {
                    // Network errors, a non-JSON answer and missing success or responseDescription
                    // fields all end here.
                    JOptionPane.showMessageDialog(Relatorioagendadas.this, "Erro na busca de registros, verifique sua conexão.", "Erro de conexão", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                }
                // The count always reflects the rows left after this load, 0 after any error.
                jLabel3.setText(String.valueOf(model.getRowCount()));
                jButton1.setEnabled(true);
            }
        };
        worker.execute();
    }

    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JTable jTable1;
}
