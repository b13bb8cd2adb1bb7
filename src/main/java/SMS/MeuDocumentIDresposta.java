/*
 * Filters inserts into an ID field: null is ignored, text that would take Keywords.jTextField1
 * past 20 characters is refused whole, and accepted text is decomposed with every character but
 * ASCII letters and digits removed.
 */
package SMS;

import java.text.Normalizer;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class MeuDocumentIDresposta extends PlainDocument {

    @Override
    public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException {

        if (str == null) {
            return;
        } else {

            if ((Keywords.jTextField1.getText().length() + str.length()) <= 20) {

                str = Normalizer.normalize(str, Normalizer.Form.NFD);
                super.insertString(offs, str.replaceAll("[^a-zA-Z0-9]", ""), attributes);
            }

        }
    }
}
