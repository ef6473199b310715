import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The document of the players field. Text that holds anything but the digits 0 to 9, typed or
 * pasted, is not inserted.
 */
public class PositiveIntegerNumberDoc extends PlainDocument
{
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    {
        if(str == null) return;
        for(int i=0; i<str.length(); i++)
            if(str.charAt(i) < '0' || str.charAt(i) > '9') return;
        super.insertString(offs, str, a);
    }
}
