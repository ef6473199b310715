/*
 * Builds a Swing applet game around a calculator keypad: a task expression is typed first, then a
 * chosen number of player panels each build their own expression from the same keys. One shared
 * listener routes every button press. While the players container is empty, keys edit the task
 * field; once players exist, keys go to the active player's panel after the rules in check()
 * accept the new text. "=" evaluates the active player's expression with the JEP parser. The
 * winner button evaluates the task, keeps the players whose isCorrect accepts that value, and
 * names whoever among them has the fewest characters above zero, or lists a tie.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.SoftBevelBorder;

import org.nfunk.jep.JEP;

public class BrokenCalculator extends JApplet
{
    boolean taskOk;
    /**
     * Value of the task expression, computed when the winner button is pressed and passed to every
     * player panel's isCorrect.
     */
    double rightResult;
    
    /**
     * Builds the widgets, marks the non-digit keys, wires listeners and then calls reset, so the
     * applet starts with no players and in task-entry mode.
     */
    public BrokenCalculator()
    {
        initComponents();
        numOfPTF.setDocument(new PositiveIntegerNumberDoc());
        this.numOfPL.setText("Αριθμός παικτών");
        // Only the eight operator and control keys are flagged here; the ten digit keys keep
        // whatever OperationButton sets by default.
        this.Bplus.setIsNumber(false);
        this.Bsub.setIsNumber(false);
        this.Bmulti.setIsNumber(false);
        this.Bdiv.setIsNumber(false);
        this.BparR.setIsNumber(false);
        this.BparL.setIsNumber(false);
        this.Bequal.setIsNumber(false);
        this.Bc.setIsNumber(false);

        // One listener instance serves every button and tells them apart by comparing the event
        // source, so a new button also needs its own branch in actionPerformed.
        ButtonActionListener bal = new ButtonActionListener();
        this.BshowWin.addActionListener(bal);
        this.Brebegin.addActionListener(bal);
        // The cast holds because initComponents adds only OperationButtons to operationsP; any
        // other component added there would throw ClassCastException here and in reset.
        for( int i=0; i<operationsP.getComponentCount(); i++)
            (  (OperationButton) this.operationsP.getComponent(i) ).addActionListener(bal);
            
        // Listens on key release so the field's text already contains the typed character when
        // numOfPTFKeyReleased parses it.
        this.numOfPTF.addKeyListener
        (
            new KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    numOfPTFKeyReleased(e);
                }
            }
        );
        
        reset();
    }
    
    /**
     * Clears the result area, the task and all players, and re-enables every keypad key;
     * rightResult is left as it was until the next winner check.
     */
    public void reset()
    {
        this.taskOk = false;
        this.resultTA.setText("");
        this.taskTF.setText("");
        this.numOfPTF.setText("0");
        // Selecting the "0" lets the next typed digit replace it instead of being appended after
        // it.
        this.numOfPTF.selectAll();
        // Emptying playersP puts the keypad back into task-entry mode, because actionPerformed
        // sends key presses to taskTF while the container has no children.
        this.playersP.removeAll();
        this.playersP.repaint();
        for( int i=0; i<operationsP.getComponentCount(); i++)
          ( (OperationButton) operationsP.getComponent(i) ).setActive(true);
    }
    
    //add "num" new players below the existing ones
    private void addPlayers(int num)
    {
         // playersP has a null layout, so each panel is placed by hand at y = count*(height+10);
         // with 2 panels of height 40 already present, the next goes at y=100 and gets index 3, so
         // numbering is 1-based and continues from the existing panels.
         for(int i=1; i<=num; i++)
         {
             PlayerPanel player = new PlayerPanel(this.playersP);
             int height = player.getMinimumSize().height;
             int count = playersP.getComponentCount();
             int y = count * (height + 10);
             this.playersP.add(player);
             // Width is taken from the container's current width; playersPComponentResized keeps
             // it matched when the container later changes size.
             player.setBounds(0, y,  playersP.getWidth(), height);
             player.setIndex(count+1);
         }
        // Adding children to a null-layout container does not redraw it by itself, hence the
        // explicit revalidate and repaint.
        this.playersP.revalidate();
        this.playersP.repaint();
    }
    
    //remove last "num" players
    private void removePlayers(int num)
    {
        // Removes from the end, so the remaining panels keep their positions and indexes;
        // numOfPTFKeyReleased passes the difference between the current and requested counts,
        // which is at most the current count.
        for(int i=1; i<=num; i++)
          this.playersP.remove( this.playersP.getComponentCount() - 1 );
        this.playersP.revalidate();
        this.playersP.repaint();
    }

    /**
     * Lays out a left column with the result area above a hand-placed keypad, and a right column
     * with the task row, the player-count row, the players area and two buttons along the bottom.
     */
    private void initComponents()
    {
        leftP = new JPanel();
        resultTA = new JTextArea();
        operationsP = new JPanel();
        B7 = new OperationButton();
        B8 = new OperationButton();
        B9 = new OperationButton();
        Bdiv = new OperationButton();
        B4 = new OperationButton();
        B5 = new OperationButton();
        B6 = new OperationButton();
        Bmulti = new OperationButton();
        B1 = new OperationButton();
        B2 = new OperationButton();
        B3 = new OperationButton();
        Bsub = new OperationButton();
        B0 = new OperationButton();
        BparL = new OperationButton();
        BparR = new OperationButton();
        Bplus = new OperationButton();
        Bequal = new OperationButton();
        Bc = new OperationButton();
        rightP = new JPanel();
        taskP = new JPanel();
        taskL = new JLabel();
        taskTF = new JTextField();
        numOfPP = new JPanel();
        numOfPL = new JLabel();
        numOfPTF = new JTextField();
        playersP = new PlayersContainer();
        BshowWin = new JButton3D();
        Brebegin = new JButton3D();

        // The content pane has two cells; only the right one gets weightx, so extra width goes to
        // the right column while both stretch vertically.
        getContentPane().setLayout(new GridBagLayout());

        //----- leftP ----------
        {
            leftP.setLayout(new GridBagLayout());
            leftP.setBorder(new LineBorder(new Color(0, 0, 0), 2, true));

            //----- resultTA ------------
            {
                resultTA.setBackground(new Color(100, 100, 250));
                resultTA.setEditable(false);
                resultTA.setFont(new Font("Tahoma", 0, 18));
                resultTA.setLineWrap(true);
                resultTA.setWrapStyleWord(true);
                resultTA.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
                resultTA.setFocusable(false);
            }
            GridBagConstraints gridBagConstraints;
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.insets = new Insets(10, 10, 0, 10);
            leftP.add(resultTA, gridBagConstraints);

            //---- operationsP ----------
            {
                // Keys are 68 pixels square on a 70-pixel pitch, so x = column*70 and y = row*70,
                // leaving a 2-pixel gap; the last row holds only "=" and "C".
                operationsP.setLayout(null);

                //---- B7 ----
                B7.setText("7");
                operationsP.add(B7);
                B7.setBounds(0, 0, 68, 68);

                //---- B8 ----
                B8.setText("8");
                operationsP.add(B8);
                B8.setBounds(70, 0, 68, 68);

                //---- B9 ----
                B9.setText("9");
                operationsP.add(B9);
                B9.setBounds(140, 0, 68, 68);

                //---- Bdiv ----
                Bdiv.setText(":");
                operationsP.add(Bdiv);
                Bdiv.setBounds(210, 0, 68, 68);

                //---- B4 ----
                B4.setText("4");
                operationsP.add(B4);
                B4.setBounds(0, 70, 68, 68);

                //---- B5 ----
                B5.setText("5");
                operationsP.add(B5);
                B5.setBounds(70, 70, 68, 68);

                //---- B6 ----
                B6.setText("6");
                operationsP.add(B6);
                B6.setBounds(140, 70, 68, 68);

                //---- Bmulti ----
                Bmulti.setText("x");
                operationsP.add(Bmulti);
                Bmulti.setBounds(210, 70, 68, 68);

                //---- B1 ----
                B1.setText("1");
                operationsP.add(B1);
                B1.setBounds(0, 140, 68, 68);

                //---- B2 ----
                B2.setText("2");
                operationsP.add(B2);
                B2.setBounds(70, 140, 68, 68);

                //---- B3 ----
                B3.setText("3");
                operationsP.add(B3);
                B3.setBounds(140, 140, 68, 68);

                //---- Bsub ----
                Bsub.setText("-");
                operationsP.add(Bsub);
                Bsub.setBounds(210, 140, 68, 68);

                //---- B0 ----
                B0.setText("0");
                operationsP.add(B0);
                B0.setBounds(0, 210, 68, 68);

                //---- BparL ----
                BparL.setText("(");
                operationsP.add(BparL);
                BparL.setBounds(70, 210, 68, 68);

                //---- BparR ----
                BparR.setText(")");
                operationsP.add(BparR);
                BparR.setBounds(140, 210, 68, 68);

                //---- Bplus ----
                Bplus.setText("+");
                operationsP.add(Bplus);
                Bplus.setBounds(210, 210, 68, 68);

                //---- Bequal ----
                Bequal.setText("=");
                operationsP.add(Bequal);
                Bequal.setBounds(0, 280, 68, 68);

                //---- Bc ----
                Bc.setText("C");
                operationsP.add(Bc);
                Bc.setBounds(70, 280, 68, 68);
            }
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            // The keypad's null layout gives it no preferred size from its keys, so ipadx adds 278
            // pixels, which is exactly four columns: 3*70+68.
            gridBagConstraints.ipadx = 278;
            gridBagConstraints.anchor = GridBagConstraints.NORTH;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.insets = new Insets(10, 10, 10, 10);
            leftP.add(operationsP, gridBagConstraints);
        }
        GridBagConstraints contentPaneConstraints;
        contentPaneConstraints = new GridBagConstraints();
        contentPaneConstraints.fill = GridBagConstraints.BOTH;
        contentPaneConstraints.weighty = 1.0;
        getContentPane().add(leftP, contentPaneConstraints);

        //----- rightP ----------
        {
            rightP.setLayout(new GridBagLayout());
            rightP.setBorder(new LineBorder(new Color(0, 0, 0), 2, true));

            //----- taskP ----------
            {
                // Label and field are placed by hand: label at x 0 and 195 wide, field at x 200
                // and 190 wide, both 35 high.
                taskP.setLayout(null);

                //---- taskL ----
                taskL.setFont(new Font("Tahoma", Font.BOLD, 18));
                taskL.setHorizontalAlignment(SwingConstants.CENTER);
                taskL.setText("\u0386\u03c3\u03ba\u03b7\u03c3\u03b7");
                taskL.setBorder(new EtchedBorder());
                taskL.setFocusable(false);
                taskP.add(taskL);
                taskL.setBounds(0, 0, 195, 35);

                //---- taskTF ----
                taskTF.setBackground(Color.white);
                // Not editable and disabled, so the keypad is the only way to change the task; the
                // black disabled text colour keeps the greyed field readable.
                taskTF.setEditable(false);
                taskTF.setFont(new Font("Tahoma", Font.BOLD, 18));
                taskTF.setHorizontalAlignment(SwingConstants.CENTER);
                taskTF.setBorder(new BevelBorder(BevelBorder.LOWERED));
                taskTF.setDisabledTextColor(Color.black);
                taskTF.setEnabled(false);
                taskP.add(taskTF);
                taskTF.setBounds(200, 0, 190, 35);
            }
            GridBagConstraints gridBagConstraints;
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            // ipady 35 supplies the height of this null-layout row, matching the 35-pixel bounds
            // of its children.
            gridBagConstraints.ipady = 35;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.insets = new Insets(10, 10, 5, 10);
            rightP.add(taskP, gridBagConstraints);

            //----- numOfPP ----------
            {
                numOfPP.setLayout(null);

                //---- numOfPL ----
                numOfPL.setFont(new Font("Tahoma", Font.BOLD, 18));
                numOfPL.setHorizontalAlignment(SwingConstants.CENTER);
                numOfPL.setText("\u0391\u03c1\u03b9\u03b8\u03bc\u03cc\u03c2 \u03c0\u03b1\u03b9\u03c7\u03c4\u03ce\u03bd");
                numOfPL.setBorder(new EtchedBorder());
                numOfPL.setFocusable(false);
                numOfPP.add(numOfPL);
                numOfPL.setBounds(0, 0, 195, 35);

                //---- numOfPTF ----
                numOfPTF.setFont(new Font("Tahoma", Font.BOLD, 18));
                numOfPTF.setHorizontalAlignment(SwingConstants.CENTER);
                numOfPTF.setBorder(new BevelBorder(BevelBorder.LOWERED));
                numOfPP.add(numOfPTF);
                numOfPTF.setBounds(200, 0, 80, 35);
            }
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.ipady = 35;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.insets = new Insets(0, 10, 11, 10);
            rightP.add(numOfPP, gridBagConstraints);

            //---- playersP ----------
            {
                // Player panels are positioned by addPlayers; the resize listener then stretches
                // each one to the container's new width.
                playersP.setLayout(null);
                playersP.addComponentListener(new ComponentAdapter()
                {
                    public void componentResized(ComponentEvent e)
                    {
                        playersPComponentResized(e);
                    }
                });
            }
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.insets = new Insets(0, 10, 10, 10);
            rightP.add(playersP, gridBagConstraints);

            //---- BshowWin ----
            BshowWin.setBorder(new BevelBorder(BevelBorder.RAISED));
            BshowWin.setText("\u039d\u03b9\u03ba\u03b7\u03c4\u03ae\u03c2");
            BshowWin.setFont(new Font("Tahoma", Font.BOLD, 18));
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 3;
            gridBagConstraints.ipadx = 20;
            gridBagConstraints.ipady = 10;
            // BshowWin sits in column 0 anchored EAST and Brebegin in column 1 anchored WEST, so
            // the two buttons meet near the middle of the row.
            gridBagConstraints.anchor = GridBagConstraints.EAST;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.insets = new Insets(0, 10, 10, 10);
            rightP.add(BshowWin, gridBagConstraints);

            //---- Brebegin ----
            Brebegin.setBorder(new BevelBorder(BevelBorder.RAISED));
            Brebegin.setText("\u0391\u03c0\u03cc \u03c4\u03b7\u03bd \u03b1\u03c1\u03c7\u03ae");
            Brebegin.setFont(new Font("Tahoma", Font.BOLD, 18));
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 3;
            gridBagConstraints.ipadx = 20;
            gridBagConstraints.ipady = 10;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.insets = new Insets(0, 0, 10, 10);
            rightP.add(Brebegin, gridBagConstraints);
        }
        contentPaneConstraints = new GridBagConstraints();
        contentPaneConstraints.fill = GridBagConstraints.BOTH;
        contentPaneConstraints.weightx = 1.0;
        contentPaneConstraints.weighty = 1.0;
        getContentPane().add(rightP, contentPaneConstraints);
    }

    /**
     * Brings the number of player panels in line with the typed count on every key release: with 3
     * panels, typing 5 adds 2 and typing 1 removes 2. A count above 8 only shows a warning and
     * leaves the panels as they are. An empty or non-numeric field throws NumberFormatException,
     * which is caught and ignored, so clearing the field changes nothing.
     */
    final void numOfPTFKeyReleased(KeyEvent e)
    {
        try
        {
            int numInBox = Integer.parseInt(this.numOfPTF.getText());
            if(numInBox>8)
              JOptionPane.showMessageDialog(
                JOptionPane.getFrameForComponent(this),
                "ΔΕ ΜΠΟΡΕΙΣ ΝΑ ΕΧΕΙΣ ΠΑΝΩ ΑΠΟ 8 ΠΑΙΚΤΕΣ.",
                "Προειδοποίηση...",
                JOptionPane.WARNING_MESSAGE);
            else
            {
                int numOfPlayersInSystem = this.playersP.getComponentCount();

                if(numInBox > numOfPlayersInSystem)
                        addPlayers(numInBox - numOfPlayersInSystem);
                else if(numInBox < numOfPlayersInSystem)
                                   removePlayers(numOfPlayersInSystem - numInBox);
            }
        }
        catch(NumberFormatException ex){}
    }

    /**
     * Keeps each panel's height and sets its width to the container's width, then validates each
     * panel so its own children are laid out again at the new width.
     */
    final void playersPComponentResized(ComponentEvent e)
    {
        Component[] childs = this.playersP.getComponents();        
        for(int i=0; i<childs.length; i++)
        {
            Dimension d = childs[i].getSize();
            childs[i].setSize(this.playersP.getWidth(),d.height);
            childs[i].validate();

        }
        this.playersP.revalidate();
        this.playersP.repaint();
    }

    /**
     * The branch order matters: Bequal and Bc are themselves OperationButtons, so their identity
     * checks must come before the instanceof test, or the generic key branch would take them.
     */
    class ButtonActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // The cast requires every registered source, the keypad keys and both JButton3D
            // buttons, to be a JButton.
            JButton pressedB = (JButton) e.getSource();
            if(pressedB == BrokenCalculator.this.Bequal)
            {
                // With no active panel the "=" key does nothing.
                PlayerPanel activePlayer = BrokenCalculator.this.playersP.getActivePlayerPanel();
                if( activePlayer!=null )
                {
                    String opers = activePlayer.getText();
                    // A trailing operator is dropped, so "3+4+" is evaluated as "3+4"; isOperator
                    // tests the keypad symbols x and :, so this must run before they are replaced
                    // with JEP's * and /.
                    if( opers.length()>0 && isOperator( opers.charAt(opers.length()-1)) ) opers = opers.substring(0,opers.length()-1);
                    opers = opers.replaceAll("x","*").replaceAll(":","/");

                    // Only the counts of "(" and ")" are compared here, so "(3+4" gets the
                    // message; ordering problems such as ")(" are already blocked by check() as
                    // keys are typed.
                    if(this.count(opers,'(') != this.count(opers,')'))
                      BrokenCalculator.this.resultTA.setText("ΚΛΕΙΣΕ ΤΗΝ ΠΑΡΕΝΘΕΣΗ");
                    else
                    {
                        // A fresh parser is used for each press, and the value is passed through
                        // format so a whole result such as 6.0 shows as "6".
                        JEP jep = new JEP();
                        jep.parseExpression(opers);
                        BrokenCalculator.this.resultTA.setText(format(jep.getValue()));
                    }
                }
            }
            else if(pressedB == BrokenCalculator.this.Bc)
                   {
                       // With no players, "C" deletes the last character of the task; the caret is
                       // then moved to the end of the shortened text.
                       if( BrokenCalculator.this.playersP.getComponentCount() == 0)
                       {   
                           int textBoxLen = BrokenCalculator.this.taskTF.getText().length();
                           if(textBoxLen>0)
                             BrokenCalculator.this.taskTF.setText
                              (BrokenCalculator.this.taskTF.getText().substring(0,textBoxLen-1));
                           BrokenCalculator.this.taskTF.setCaretPosition
                           (BrokenCalculator.this.taskTF.getText().length() );
                       }
                       else
                       {
                            PlayerPanel activePlayer = BrokenCalculator.this.playersP.getActivePlayerPanel();
                             if(activePlayer!=null)
                                activePlayer.backspace(); 
                       }
                   }
            else if(pressedB instanceof OperationButton)
            {
                  // In task-entry mode keys are appended unchecked and whether or not they are
                  // active; in player mode an inactive key shows a message and returns before
                  // anything is appended.
                  if( BrokenCalculator.this.playersP.getComponentCount() == 0)
                        BrokenCalculator.this.taskTF.setText(BrokenCalculator.this.taskTF.getText() + pressedB.getText());
                  else
                  {
                      PlayerPanel activePlayer = BrokenCalculator.this.playersP.getActivePlayerPanel();
                      if(activePlayer!=null)
                      {
                          if( ((OperationButton) pressedB).isActive() == false)
                          {
                                BrokenCalculator.this.resultTA.setText("ΜΗ ΕΝΕΡΓΟ ΠΛΗΚΤΡΟ");
                                return;
                          }
                          // check() is given the text as it would be after this key, so its rules
                          // look at the last one or two characters of the candidate.
                          String data = activePlayer.getText() + pressedB.getText();                        
                          if( check(data) )
                              activePlayer.append(pressedB.getText());
                      }
                  }
              }
              else if(pressedB == BrokenCalculator.this.BshowWin)
              {
                  // 20000 serves as an upper bound for the character counts; minIndex stays -1
                  // unless some correct player has a count above zero, and then no message is
                  // written.
                  int minVal = 20000;
                  int minIndex=-1;
                  Component[] players = BrokenCalculator.this.playersP.getComponents();
                  Vector right=new Vector();
                  // The task is evaluated the way "=" evaluates a player's expression.
                  JEP jep = new JEP();
                  jep.parseExpression(BrokenCalculator.this.taskTF.getText().replaceAll("x","*").replaceAll(":","/"));
                  // The same value is handed to each panel's isCorrect, so every player is judged
                  // against one task result.
                  BrokenCalculator.this.rightResult = jep.getValue();
                  
                  for(int i=0; i<players.length; i++)
                    if(  ((PlayerPanel)players[i]).isCorrect(BrokenCalculator.this.rightResult)  )
                      right.addElement( players[i] );
                  
                  // Finds the smallest positive character count among the correct players; the
                  // strict comparison keeps the first one on ties, so counts 5, 3, 3 give minVal 3
                  // and minIndex 1.
                  for(int i=0; i<right.size(); i++)
                  {
                      int r=((PlayerPanel)right.elementAt(i)).getNumOfChars();
                      if(r>0 && r<minVal)
                      {
                          minVal=r;
                          minIndex = i;
                      }
                  }
                  if(minIndex != -1) //exist winner
                    {
                       // A second pass collects the player numbers, from getIndex, of every
                       // correct panel whose count equals minVal; num is how many there are.
                       int num = 0;
                       Vector winners = new Vector();
                       for(int i=0; i<right.size(); i++)
                       {
                           if(  ((PlayerPanel) right.elementAt(i)).getNumOfChars() == minVal )
                           {
                               num++;
                               winners.addElement( new Integer(((PlayerPanel) right.elementAt(i)).getIndex()) );
                           }
                       }
                       if(num == 1)
                       {
                           // minIndex is a position in the filtered right vector, not in players,
                           // so the number shown comes from getIndex.
                           PlayerPanel p =  ((PlayerPanel) right.elementAt(minIndex));
                           BrokenCalculator.this.resultTA.setText("ΝΙΚΗΣΕ Ο "+ p.getIndex()+"ος ΠΑΙΚΤΗΣ");
                       }
                       else
                       {
                           String text = "ΙΣΟΠΑΛΙΑ ΜΕΤΑΞΥ ";
                           // Every tied player number except the last is followed by the separator
                           // literal and the last one closes the text; tied players 2 and 4
                           // produce a message naming 2 and then 4.
                           for(int i=0; i<winners.size()-1; i++)
                              text = text+"ΤΟΥ "+((Integer)winners.elementAt(i)).intValue()+"ου ΚΑΙ ";
                           text = text+"ΤΟΥ "+((Integer)winners.elementAt( winners.size()-1)).intValue()+"ου ΠΑΙΚΤΗ";
                           BrokenCalculator.this.resultTA.setText(text);
                       }
                   }                 
              }
              else if(pressedB == BrokenCalculator.this.Brebegin )
                    {
                             BrokenCalculator.this.reset();
                    }
        }

        /**
         * Returns false to reject the key. The first two rules reject silently, while the later
         * ones also write a message into resultTA. Examples of rejected text: "x" or ":" alone;
         * "(x"; "3+-", where two operators are in a row; "3(" or ")4", where a number and a
         * parenthesis are adjacent; any text containing "()" or ")("; "3)", which closes more
         * parentheses than it opens; and "3+)". A lone "+" or "-" passes.
         */
        private boolean check(String e)
        {                        
                if(e.equals("x") || e.equals(":")) return false;
                if(e.length()>=2 && ( (e.charAt(e.length()-1) == 'x') || (e.charAt(e.length()-1) == ':') )
                                 && (e.charAt(e.length()-2) == '(') )
                     return false;
                if(e.length() >= 2 && isOperator(e.charAt(e.length()-1))
                                   && isOperator(e.charAt(e.length()-2)))
                {
                    BrokenCalculator.this.resultTA.setText("ΔΕΝ ΜΠΟΡΕΙΣ ΝΑ ΕΧΕΙΣ ΔΥΟ ΠΡΑΞΕΙΣ ΣΤΗ ΣΕΙΡΑ");
                    return false;
                }
                // Catches a digit directly before "(" and a digit directly after ")", since both
                // cases need an operator between them.
                if( (e.length()>=2 && ((e.charAt(e.length()-1) == '(')&& Character.isDigit(e.charAt(e.length()-2))) )
                     || (e.length()>=2 && ((e.charAt(e.length()-2) == ')')&&Character.isDigit(e.charAt(e.length()-1)))) )
                {
                    BrokenCalculator.this.resultTA.setText("ΔΕΝ ΜΠΟΡΕΙΣ ΝΑ ΕΧΕΙΣ ΑΡΙΘΜΟ ΚΑΙ ΠΑΡΕΝΘΕΣΗ ΣΤΗ ΣΕΙΡΑ");
                    return false;
                }
                if( (e.indexOf("()") != -1) || (e.indexOf(")(") != -1) )
                {
                    BrokenCalculator.this.resultTA.setText("ΔΕΝ ΜΠΟΡΕΙΣ ΝΑ ΕΧΕΙΣ ΔΥΟ ΠΑΡΕΝΘΕΣΕΙΣ ΣΤΗ ΣΕΙΡΑ");
                    return false;
                }
                // Counts the whole string, so a ")" is refused while the closing parentheses would
                // outnumber the opening ones.
                if( count(e,'(') < count(e,')') )
                {
                    BrokenCalculator.this.resultTA.setText("ΔΕΝ ΜΠΟΡΕΙΣ ΝΑ ΚΛΕΙΝΕΙΣ ΠΑΡΕΝΘΕΣΗ ΧΩΡΙΣ ΝΑ ΕΧΕΙΣ ΑΝΟΙΞΕΙ");
                    return false;
                }
                if( (e.length()>=2) && 
                     (e.charAt(e.length()-1) == ')') && isOperator(e.charAt(e.length()-2)))
                     {
                          BrokenCalculator.this.resultTA.setText("ΛΑΘΟΣ ΠΑΡΕΝΘΕΣΗ");
                          return false;
                     }
                
               return true;
            }

        /**
         * Uses the keypad symbols x and :, not * and /, so it only recognises text before the
         * replacements made in the "=" branch.
         */
        private boolean isOperator(char ch)
        {
            return (ch == '+') || (ch == '-') || (ch == 'x') || (ch == ':');
        }
        /**
         * Linear scan that returns 0 for an empty string.
         */
        private int count(String e,char c)
        {
            int n=0;
            for( int i=0; i<e.length(); i++)
                if(e.charAt(i)==c) n++;
             return n;
        }
        
        /**
         * If everything after the decimal point parses to zero and the value is whole, it is shown
         * as a whole number. For example, 6.0 becomes "6" and 3.0E9 "3000000000", while 2.5 and
         * 1.0E-7 stay as they are.
         */
        private String format(double num)
         {
            // For 3.0E9 the part after the point is "0E9", which parses to zero, and the value is
            // whole, so the long form is returned; for 1.0E-7 the part "0E-7" also parses to zero,
            // but the value is not whole, so the text is kept. Infinity and NaN contain no point
            // and are returned unchanged.
            String text = String.valueOf(num);
            if( text.indexOf(".") != -1 )
            {
               double temp=Double.parseDouble(text.substring(text.indexOf(".")+1,text.length()));
               if(temp==0 && num == (long) num) return String.valueOf( (long) num );
               else return text;
            }
            else return text;
        }
    }
    private JPanel leftP;
    private JTextArea resultTA;
    /**
     * Holds only OperationButtons, which the constructor and reset iterate over by index.
     */
    private JPanel operationsP;
    private OperationButton B7;
    private OperationButton B8;
    private OperationButton B9;
    private OperationButton Bdiv;
    private OperationButton B4;
    private OperationButton B5;
    private OperationButton B6;
    private OperationButton Bmulti;
    private OperationButton B1;
    private OperationButton B2;
    private OperationButton B3;
    private OperationButton Bsub;
    private OperationButton B0;
    private OperationButton BparL;
    private OperationButton BparR;
    private OperationButton Bplus;
    private OperationButton Bequal;
    private OperationButton Bc;
    private JPanel rightP;
    private JPanel taskP;
    private JLabel taskL;
    JTextField taskTF;
    private JPanel numOfPP;
    private JLabel numOfPL;
    private JTextField numOfPTF;
    /**
     * Its child count sets the keypad mode: zero means keys edit the task, any other count means
     * they go to the active player.
     */
    private PlayersContainer playersP;
    private JButton3D BshowWin;
    private JButton3D Brebegin;
}
