/*
 * Drives the BrokenCalculator applet through the same keys, fields and rows a user would touch,
 * finding each of them by a depth-first search of the applet's component tree. Every test gets a
 * new applet inside a visible 800 by 600 frame, and the frame is disposed afterwards. Keys are
 * pressed with doClick, one character per key. Rows and keys get synthetic mouse presses at (5,
 * 5). The players field gets a key release after its text is set. Each assert pins the text that a
 * field, row or result area holds after the keys.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Plays the applet through its own keys and fields, created and shown in a window as the host
 * does. Needs a display.
 */
public class BrokenCalculatorTest
{
    BrokenCalculator applet;
    JFrame host;

    @Before
    public void setUp()
    {
        applet = new BrokenCalculator();
        host = new JFrame();
        host.add(applet);
        host.setSize(800, 600);
        host.setVisible(true);
    }

    @After
    public void tearDown()
    {
        host.dispose();
    }

    @Test
    public void typingTheTask()
    {
        // "C" takes off only the last character, so "38x8" becomes "38x".
        press("38x8");
        assertEquals("38x8", applet.taskTF.getText());
        press("C");
        assertEquals("38x", applet.taskTF.getText());
    }

    @Test
    public void breakingAKey()
    {
        // A broken key is still taken by the task field, and only a player row refuses it with "ΜΗ
        // ΕΝΕΡΓΟ ΠΛΗΚΤΡΟ".
        rightClick(key("8"));
        press("8");
        assertEquals("8", applet.taskTF.getText());
        players("1");
        click(rows()[0]);
        press("8");
        assertEquals("ΜΗ ΕΝΕΡΓΟ ΠΛΗΚΤΡΟ", result().getText());
        assertEquals("", rows()[0].getText());
        press("3");
        // A right click on "+" leaves the key working, so the press still appends.
        rightClick(key("+"));
        press("+");
        assertEquals("3+", rows()[0].getText());
        // A second right click makes the "8" key work again.
        rightClick(key("8"));
        press("8");
        assertEquals("3+8", rows()[0].getText());
    }

    @Test
    public void settingTheNumberOfPlayers()
    {
        players("3");
        PlayerPanel[] rows = rows();
        assertEquals(3, rows.length);
        for(int i=0; i<3; i++)
        {
            assertEquals(i+1, rows[i].getIndex());
            // Rows are 40 px high with 10 px between them, so row i sits at y = i*50: 0, 50 and
            // 100.
            assertEquals(i*50, rows[i].getY());
        }
        players("1");
        assertEquals(1, rows().length);

        // The text goes through PositiveIntegerNumberDoc.insertString, which refuses any
        // non-digit, so the field keeps "1".
        playersField().replaceSelection("a");
        assertEquals("1", playersField().getText());

        // A one-element array lets the lambda keep a count. Each tick disposes and counts any
        // dialog still showing, which lets players("9") return. The asserts expect exactly one
        // warning and the row count unchanged at 1.
        final int[] warnings = {0};
        Timer closer = new Timer(50, e ->
        {
            for(Window w : Window.getWindows())
                if(w instanceof JDialog && w.isShowing())
                {
                    warnings[0]++;
                    w.dispose();
                }
        });
        closer.start();
        players("9");
        closer.stop();
        assertEquals(1, warnings[0]);
        assertEquals(1, rows().length);
    }

    @Test
    public void playerTypingAnExpression()
    {
        players("2");
        click(rows()[1]);
        // JEP gives NaN for an empty expression, and the result area shows it as text.
        press("=");
        assertEquals("NaN", result().getText());
        press("1+2");
        assertEquals("1+2", rows()[1].getText());
        assertEquals("", rows()[0].getText());
        press("C");
        assertEquals("1+", rows()[1].getText());
        press("=");
        assertEquals("1", result().getText());
        press("2=");
        assertEquals("3", result().getText());
        // The row now holds "1+2+(", and "=" with a parenthesis left open gives a message in place
        // of a value.
        press("+(=");
        assertEquals("ΚΛΕΙΣΕ ΤΗΝ ΠΑΡΕΝΘΕΣΗ", result().getText());
    }

