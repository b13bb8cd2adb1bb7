/*
 * Stand-in for the SMS / WhatsApp service's server, which can't be had here (the program names it
 * as https://203.0.113.10). It is not that server: a small working replacement on the JDK's
 * HttpServer, keeping its data in memory, seeded from stubs/dados.json (or -Ddados=FILE).
 * Every endpoint checks the HTTP Basic credentials and answers
 * {"success", "responseDescription", "rowcount", "result"} as the program reads it.
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=servidor.Servidor -Dexec.classpathScope=test -Dporta=8080
 */
package servidor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class Servidor {

    static final ObjectMapper mapper = new ObjectMapper();
    static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    public static ObjectNode dados;
    static int proximoId = 1000;

    interface Acao {
        void executar(HttpExchange ex, ObjectNode conta) throws Exception;
    }

    public static void main(String[] args) throws IOException {
        int porta = iniciar(Integer.parseInt(System.getProperty("porta", "8080")));
        System.out.println("Servidor de teste em http://127.0.0.1:" + porta);
    }

    /** Loads the seed and starts listening on 127.0.0.1 (port 0 = a free one); answers the port. */
    public static int iniciar(int porta) throws IOException {
        dados = (ObjectNode) mapper.readTree(new File(System.getProperty("dados", "stubs/dados.json")));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        rota(server, "/java/login.php", (ex, conta) -> {
            ObjectNode linha = mapper.createObjectNode();
            linha.put("account_type", conta.get("account_type").asText());
            linha.set("permissions", conta.get("permissions"));
            linha.put("timezone", conta.get("timezone").asText());
            linha.put("server_time", agora(conta));
            responder(ex, true, "Bem-vindo", mapper.createArrayNode().add(linha));
        });
        Inbox.registrar(server);
        Modelos.registrar(server);
        Contas.registrar(server);
        Palavras.registrar(server);
        Agenda.registrar(server);
        Envio.registrar(server);
        Relatorios.registrar(server);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    /** Every request is checked against the accounts, then handled one at a time. */
    static void rota(HttpServer server, String caminho, Acao acao) {
        server.createContext(caminho, ex -> {
            try {
                ObjectNode conta = autenticar(ex.getRequestHeaders().getFirst("Authorization"));
                if (conta == null) {
                    responder(ex, false, "Utilizador ou senha inválidos", null);
                } else {
                    synchronized (Servidor.class) {
                        acao.executar(ex, conta);
                    }
                }
            } catch (Exception e) {
                responder(ex, false, "Erro no servidor: " + e, null);
            } finally {
                ex.close();
            }
        });
    }

    static ObjectNode autenticar(String cabecalho) {
        if (cabecalho == null || !cabecalho.startsWith("Basic ")) {
            return null;
        }
        String[] par = new String(Base64.getDecoder().decode(cabecalho.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        for (JsonNode conta : dados.get("contas")) {
            if (par.length == 2 && conta.get("user").asText().equals(par[0]) && conta.get("password").asText().equals(par[1])) {
                return (ObjectNode) conta;
            }
        }
        return null;
    }

    static ObjectNode conta(String user) {
        for (JsonNode conta : dados.get("contas")) {
            if (conta.get("user").asText().equals(user)) {
                return (ObjectNode) conta;
            }
        }
        return null;
    }

    /** The sub-users of an account: the accounts whose master it is. */
    static ArrayNode subusuarios(ObjectNode conta) {
        ArrayNode lista = mapper.createArrayNode();
        for (JsonNode outra : dados.get("contas")) {
            if (conta.get("user").asText().equals(outra.path("master").asText())) {
                lista.add(outra);
            }
        }
        return lista;
    }

    /** Now, in the account's time zone, as the dates are kept. */
    static String agora(ObjectNode conta) {
        return LocalDateTime.now(ZoneOffset.of(conta.get("timezone").asText())).format(DATA);
    }

    static String corpo(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static JsonNode json(HttpExchange ex) throws IOException {
        return mapper.readTree(corpo(ex));
    }

    static Map<String, String> formulario(HttpExchange ex) throws IOException {
        Map<String, String> campos = new HashMap<>();
        for (String par : corpo(ex).split("&")) {
            String[] kv = par.split("=", 2);
            if (kv.length == 2) {
                campos.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return campos;
    }

    static void responder(HttpExchange ex, boolean success, String mensagem, ArrayNode result) throws IOException {
        ObjectNode resposta = mapper.createObjectNode();
        resposta.put("success", success);
        resposta.put("responseDescription", mensagem);
        resposta.put("rowcount", result == null ? 0 : result.size());
        resposta.set("result", result == null ? mapper.createArrayNode() : result);
        byte[] bytes = mapper.writeValueAsBytes(resposta);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
