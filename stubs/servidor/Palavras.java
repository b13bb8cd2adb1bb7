package servidor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.util.HashSet;
import java.util.Set;

/** The keywords of the accounts ("keywords" in the data): list, register, delete. */
class Palavras {

    static void registrar(HttpServer server) {
        Servidor.rota(server, "/java/keyword/show.php", (ex, conta) -> {
            ArrayNode lista = Servidor.mapper.createArrayNode();
            for (JsonNode k : Servidor.dados.get("keywords")) {
                if (k.get("user").asText().equals(conta.get("user").asText())) {
                    lista.add(((ObjectNode) k.deepCopy()).without("user"));
                }
            }
            Servidor.responder(ex, true, "", lista);
        });
        Servidor.rota(server, "/java/keyword/add.php", (ex, conta) -> {
            JsonNode pedido = Servidor.json(ex);
            String keyword = pedido.path("keyword").asText().trim();
            String tipo = pedido.path("type").asText();
            if (!keyword.matches("[A-Za-z0-9]{1,20}")) {
                Servidor.responder(ex, false, "A palavra-chave deve ter de 1 a 20 letras ou números", null);
                return;
            }
            if (!tipo.equals("SMS Interativo") && !tipo.equals("WhatsApp")) {
                Servidor.responder(ex, false, "Tipo inválido: " + tipo, null);
                return;
            }
            // SAIR is the system's own keyword (opting out), so no account may take it.
            boolean repetida = keyword.equalsIgnoreCase("SAIR");
            for (JsonNode k : Servidor.dados.get("keywords")) {
                repetida |= k.get("keyword").asText().equalsIgnoreCase(keyword);
            }
            if (repetida) {
                Servidor.responder(ex, false, "Palavra-chave já cadastrada: " + keyword, null);
                return;
            }
            ObjectNode nova = ((ArrayNode) Servidor.dados.get("keywords")).addObject();
            nova.put("id", String.valueOf(Servidor.proximoId++));
            nova.put("user", conta.get("user").asText());
            nova.put("keyword", keyword);
            nova.put("type", tipo);
            nova.put("date_keyword", Servidor.agora(conta));
            nova.put("reply_text", pedido.path("reply_text").asText());
            Servidor.responder(ex, true, "Palavra-chave " + keyword + " cadastrada", null);
        });
        Servidor.rota(server, "/java/keyword/remove.php", (ex, conta) -> {
            Set<String> ids = new HashSet<>();
            for (JsonNode linha : Servidor.json(ex).path("data")) {
                ids.add(linha.path("id").asText());
            }
            int removidas = 0;
            ArrayNode keywords = (ArrayNode) Servidor.dados.get("keywords");
            for (int i = keywords.size() - 1; i >= 0; i--) {
                JsonNode k = keywords.get(i);
                if (ids.contains(k.get("id").asText()) && k.get("user").asText().equals(conta.get("user").asText())) {
                    keywords.remove(i);
                    removidas++;
                }
            }
            if (removidas == 0) {
                Servidor.responder(ex, false, "Nenhuma palavra-chave encontrada", null);
            } else {
                Servidor.responder(ex, true, removidas + " palavra(s)-chave removida(s)", null);
            }
        });
    }
}
