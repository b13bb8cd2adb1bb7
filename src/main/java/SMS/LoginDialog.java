/*
 * Modal sign-in dialog that stores the typed user and password in static fields, then posts an
 * empty body to the login path through Login.postar on a background worker; postar reads those
 * same fields back for its Basic header. On the event thread Login.entrar records the account
 * data. Success sets entrou and disposes the dialog, which lets the caller's blocked setVisible
 * return, while a refusal shows the server's description and any exception shows a connection
 * error.
 */
package SMS;

import com.fasterxml.jackson.databind.JsonNode;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;

/**
 * Sign-in dialog. The credentials it keeps are sent with every request.
 */
public class LoginDialog extends JDialog {

    private static String username;
    private static String password;
    /**
     * Stays false when the dialog is closed with Sair or the window's close button, so the caller
     * does not open the main window.
     */
    boolean entrou;

    public LoginDialog() {
        // A null owner with modal set to true makes setVisible block until dispose, so the caller
        // can read entrou right after it returns.
        super((java.awt.Frame) null, true);
        initComponents();
    }

    private void initComponents() {
        jLabel1 = new JLabel("Utilizador:");
        jLabel2 = new JLabel("Senha:");
        jTextField1 = new JTextField(15);
        jPasswordField1 = new JPasswordField(15);
        jButton1 = new JButton("Entrar");
        jButton2 = new JButton("Sair");

        setTitle("Entrar");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);
        jButton1.addActionListener(this::jButton1ActionPerformed);
        jButton2.addActionListener(evt -> dispose());

        JPanel jPanel1 = new JPanel(new GridLayout(3, 2, 6, 6));
        jPanel1.setBorder(new EmptyBorder(10, 10, 10, 10));
        jPanel1.add(jLabel1);
        jPanel1.add(jTextField1);
        jPanel1.add(jLabel2);
        jPanel1.add(jPasswordField1);
        jPanel1.add(jButton2);
        jPanel1.add(jButton1);
        setContentPane(jPanel1);
        setFocusTraversalPolicy(new MyFocusTraversalPolicy());
        // Enter in either field presses Entrar.
        getRootPane().setDefaultButton(jButton1);
        pack();
        setLocationRelativeTo(null);
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        // The credentials are stored before the request because Login.postar reads them through
        // the getters; the user name is trimmed, the password is kept exactly as typed.
        username = jTextField1.getText().trim();
        password = new String(jPasswordField1.getPassword());
        // Disabled so a second click cannot start a parallel sign-in; done enables it again
        // whatever the outcome.
        jButton1.setEnabled(false);
        SwingWorker<JsonNode, Object> worker = new SwingWorker<JsonNode, Object>() {
            @Override
            protected JsonNode doInBackground() throws Exception {
                return Login.postar("/java/login.php", "");
            }

            @Override
            protected void done() {
                jButton1.setEnabled(true);
                try {
                    // get rethrows any failure from the worker, so a network error, a non-JSON
                    // answer or a missing field all end in the catch below.
                    JsonNode jsonNode = get();
                    entrou = Login.entrar(jsonNode);
                    if (entrou) {
                        dispose();
                    } else {
                        JOptionPane.showMessageDialog(LoginDialog.this, jsonNode.findValue("responseDescription").asText(), "Erro", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                    }
                } catch (Exception err) {
                    JOptionPane.showMessageDialog(LoginDialog.this, "Erro, verifique sua conexão.", "Erro de conexão", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));
                }
            }
        };
        worker.execute();
    }

    public static String getUsername() {
        return username;
    }

    public static String getPassword() {
        return password;
    }

    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPasswordField jPasswordField1;
    private JTextField jTextField1;
}