    @Test
    public void keyingRules()
    {
        players("1");
        PlayerPanel row = rows()[0];
        click(row);
        // the expression typed, the key refused, its message
        String[][] refused =
        {
            {"1+", "-", "ΔΕΝ ΜΠΟΡΕΙΣ ΝΑ ΕΧΕΙΣ ΔΥΟ ΠΡΑΞΕΙΣ ΣΤΗ ΣΕΙΡΑ"},
            {"1", "(", "ΔΕΝ ΜΠΟΡΕΙΣ ΝΑ ΕΧΕΙΣ ΑΡΙΘΜΟ ΚΑΙ ΠΑΡΕΝΘΕΣΗ ΣΤΗ ΣΕΙΡΑ"},
            {"(1)", "2", "ΔΕΝ ΜΠΟΡΕΙΣ ΝΑ ΕΧΕΙΣ ΑΡΙΘΜΟ ΚΑΙ ΠΑΡΕΝΘΕΣΗ ΣΤΗ ΣΕΙΡΑ"},
            {"(1)", "(", "ΔΕΝ ΜΠΟΡΕΙΣ ΝΑ ΕΧΕΙΣ ΔΥΟ ΠΑΡΕΝΘΕΣΕΙΣ ΣΤΗ ΣΕΙΡΑ"},
            {"1", ")", "ΔΕΝ ΜΠΟΡΕΙΣ ΝΑ ΚΛΕΙΝΕΙΣ ΠΑΡΕΝΘΕΣΗ ΧΩΡΙΣ ΝΑ ΕΧΕΙΣ ΑΝΟΙΞΕΙ"},
            {"(1+", ")", "ΛΑΘΟΣ ΠΑΡΕΝΘΕΣΗ"},
            {"", "x", ""},
        };
        for(String[] r : refused)
        {
            // Emptying the row with "C" gives every case a fresh start.
            while(row.getText().length() > 0)
                press("C");
            press(r[0]);
            // The result is cleared so the assert sees only the message caused by the refused key.
            // In the last case an operator on an empty row is refused with no message at all.
            result().setText("");
            press(r[1]);
            assertEquals(r[0], row.getText());
            assertEquals(r[2], result().getText());
        }
    }

    @Test
    public void theWinner()
    {
        press("12");
        players("3");
        // The task is 12. Rows 1 and 2 reach it in three characters and row 3 needs four, so the
        // tie is between the 1st and 2nd players.
        type(0, "3x4");
        type(1, "6+6");
        type(2, "10+2");
        key("Νικητής").doClick();
        assertEquals("ΙΣΟΠΑΛΙΑ ΜΕΤΑΞΥ ΤΟΥ 1ου ΚΑΙ ΤΟΥ 2ου ΠΑΙΚΤΗ", result().getText());
        // "C5" turns row 2 into "6+5" = 11, which is wrong, so only row 1 remains the winner.
        type(1, "C5");
        key("Νικητής").doClick();
        assertEquals("ΝΙΚΗΣΕ Ο 1ος ΠΑΙΚΤΗΣ", result().getText());

        key("Από την αρχή").doClick();
        press("2x6");
        players("2");
        type(0, "6+5");
        type(1, "3x4");
        key("Νικητής").doClick();
        assertEquals("ΝΙΚΗΣΕ Ο 2ος ΠΑΙΚΤΗΣ", result().getText());
    }

    @Test
    public void restart()
    {
        press("12");
        players("2");
        // The broken "8" is pressed before the restart. After it, "8" still types into a row, so
        // the restart makes broken keys work again.
        type(0, "3x4=");
        rightClick(key("8"));
        key("Από την αρχή").doClick();
        assertEquals("", applet.taskTF.getText());
        assertEquals("", result().getText());
        assertEquals(0, rows().length);
        assertEquals("0", playersField().getText());
        players("1");
        type(0, "8");
        assertEquals("8", rows()[0].getText());
    }

    // clicks the row, then presses the keys
    private void type(int row, String keys)
    {
        click(rows()[row]);
        press(keys);
    }

    private void press(String keys)
    {
        for(char k : keys.toCharArray())
            key(String.valueOf(k)).doClick();
    }

    // puts the number in the players field and releases the key on it, as typing does
    private void players(String number)
    {
        JTextField field = playersField();
        field.setText(number);
        // VK_0 to VK_9 follow one another like '0' to '9'. For "9" the key code is VK_0 + 9 =
        // VK_9, and only the first character is used.
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                                         KeyEvent.VK_0 + number.charAt(0) - '0', number.charAt(0)));
    }

    private void click(Component c)
    {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                       InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
    }

    private void rightClick(Component c)
    {
        // The BUTTON3 mask is what SwingUtilities.isRightMouseButton checks, and the event is also
        // marked as a popup trigger.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                       InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
    }

    private JButton key(String text)
    {
        // Returns the first button whose text matches exactly, so one-character texts find keypad
        // keys.
        return (JButton) find(applet, c -> c instanceof JButton && ((JButton) c).getText().equals(text));
    }

    private JTextField playersField()
    {
        return (JTextField) find(applet, c -> c instanceof JTextField
                                 && ((JTextField) c).getDocument() instanceof PositiveIntegerNumberDoc);
    }

    private JTextArea result()
    {
        // The first JTextArea in the tree is taken to be the result area.
        return (JTextArea) find(applet, c -> c instanceof JTextArea);
    }

    private PlayerPanel[] rows()
    {
        // Every child of the PlayersContainer is cast to a PlayerPanel, kept in component order,
        // which is also row order.
        Component[] rows = ((Container) find(applet, c -> c instanceof PlayersContainer)).getComponents();
        PlayerPanel[] players = new PlayerPanel[rows.length];
        for(int i=0; i<rows.length; i++)
            players[i] = (PlayerPanel) rows[i];
        return players;
    }

    private Component find(Container parent, Predicate<Component> wanted)
    {
        // Pre-order search: a container is tested before its children, and null comes back when
        // nothing matches.
        for(Component c : parent.getComponents())
        {
            if(wanted.test(c)) return c;
            if(c instanceof Container)
            {
                Component found = find((Container) c, wanted);
                if(found != null) return found;
            }
        }
        return null;
    }
}
