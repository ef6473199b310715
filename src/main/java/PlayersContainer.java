import javax.swing.JPanel;

/**
 * Holds the player rows. The row last clicked is the active one, and the keypad writes into it.
 */
public class PlayersContainer extends JPanel
{
    private PlayerPanel activePlayerPanel;

    /**
     * Returns the row last clicked, or null when none was, or when that row has since been
     * removed.
     */
    public PlayerPanel getActivePlayerPanel()
    {
        if(this.activePlayerPanel != null && this.activePlayerPanel.getParent() != this)
            return null;
        return this.activePlayerPanel;
    }

    /**
     * Highlights the clicked row and returns the one before it to normal.
     */
    void setActivePlayerPanel(PlayerPanel player)
    {
        if(this.activePlayerPanel != null)
            this.activePlayerPanel.setActive(false);
        this.activePlayerPanel = player;
        player.setActive(true);
    }
}
