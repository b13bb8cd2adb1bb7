/*
 * Modal dialog that moves a quantity of credit of one service type to, or back from, the user held
 * in the static usuario field. Each of the two buttons locks the inputs. A SwingWorker then parses
 * the quantity, asks for confirmation, posts a small JSON body with Basic authentication to a
 * server endpoint, and shows the server's message. The two actions differ only in their wording
 * and in the endpoint they call. Both restore the inputs and hide the progress bar in done once
 * the background work ends.
 */
package SMS;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;
import javax.xml.bind.DatatypeConverter;

/**
 * Extends the AWT Dialog, so the Swing panels are laid out directly on the dialog with a
 * GroupLayout set on this.
 */
public class Ted extends Dialog {

    /**
     * Target user shown in both confirmation prompts and sent as user_sub. This class never
     * assigns it, and because it is concatenated onto an empty string, a null value would be sent
     * as the text null.
     */
    public static String usuario;
    public static String idusuario;

    private JButton jButton1;
    private JButton jButton2;
    private JComboBox jComboBox1;
    private JLabel jLabel3;
    private JLayeredPane jLayeredPane6;
    private JLayeredPane jLayeredPane7;
    private JPanel jPanel1;
    private JPanel jPanel3;
    private JProgressBar jProgressBar2;
    /**
     * Static, so each construction of a dialog replaces it with that dialog's field. Both actions
     * read the quantity from whichever field it last pointed to.
     */
    public static JTextField jTextField1;

    /**
     * Builds the widgets, centres the dialog over parent, and fixes its size. It also hides the
     * progress panel until a confirmed request starts.
     */
    public Ted(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        this.setLocationRelativeTo(parent);
        setResizable(false);
        jPanel3.setVisible(false);

    }

