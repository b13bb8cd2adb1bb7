package SMS;

import javax.swing.JTextField;

public class Keywords extends javax.swing.JFrame {

    public static JTextField jTextField1;
}
