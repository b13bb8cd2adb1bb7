package SMS;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.xml.bind.DatatypeConverter;

/**
 * The sign-in: sends the credentials typed in LoginDialog to /java/login.php and keeps what the
 * answer says of the account.
 */
public class Login {

    public static String tipo_conta;
    public static String[] permissoes;
    public static String fuso;

    /**
     * Answers true when the server accepts the credentials; otherwise its message is shown.
     */
    static boolean entrar(Component pai) {
        try {
            URL url = new URL(Market.servidor + "/java/login.php");
            String ParametersAuthorization = LoginDialog.getUsername() + ":" + LoginDialog.getPassword();
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            String encoding = DatatypeConverter.printBase64Binary(ParametersAuthorization.getBytes("UTF-8"));
            conn.setRequestProperty("Authorization", "Basic " + encoding);
            StringBuilder resp = new StringBuilder();
            try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = rd.readLine()) != null) {
                    resp.append(line).append("\n");
                }
            }
            ObjectMapper objectMapper = new ObjectMapper();
            JsonNode jsonNode = objectMapper.readTree(resp.toString());
            boolean success = jsonNode.findValue("success").booleanValue();
            String message = jsonNode.findValue("responseDescription").asText();
            if (success) {
                tipo_conta = jsonNode.findValue("account_type").asText();
                permissoes = objectMapper.treeToValue(jsonNode.findValue("permissions"), String[].class);
                fuso = jsonNode.findValue("timezone").asText();
                Market.Horaserver = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonNode.findValue("server_time").asText());
                return true;
            }
            JOptionPane.showMessageDialog(pai, message, "Erro", JOptionPane.PLAIN_MESSAGE, new ImageIcon(Login.class.getResource("/imagens/Error_Icon.png")));
        } catch (Exception err) {
            JOptionPane.showMessageDialog(pai, "Erro, verifique sua conexão.", "Erro de conexão", JOptionPane.PLAIN_MESSAGE, new ImageIcon(Login.class.getResource("/imagens/Error_Icon.png")));
        }
        return false;
    }
}