    /**
     * Creates and lays out every widget. The combo box item order defined here is what the server
     * receives as type.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel3 = new JLabel();
        jLayeredPane6 = new JLayeredPane();
        jComboBox1 = new JComboBox();
        jLayeredPane7 = new JLayeredPane();
        jTextField1 = new JTextField();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jPanel3 = new JPanel();
        jProgressBar2 = new JProgressBar();

        setTitle("Transferir/Resgatar Crédito");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // Style 0 is Font.PLAIN, so the label uses plain 11 point Dialog text, like the borders,
        // combo box and field.
        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("<html><p align=\"justify\">Selecione o tipo de serviço e a quantidade de crédito que deseja transferir ou resgatar para o utilizador selecionado.</p></html>");

        jLayeredPane6.setBorder(BorderFactory.createTitledBorder(null, "Tipo de Serviço", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        jComboBox1.setFont(new Font("Dialog", 0, 11));
        // Item order matters because getSelectedIndex is sent as type: SMS is 0, SMS Interativo is
        // 1 and WhatsApp is 2. Inserting an item shifts the codes the server gets.
        jComboBox1.setModel(new DefaultComboBoxModel(new String[] { "SMS", "SMS Interativo", "WhatsApp" }));

        jLayeredPane6.setLayer(jComboBox1, JLayeredPane.DEFAULT_LAYER);

        GroupLayout jLayeredPane6Layout = new GroupLayout(jLayeredPane6);
        jLayeredPane6.setLayout(jLayeredPane6Layout);
        // The combo box sits 4 px from each side and may stretch, with 135 px as its preferred
        // width.
        jLayeredPane6Layout.setHorizontalGroup(
                jLayeredPane6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jLayeredPane6Layout.createSequentialGroup()
                                .addGap(4, 4, 4)
                                .addComponent(jComboBox1, 0, 135, Short.MAX_VALUE)
                                .addGap(4, 4, 4))
        );
        jLayeredPane6Layout.setVerticalGroup(
                jLayeredPane6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jLayeredPane6Layout.createSequentialGroup()
                                .addComponent(jComboBox1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(4, 4, 4))
        );

        jLayeredPane7.setBorder(BorderFactory.createTitledBorder(null, "Quantidade de Crédito", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        // SonumeroDocument is installed as the field's document model. Whatever text it admits is
        // still parsed with Integer.parseInt in the workers, and any text that is not an int is
        // reported through done.
        jTextField1.setDocument(new SonumeroDocument());
        jTextField1.setFont(new Font("Dialog", 0, 11));

        jLayeredPane7.setLayer(jTextField1, JLayeredPane.DEFAULT_LAYER);

        GroupLayout jLayeredPane7Layout = new GroupLayout(jLayeredPane7);
        jLayeredPane7.setLayout(jLayeredPane7Layout);
        jLayeredPane7Layout.setHorizontalGroup(
                jLayeredPane7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jLayeredPane7Layout.createSequentialGroup()
                                .addGap(4, 4, 4)
                                .addComponent(jTextField1)
                                .addGap(4, 4, 4))
        );
        jLayeredPane7Layout.setVerticalGroup(
                jLayeredPane7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jLayeredPane7Layout.createSequentialGroup()
                                .addGap(0, 0, 0)
                                .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(4, 4, 4))
        );

        // Resgatar drives the rescue action and Transferir drives the transfer action; both
        // buttons use 14 point plain text.
        jButton1.setFont(new Font("Dialog", 0, 14));
        jButton1.setText("Resgatar");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setFont(new Font("Dialog", 0, 14));
        jButton2.setText("Transferir");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Lays out two columns under the explanatory label, 5 px apart and 5 px from the edges.
        // The left column holds the quantity box over Transferir, and the right column holds the
        // service box over Resgatar.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jButton2, GroupLayout.DEFAULT_SIZE, 164, Short.MAX_VALUE)
                                                        .addComponent(jLayeredPane7))
                                                .addGap(5, 5, 5)
                                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(jLayeredPane6)))
                                )
                                .addGap(5, 5, 5))
        );
        // The label is on top with a preferred height of 41, then the two titled boxes sit side by
        // side. A stretchable gap pushes both buttons to the bottom, 5 px above the edge.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(jLayeredPane7)
                                        .addComponent(jLayeredPane6))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jButton2, GroupLayout.DEFAULT_SIZE, 47, Short.MAX_VALUE))
                                .addGap(5, 5, 5))
        );

        // Set to indeterminate because no progress is reported; the bar only signals that a
        // request is in flight.
        jProgressBar2.setIndeterminate(true);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jProgressBar2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jProgressBar2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Stacks the form panel above the progress panel, with the progress panel taking any extra
        // width and height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0))
                        .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the dialog from the preferred sizes above; the constructor then makes it
        // non-resizable.
        pack();
    }

    /**
     * Hides the dialog and then disposes it, so its native window resources are released on close.
     */
    private void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * Transfer action. It disables every input first, so no second request or edit can start while
     * the worker runs; done re-enables them whatever the outcome.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        jTextField1.setEnabled(false);
        jComboBox1.setEnabled(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);

