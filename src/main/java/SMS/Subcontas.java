package SMS;

public class Subcontas extends javax.swing.JFrame {
}
