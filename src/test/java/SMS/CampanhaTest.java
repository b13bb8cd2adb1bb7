/*
 * Tests sending a campaign from the main frame and checks what the server side stored. Before each
 * test the frame is reset to type jRadioButton3, an empty text, a table with one blank row and
 * jCheckBox2 cleared. The tests then fill the frame directly or through a CSV import, send with
 * jButton3 and read the closing dialog. Results are checked in Servidor.dados: the messages stored
 * under the campaign's identification, the last campaign record and the account balances.
 */
package SMS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GETSET.Main;

import TABELAS.MainTableModel;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXDatePicker;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import servidor.Servidor;

class CampanhaTest extends Apoio {

    @TempDir
    File pasta;

    MainTableModel model() {
        return (MainTableModel) Market.jTable1.getModel();
    }

    @BeforeEach
    void campanhaVazia() throws Exception {
        naTela(() -> {
            Market.jRadioButton3.doClick();
            Market.txtmsg.setText("");
            model().limpar();
            // One blank row remains, the row the tests write the first number into.
            model().addEmptyRow();
            ((JCheckBox) campo(Market.frame, "jCheckBox2")).setSelected(false);
        });
    }

    void campanha(String identificacao) throws Exception {
        naTela(() -> ((JTextField) campo(Market.frame, "jTextField1")).setText(identificacao));
    }

    String enviar() throws Exception {
        clicar((AbstractButton) campo(Market.frame, "jButton3"));
        return dialogo();
    }

    List<JsonNode> mensagens(String identificacao) {
        List<JsonNode> lista = new ArrayList<>();
        // Scans every stored message and keeps those of this campaign, in stored order.
        Servidor.dados.get("mensagens").forEach(m -> {
            if (identificacao.equals(m.get("campaign_id").asText())) {
                lista.add(m);
            }
        });
        return lista;
    }

    void importar(String conteudo) throws Exception {
        File arquivo = new File(pasta, "destinatarios.csv");
        Files.writeString(arquivo.toPath(), conteudo);
        clicar((AbstractButton) campo(Market.frame, "jButton1"));
        escolherArquivo(arquivo);
    }

    @Test
    void importaInsereVariavelEEnviaComExtrasPreenchidos() throws Exception {
        // Disabled first, so that its enabling again marks the end of the import.
        naTela(() -> Market.jButton2.setEnabled(false));
        importar("TELEFONE;NOME;CIDADE\n5511900000001;Ana Maria;São Paulo\n5511900000002;Bruno;Rio\n5511900000003;Carla Dias;Natal\n");
        esperar(() -> Market.jButton2.isEnabled());
        // Three data rows plus the trailing blank one; jLabel14 counts only the three. Column 1
        // holds NOME and column 2 holds CIDADE.
        assertEquals(4, model().getRowCount());
        assertEquals("3", Market.jLabel14.getText());
        assertEquals("Ana Maria", model().getValueAt(0, 1));
        assertEquals("Rio", model().getValueAt(1, 2));

        naTela(() -> {
            Market.extra2 = 15;
            Market.txtmsg.setText("Oi , de [EXTRA2]");
            // Caret at 3, just after "Oi ", where the chosen variable is inserted; extra2 is
            // preset to 15.
            Market.txtmsg.setCaretPosition(3);
        });
        clicar(Market.jButton2);
        // The three answers pick EXTRA1, fill it from the first word of the column, and give it a
        // length of 10.
        responder("EXTRA1");
        responder("Importar Primeira Palavra");
        responder("10");
        esperar(() -> Market.txtmsg.getText().equals("Oi [EXTRA1], de [EXTRA2]"));
        // An empty event-thread task lets the updates queued after the text change finish before
        // the values are read.
        naTela(() -> { });
        assertEquals(10, Market.extra1);
        assertEquals(1, Market.priextra1);
        // The text is 24 characters long, and each tag's 8 characters give way to its extra
        // length, so 160 - (24 + 10 + 15 - 16) = 127 remain.
        assertEquals(String.valueOf(160 - (24 + 10 + 15 - 16)), Market.jLabel7.getText());

        int saldo = Servidor.dados.get("contas").get(0).get("balance1").asInt();
        campanha("importados");
        // Each of the three rows becomes one message with EXTRA1 as the first word of NOME and
        // EXTRA2 as CIDADE, and balance1 falls by one per message.
        assertEquals("Campanha enviada: 3 mensagens", enviar());
        List<JsonNode> enviadas = mensagens("importados");
        assertEquals(3, enviadas.size());
        assertEquals("Oi Ana, de São Paulo", enviadas.get(0).get("message").asText());
        assertEquals("Oi Carla, de Natal", enviadas.get(2).get("message").asText());
        assertEquals(saldo - 3, Servidor.dados.get("contas").get(0).get("balance1").asInt());
    }

