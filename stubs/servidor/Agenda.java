package servidor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.util.HashSet;
import java.util.Set;

/** Contacts: the "agenda" rows {id, user, number, name, birth, extra3..9, groups}. */
class Agenda {

    static final String[] CAMPOS = {"number", "name", "birth", "extra3", "extra4", "extra5", "extra6", "extra7", "extra8", "extra9"};

    static void registrar(HttpServer server) {
        Servidor.rota(server, "/java/agenda/add.php", (ex, conta) -> {
            JsonNode pedido = Servidor.json(ex);
            String grupo = pedido.path("group").asText("").trim();
            if (grupo.isEmpty()) {
                Servidor.responder(ex, false, "Informe o nome do grupo.", null);
                return;
            }
            int gravados = 0;
            for (JsonNode linha : pedido.path("data")) {
                if (linha.path("number").asText("").trim().isEmpty()) {
                    continue;
                }
                ObjectNode contato = ((ArrayNode) Servidor.dados.get("agenda")).addObject();
                contato.put("id", String.valueOf(Servidor.proximoId++));
                contato.put("user", conta.get("user").asText());
                for (String campo : CAMPOS) {
                    contato.put(campo, linha.path(campo).asText("").trim());
                }
                contato.put("groups", grupo);
                gravados++;
            }
            Servidor.responder(ex, true, gravados + " contato(s) gravado(s) no grupo " + grupo + ".", null);
        });
        Servidor.rota(server, "/java/agenda/show.php", (ex, conta) -> {
            ArrayNode lista = Servidor.mapper.createArrayNode();
            for (JsonNode contato : Servidor.dados.get("agenda")) {
                if (contato.path("user").asText().equals(conta.get("user").asText())) {
                    ObjectNode linha = lista.addObject();
                    linha.put("id", contato.path("id").asText(""));
                    for (String campo : CAMPOS) {
                        linha.put(campo, contato.path(campo).asText(""));
                    }
                    linha.put("groups", contato.path("groups").asText(""));
                }
            }
            Servidor.responder(ex, true, lista.size() + " contato(s).", lista);
        });
        Servidor.rota(server, "/java/agenda/remove.php", (ex, conta) -> {
            Set<String> ids = new HashSet<>();
            for (JsonNode linha : Servidor.json(ex).path("data")) {
                ids.add(linha.path("id").asText());
            }
            ArrayNode agenda = (ArrayNode) Servidor.dados.get("agenda");
            int removidos = 0;
            for (int i = agenda.size() - 1; i >= 0; i--) {
                if (agenda.get(i).path("user").asText().equals(conta.get("user").asText()) && ids.contains(agenda.get(i).path("id").asText())) {
                    agenda.remove(i);
                    removidos++;
                }
            }
            Servidor.responder(ex, true, removidos + " contato(s) removido(s).", null);
        });
    }
}
