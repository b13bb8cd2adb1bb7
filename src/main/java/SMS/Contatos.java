package SMS;

public class Contatos extends javax.swing.JFrame {
}
