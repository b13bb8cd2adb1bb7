/*
 * Restricts container-order focus traversal to text fields and buttons; any other component is
 * skipped, and those two still have to pass the inherited checks.
 */
package SMS;

import java.awt.Component;
import java.awt.ContainerOrderFocusTraversalPolicy;

import javax.swing.JButton;
import javax.swing.JTextField;

class MyFocusTraversalPolicy extends ContainerOrderFocusTraversalPolicy {

    @Override
    protected boolean accept(Component aComp) {
        if (!(aComp instanceof JTextField) && !(aComp instanceof JButton)) {
            return false;
        }
        return super.accept(aComp);
    }
}
