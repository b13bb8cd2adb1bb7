/*
 * Both report routes first run processar, which switches the caller's Agendado campaigns whose
 * schedule_date text is not after agora to Enviado and gives their messages Enviado with send_date
 * set to schedule_date, changing the shared data. The scheduled route then sorts campaigns newest
 * first; the analytic route filters messages by user, inclusive date range and optional
 * campaign_id.
 */
package servidor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * /java/report/scheduled.php (the account's campaigns, newest first) and /java/report/analytic.php
 * (its messages by schedule date and campaign), from what /java/sms/send.php recorded.
 */
class Relatorios {

    static void registrar(HttpServer server) {
        Servidor.rota(server, "/java/report/scheduled.php", (ex, conta) -> {
            List<ObjectNode> campanhas = processar(conta);
            campanhas.sort(Comparator.comparing((ObjectNode c) -> c.get("schedule_date").asText()).reversed());
            ArrayNode result = Servidor.mapper.createArrayNode();
            for (JsonNode campanha : campanhas) {
                result.addObject()
                        .put("campaign_id", campanha.get("campaign_id").asText())
                        .put("schedule_date", campanha.get("schedule_date").asText())
                        .put("sent", "Enviado".equals(campanha.get("status").asText()) ? campanha.get("total").asText() : "0")
                        .put("status", campanha.get("status").asText());
            }
            Servidor.responder(ex, true, "Campanhas: " + result.size(), result);
        });
        Servidor.rota(server, "/java/report/analytic.php", (ex, conta) -> {
            Map<String, String> filtro = Servidor.formulario(ex);
            String inicio = filtro.getOrDefault("start_date", "");
            String fim = filtro.getOrDefault("end_date", "");
            String campanha = filtro.getOrDefault("campaign_id", "").trim();
            processar(conta);
            ArrayNode result = Servidor.mapper.createArrayNode();
            for (JsonNode mensagem : Servidor.dados.withArray("mensagens")) {
                String data = mensagem.get("schedule_date").asText();
                if (mensagem.get("user").asText().equals(conta.get("user").asText()) && data.compareTo(inicio) >= 0 && data.compareTo(fim) <= 0
                        && (campanha.isEmpty() || campanha.equals(mensagem.get("campaign_id").asText()))) {
                    ObjectNode linha = result.addObject();
                    for (String nome : new String[] {"destination", "campaign_id", "schedule_date", "send_date", "status", "carrier_name", "credit", "message"}) {
                        linha.put(nome, mensagem.path(nome).asText());
                    }
                }
            }
            Servidor.responder(ex, true, "Mensagens: " + result.size(), result);
        });
    }

    /** The account's campaigns, those scheduled for a time now past marked as sent with their messages. */
    static List<ObjectNode> processar(ObjectNode conta) {
        String agora = Servidor.agora(conta);
        String user = conta.get("user").asText();
        List<ObjectNode> campanhas = new ArrayList<>();
        for (JsonNode c : Servidor.dados.withArray("campanhas")) {
            ObjectNode campanha = (ObjectNode) c;
            if (!campanha.get("user").asText().equals(user)) {
                continue;
            }
            campanhas.add(campanha);
            if ("Agendado".equals(campanha.get("status").asText()) && campanha.get("schedule_date").asText().compareTo(agora) <= 0) {
                campanha.put("status", "Enviado");
                for (JsonNode m : Servidor.dados.withArray("mensagens")) {
                    if (m.get("campanha").asText().equals(campanha.get("id").asText())) {
                        ((ObjectNode) m).put("status", "Enviado").put("send_date", m.get("schedule_date").asText());
                    }
                }
            }
        }
        return campanhas;
    }
}
