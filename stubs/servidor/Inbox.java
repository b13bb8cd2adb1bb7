package servidor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The inbox window's endpoints: the account's keywords, its sub-users and the received messages. */
class Inbox {

    static void registrar(HttpServer server) {
        Servidor.rota(server, "/java/report/id-keyword.php", (ex, conta) -> {
            ArrayNode lista = Servidor.mapper.createArrayNode();
            for (JsonNode k : Servidor.dados.get("keywords")) {
                if (k.get("user").asText().equals(conta.get("user").asText())) {
                    lista.addObject().put("keyword", k.get("keyword").asText());
                }
            }
            Servidor.responder(ex, true, "OK", lista);
        });
        Servidor.rota(server, "/java/report/sub-users.php", (ex, conta) -> {
            ArrayNode lista = Servidor.mapper.createArrayNode();
            for (JsonNode sub : Servidor.subusuarios(conta)) {
                lista.addObject().put("user", sub.get("user").asText());
            }
            Servidor.responder(ex, true, "OK", lista);
        });
        Servidor.rota(server, "/java/report/inbox.php", (ex, conta) -> {
            Map<String, String> f = Servidor.formulario(ex);
            List<String> usuarios = new ArrayList<>();
            usuarios.add(conta.get("user").asText());
            for (JsonNode sub : Servidor.subusuarios(conta)) {
                usuarios.add(sub.get("user").asText());
            }
            String sub = f.getOrDefault("sub_user", "Todos");
            if (!sub.equals("Todos") && !usuarios.contains(sub)) {
                Servidor.responder(ex, false, "Utilizador " + sub + " não pertence a esta conta", null);
                return;
            }
            List<JsonNode> achadas = new ArrayList<>();
            for (JsonNode m : Servidor.dados.get("inbox")) {
                String data = m.get("received_date").asText();
                if ((sub.equals("Todos") ? usuarios.contains(m.get("user").asText()) : sub.equals(m.get("user").asText()))
                        && data.compareTo(f.getOrDefault("start_date", "")) >= 0 && data.compareTo(f.getOrDefault("end_date", "")) <= 0
                        && m.get("type").asText().equals(f.get("type"))
                        && igual(f.get("campaign_id"), m.get("campaign_id")) && igual(f.get("source"), m.get("source"))
                        && igual(f.get("keyword"), m.get("keyword"))) {
                    achadas.add(m);
                }
            }
            achadas.sort(Comparator.comparing(m -> m.get("received_date").asText()));
            ArrayNode lista = Servidor.mapper.createArrayNode();
            for (JsonNode m : achadas) {
                ObjectNode linha = lista.addObject();
                for (String nome : new String[]{"source", "received_date", "campaign_id", "carrier_name", "message"}) {
                    linha.put(nome, m.get(nome).asText());
                }
            }
            Servidor.responder(ex, true, "OK", lista);
        });
    }

    /** An empty filter or "Todos" takes every row. */
    static boolean igual(String filtro, JsonNode valor) {
        return filtro == null || filtro.isEmpty() || filtro.equals("Todos") || filtro.equals(valor.asText());
    }
}
