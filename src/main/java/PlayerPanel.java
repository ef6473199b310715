import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import org.nfunk.jep.JEP;

/**
 * One player's row: the player's 1-based number and expression. Only the keypad fills the
 * expression. A click anywhere on the row makes it the active row of its PlayersContainer.
 */
public class PlayerPanel extends JPanel
{
    private int index;
    private JLabel indexL;
    private JTextField expressionTF;

    public PlayerPanel(final PlayersContainer container)
    {
        this.setLayout(new BorderLayout(10, 0));
        // BrokenCalculator places rows 40 px high, 10 px apart.
        this.setMinimumSize(new Dimension(100, 40));

        indexL = new JLabel();
        indexL.setFont(new Font("Tahoma", Font.BOLD, 18));
        indexL.setHorizontalAlignment(SwingConstants.CENTER);
        indexL.setBorder(new EtchedBorder());
        indexL.setPreferredSize(new Dimension(40, 40));
        this.add(indexL, BorderLayout.WEST);

        expressionTF = new JTextField();
        expressionTF.setFont(new Font("Tahoma", Font.BOLD, 18));
        expressionTF.setBorder(new BevelBorder(BevelBorder.LOWERED));
        expressionTF.setEditable(false);
        expressionTF.setFocusable(false);
        this.add(expressionTF, BorderLayout.CENTER);
        this.setActive(false);

        MouseAdapter click = new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                container.setActivePlayerPanel(PlayerPanel.this);
            }
        };
        // The field takes its own mouse events, so it is listened to as well as the row.
        this.addMouseListener(click);
        expressionTF.addMouseListener(click);
    }

    /**
     * The active row is shown highlighted.
     */
    void setActive(boolean active)
    {
        this.setBackground(active ? Color.orange : UIManager.getColor("Panel.background"));
        expressionTF.setBackground(active ? Color.yellow : Color.white);
    }

    public void setIndex(int index)
    {
        this.index = index;
        indexL.setText(String.valueOf(index));
    }

    public int getIndex()
    {
        return this.index;
    }

    public String getText()
    {
        return expressionTF.getText();
    }

    public void append(String text)
    {
        expressionTF.setText(expressionTF.getText() + text);
    }

    //removes the last character, if any
    public void backspace()
    {
        int len = expressionTF.getText().length();
        if(len>0)
          expressionTF.setText(expressionTF.getText().substring(0,len-1));
    }

    /**
     * True when the expression, evaluated like "=" does (x and : become * and /), gives the
     * value. JEP gives NaN for an expression it cannot parse, and NaN equals nothing.
     */
    public boolean isCorrect(double value)
    {
        JEP jep = new JEP();
        jep.parseExpression(getText().replaceAll("x","*").replaceAll(":","/"));
        return jep.getValue() == value;
    }

    public int getNumOfChars()
    {
        return getText().length();
    }
}
