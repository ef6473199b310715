import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A keypad key. A right click on a number key breaks it, and a second one makes it work again.
 * A broken key still fires its action, so the applet can refuse it with a message.
 */
public class OperationButton extends JButton
{
    boolean isNumber = true;
    boolean active = true;

    public OperationButton()
    {
        this.addMouseListener
        (
            new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {
                    // Operators, parentheses, "=" and "C" can't be broken.
                    if( SwingUtilities.isRightMouseButton(e) && isNumber )
                        setActive(!active);
                }
            }
        );
    }

    public void setIsNumber(boolean isNumber)
    {
        this.isNumber = isNumber;
    }

    /**
     * A broken key shows its text in red. An active one gets the look's own colour back.
     */
    public void setActive(boolean active)
    {
        this.active = active;
        this.setForeground(active ? UIManager.getColor("Button.foreground") : Color.red);
    }

    public boolean isActive()
    {
        return this.active;
    }
}
