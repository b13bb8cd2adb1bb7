/*
 * Tests the scheduled-campaign and analytic reports against two campaigns sent once before all
 * tests through the main window. "Rel9 agora" goes to three numbers now, and "Rel9 depois" goes to
 * two numbers, scheduled two days after the server time. enviar fills the grid, the message, the
 * campaign name and an optional schedule, clicks send, keeps the dialog's text and clears the form
 * again. Report rows are read on the event thread, and the analytic pie chart is read only after a
 * JavaFX round so it reflects the latest search.
 */
package SMS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TABELAS.MainTableModel;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.chart.PieChart;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXDatePicker;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RelatoriosTest extends Apoio {

    /**
     * One day in milliseconds, as a long so that adding it to getTime stays in long arithmetic.
     */
    static final long DIA = 24 * 3600 * 1000L;
    /**
     * Schedule date of "Rel9 depois"; the tests check its day and use it as the analytic report's
     * end date.
     */
    static Date daquiADois;

    /** One campaign sent now (3 messages), one scheduled two days ahead (2 messages). */
    @BeforeAll
    static void enviarCampanhas() throws Exception {
        // Based on Market.Horaserver, not the local clock, so the schedule is two days after the
        // time the application works with.
        daquiADois = new Date(Market.Horaserver.getTime() + 2 * DIA);
        assertEquals("Campanha enviada: 3 mensagens", enviar("Rel9 agora", null, "5511970000001", "5511970000002", "5511970000003"));
        assertTrue(enviar("Rel9 depois", daquiADois, "5511970000004", "5511970000005").startsWith("Campanha agendada para "));
    }

    static String enviar(String campanha, Date agendar, String... numeros) throws Exception {
        naTela(() -> {
            Market.jRadioButton3.doClick();
            Market.txtmsg.setText("Oferta do relatorio");
            MainTableModel model = (MainTableModel) Market.jTable1.getModel();
            // The grid is emptied and given one blank row; each number goes into the last row and
            // a new blank row is appended, so n numbers leave n + 1 rows.
            model.limpar();
            model.addEmptyRow();
            for (String numero : numeros) {
                model.setValueAt(numero, model.getRowCount() - 1, 0);
                model.addEmptyRow();
            }
            ((JTextField) campo(Market.frame, "jTextField1")).setText(campanha);
            ((JCheckBox) campo(Market.frame, "jCheckBox2")).setSelected(agendar != null);
            // The same Date goes to the date picker and to the time spinner.
            if (agendar != null) {
                ((JXDatePicker) campo(Market.frame, "jXDatePicker1")).setDate(agendar);
                ((JSpinner) campo(Market.frame, "spinner1")).setValue(agendar);
            }
        });
        clicar((AbstractButton) campo(Market.frame, "jButton3"));
        String resposta = dialogo();
        // Resetting the grid, schedule box, name and text makes the next call and later tests
        // start from an empty form.
        naTela(() -> {
            ((MainTableModel) Market.jTable1.getModel()).limpar();
            ((MainTableModel) Market.jTable1.getModel()).addEmptyRow();
            ((JCheckBox) campo(Market.frame, "jCheckBox2")).setSelected(false);
            ((JTextField) campo(Market.frame, "jTextField1")).setText("");
            Market.txtmsg.setText("");
        });
        return resposta;
    }

    /**
     * Clicks each item of the first menu whose text matches; nothing happens if none does.
     */
    static void menu(String texto) {
        for (int i = 0; i < Market.frame.getJMenuBar().getMenu(0).getItemCount(); i++) {
            JMenuItem item = Market.frame.getJMenuBar().getMenu(0).getItem(i);
            if (texto.equals(item.getText())) {
                clicar(item);
            }
        }
    }

    /** The row of the campaign in the scheduled report, as "date|processed|status", or null. */
    static String campanha(Relatorioagendadas janela, String id) {
        JTable tabela = (JTable) campo(janela, "jTable1");
        String[] achada = new String[1];
        try {
            naTela(() -> {
                for (int i = 0; i < tabela.getRowCount(); i++) {
                    if (id.equals(tabela.getValueAt(i, 0))) {
                        achada[0] = tabela.getValueAt(i, 1) + "|" + tabela.getValueAt(i, 2) + "|" + tabela.getValueAt(i, 3);
                    }
                }
            });
        } catch (Exception e) {
            // naTela's checked exception is rethrown unchecked, so campanha can be called inside
            // esperar conditions.
            throw new IllegalStateException(e);
        }
        return achada[0];
    }

    @Test
    void agendadasListaAsDuasComSeuStatus() throws Exception {
        menu("Campanhas Agendadas");
        Relatorioagendadas janela = janela(Relatorioagendadas.class);
        esperar(() -> campanha(janela, "Rel9 depois") != null);
        String dia = new SimpleDateFormat("yyyy-MM-dd").format(daquiADois);
        // The scheduled campaign shows its own day, 0 processed and "Agendado", while the one sent
        // now shows 3 processed and "Enviado".
        assertTrue(campanha(janela, "Rel9 depois").matches(dia + " \\d\\d:\\d\\d:\\d\\d\\|0\\|Agendado"));
        assertTrue(campanha(janela, "Rel9 agora").endsWith("|3|Enviado"));
        naTela(janela::dispose);
    }

    @Test
    void agendadaCujaHoraPassouSaiComoEnviada() throws Exception {
        // Four seconds ahead on the user's offset from Login.fuso, then converted through the
        // system zone for the date widgets.
        LocalDateTime logo = LocalDateTime.now(ZoneOffset.of(Login.fuso)).plusSeconds(4);
        assertTrue(enviar("Rel9 logo", Date.from(logo.atZone(ZoneId.systemDefault()).toInstant()), "5511970000006").startsWith("Campanha agendada"));
        menu("Campanhas Agendadas");
        Relatorioagendadas janela = janela(Relatorioagendadas.class);
        esperar(() -> campanha(janela, "Rel9 logo") != null);
        assertTrue(campanha(janela, "Rel9 logo").endsWith("|0|Agendado"));
        // Once the offset clock passes the scheduled time, refreshing with jButton1 must show the
        // campaign sent, with 1 processed.
        esperar(() -> LocalDateTime.now(ZoneOffset.of(Login.fuso)).isAfter(logo));
        clicar((AbstractButton) campo(janela, "jButton1"));
        esperar(() -> campanha(janela, "Rel9 logo").endsWith("|1|Enviado"));
        naTela(janela::dispose);
    }

    @Test
    void analiticoDesenhaUmaFatiaPorStatusComSuaContagem() throws Exception {
        Relatorioanalitico janela = analitico();
        // Moving the end date to daquiADois brings the scheduled campaign into the range.
        naTela(() -> ((JXDatePicker) campo(janela, "jXDatePicker2")).setDate(daquiADois));
        PieChart pie = localizar(janela);
        JTable tabela = (JTable) campo(janela, "jTable1");
        Map<String, Double> porStatus = new HashMap<>();
        Map<String, String> rel9 = new HashMap<>();
        naTela(() -> {
            for (int i = 0; i < tabela.getRowCount(); i++) {
                // Counts rows per status from column 4 and joins each campaign's statuses from
                // column 1, so three sent messages give "Enviado,Enviado,Enviado,".
                porStatus.merge((String) tabela.getValueAt(i, 4), 1.0, Double::sum);
                rel9.merge(tabela.getValueAt(i, 1) + "", tabela.getValueAt(i, 4) + ",", String::concat);
            }
            // jLabel3 must show the table's row count.
            assertEquals(String.valueOf(tabela.getRowCount()), ((javax.swing.JLabel) campo(janela, "jLabel3")).getText());
        });
        assertEquals("Enviado,Enviado,Enviado,", rel9.get("Rel9 agora"));
        assertEquals("Agendado,Agendado,", rel9.get("Rel9 depois"));
        // The pie must have one slice per status, with the table's counts as the values.
        assertEquals(porStatus, fatias(pie));
        naTela(janela::dispose);
    }

    @Test
    void intervaloDeDatasDeixaDeForaAAgendada() throws Exception {
        Relatorioanalitico janela = analitico();
        naTela(() -> ((JTextField) campo(janela, "jTextField1")).setText("Rel9 agora"));
        // With the window's own dates, the sent campaign gives a single "Enviado" slice of 3.
        assertEquals(Map.of("Enviado", 3.0), fatias(localizar(janela)));
        JTable tabela = (JTable) campo(janela, "jTable1");
        assertEquals("5511970000001", tabela.getValueAt(0, 0));
        naTela(() -> ((JTextField) campo(janela, "jTextField1")).setText("Rel9 depois"));
        // The campaign scheduled two days ahead gives no slices and no rows.
        assertEquals(Map.of(), fatias(localizar(janela)));
        assertEquals(0, tabela.getRowCount());
        naTela(janela::dispose);
    }

    /** Opens the report after the inbox, whose JXTable once made AWT load the GTK that JavaFX refuses. */
    static Relatorioanalitico analitico() throws Exception {
        menu("Caixa de Entrada");
        Caixaentrada caixa = janela(Caixaentrada.class);
        naTela(caixa::dispose);
        esperar(() -> Market.caixaentrada == null);
        menu("Relatório Analítico");
        return janela(Relatorioanalitico.class);
    }

    /** Clicks "Localizar" and answers the pie drawn for the result, once JavaFX has run. */
    static PieChart localizar(Relatorioanalitico janela) throws Exception {
        // The previous pie object is kept so the wait ends only once Localizar has replaced it.
        Object anterior = campo(janela, "pie");
        clicar((AbstractButton) campo(janela, "jButton3"));
        esperar(() -> campo(janela, "pie") != anterior);
        CountDownLatch fx = new CountDownLatch(1);
        // A task queued with Platform.runLater and awaited for up to 10 seconds makes sure JavaFX
        // work queued before it, such as drawing the pie, has run.
        Platform.runLater(fx::countDown);
        assertTrue(fx.await(10, TimeUnit.SECONDS));
        return (PieChart) campo(janela, "pie");
    }

    static Map<String, Double> fatias(PieChart pie) {
        Map<String, Double> fatias = new HashMap<>();
        // Maps slice name to value; a repeated name would keep only the last value.
        pie.getData().forEach(d -> fatias.put(d.getName(), d.getPieValue()));
        return fatias;
    }
}
