/*
 * Checks the main window's message field, its recipient grid and the login dialog. Before each
 * test jRadioButton3 is clicked and the text cleared, because Market's widgets are static and
 * shared by every test. The tests cover the 160-character SMS limit with accents stripped, the
 * 1200-character WhatsApp mode that keeps accents, the space reserved for an [EXTRA1] tag, and the
 * grid's trailing blank row.
 */
package SMS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TABELAS.MainTableModel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MarketTest extends Apoio {

    @BeforeEach
    void mensagemVazia() throws Exception {
        naTela(() -> {
            Market.jRadioButton3.doClick();
            Market.txtmsg.setText("");
        });
    }

    @Test
    void senhaErradaRecusadaECertaAbreAJanela() throws Exception {
        // The current frame is kept so the new frame can be told apart after a good login, and the
        // old one disposed of.
        Market anterior = Market.frame;
        LoginDialog login = iniciar();
        entrar(login, "admin", "errada");
        assertEquals("Utilizador ou senha inválidos", dialogo());
        assertTrue(login.isShowing());
        entrar(login, "admin", "admin123");
        esperar(() -> Market.frame != anterior && Market.frame != null && Market.frame.isShowing());
        assertEquals("Administrador", Login.tipo_conta);
        assertEquals("-03:00", Login.fuso);
        anterior.dispose();
    }

    @Test
    void smsCortaEm160ETiraAcentos() throws Exception {
        naTela(() -> Market.txtmsg.setText("Promoção " + "x".repeat(200)));
        assertEquals(160, Market.txtmsg.getText().length());
        assertTrue(Market.txtmsg.getText().startsWith("Promocao "));
        naTela(() -> Market.txtmsg.setText("Olá"));
        // "Olá" is stored as "Ola", 3 characters, leaving 160 - 3 = 157.
        assertEquals("157", Market.jLabel7.getText());
        naTela(() -> {
            Market.txtmsg.setText("a".repeat(155));
            // Three emoji and " ok" are appended to 155 characters; the emoji are dropped, leaving
            // 158 characters and 2 to spare.
            Market.txtmsg.append("\uD83C\uDF89\uD83C\uDF89\uD83C\uDF89 ok");
        });
        assertEquals("a".repeat(155) + " ok", Market.txtmsg.getText());
        assertEquals("2", Market.jLabel7.getText());
    }

    @Test
    void whatsappGuardaAcentosAte1200() throws Exception {
        naTela(() -> {
            Market.jRadioButton6.doClick();
            Market.txtmsg.setText("Olá " + "y".repeat(1300));
        });
        // In WhatsApp mode tiposms is 5; switching to jRadioButton4 sets 2 and cuts the text back
        // to 160.
        assertEquals(5, Market.tiposms);
        assertTrue(Market.jButton7.isVisible());
        assertTrue(Market.txtmsg.getText().startsWith("Olá "));
        assertEquals(1200, Market.txtmsg.getText().length());
        naTela(() -> Market.jRadioButton4.doClick());
        assertEquals(2, Market.tiposms);
        assertEquals(160, Market.txtmsg.getText().length());
        assertTrue(Market.jCheckBox1.isVisible());
    }

    @Test
    void extraContaPeloTamanhoReservadoESaiComATag() throws Exception {
        naTela(() -> {
            Market.extra1 = 20;
            Market.txtmsg.setText("Oi [EXTRA1]!");
        });
        // "Oi [EXTRA1]!" is 12 characters, and the 8-character tag counts as its reserved 20, so
        // 12 + 20 - 8 = 24 are used and 136 remain.
        assertEquals(String.valueOf(160 - (12 + 20 - 8)), Market.jLabel7.getText());
        naTela(() -> Market.jRadioButton4.doClick());
        assertEquals(20, Market.extra1);
        assertEquals(String.valueOf(160 - (12 + 20 - 8)), Market.jLabel7.getText());
        // Removing characters 3 to 11 deletes the tag and leaves "Oi !" (4 characters): extra1
        // returns to 0 and 156 remain.
        naTela(() -> Market.txtmsg.replaceRange("", 3, 11));
        assertEquals(0, Market.extra1);
        assertEquals(String.valueOf(160 - 4), Market.jLabel7.getText());
    }

    @Test
    void gradeGuardaUmaLinhaEmBrancoEConta() throws Exception {
        MainTableModel model = (MainTableModel) Market.jTable1.getModel();
        int antes = model.getRowCount();
        // Typing a number into the last blank row adds a new blank row, and jLabel14 then shows
        // the filled count, equal to the old row count.
        naTela(() -> model.setValueAt("5511912345678", antes - 1, 0));
        esperar(() -> model.getRowCount() == antes + 1);
        esperar(() -> String.valueOf(antes).equals(Market.jLabel14.getText()));
        // The new row's first cell may be null or empty, and both read as "".
        assertEquals("", String.valueOf(model.getValueAt(antes, 0)).replace("null", ""));
    }
}
