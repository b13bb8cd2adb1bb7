/*
 * Drives the inbox window the way a user would: each test opens it from the main frame's menu,
 * waits for its lists to load, sets dates and filters on the event thread, clicks Localizar and
 * checks the rows shown. The searches cover the keyword, type, end-hour, sub-user and number
 * filters, the reply to selected rows that fills the main frame's recipient table, and the XLSX
 * export. The window is disposed after each test, and the test waits for Market.caixaentrada to be
 * cleared so the next one gets a fresh window.
 */
package SMS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jdesktop.swingx.JXDatePicker;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CaixaentradaTest extends Apoio {

    private Caixaentrada janela;

    @BeforeEach
    void abrir() {
        // Every item of every menu is walked; getItem answers null for separators, hence the null
        // check. clicar only posts the click, so the loop doesn't wait for the window.
        for (int i = 0; i < Market.frame.getJMenuBar().getMenuCount(); i++) {
            for (int j = 0; j < Market.frame.getJMenuBar().getMenu(i).getItemCount(); j++) {
                JMenuItem item = Market.frame.getJMenuBar().getMenu(i).getItem(j);
                if (item != null && "Caixa de Entrada".equals(item.getText())) {
                    clicar(item);
                }
            }
        }
        janela = janela(Caixaentrada.class);
        JComboBox<?> usuarios = (JComboBox<?>) campo(janela, "jComboBox2");
        // Four users and an enabled Localizar mean both lists have loaded; index 2 then checks the
        // order the entries came in.
        esperar(() -> usuarios.getItemCount() == 4 && ((JButton) campo(janela, "jButton3")).isEnabled());
        JComboBox<?> palavras = (JComboBox<?>) campo(janela, "jComboBox1");
        assertEquals("PROMO", palavras.getItemAt(2));
        assertEquals("joao", usuarios.getItemAt(2));
    }

    @AfterEach
    void fechar() throws Exception {
        naTela(janela::dispose);
        // Waits until the window is unregistered, so the next test's menu click opens a new window
        // instead of finding this one.
        esperar(() -> Market.caixaentrada == null);
    }

    /** Sets the dates (yyyy-MM-dd), then the other filters, and clicks "Localizar". */
    private void buscar(String de, String ate, Runnable filtros) throws Exception {
        Date inicio = new SimpleDateFormat("yyyy-MM-dd").parse(de);
        Date fim = new SimpleDateFormat("yyyy-MM-dd").parse(ate);
        JButton localizar = (JButton) campo(janela, "jButton3");
        // Dates, filters and the click run in one event-thread task, so the search starts with all
        // of them set. The wait afterwards returns once Localizar is enabled again, which is taken
        // as the end of the search.
        naTela(() -> {
            ((JXDatePicker) campo(janela, "jXDatePicker1")).setDate(inicio);
            ((JXDatePicker) campo(janela, "jXDatePicker2")).setDate(fim);
            filtros.run();
            localizar.doClick();
        });
        esperar(localizar::isEnabled);
    }

    private List<String> numeros() {
        // Column 0 of each row, in view order.
        JTable tabela = (JTable) campo(janela, "jXTable1");
        List<String> lista = new ArrayList<>();
        for (int i = 0; i < tabela.getRowCount(); i++) {
            lista.add(String.valueOf(tabela.getValueAt(i, 0)));
        }
        return lista;
    }

    @Test
    void buscaPorPalavraTipoEDatasDeixaOsOutrosDeFora() throws Exception {
        List<Boolean> foraDaTela = new CopyOnWriteArrayList<>();
        // Records, for every table change, whether it arrived off the event thread; the assertion
        // at the end needs at least one change and none off that thread.
        naTela(() -> ((JTable) campo(janela, "jXTable1")).getModel().addTableModelListener(e -> foraDaTela.add(!SwingUtilities.isEventDispatchThread())));
        buscar("2026-12-01", "2026-12-10", () -> ((JComboBox<?>) campo(janela, "jComboBox1")).setSelectedItem("PROMO"));
        assertEquals(List.of("5511988880001", "5531966660004"), numeros());
        assertEquals("2", ((JLabel) campo(janela, "jLabel3")).getText());
        assertTrue(!foraDaTela.isEmpty() && !foraDaTela.contains(true), "the table changed off the event thread");
    }

    @Test
    void horaFinalAcertadaPelasSetasEntraComoMostrada() throws Exception {
        buscar("2026-11-20", "2026-11-20", () -> {
            // The end spinner is set to 08:00:00 before the arrows are used, so after one step up
            // and one down it should read 08:00:00 again, and only the message stamped at that
            // time is expected.
            JSpinner fim = (JSpinner) campo(janela, "spinner2");
            Calendar oito = Calendar.getInstance();
            oito.set(Calendar.HOUR_OF_DAY, 8);
            oito.set(Calendar.MINUTE, 0);
            oito.set(Calendar.SECOND, 0);
            fim.setValue(oito.getTime());
            // the arrows step the field under the caret, the hour: up once and back down
            for (String seta : new String[]{"Spinner.nextButton", "Spinner.previousButton"}) {
                for (java.awt.Component c : fim.getComponents()) {
                    if (seta.equals(c.getName())) {
                        ((JButton) c).doClick();
                    }
                }
            }
        });
        assertEquals(List.of("5511988880006"), numeros());
    }

    @Test
    void responderDoisSelecionadosVaiParaOsDestinatarios() throws Exception {
        buscar("2026-12-01", "2026-12-15", () -> ((JRadioButton) campo(janela, "jRadioButton3")).doClick());
        assertEquals(List.of("5521977770003", "5541955550005", "5521977770007"), numeros());
        naTela(() -> {
            JTable tabela = (JTable) campo(janela, "jXTable1");
            // Rows 0 and 2 are selected and row 1 is left out, so the reply must carry the first
            // and third numbers only.
            tabela.setRowSelectionInterval(0, 0);
            tabela.addRowSelectionInterval(2, 2);
        });
        clicar((JButton) campo(janela, "jButton1"));
        // The reply closes the inbox; the test waits for that before reading Market.jTable1.
        esperar(() -> !janela.isShowing());
        List<String> destinatarios = new ArrayList<>();
        for (int i = 0; i < Market.jTable1.getModel().getRowCount(); i++) {
            destinatarios.add(String.valueOf(Market.jTable1.getModel().getValueAt(i, 0)));
        }
        assertTrue(destinatarios.containsAll(List.of("5521977770003", "5521977770007")), destinatarios.toString());
        assertTrue(!destinatarios.contains("5541955550005"));
    }

    @Test
    void exportaATabelaParaXlsx() throws Exception {
        buscar("2026-11-01", "2026-12-10", () -> ((JTextField) campo(janela, "jTextField1")).setText("blackfriday"));
        assertEquals(List.of("5511988880006", "5531966660004"), numeros());
        File pasta = Files.createTempDirectory("caixa").toFile();
        clicar((JButton) campo(janela, "jButton2"));
        // The name has no extension; the export is expected to add .xlsx.
        escolherArquivo(new File(pasta, "caixa"));
        assertEquals("Relatório exportado com sucesso!", dialogo());
        try (XSSFWorkbook wb = new XSSFWorkbook(new File(pasta, "caixa.xlsx"))) {
            Sheet folha = wb.getSheetAt(0);
            // getLastRowNum is zero-based: 2 means a header row plus the two rows found.
            assertEquals(2, folha.getLastRowNum());
            assertEquals("Número", folha.getRow(0).getCell(0).getStringCellValue());
            assertEquals("Mensagem", folha.getRow(0).getCell(4).getStringCellValue());
            assertEquals("5511988880006", folha.getRow(1).getCell(0).getStringCellValue());
            assertEquals("2026-11-20 08:00:00", folha.getRow(1).getCell(1).getStringCellValue());
            assertEquals("PROMO ainda vale?", folha.getRow(2).getCell(4).getStringCellValue());
        }
    }

    @Test
    void numeroDeOutroSubusuarioNaoAparece() throws Exception {
        buscar("2026-12-01", "2026-12-15", () -> {
            ((JTextField) campo(janela, "jTextField2")).setText("5531966660004");
            ((JComboBox<?>) campo(janela, "jComboBox2")).setSelectedItem("maria");
        });
        // 5531966660004 turns up in the keyword search, but with maria chosen the search returns
        // nothing and the total reads 0.
        assertEquals(List.of(), numeros());
        assertEquals("0", ((JLabel) campo(janela, "jLabel3")).getText());
    }
}
