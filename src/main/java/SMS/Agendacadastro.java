package SMS;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;

public class Agendacadastro extends javax.swing.JFrame {

    public static JTable jTable2;
    public static JLabel jLabel4;
    public static int total;
    public static JProgressBar pbarag;
}
