package SMS;

public class Relatorioagendadas extends javax.swing.JFrame {
}
