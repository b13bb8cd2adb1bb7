/*
 * Checks the keywords window opened from the main window's first menu: saving two keywords and
 * deleting them, the filter on the keyword field, and the refusal of keywords that already exist
 * in another case. Each test opens the window in abrir, which waits until the list holds "PROMO",
 * and disposes of it in fechar. gravar and apagar fill the form or select a row, click, and return
 * the dialog's text. The keyword field is read through the static Keywords.jTextField1, and the
 * other widgets by name via campo.
 */
package SMS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TABELAS.KeywordsTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class KeywordsTest extends Apoio {

    /**
     * Window and table model of the current test, both set in abrir before each test.
     */
    private Keywords janela;
    private KeywordsTableModel model;

    @BeforeEach
    void abrir() {
        JMenu menu = Market.frame.getJMenuBar().getMenu(0);
        for (int i = 0; i < menu.getItemCount(); i++) {
            if ("Palavras-chave".equals(menu.getItem(i).getText())) {
                clicar(menu.getItem(i));
            }
        }
        janela = janela(Keywords.class);
        model = (KeywordsTableModel) ((JTable) campo(janela, "jTable1")).getModel();
        // Seeing the existing "PROMO" keyword shows the list has loaded; the refusal test also
        // relies on it being present.
        esperar(() -> palavras().contains("PROMO"));
    }

    @AfterEach
    void fechar() throws Exception {
        naTela(janela::dispose);
    }

    /**
     * The column 0 text of each model row, in row order.
     */
    private List<String> palavras() {
        List<String> lista = new ArrayList<>();
        for (int i = 0; i < model.getRowCount(); i++) {
            lista.add(String.valueOf(model.getValueAt(i, 0)));
        }
        return lista;
    }

    private String gravar(String palavra, String tipo, String resposta) throws Exception {
        AbstractButton gravar = (AbstractButton) campo(janela, "jButton1");
        // The form is filled only once the save button is enabled.
        esperar(gravar::isEnabled);
        naTela(() -> {
            Keywords.jTextField1.setText(palavra);
            ((JComboBox<?>) campo(janela, "jComboBox1")).setSelectedItem(tipo);
            ((JTextArea) campo(janela, "jTextArea1")).setText(resposta);
        });
        clicar(gravar);
        return dialogo();
    }

    private String apagar(String palavra) throws Exception {
        AbstractButton apagar = (AbstractButton) campo(janela, "jButton2");
        esperar(apagar::isEnabled);
        // The row is found by its keyword text in column 0 and selected before the delete click.
        int linha = palavras().indexOf(palavra);
        naTela(() -> ((JTable) campo(janela, "jTable1")).setRowSelectionInterval(linha, linha));
        clicar(apagar);
        return dialogo();
    }

    @Test
    void cadastraDuasListaEApagaUma() throws Exception {
        assertEquals("Palavra-chave KwTesteUm cadastrada", gravar("KwTesteUm", "WhatsApp", "Resposta um"));
        esperar(() -> palavras().contains("KwTesteUm"));
        // A successful save empties the keyword field.
        assertEquals("", Keywords.jTextField1.getText());
        assertEquals("Palavra-chave KwTesteDois cadastrada", gravar("KwTesteDois", "SMS Interativo", "Resposta dois"));
        esperar(() -> palavras().contains("KwTesteDois") && palavras().contains("KwTesteUm"));
        int linha = palavras().indexOf("KwTesteUm");
        assertEquals("WhatsApp", model.getValueAt(linha, 1));
        // Column 2 must hold a date-time of the yyyy-MM-dd HH:mm:ss shape.
        assertTrue(String.valueOf(model.getValueAt(linha, 2)).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Resposta um", model.getValueAt(linha, 3));

        assertEquals("1 palavra(s)-chave removida(s)", apagar("KwTesteUm"));
        esperar(() -> !palavras().contains("KwTesteUm") && palavras().contains("KwTesteDois"));
        assertEquals("SMS Interativo", model.getValueAt(palavras().indexOf("KwTesteDois"), 1));
        assertEquals("1 palavra(s)-chave removida(s)", apagar("KwTesteDois"));
        esperar(() -> !palavras().contains("KwTesteDois"));
    }

    @Test
    void campoTiraAcentosESinaisEParaEm20() throws Exception {
        // Feeding the text through replaceSelection one character at a time runs the field's input
        // handling as typing would: "Promoção!" becomes "Promocao", with the accent stripped and
        // the "!" dropped.
        naTela(() -> "Promoção!".chars().forEach(c -> Keywords.jTextField1.replaceSelection(String.valueOf((char) c))));
        assertEquals("Promocao", Keywords.jTextField1.getText());
        // With 8 characters already present, only 12 of the next 23 fit before the 20-character
        // limit, ending at "Promocaoabcdefghij12".
        naTela(() -> "abcdefghij1234567890XYZ".chars().forEach(c -> Keywords.jTextField1.replaceSelection(String.valueOf((char) c))));
        assertEquals("Promocaoabcdefghij12", Keywords.jTextField1.getText());
    }

    @Test
    void repetidaRecusadaSemDistinguirMaiusculas() throws Exception {
        // The dialog echoes the typed text, lower case included, and nothing is added to the list.
        assertEquals("Palavra-chave já cadastrada: promo", gravar("promo", "SMS Interativo", "x"));
        assertEquals("Palavra-chave já cadastrada: sair", gravar("sair", "WhatsApp", "x"));
        assertFalse(palavras().contains("promo") || palavras().contains("sair"));
        // A refused keyword stays in the field rather than being cleared.
        assertEquals("sair", Keywords.jTextField1.getText());
    }
}