        // The worker's result is always null. Calling get in done only serves to surface an
        // exception thrown from doInBackground.
        SwingWorker worker = new SwingWorker() {

                @Override
                protected Object doInBackground() throws Exception {

                    // Throws NumberFormatException for empty text, non-digits or values beyond
                    // Integer.MAX_VALUE, which ends doInBackground and makes done report an
                    // invalid quantity. For example, " 25 " trims to 25 and passes.
                    int total = Integer.parseInt(jTextField1.getText().trim());

                    // A value of zero, or less, skips the request and shows the zero-value message
                    // instead.
                    if (total > 0) {

                        // The prompt shows the raw field text, while the request below sends the
                        // trimmed text.
                        int answers = JOptionPane.showConfirmDialog(null, "Tem certeza que deseja transferir " + jTextField1.getText() + " " + jComboBox1.getSelectedItem() + "\n para o utilizador '" + usuario + "'?", "Atenção!", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                        // Closing the prompt returns CLOSED_OPTION, which matches neither case, so
                        // like NO it sends nothing.
                        switch (answers) {
                        case JOptionPane.NO_OPTION:
                            break;
                        case JOptionPane.YES_OPTION:

                            // The progress bar appears only once the user has confirmed, and done
                            // hides it again.
                            jPanel3.setVisible(true);

                            ObjectMapper mapper = new ObjectMapper();
                            ObjectNode Node = mapper.createObjectNode();
                            // credit is sent as the trimmed text, not the parsed int, and type as
                            // the combo index. For 25 of SMS Interativo the body is
                            // {"credit":"25","type":1,"user_sub":usuario}.
                            Node.put("credit", jTextField1.getText().trim());
                            Node.put("type", jComboBox1.getSelectedIndex());
                            Node.put("user_sub", "" + usuario);

                            try {

                                URL url = new URL(Market.servidor + "/java/subaccount/credit_transfer.php?");
                                // Credentials come from LoginDialog and are joined as
                                // username:password, the pair Basic authentication encodes.
                                String ParametersAuthorization = LoginDialog.getUsername() + ":" + LoginDialog.getPassword();

                                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                conn.setRequestMethod("POST");
                                conn.setDoOutput(true);
                                conn.setUseCaches(false);
                                conn.setInstanceFollowRedirects(true);
                                // Both timeouts are 30000 ms, so a stalled server makes the
                                // request fail after about 30 seconds and lands in the catch
                                // below.
                                conn.setConnectTimeout(30000);
                                conn.setReadTimeout(30000);
                                // Base64 of the UTF-8 bytes of username:password. For example,
                                // user a with password b gives a:b, which encodes as YTpi.
                                String encoding = DatatypeConverter.printBase64Binary(ParametersAuthorization.getBytes("UTF-8"));
                                conn.setRequestProperty("Authorization", "Basic " + encoding);

                                // Writes the JSON as UTF-8 and closes the stream through
                                // try-with-resources before the response is requested.
                                try (DataOutputStream wr = new DataOutputStream(conn.getOutputStream()); BufferedWriter writer = new BufferedWriter( new OutputStreamWriter(wr, "UTF-8"))){
                                    writer.write(Node.toString());
                                    writer.flush();
                                }

                                // getInputStream throws for HTTP status 400 and above. Those
                                // responses therefore reach the connection-error message, not the
                                // server's description.
                                try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                                    String line;
                                    StringBuilder resp = new StringBuilder();
                                    // Reads the whole body line by line; the added newlines do not
                                    // affect JSON parsing.
                                    while ((line = rd.readLine()) != null) {
                                        resp.append(line);
                                        resp.append('\n');
                                    }
                                    ObjectMapper objectMapper = new ObjectMapper();
                                    JsonNode jsonNode = objectMapper.readTree(resp.toString());
                                    // findValue searches the whole tree and returns the first
                                    // match. If success or responseDescription is absent it
                                    // returns null, and the resulting exception ends in the catch
                                    // below. A success value that is not a JSON boolean reads as
                                    // false.
                                    boolean success = jsonNode.findValue("success").booleanValue();
                                    String message = jsonNode.findValue("responseDescription").asText();

                                    // The server's responseDescription is shown either way; only
                                    // the title and icon depend on success.
                                    if (success)
                                        JOptionPane.showMessageDialog(null, message, "Concluído com sucesso!", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/icone_sucesso.png")));
                                    else
                                        JOptionPane.showMessageDialog(null, message, "Erro", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));

                                }

                            } catch (Exception err){

                                // Every failure from building the URL to parsing the reply lands
                                // here with the same message. A server or parse failure is
                                // therefore reported like a lost connection.
                                JOptionPane.showMessageDialog(null, "Erro, verifique sua conexão.","Erro de conexão",JOptionPane.PLAIN_MESSAGE,new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));

                            }

                            break;

                    }

                } else {

                    // Reached for a parsed value of zero or less.
                    JOptionPane.showMessageDialog(null, "O valor para transferencia está zerado, modifique!");
                }

            return null;
        }

