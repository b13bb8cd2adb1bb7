package servidor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * /java/msgtemplate/{show,add,remove}.php: the account's message templates, kept in "templates"
 * with the type as the words the window compares. Permission 13 = "0" may list but not change them.
 */
class Modelos {

    static void registrar(HttpServer server) {
        Servidor.rota(server, "/java/msgtemplate/show.php", (ex, conta) -> {
            ArrayNode lista = Servidor.mapper.createArrayNode();
            for (JsonNode modelo : Servidor.dados.withArray("templates")) {
                if (modelo.get("user").asText().equals(conta.get("user").asText())) {
                    lista.add(((ObjectNode) modelo.deepCopy()).without("user"));
                }
            }
            Servidor.responder(ex, true, lista.size() + " modelos", lista);
        });
        Servidor.rota(server, "/java/msgtemplate/add.php", (ex, conta) -> {
            JsonNode pedido = Servidor.json(ex);
            int tipo = pedido.path("type").asInt(-1);
            String nome = pedido.path("model").asText("").trim();
            if ("0".equals(conta.get("permissions").path(13).asText())) {
                Servidor.responder(ex, false, "Sem permissão para editar modelos de mensagem", null);
                return;
            }
            if (nome.isEmpty() || pedido.path("msg").asText("").trim().isEmpty()) {
                Servidor.responder(ex, false, "Nome do modelo ou mensagem em branco", null);
                return;
            }
            if (tipo != 0 && tipo != 2 && tipo != 5) {
                Servidor.responder(ex, false, "Tipo de mensagem inválido", null);
                return;
            }
            String id = pedido.path("id").asText("-1");
            ObjectNode modelo = null;
            for (JsonNode existente : Servidor.dados.withArray("templates")) {
                if (existente.get("id").asText().equals(id) && existente.get("user").asText().equals(conta.get("user").asText())) {
                    modelo = (ObjectNode) existente;
                }
            }
            if (modelo == null && !"-1".equals(id)) {
                Servidor.responder(ex, false, "Modelo não encontrado", null);
                return;
            }
            if (modelo == null) {
                modelo = Servidor.dados.withArray("templates").addObject();
                modelo.put("id", String.valueOf(Servidor.proximoId++));
                modelo.put("user", conta.get("user").asText());
            }
            modelo.put("model", nome);
            modelo.put("type", tipo == 0 ? "SMS" : tipo == 2 ? "SMS Interativo" : "Whatsapp");
            modelo.put("msg", pedido.get("msg").asText());
            for (int n = 1; n <= 9; n++) {
                modelo.put("extra" + n, String.valueOf(pedido.path("extra" + n).asInt(0)));
                modelo.put("priextra" + n, String.valueOf(pedido.path("priextra" + n).asInt(0)));
            }
            Servidor.responder(ex, true, "-1".equals(id) ? "Modelo gravado" : "Modelo alterado", null);
        });
        Servidor.rota(server, "/java/msgtemplate/remove.php", (ex, conta) -> {
            if ("0".equals(conta.get("permissions").path(13).asText())) {
                Servidor.responder(ex, false, "Sem permissão para editar modelos de mensagem", null);
                return;
            }
            Set<String> ids = new HashSet<>();
            for (JsonNode linha : Servidor.json(ex).path("data")) {
                ids.add(linha.path("id").asText());
            }
            int removidos = 0;
            for (Iterator<JsonNode> it = Servidor.dados.withArray("templates").elements(); it.hasNext();) {
                JsonNode modelo = it.next();
                if (ids.contains(modelo.get("id").asText()) && modelo.get("user").asText().equals(conta.get("user").asText())) {
                    it.remove();
                    removidos++;
                }
            }
            Servidor.responder(ex, removidos > 0, removidos > 0 ? "Modelos apagados: " + removidos : "Nenhum modelo encontrado", null);
        });
    }
}
