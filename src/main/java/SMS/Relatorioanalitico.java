package SMS;

public class Relatorioanalitico extends javax.swing.JFrame {
}
