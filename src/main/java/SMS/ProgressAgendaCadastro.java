/*
 * Builds a non-modal, undecorated, always-on-top wait dialog holding an indeterminate progress
 * bar, which it publishes in the static Agendacadastro.pbarag; each new dialog replaces that
 * reference, and since the window's close control does nothing, code has to dispose it.
 */
package SMS;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;

class ProgressAgendaCadastro extends JDialog {

    public ProgressAgendaCadastro() {

        setTitle("Aguarde...");
        setModal(false);
        setResizable(false);
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setAlwaysOnTop(true);
        getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        Dimension d = new Dimension();
        d.setSize(250, 80);
        setMinimumSize(d);
        Agendacadastro.pbarag = new JProgressBar();
        Agendacadastro.pbarag.setSize(250, 80);
        this.getContentPane().add(Agendacadastro.pbarag);
        Agendacadastro.pbarag.setIndeterminate(true);

        pack();

    }
}
