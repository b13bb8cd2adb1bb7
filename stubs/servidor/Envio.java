package servidor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.util.HashSet;
import java.util.Set;

/**
 * /java/sms/send.php: fills each recipient's [EXTRAn], takes one credit a message from the
 * balance of the type, and records the campaign and its messages for the reports.
 */
class Envio {

    /** The balance that pays for a message type: 0 SMS, 2 SMS Interativo, 5 to 8 WhatsApp. */
    static String saldo(int tipo) {
        return tipo == 0 ? "balance1" : tipo == 2 ? "balance2" : "balance3";
    }

    static void registrar(HttpServer server) {
        Servidor.rota(server, "/java/sms/send.php", (ex, conta) -> {
            JsonNode pedido = Servidor.json(ex);
            int tipo = pedido.get("type").asInt();
            String texto = pedido.get("msg").asText();
            if (texto.trim().isEmpty()) {
                Servidor.responder(ex, false, "Mensagem em branco", null);
                return;
            }
            Set<String> sair = new HashSet<>();
            if (pedido.path("remove_sair").asInt() == 1) {
                for (JsonNode recebida : Servidor.dados.get("inbox")) {
                    if (recebida.get("user").asText().equals(conta.get("user").asText()) && "SAIR".equals(recebida.get("keyword").asText())) {
                        sair.add(recebida.get("source").asText());
                    }
                }
            }
            ArrayNode destinos = Servidor.mapper.createArrayNode();
            for (JsonNode destino : pedido.get("data")) {
                String numero = destino.path("celular").asText("").trim();
                if (!numero.isEmpty() && !sair.contains(numero)) {
                    destinos.add(destino);
                }
            }
            if (destinos.isEmpty()) {
                Servidor.responder(ex, false, "Nenhum destinatário para envio", null);
                return;
            }
            String saldo = saldo(tipo);
            int disponivel = conta.get(saldo).asInt();
            if (destinos.size() > disponivel) {
                Servidor.responder(ex, false, "Saldo insuficiente: " + disponivel + " créditos para " + destinos.size() + " mensagens", null);
                return;
            }
            conta.put(saldo, disponivel - destinos.size());

            String agora = Servidor.agora(conta);
            String agendado = pedido.path("schedule_date").asText("");
            boolean futuro = !agendado.isEmpty() && agendado.compareTo(agora) > 0;
            ObjectNode campanha = Servidor.mapper.createObjectNode();
            campanha.put("id", String.valueOf(Servidor.proximoId++));
            campanha.put("user", conta.get("user").asText());
            campanha.put("campaign_id", pedido.path("campaign_id").asText(""));
            campanha.put("type", tipo);
            campanha.put("schedule_date", agendado.isEmpty() ? agora : agendado);
            campanha.put("total", destinos.size());
            campanha.put("status", futuro ? "Agendado" : "Enviado");
            campanha.put("media_name", pedido.path("media_name").asText(""));
            ((ArrayNode) Servidor.dados.get("campanhas")).add(campanha);
            for (JsonNode destino : destinos) {
                String mensagem = texto;
                for (int n = 1; n <= 9; n++) {
                    String valor = destino.path("extra" + n).asText("").trim();
                    if ("1".equals(pedido.path("priextra" + n).asText()) && valor.contains(" ")) {
                        valor = valor.substring(0, valor.indexOf(' '));
                    }
                    mensagem = mensagem.replace("[EXTRA" + n + "]", valor);
                }
                ObjectNode registro = Servidor.mapper.createObjectNode();
                registro.put("user", conta.get("user").asText());
                registro.put("campanha", campanha.get("id").asText());
                registro.put("destination", destino.get("celular").asText().trim());
                registro.put("campaign_id", campanha.get("campaign_id").asText());
                registro.put("schedule_date", campanha.get("schedule_date").asText());
                registro.put("send_date", futuro ? "" : agora);
                registro.put("status", campanha.get("status").asText());
                registro.put("carrier_name", "");
                registro.put("credit", "1");
                registro.put("message", mensagem);
                ((ArrayNode) Servidor.dados.get("mensagens")).add(registro);
            }
            Servidor.responder(ex, true, (futuro ? "Campanha agendada para " + agendado : "Campanha enviada") + ": " + destinos.size() + " mensagens", null);
        });
    }
}
