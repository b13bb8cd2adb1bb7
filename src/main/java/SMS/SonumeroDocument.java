package SMS;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that keeps digits only, as in Ted's credit quantity.
 */
class SonumeroDocument extends PlainDocument {

    @Override
    public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException {
        if (str != null) {
            super.insertString(offs, str.replaceAll("[^0-9]", ""), attributes);
        }
    }
}
