/*
 * Exercises the message templates window, opened from the main window's first menu and held in
 * Market.MsgTemplates, which fechar disposes of after every test. The helpers find a row by its
 * model name on the event thread, wait for it to appear or vanish, select it by view index, and
 * fill and save the form, returning the dialog's text. The tests cover saving a WhatsApp template
 * with accents, conversion to SMS on edit, deletion, the 160-character count, refusal of blank
 * fields, and applying a template to the main window, including one with an EXTRA1 variable. A
 * last test checks a user without editing rights.
 */
package SMS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GETSET.MsgTemplate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import TABELAS.MsgTemplateTableModel;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MsgTemplatesTest extends Apoio {

    /**
     * Set by abrir; every helper reads its widgets by name from it.
     */
    MsgTemplates janela;

    @AfterEach
    void fechar() throws Exception {
        naTela(() -> {
            // The window may already be closed, as after using a template, when
            // Market.MsgTemplates is null.
            if (Market.MsgTemplates != null) {
                Market.MsgTemplates.dispose();
            }
        });
    }

    /** Opens the window from the main window's menu and waits for its list. */
    void abrir() throws Exception {
        JMenuItem item = null;
        for (int i = 0; i < Market.frame.getJMenuBar().getMenu(0).getItemCount(); i++) {
            if ("Modelos de Mensagem".equals(Market.frame.getJMenuBar().getMenu(0).getItem(i).getText())) {
                item = Market.frame.getJMenuBar().getMenu(0).getItem(i);
            }
        }
        clicar(item);
        janela = janela(MsgTemplates.class);
        // jPanel2 being hidden is taken as the sign that the list has loaded.
        esperar(() -> !((java.awt.Component) campo(janela, "jPanel2")).isVisible());
        naTela(() -> { });
    }

    AbstractButton botao(String nome) {
        return (AbstractButton) campo(janela, nome);
    }

    /** The listed row of that name, or null. */
    MsgTemplate linha(String nome) throws Exception {
        // A one-element array lets the lambda run on the event thread hand back its result; if a
        // name repeats, the last match wins.
        MsgTemplate[] achada = new MsgTemplate[1];
        naTela(() -> {
            MsgTemplateTableModel model = (MsgTemplateTableModel) ((JXTable) campo(janela, "jXTable1")).getModel();
            for (int i = 0; i < model.getRowCount(); i++) {
                if (nome.equals(model.getLinha(i).getModel())) {
                    achada[0] = model.getLinha(i);
                }
            }
        });
        return achada[0];
    }

    /** Waits for the list to show (or not) that name; answers its row. */
    MsgTemplate listado(String nome, boolean presente) throws Exception {
        esperar(() -> {
            try {
                // An exception during the lookup counts as no match yet, so the wait goes on.
                return (linha(nome) != null) == presente;
            } catch (Exception e) {
                return false;
            }
        });
        return linha(nome);
    }

    void selecionar(String nome) throws Exception {
        listado(nome, true);
        naTela(() -> {
            JXTable tabela = (JXTable) campo(janela, "jXTable1");
            MsgTemplateTableModel model = (MsgTemplateTableModel) tabela.getModel();
            for (int i = 0; i < model.getRowCount(); i++) {
                if (nome.equals(model.getLinha(i).getModel())) {
                    // The model index is converted to a view index, since the JXTable may sort or
                    // filter its rows.
                    int v = tabela.convertRowIndexToView(i);
                    tabela.setRowSelectionInterval(v, v);
                }
            }
        });
    }

    /** Fills the form (type by the combo's index) and clicks "Gravar"; answers the dialog's text. */
    String preencherEGravar(String nome, int tipo, String mensagem) throws Exception {
        naTela(() -> {
            ((JTextField) campo(janela, "jTextField1")).setText(nome);
            ((JComboBox<?>) campo(janela, "jComboBox1")).setSelectedIndex(tipo);
            MsgTemplates.txtmsg.setText(mensagem);
        });
        clicar(botao("jXButton1"));
        return dialogo();
    }

    String novo(String nome, int tipo, String mensagem) throws Exception {
        clicar(botao("jButton1"));
        esperar(() -> botao("jXButton1").isEnabled());
        return preencherEGravar(nome, tipo, mensagem);
    }

    @Test
    void gravaWhatsappEListaComAcentos() throws Exception {
        abrir();
        // A copy-on-write list because the listeners may fire on any thread; each entry records
        // whether a change came off the event thread.
        List<Boolean> foraDaTela = new CopyOnWriteArrayList<>();
        naTela(() -> {
            ((JTextField) campo(janela, "jTextField1")).addPropertyChangeListener("enabled", e -> foraDaTela.add(!SwingUtilities.isEventDispatchThread()));
            ((JXTable) campo(janela, "jXTable1")).getModel().addTableModelListener(e -> foraDaTela.add(!SwingUtilities.isEventDispatchThread()));
        });
        // Combo index 2 saves the type "Whatsapp" and keeps the accents; index 0 gives "SMS".
        assertEquals("Modelo gravado", novo("mt5_zap", 2, "Olá, promoção!"));
        MsgTemplate gravado = listado("mt5_zap", true);
        assertEquals("Whatsapp", gravado.getType());
        assertEquals("Olá, promoção!", gravado.getMsg());
        // Waiting for jPanel2 to hide again lets every change from the save reach the listeners
        // before the check.
        esperar(() -> !((java.awt.Component) campo(janela, "jPanel2")).isVisible());
        assertFalse(foraDaTela.contains(true), "the window changed off the event thread");
    }

    @Test
    void colarPertoDoLimiteContaOTextoSemOQueSai() throws Exception {
        abrir();
        clicar(botao("jButton1"));
        esperar(() -> botao("jXButton1").isEnabled());
        naTela(() -> {
            MsgTemplates.txtmsg.setText("a".repeat(155));
            // Three emoji and " ok" follow 155 characters: the emoji are dropped, 158 characters
            // remain, and 2 of 160 are left.
            MsgTemplates.txtmsg.append("\uD83C\uDF89\uD83C\uDF89\uD83C\uDF89 ok");
        });
        assertEquals("a".repeat(155) + " ok", MsgTemplates.txtmsg.getText());
        assertEquals("2", MsgTemplates.jLabel7.getText());
    }

    @Test
    void editaTrocandoParaSmsTiraAcentos() throws Exception {
        abrir();
        // Saved as WhatsApp with an accent, so that the edit to SMS can show the accent removed.
        novo("mt5_editar", 2, "Olá");
        selecionar("mt5_editar");
        clicar(botao("jButton5"));
        esperar(() -> botao("jXButton1").isEnabled());
        assertEquals("Olá", MsgTemplates.txtmsg.getText());
        // Renaming during an edit replaces the row: the new name is listed and the old one is
        // gone.
        assertEquals("Modelo alterado", preencherEGravar("mt5_editado", 0, "Olá de novo"));
        MsgTemplate editado = listado("mt5_editado", true);
        assertEquals("SMS", editado.getType());
        assertEquals("Ola de novo", editado.getMsg());
        assertNull(linha("mt5_editar"));
    }

    @Test
    void apagaNoServidor() throws Exception {
        abrir();
        novo("mt5_apagar", 1, "Responda SIM");
        selecionar("mt5_apagar");
        clicar(botao("jButton2"));
        assertEquals("Modelos apagados: 1", dialogo());
        // The check runs in a reopened window, so the deletion has to hold beyond the first
        // window.
        naTela(() -> janela.dispose());
        abrir();
        assertNull(linha("mt5_apagar"));
    }

    @Test
    void utilizaWhatsappNaJanelaPrincipal() throws Exception {
        // The main window starts in jRadioButton3's mode, so applying the WhatsApp template has to
        // switch it to tiposms 5 and jRadioButton6.
        naTela(() -> Market.jRadioButton3.doClick());
        abrir();
        novo("mt5_usar", 2, "Olá cliente");
        selecionar("mt5_usar");
        clicar(botao("jButton7"));
        esperar(() -> Market.MsgTemplates == null);
        assertEquals(5, Market.tiposms);
        assertEquals("Olá cliente", Market.txtmsg.getText());
        assertTrue(Market.jRadioButton6.isSelected());
        naTela(() -> Market.jRadioButton3.doClick());
    }

    @Test
    void variavelGravadaSoSeUtilizaDepoisDeImportar() throws Exception {
        // The main window's jButton2 state is saved here and restored at the end, because using a
        // template with a variable depends on it.
        boolean importado = Market.jButton2.isEnabled();
        abrir();
        clicar(botao("jButton1"));
        esperar(() -> botao("jXButton1").isEnabled());
        naTela(() -> {
            ((JTextField) campo(janela, "jTextField1")).setText("mt5_variavel");
            MsgTemplates.txtmsg.setText("Oi ");
            MsgTemplates.txtmsg.setCaretPosition(3);
        });
        clicar(botao("jButton4"));
        // The prompts are answered in order: the tag, how it is filled, and a reserved size of 10.
        responder("EXTRA1");
        responder("Importar Primeira Palavra");
        responder("10");
        esperar(() -> "Oi [EXTRA1]".equals(MsgTemplates.txtmsg.getText()));
        clicar(botao("jXButton1"));
        assertEquals("Modelo gravado", dialogo());
        MsgTemplate variavel = listado("mt5_variavel", true);
        // Extra1 holds the reserved size, and Priextra1 is "1" for the first-word import.
        assertEquals("10", variavel.getExtra1());
        assertEquals("1", variavel.getPriextra1());
        selecionar("mt5_variavel");

        // With jButton2 disabled, using the template is refused with a dialog about importing
        // recipients, and the window stays open.
        naTela(() -> Market.jButton2.setEnabled(false));
        clicar(botao("jButton7"));
        assertTrue(dialogo().contains("importar seus destinatários"));
        assertTrue(janela.isShowing());

        naTela(() -> Market.jButton2.setEnabled(true));
        clicar(botao("jButton7"));
        esperar(() -> Market.MsgTemplates == null);
        assertEquals("Oi [EXTRA1]", Market.txtmsg.getText());
        // Using the template copies its size and flag into Market.extra1 and Market.priextra1.
        assertEquals(10, Market.extra1);
        assertEquals(1, Market.priextra1);
        naTela(() -> {
            Market.txtmsg.setText("");
            Market.jButton2.setEnabled(importado);
        });
    }

    @Test
    void recusaNomeOuMensagemEmBranco() throws Exception {
        abrir();
        clicar(botao("jButton1"));
        esperar(() -> botao("jXButton1").isEnabled());
        // A name of only spaces counts as blank.
        assertEquals("Campo 'Nome do Modelo' esta em branco, favor preencher", preencherEGravar("  ", 0, "Oi"));
        // The save button is awaited again after each refusal before the next attempt.
        esperar(() -> botao("jXButton1").isEnabled());
        assertEquals("É necessario inserir alguma mensagem para envio", preencherEGravar("mt5_vazio", 0, ""));
        esperar(() -> botao("jXButton1").isEnabled());
        assertNull(linha("mt5_vazio"));
    }

    @Test
    void semPermissao13NaoEdita() throws Exception {
        // Logs in as a second user, waits for that user's frame, then disposes of the admin frame,
        // so the window opens from the new user's frame.
        Market admin = Market.frame;
        entrar(iniciar(), "joao", "joao123");
        esperar(() -> Market.frame != admin && Market.frame != null && Market.frame.isShowing());
        admin.dispose();
        Market joao = Market.frame;
        try {
            abrir();
            assertFalse(botao("jButton1").isEnabled());
            assertFalse(botao("jButton2").isEnabled());
            assertFalse(botao("jButton5").isEnabled());
            // Without permission 13, only the "use" button stays enabled.
            assertTrue(botao("jButton7").isEnabled());
        } finally {
            // The finally block closes the window and logs admin back in, so later tests run as
            // admin whether the checks pass or not.
            fechar();
            entrar(iniciar(), "admin", "admin123");
            esperar(() -> Market.frame != joao && Market.frame != null && Market.frame.isShowing());
            joao.dispose();
        }
    }
}
