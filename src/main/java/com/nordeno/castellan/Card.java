package com.nordeno.castellan;

import java.awt.Dimension;
import java.awt.Font;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 *      A card whose effect is executed and reported to the players.
 */
abstract class
Card
    implements Serializable, GamePlayConstants


// - methods ----------------------------------------------------*/

{
    /**
     * Changing this value makes previously serialized cards unreadable.
     */
    static final long serialVersionUID = -2171099611703450248L;


// - exposed methods --------------------------------------------*/

    abstract void
    execute();

	///< Plumbing
	
    void
    executeDirectEffects()

        //  By default, the direct effects of a card are
        //  everything execute() does.

    {
        // Subclasses whose execute does more than the direct effects override this.
        execute();
    }

    void
    cleanup()

		///< Clear everything marked available in the defender's account

    {
        // Applies to the defender's account whatever the card does.
        Game.inst().defenderAccount.clearAllAvailable();
    }

    void
    show()

        //  Show the card to the team whose turn it is
        //  (1 is Attacker).

    {
        // Any team other than the attacker sees the defender's version.
        if(Game.getCurTeam() == Game.kAttacker)
            showAttacker();
        else
            showDefender();
    }

    protected void
    showDefender()

		///< Show the card to the defending player.
		///< Subclasses override this.

    {
        showDialog
            (
                Game.kDefender,
                "Troops awaiting orders.");
    }

    protected void
    showAttacker()

		///< Show the card to the attacking player.
		///< Subclasses override this.

    {
        showDialog
            (
                Game.kAttacker,
                "Troops awaiting orders.");
    }

    /**
     * JOptionPane.showMessageDialog is modal, so this blocks until the player dismisses it.
     * theTeam indexes Game.kTeamNames.
     */
    final void
    showDialog(
            int         theTeam,
            String      theMsg)

        //  Helper method for subclasses to present
        //  themselves.

    {
        JTextArea               jta = new CardTextArea(theMsg);
	    jta.setEditable(false);
        jta.setOpaque(false);
        jta.setLineWrap(true);
        jta.setWrapStyleWord(true);
        jta.setFont(new Font("SanSerif-12",Font.PLAIN,12));
		String                  title = Game.kTeamNames[theTeam]+"\'s Lookout Report";
        JOptionPane.showMessageDialog
                (
                    App.gFrame,
                    jta,
                    title,
                    JOptionPane.INFORMATION_MESSAGE
                );
    }

    final void
    markDefPlaceRegions
        (
            Vector                          theList
        )

		///< Standard helper: mark all regions in the list which defender can
		///< place units in, and remove the rest (portals, neutral zones,
		///< attacker-held and water regions) from the list.

    {
        // Changes the caller's list in place. After a removal, i is moved back so the element that
        // shifted into slot i is still checked. For example, removing index 2 moves the old index
        // 3 to 2.
        for(int i=0; i<theList.size(); i++)
        {
            Region                      r = (Region) theList.elementAt(i);
            if(r.isPortal || r.isNeutralZone
                    || (r.getControlTeam() == Game.kAttacker)
                    || (r instanceof WaterRegion))
            {
                theList.removeElementAt(i);
                i--;
            }
            else
            {
                r.isDefenderPlaceable = true;
                // unmarkDefPlaceRegions makes the same call with false to undo this.
                RegionUtils.traceEdges(Map.inst(), r.itsTilePts,
                        new Vector(), Tile.kBitBonus, true);
            }
        }
    }

    final void
    unmarkDefPlaceRegions
        (
            Vector                          theList
        )

		///< Called to undo work done in markDefPlaceRegions

    {
        // Expects the list already filtered by markDefPlaceRegions. Any region left in it is
        // unmarked as well.
        for(int i=0; i<theList.size(); i++)
        {
            Region r = (Region) theList.elementAt(i);
            r.isDefenderPlaceable = false;
            RegionUtils.traceEdges(Map.inst(), r.itsTilePts,
                    new Vector(), Tile.kBitBonus, false);
        }
    }



// - internal classes -------------------------------------------*/

    private static class
    CardTextArea
        extends JTextArea

        //  Text area for showing card info.

    {
        public Dimension
        getPreferredSize()

            //  Keeps box the same size.

        {
            // A fixed 250 by 60 size keeps every card dialog the same size whatever the text
            // length.
            return new Dimension(250,60);
        }

        CardTextArea
            (
                String                      theMsg
            )
            { super(theMsg); }
    }

}



/* ................................ End of file ............................ */
