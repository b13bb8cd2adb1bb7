/*
 * Builds a non-modal, undecorated, always-on-top wait dialog with an indeterminate progress bar
 * stored in the static Market.pbar, replaced by each new dialog; the window's close control does
 * nothing, so code has to dispose it.
 */
package SMS;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;

class ProgressImport extends JDialog {

    public ProgressImport() {

        setModal(false);
        setResizable(false);
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setAlwaysOnTop(true);
        getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        Dimension d = new Dimension();
        d.setSize(250, 80);
        setMinimumSize(d);
        setTitle("Aguarde...");
        Market.pbar = new JProgressBar();
        Market.pbar.setSize(250, 80);
        this.getContentPane().add(Market.pbar);
        Market.pbar.setIndeterminate(true);

        pack();

    }
}
