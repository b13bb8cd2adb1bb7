/*
 * Runs the message report: Localizar sends the chosen date range and campaign text to the report
 * endpoint off the event thread. It then fills the table, the total label and a JavaFX pie of how
 * many rows carry each status. localizar disables the button until the worker's done step has run,
 * so the button can't start a second search while one is in flight. The table is cleared before
 * the answer is read, so a failed search ends with an empty table, a total of 0 and an empty pie.
 */
package SMS;

import GETSET.Analitico;

import TABELAS.AnaliticoTableModel;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.chart.PieChart;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

import org.jdesktop.swingx.JXDatePicker;

/**
 * The messages sent in a date range (by their schedule date), of one campaign or all, with a pie
 * of their statuses.
 */
public class Relatorioanalitico extends javax.swing.JFrame {

    public Relatorioanalitico() {
        initComponents();
    }

    private void initComponents() {
        jLabel4 = new JLabel("Intervalo de Datas:");
        jXDatePicker1 = new JXDatePicker();
        jLabel2 = new JLabel(" até");
        jXDatePicker2 = new JXDatePicker();
        jLabel7 = new JLabel("Identificação da Campanha:");
        jTextField1 = new JTextField(15);
        jButton3 = new JButton("Localizar");
        jTable1 = new JTable(new AnaliticoTableModel());
        jLabel5 = new JLabel("Total:");
        jLabel3 = new JLabel("0");
        jButton5 = new JButton("Fechar");
        jfxPanel1 = new JFXPanel();
        // Keeps the JavaFX runtime alive when its last window goes; without it the platform could
        // exit and a later Platform.runLater for the pie would never run.
        Platform.setImplicitExit(false);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Relatório Analítico");
        // Both pickers start on Market.Horaserver, so the default search covers that single day.
        jXDatePicker1.setDate(Market.Horaserver);
        jXDatePicker1.setFormats(new String[]{"dd/MM/yyyy"});
        jXDatePicker2.setDate(Market.Horaserver);
        jXDatePicker2.setFormats(new String[]{"dd/MM/yyyy"});
        jButton3.addActionListener(evt -> localizar());
        jButton5.addActionListener(evt -> dispose());
        jfxPanel1.setPreferredSize(new Dimension(360, 300));

        JPanel jPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jPanel1.setBorder(BorderFactory.createTitledBorder("Critério de Busca"));
        jPanel1.add(jLabel4);
        jPanel1.add(jXDatePicker1);
        jPanel1.add(jLabel2);
        jPanel1.add(jXDatePicker2);
        jPanel1.add(jLabel7);
        jPanel1.add(jTextField1);
        jPanel1.add(jButton3);
        JPanel jPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jPanel2.add(jLabel5);
        jPanel2.add(jLabel3);
        jPanel2.add(jButton5);
        getContentPane().add(jPanel1, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(jTable1), BorderLayout.CENTER);
        getContentPane().add(jfxPanel1, BorderLayout.EAST);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }

    private void localizar() {
        jButton3.setEnabled(false);
        SwingWorker<JsonNode, Object> worker = new SwingWorker<JsonNode, Object>() {
            @Override
            protected JsonNode doInBackground() throws Exception {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                // The start day is sent from 00:00:00 and the end day up to 23:59:59, so the whole
                // end day is included; the space is encoded as '+'. An empty campaign field still
                // sends campaign_id with no value. An unset date throws here, get() rethrows it in
                // done, and the connection dialog reports it.
                String urlParameters = "start_date=" + URLEncoder.encode(df.format(jXDatePicker1.getDate()) + " 00:00:00", "UTF-8")
                        + "&end_date=" + URLEncoder.encode(df.format(jXDatePicker2.getDate()) + " 23:59:59", "UTF-8")
                        + "&campaign_id=" + URLEncoder.encode(jTextField1.getText().trim(), "UTF-8");
                return Login.postar("/java/report/analytic.php", urlParameters);
            }

            @Override
            protected void done() {
                AnaliticoTableModel model = (AnaliticoTableModel) jTable1.getModel();
                model.limpar();
                // LinkedHashMap keeps the statuses in the order first met, so the pie slices
                // follow row order; the map stays empty on any failure.
                Map<String, Integer> status = new LinkedHashMap<>();
                try {
                    JsonNode jsonNode = get();
                    // findValue searches the whole tree; if a key is absent, the call on the null
                    // result throws and the catch shows the connection message.
                    boolean success = jsonNode.findValue("success").booleanValue();
                    String message = jsonNode.findValue("responseDescription").asText();
                    if (success) {
                        // The result node is written back to JSON text and read as a list of
                        // Analitico.
                        List<Analitico> lista = new ObjectMapper().readValue(jsonNode.findPath("result").toString(), TypeFactory.defaultInstance().constructCollectionType(List.class, Analitico.class));
                        if (!lista.isEmpty()) {
                            model.addLista(lista);
                        }
                        for (Analitico p : lista) {
                            // Counts rows per status: statuses A, B, A give {A=2, B=1}.
                            status.merge(p.getstatus(), 1, Integer::sum);
                        }
                    } else {
                        JOptionPane.showMessageDialog(Relatorioanalitico.this, message, "Erro", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                    }
                } catch (Exception err) {
                    JOptionPane.showMessageDialog(Relatorioanalitico.this, "Erro na busca de registros, verifique sua conexão.", "Erro de conexão", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                }
                // Read from the model, so it shows 0 after a failure.
                jLabel3.setText(String.valueOf(model.getRowCount()));
                // The chart is built on the JavaFX thread, as JavaFX nodes require; each search
                // puts in a new scene that replaces the previous pie, and the pie is empty when
                // nothing was counted.
                Platform.runLater(() -> {
                    ObservableList<PieChart.Data> dados = FXCollections.observableArrayList();
                    status.forEach((nome, n) -> dados.add(new PieChart.Data(nome, n)));
                    pie = new MyPie(dados);
                    jfxPanel1.setScene(new Scene(pie));
                });
                // Re-enabled whatever the outcome, since both branches and the catch fall through
                // to here.
                jButton3.setEnabled(true);
            }
        };
        worker.execute();
    }

    private JButton jButton3;
    private JButton jButton5;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel7;
    private JTable jTable1;
    private JTextField jTextField1;
    private JXDatePicker jXDatePicker1;
    private JXDatePicker jXDatePicker2;
    private JFXPanel jfxPanel1;
    /**
     * The latest chart, assigned only on the JavaFX thread.
     */
    private MyPie pie;
}
