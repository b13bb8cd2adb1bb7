package SMS;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;

/**
 * What the window tests share: the server stand-in, started once on a free port with the program
 * pointed at it, the sign-in through the program's own start, and the means to click, wait and
 * answer the dialogs as a person would.
 */
abstract class Apoio {

    static {
        try {
            System.setProperty("servidor", "http://127.0.0.1:" + servidor.Servidor.iniciar(0));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @BeforeAll
    static void entrarComoAdmin() throws Exception {
        if (Market.frame == null) {
            LoginDialog login = iniciar();
            entrar(login, "admin", "admin123");
            esperar(() -> Market.frame != null && Market.frame.isShowing());
        }
    }

    /** Runs the program's main and answers its sign-in dialog. */
    static LoginDialog iniciar() {
        new Thread(() -> Market.main(new String[0])).start();
        return janela(LoginDialog.class);
    }

    static void entrar(LoginDialog login, String usuario, String senha) throws Exception {
        AbstractButton entrar = (AbstractButton) campo(login, "jButton1");
        esperar(entrar::isEnabled);
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) campo(login, "jTextField1")).setText(usuario);
            ((JPasswordField) campo(login, "jPasswordField1")).setText(senha);
        });
        clicar(entrar);
    }

    static Object campo(Object alvo, String nome) {
        try {
            Field f = alvo instanceof Class ? ((Class<?>) alvo).getDeclaredField(nome) : alvo.getClass().getDeclaredField(nome);
            f.setAccessible(true);
            return f.get(alvo instanceof Class ? null : alvo);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks later on the event thread, so that a modal dialog the click opens doesn't hold the test. */
    static void clicar(AbstractButton botao) {
        SwingUtilities.invokeLater(botao::doClick);
    }

    static void naTela(Runnable acao) throws Exception {
        SwingUtilities.invokeAndWait(acao);
    }

    static void esperar(BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 15000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) {
                fail("a condição não se cumpriu a tempo");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Window> T janela(Class<T> tipo) {
        Window[] achada = new Window[1];
        esperar(() -> {
            for (Window w : Window.getWindows()) {
                if (tipo.isInstance(w) && w.isShowing()) {
                    achada[0] = w;
                    return true;
                }
            }
            return false;
        });
        return (T) achada[0];
    }

    static <T extends Component> T achar(Container raiz, Class<T> tipo) {
        for (Component c : raiz.getComponents()) {
            if (tipo.isInstance(c)) {
                return tipo.cast(c);
            }
            if (c instanceof Container) {
                T dentro = achar((Container) c, tipo);
                if (dentro != null) {
                    return dentro;
                }
            }
        }
        return null;
    }

    /** The message pane now showing. */
    static JOptionPane painel() {
        JOptionPane[] achado = new JOptionPane[1];
        esperar(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof Container && (achado[0] = achar((Container) w, JOptionPane.class)) != null) {
                    return true;
                }
            }
            return false;
        });
        // A dialog shown from a worker thread must finish opening before it is closed, or the
        // worker stays blocked in it.
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return achado[0];
    }

    /** Closes the message now showing and answers its text. */
    static String dialogo() throws Exception {
        JOptionPane pane = painel();
        Object mensagem = pane.getMessage();
        SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
        esperar(() -> !pane.isShowing());
        return String.valueOf(mensagem);
    }

    /** Answers the question now showing: the typed or chosen value, or the option picked. */
    static void responder(Object valor) throws Exception {
        JOptionPane pane = painel();
        SwingUtilities.invokeAndWait(() -> {
            if (pane.getWantsInput()) {
                pane.setInputValue(valor);
                pane.setValue(JOptionPane.OK_OPTION);
            } else {
                pane.setValue(valor);
            }
        });
        esperar(() -> !pane.isShowing());
    }

    /** Picks a file in the chooser now showing. */
    static void escolherArquivo(File arquivo) throws Exception {
        JFileChooser[] achado = new JFileChooser[1];
        esperar(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && (achado[0] = achar((Container) w, JFileChooser.class)) != null) {
                    return true;
                }
            }
            return false;
        });
        SwingUtilities.invokeAndWait(() -> {
            achado[0].setSelectedFile(arquivo);
            achado[0].approveSelection();
        });
    }
}
