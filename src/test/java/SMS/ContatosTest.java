/*
 * Drives the contact screens end to end from the main window's first menu. It registers three rows
 * into a group and checks that the form is emptied. It then lists the group in the contacts
 * window, removes one row and sends the other two to the main window's recipient grid. Widget
 * changes are made inside naTela, and checks run after esperar conditions hold, since the windows
 * fill their tables as they load and save. A second test shows a one-space group name refused,
 * with the typed row kept in the form.
 */
package SMS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TABELAS.AgendaTableModel;
import TABELAS.CadastroAgendaTableModel;
import TABELAS.MainTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class ContatosTest extends Apoio {

    /**
     * Group name given to the rows this test writes; doGrupo filters the contacts list on it in
     * column 10, so rows of other groups are ignored.
     */
    static final String GRUPO = "Grupo ContatosTest";

    /**
     * Looks up an item of the main window's first menu by its exact text; if no label matches, the
     * IllegalStateException carries the missing text.
     */
    static JMenuItem menu(String texto) {
        for (int i = 0; i < Market.frame.getJMenuBar().getMenu(0).getItemCount(); i++) {
            JMenuItem item = Market.frame.getJMenuBar().getMenu(0).getItem(i);
            if (texto.equals(item.getText())) {
                return item;
            }
        }
        throw new IllegalStateException(texto);
    }

    /** Opens the registration window and types the rows as the cell editor would, one a time. */
    static Agendacadastro cadastrar(String grupo, String[][] linhas) throws Exception {
        clicar(menu("Cadastrar Contatos"));
        Agendacadastro janela = janela(Agendacadastro.class);
        CadastroAgendaTableModel tabela = (CadastroAgendaTableModel) Agendacadastro.jTable2.getModel();
        for (int l = 0; l < linhas.length; l++) {
            int linha = l;
            // The model keeps one trailing blank row, so row linha can be edited once the count
            // reaches linha + 1; rows are typed one at a time so each new blank row is awaited
            // first.
            esperar(() -> tabela.getRowCount() == linha + 1);
            naTela(() -> {
                for (int c = 0; c < linhas[linha].length; c++) {
                    tabela.setValueAt(linhas[linha][c], linha, c);
                }
            });
        }
        // After the last row the table holds the typed rows plus the blank one, and jLabel4 shows
        // the typed count: 3 rows give 4 table rows and "3".
        esperar(() -> tabela.getRowCount() == linhas.length + 1 && String.valueOf(linhas.length).equals(Agendacadastro.jLabel4.getText()));
        naTela(() -> ((JTextField) campo(janela, "jTextField1")).setText(grupo));
        clicar((AbstractButton) campo(janela, "jButton1"));
        return janela;
    }

    /** The listed rows of the test's group. */
    static List<Integer> doGrupo(AgendaTableModel model) {
        List<Integer> linhas = new ArrayList<>();
        for (int i = 0; i < model.getRowCount(); i++) {
            // Column 10 of the contacts list holds the group name.
            if (GRUPO.equals(model.getValueAt(i, 10))) {
                linhas.add(i);
            }
        }
        return linhas;
    }

    @Test
    void gravaListaApagaEUsaComoDestinatarios() throws Exception {
        // Only Bia's row fills ten columns, so its tenth value "VIP" can be checked later in
        // column 9 of the main grid.
        Agendacadastro cadastro = cadastrar(GRUPO, new String[][] {
            {"5511970000001", "Ana Agenda", "01/02/1990", "Centro"},
            {"5511970000002", "Bia Agenda", "03/04/1985", "Norte", "", "", "", "", "", "VIP"},
            {"5511970000003", "Caio Agenda", "05/06/1970", "Sul"}});
        assertEquals("3 contato(s) gravado(s) no grupo " + GRUPO + ".", dialogo());
        // After saving, the progress bar is hidden and the form is back to its lone blank row with
        // a count of "0".
        assertFalse(Agendacadastro.pbarag.isShowing());
        CadastroAgendaTableModel tabela = (CadastroAgendaTableModel) Agendacadastro.jTable2.getModel();
        assertEquals(1, tabela.getRowCount());
        assertEquals("0", Agendacadastro.jLabel4.getText());
        naTela(cadastro::dispose);

        clicar(menu("Contatos"));
        Contatos contatos = janela(Contatos.class);
        JTable lista = (JTable) campo(contatos, "jTable1");
        AgendaTableModel model = (AgendaTableModel) lista.getModel();
        esperar(() -> doGrupo(model).size() == 3);
        // doGrupo returns rows in model order, and Ana, registered first, is expected to be the
        // group's first listed row.
        int ana = doGrupo(model).get(0);
        assertEquals("5511970000001", model.getValueAt(ana, 0));
        naTela(() -> lista.setRowSelectionInterval(ana, ana));
        clicar((AbstractButton) campo(contatos, "jButton1"));
        assertEquals("1 contato(s) removido(s).", dialogo());
        // Removal is awaited rather than asserted at once, because the list is refilled; the
        // group's first row must no longer carry Ana's number.
        esperar(() -> doGrupo(model).size() == 2 && !"5511970000001".equals(model.getValueAt(doGrupo(model).get(0), 0)));

        MainTableModel destinos = (MainTableModel) Market.jTable1.getModel();
        // The grid ends with one blank row, so antes is both that row's index and the number of
        // filled rows; the two contacts fill from there, giving antes + 3 rows in all and a count
        // of antes + 2.
        int antes = destinos.getRowCount() - 1;
        naTela(() -> {
            lista.clearSelection();
            // Selection is rebuilt from doGrupo on the event thread, so the indexes match the list
            // as it is after the removal.
            for (int i : doGrupo(model)) {
                lista.addRowSelectionInterval(i, i);
            }
        });
        clicar((AbstractButton) campo(contatos, "jButton2"));
        esperar(() -> destinos.getRowCount() == antes + 3);
        assertEquals("5511970000002", destinos.getValueAt(antes, 0));
        assertEquals("Bia Agenda", destinos.getValueAt(antes, 1));
        assertEquals("03/04/1985", destinos.getValueAt(antes, 2));
        assertEquals("Norte", destinos.getValueAt(antes, 3));
        assertEquals("VIP", destinos.getValueAt(antes, 9));
        assertEquals("Caio Agenda", destinos.getValueAt(antes + 1, 1));
        assertEquals("Sul", destinos.getValueAt(antes + 1, 3));
        assertEquals(String.valueOf(antes + 2), Market.jLabel14.getText());
        assertTrue(Market.jButton2.isEnabled());
        naTela(contatos::dispose);
    }

    @Test
    void grupoVazioRecusadoPeloServidor() throws Exception {
        // A single space as the group name; the typed row must still be in the form afterwards.
        Agendacadastro cadastro = cadastrar(" ", new String[][] {{"5511970000009", "Sem Grupo"}});
        assertEquals("Informe o nome do grupo.", dialogo());
        CadastroAgendaTableModel tabela = (CadastroAgendaTableModel) Agendacadastro.jTable2.getModel();
        assertEquals("5511970000009", tabela.getValueAt(0, 0));
        naTela(cadastro::dispose);
    }
}
