package servidor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** Sub-users with their balances, and credit moved to them (transfer) or back (rescue). */
class Contas {

    static final String[] TIPOS = {"SMS", "SMS Interativo", "WhatsApp"};

    static void registrar(HttpServer server) {
        Servidor.rota(server, "/java/subaccount/show.php", (ex, conta) -> {
            ArrayNode lista = Servidor.mapper.createArrayNode();
            for (JsonNode sub : Servidor.subusuarios(conta)) {
                ObjectNode linha = lista.addObject();
                for (String nome : new String[] {"user", "account_type", "user_date", "balance1", "balance2", "balance3"}) {
                    linha.put(nome, sub.path(nome).asText());
                }
                linha.put("rules", String.join("", Servidor.mapper.convertValue(sub.path("permissions"), String[].class)));
            }
            Servidor.responder(ex, true, "Subcontas", lista);
        });
        Servidor.rota(server, "/java/subaccount/credit_transfer.php", (ex, conta) -> mover(ex, conta, true));
        Servidor.rota(server, "/java/subaccount/credit_rescue.php", (ex, conta) -> mover(ex, conta, false));
    }

    /** Moves credit of one type (0 SMS, 1 SMS Interativo, 2 WhatsApp) from the account to its sub-user, or back. */
    static void mover(HttpExchange ex, ObjectNode conta, boolean transferir) throws Exception {
        JsonNode pedido = Servidor.json(ex);
        int credito = pedido.path("credit").asInt();
        int tipo = pedido.path("type").asInt(-1);
        ObjectNode sub = Servidor.conta(pedido.path("user_sub").asText());
        if (sub == null || !conta.get("user").asText().equals(sub.path("master").asText())) {
            Servidor.responder(ex, false, "Subconta '" + pedido.path("user_sub").asText() + "' não encontrada", null);
            return;
        }
        if (tipo < 0 || tipo > 2 || credito <= 0) {
            Servidor.responder(ex, false, "Tipo ou quantidade de crédito inválidos", null);
            return;
        }
        String saldo = "balance" + (tipo + 1);
        ObjectNode de = transferir ? conta : sub;
        ObjectNode para = transferir ? sub : conta;
        if (de.path(saldo).asInt() < credito) {
            Servidor.responder(ex, false, "Saldo de " + TIPOS[tipo] + " insuficiente em '" + de.get("user").asText() + "': " + de.path(saldo).asInt(), null);
            return;
        }
        de.put(saldo, de.path(saldo).asInt() - credito);
        para.put(saldo, para.path(saldo).asInt() + credito);
        Servidor.responder(ex, true, credito + " " + TIPOS[tipo] + (transferir ? " transferido(s) para '" : " resgatado(s) de '") + sub.get("user").asText() + "'", null);
    }
}
