import javax.swing.JButton;

/**
 * The raised buttons "Νικητής" and "Από την αρχή". Their border, font and text are set by
 * BrokenCalculator.
 */
public class JButton3D extends JButton
{
}