            // Runs on the event thread after doInBackground returns or throws. get rethrows an
            // exception wrapped in ExecutionException, which covers the parse failure, since
            // network errors are caught inside doInBackground.
            @Override
            protected void done()
            {
                try {
                    get();
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(Ted.this, "Quantidade inválida, modifique!");
                }
                // Inputs are restored and the progress panel hidden whether the request was sent,
                // declined or failed.
                jTextField1.setEnabled(true);
                jComboBox1.setEnabled(true);
                jButton1.setEnabled(true);
                jButton2.setEnabled(true);
                jPanel3.setVisible(false);

            }
        };

        // execute schedules doInBackground on a worker thread and returns at once, leaving the
        // event thread free.
        worker.execute();
    }

    /**
     * Rescue action. It follows the same sequence as the transfer action, but the prompt asks to
     * take credit back from usuario and the request goes to credit_rescue.php.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        jTextField1.setEnabled(false);
        jComboBox1.setEnabled(false);
        jButton1.setEnabled(false);
        jButton2.setEnabled(false);

        SwingWorker worker = new SwingWorker() {

            @Override
            protected Object doInBackground() throws Exception {

                // Uses the same parse rule as the transfer: text that is not an int ends the
                // worker, and done shows the invalid-quantity message.
                int total = Integer.parseInt(jTextField1.getText().trim());

                if (total > 0) {

                    int answers = JOptionPane.showConfirmDialog(null, "Tem certeza que deseja resgatar " + jTextField1.getText() + " " + jComboBox1.getSelectedItem() + "\n do utilizador '" + usuario + "'?", "Atenção!", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                    switch (answers) {
                        case JOptionPane.NO_OPTION:
                            break;
                        case JOptionPane.YES_OPTION:

                            jPanel3.setVisible(true);

                            ObjectMapper mapper = new ObjectMapper();
                            ObjectNode Node = mapper.createObjectNode();
                            Node.put("credit", jTextField1.getText().trim());
                            Node.put("type", jComboBox1.getSelectedIndex());
                            Node.put("user_sub", "" + usuario);

                            try {

                                // Only the endpoint differs from the transfer request; the body
                                // fields, timeouts and authentication are identical.
                                URL url = new URL(Market.servidor + "/java/subaccount/credit_rescue.php?");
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

                                try (DataOutputStream wr = new DataOutputStream(conn.getOutputStream()); BufferedWriter writer = new BufferedWriter( new OutputStreamWriter(wr, "UTF-8"))){
                                    writer.write(Node.toString());
                                    writer.flush();
                                }

                                try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                                    String line;
                                    StringBuilder resp = new StringBuilder();
                                    while ((line = rd.readLine()) != null) {
                                        resp.append(line);
                                        resp.append('\n');
                                    }

                                    ObjectMapper objectMapper = new ObjectMapper();
                                    JsonNode jsonNode = objectMapper.readTree(resp.toString());
                                    boolean success = jsonNode.findValue("success").booleanValue();
                                    String message = jsonNode.findValue("responseDescription").asText();

                                    if (success)
                                        JOptionPane.showMessageDialog(null, message, "Concluído com sucesso!", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/icone_sucesso.png")));
                                    else
                                        JOptionPane.showMessageDialog(null, message, "Erro", JOptionPane.PLAIN_MESSAGE, new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));

                                }

                            }  catch (Exception err){
                                // Unlike the transfer action, the exception is also printed to
                                // standard output before the generic message appears.
                                System.out.println(err);

                                JOptionPane.showMessageDialog(null, "Erro, verifique sua conexão.","Erro de conexão",JOptionPane.PLAIN_MESSAGE,new ImageIcon(getClass().getResource("/imagens/Error_Icon.png")));

                            }

                            break;
                    }

                } else {

                    // Reached for a parsed value of zero or less; nothing is sent.
                    JOptionPane.showMessageDialog(null, "O valor para resgate está zerado, modifique!");
                }

                return null;
            }

            @Override
            protected void done()
            {
                // Here too, get only rethrows what doInBackground threw, in practice the failed
                // parse of the quantity.
                try {
                    get();
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(Ted.this, "Quantidade inválida, modifique!");
                }
                jTextField1.setEnabled(true);
                jComboBox1.setEnabled(true);
                jButton1.setEnabled(true);
                jButton2.setEnabled(true);
                jPanel3.setVisible(false);

            }
        };

        worker.execute();
    }
}
