/*
 * Drives the sub-accounts window through Swing. Each test opens it from the first menu of
 * Market.frame, reads balances from its JTable and opens Ted for a selected row. It then asks for
 * a transfer or rescue and checks the dialog text and the listed balances once Ted closes. The
 * helpers share the janela and tabela fields that abrir sets, so abrir must run first in every
 * test. Balances are found by user name in column 0 and by credit type at column 3 + tipo: 0 SMS,
 * 1 SMS Interativo, 2 WhatsApp.
 */
package SMS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SubcontasTest extends Apoio {

    Subcontas janela;
    JTable tabela;

    /** Opens the window from the main window's menu and waits for the list. */
    void abrir() {
        // Scans every item of the first menu and keeps the last one whose text is Subcontas; if
        // none matches, clicar receives null.
        JMenuItem item = null;
        for (int i = 0; i < Market.frame.getJMenuBar().getMenu(0).getItemCount(); i++) {
            if ("Subcontas".equals(Market.frame.getJMenuBar().getMenu(0).getItem(i).getText())) {
                item = Market.frame.getJMenuBar().getMenu(0).getItem(i);
            }
        }
        clicar(item);
        janela = janela(Subcontas.class);
        tabela = (JTable) campo(janela, "jTable1");
        // Waits until both users the tests rely on are listed, because linha returns -1 for a name
        // that is missing and saldo and ted would then use row -1.
        esperar(() -> linha("maria") >= 0 && linha("joao") >= 0);
    }

    int linha(String usuario) {
        for (int i = 0; i < tabela.getRowCount(); i++) {
            if (usuario.equals(tabela.getValueAt(i, 0))) {
                return i;
            }
        }
        return -1;
    }

    int saldo(String usuario, int tipo) {
        // Balance columns start at 3, so tipo 1 (SMS Interativo) reads column 4; the cell must be
        // a String of digits, or the cast or parseInt throws.
        return Integer.parseInt((String) tabela.getValueAt(linha(usuario), 3 + tipo));
    }

    /** Selects the sub-user and opens Ted for it. */
    Ted ted(String usuario) throws Exception {
        naTela(() -> tabela.setRowSelectionInterval(linha(usuario), linha(usuario)));
        clicar((AbstractButton) campo(janela, "jButton1"));
        return janela(Ted.class);
    }

    /** Picks the type, types the amount and clicks Transferir (jButton2) or Resgatar (jButton1). */
    void pedir(Ted ted, int tipo, String quantidade, String botao) throws Exception {
        // Waits for the chosen button to be enabled before filling the form; the combo index given
        // is the same credit type number saldo uses.
        esperar(((AbstractButton) campo(ted, botao))::isEnabled);
        naTela(() -> {
            ((JComboBox) campo(ted, "jComboBox1")).setSelectedIndex(tipo);
            Ted.jTextField1.setText(quantidade);
        });
        clicar((AbstractButton) campo(ted, botao));
    }

    void fechar(Ted ted) throws Exception {
        // Waits on the same enabled button as pedir before closing, then waits until Ted is no
        // longer showing, so later balance reads happen after it closed.
        esperar(((AbstractButton) campo(ted, "jButton2"))::isEnabled);
        naTela(() -> ted.dispatchEvent(new WindowEvent(ted, WindowEvent.WINDOW_CLOSING)));
        esperar(() -> !ted.isShowing());
    }

    @AfterEach
    void fecharJanela() throws Exception {
        // janela stays null when a test failed before abrir found the window, and then there is
        // nothing to dispose.
        if (janela != null) {
            naTela(janela::dispose);
        }
    }

    @Test
    void transfereEResgataMudandoOsSaldosListados() throws Exception {
        abrir();
        int interativo = saldo("joao", 1);
        int sms = saldo("joao", 0);
        Ted ted = ted("joao");
        assertTrue(Market.frame.isResizable());
        pedir(ted, 1, "7", "jButton2");
        responder(JOptionPane.YES_OPTION);
        assertEquals("7 SMS Interativo transferido(s) para 'joao'", dialogo());
        pedir(ted, 0, "5", "jButton1");
        responder(JOptionPane.YES_OPTION);
        assertEquals("5 SMS resgatado(s) de 'joao'", dialogo());
        fechar(ted);
        // Polls until the interactive balance shows the +7, and only then checks the SMS column
        // once for the 5 rescued.
        esperar(() -> saldo("joao", 1) == interativo + 7);
        assertEquals(sms - 5, saldo("joao", 0));
    }

    @Test
    void transferenciaAlemDoSaldoRecusada() throws Exception {
        abrir();
        int whatsapp = saldo("maria", 2);
        Ted ted = ted("maria");
        pedir(ted, 2, "999999", "jButton2");
        responder(JOptionPane.YES_OPTION);
        // Only the start is compared; the text built for this case in Contas.mover goes on with
        // the sender's current balance.
        assertTrue(dialogo().startsWith("Saldo de WhatsApp insuficiente em 'admin'"));
        fechar(ted);
        assertEquals(whatsapp, saldo("maria", 2));
    }

    @Test
    void semSelecaoOuComZeroNadaSeMove() throws Exception {
        abrir();
        // Clicks the Ted button with no row selected, which must report the missing selection
        // instead of opening Ted.
        clicar((AbstractButton) campo(janela, "jButton1"));
        assertEquals("Selecione uma subconta", dialogo());
        int sms = saldo("maria", 0);
        Ted ted = ted("maria");
        // No responder call comes before dialogo here, because the zero amount is expected to be
        // refused without a yes/no question, leaving the balance unchanged.
        pedir(ted, 0, "0", "jButton2");
        assertEquals("O valor para transferencia está zerado, modifique!", dialogo());
        fechar(ted);
        assertEquals(sms, saldo("maria", 0));
    }
}
