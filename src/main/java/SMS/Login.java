package SMS;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;

import javax.xml.bind.DatatypeConverter;

/**
 * The sign-in: what the answer of /java/login.php says of the account, and the request that every
 * new window sends to the server with the signed-in credentials.
 */
public class Login {

    public static String tipo_conta;
    public static String[] permissoes;
    public static String fuso;

    /**
     * Keeps the account's type, permissions, time zone and the server's time from the login
     * answer; false when the server refused the credentials.
     */
    static boolean entrar(JsonNode jsonNode) throws Exception {
        if (!jsonNode.findValue("success").booleanValue()) {
            return false;
        }
        tipo_conta = jsonNode.findValue("account_type").asText();
        permissoes = new ObjectMapper().treeToValue(jsonNode.findValue("permissions"), String[].class);
        fuso = jsonNode.findValue("timezone").asText();
        Market.Horaserver = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonNode.findValue("server_time").asText());
        return true;
    }

    /**
     * Posts the body to the server's path with the signed-in credentials and answers its JSON.
     */
    static JsonNode postar(String endereco, String corpo) throws Exception {
        URL url = new URL(Market.servidor + endereco);
        String ParametersAuthorization = LoginDialog.getUsername() + ":" + LoginDialog.getPassword();
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(true);
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        String encoding = DatatypeConverter.printBase64Binary(ParametersAuthorization.getBytes("UTF-8"));
        conn.setRequestProperty("Authorization", "Basic " + encoding);
        StringBuilder resp;
        try (DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(wr, "UTF-8"));) {
            writer.write(corpo);
            writer.flush();
            try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));) {
                String line;
                resp = new StringBuilder();
                while ((line = rd.readLine()) != null) {
                    resp.append(line).append("\n");
                }
            }
        }
        return new ObjectMapper().readTree(resp.toString());
    }
}