    @Test
    void midiaDoWhatsappAnexaEnviaERemove() throws Exception {
        File foto = new File(pasta, "foto.png");
        // The content plays no part in the checks, which read the stored name and type.
        Files.write(foto.toPath(), new byte[] {1, 2, 3});
        naTela(() -> {
            Market.jRadioButton6.doClick();
            Market.txtmsg.setText("Veja a foto");
            model().setValueAt("5511900000010", 0, 0);
            model().addEmptyRow();
        });
        clicar(Market.jButton7);
        escolherArquivo(foto);
        // jButton8 showing marks the attachment as done; type 6 and the visible jPanel1 are
        // checked next.
        esperar(Market.jButton8::isVisible);
        assertEquals(6, Market.tiposms);
        assertTrue(Market.jPanel1.isVisible());
        campanha("com-foto");
        assertEquals("Campanha enviada: 1 mensagens", enviar());
        JsonNode campanha = Servidor.dados.get("campanhas").get(Servidor.dados.get("campanhas").size() - 1);
        assertEquals("foto.png", campanha.get("media_name").asText());
        assertEquals(6, campanha.get("type").asInt());
        // Removing the media sets the type back to 5, hides the panel and shows jButton7 again.
        naTela(() -> Market.jButton8.doClick());
        assertEquals(5, Market.tiposms);
        assertFalse(Market.jPanel1.isVisible());
        assertTrue(Market.jButton7.isVisible());
    }

    @Test
    void agendadaFicaAgendadaESairFicaDeFora() throws Exception {
        naTela(() -> {
            // Two numbers with jCheckBox1, jCheckBox2 and a date three days ahead; one message is
            // stored, for 5511900000020, with status Agendado, and 5511988880002 is left out.
            Market.jRadioButton4.doClick();
            Market.txtmsg.setText("Oferta de Natal");
            model().setValueAt("5511988880002", 0, 0);
            model().addEmptyRow();
            model().setValueAt("5511900000020", 1, 0);
            model().addEmptyRow();
            Market.jCheckBox1.setSelected(true);
            ((JCheckBox) campo(Market.frame, "jCheckBox2")).setSelected(true);
            ((JXDatePicker) campo(Market.frame, "jXDatePicker1")).setDate(new java.util.Date(System.currentTimeMillis() + 3L * 24 * 3600 * 1000));
        });
        campanha("agendada");
        assertTrue(enviar().startsWith("Campanha agendada para "));
        List<JsonNode> enviadas = mensagens("agendada");
        assertEquals(1, enviadas.size());
        assertEquals("5511900000020", enviadas.get(0).get("destination").asText());
        assertEquals("Agendado", enviadas.get(0).get("status").asText());
    }

    @Test
    void recusasAntesEDepoisDoEnvio() throws Exception {
        // A number with no text is refused first; then text with no number is refused.
        naTela(() -> model().setValueAt("5511900000030", 0, 0));
        assertEquals("É necessario inserir alguma mensagem para envio", enviar());
        naTela(() -> {
            model().limpar();
            model().addEmptyRow();
            Market.txtmsg.setText("Sem destinatários");
        });
        assertEquals("É necessario inserir ao menos um destinatário", enviar());

        int saldo = Servidor.dados.get("contas").get(0).get("balance3").asInt();
        List<Main> muitos = new ArrayList<>();
        // i runs from 0 to saldo, giving saldo + 1 numbers: i = 7 gives 5511910000007.
        for (int i = 0; i <= saldo; i++) {
            Main dado = new Main();
            dado.setCelular("55119100" + String.format("%05d", i));
            muitos.add(dado);
        }
        naTela(() -> {
            Market.jRadioButton6.doClick();
            model().addLista(muitos);
        });
        // With jRadioButton6 chosen, the refusal quotes balance3, one short of the message count,
        // and balance3 is left unchanged.
        assertEquals("Saldo insuficiente: " + saldo + " créditos para " + (saldo + 1) + " mensagens", enviar());
        assertEquals(saldo, Servidor.dados.get("contas").get(0).get("balance3").asInt());
    }
}
