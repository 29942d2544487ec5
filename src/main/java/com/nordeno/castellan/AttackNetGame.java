/*
 * Runs the attacker's side of a networked siege game. The constructor calls the defender and
 * registers itself as the current game. It then shows a wait dialog, which receiveMap closes after
 * building the map and starting the game. Each turn, beginTurn shows the unit tab and starts the
 * clock. finishTurn sends the attacker's moves once and removes the tab, until receiveScript
 * clears those moves and plays the script. resumeGame reconnects, optionally to the remembered
 * address, and sends a game-ID sync value before resuming.
 */
package com.nordeno.castellan;

import javax.swing.JOptionPane;

class AttackNetGame extends NetGame
{
    static final long serialVersionUID = 2992709325712295194L;

    static NetCallDialog gCallDlg;
    /**
     * Transient, so it is not kept with a saved game; it is only needed while the map is being
     * received.
     */
    private transient WaitDialog wDialog;

    private transient UnitTab theUnitTab;
    private transient Moves attackerMoves;
    /**
     * Not transient, so the last connected address is saved with the game and offered again by
     * resumeGame.
     */
    private String remoteAddress;

    void clearGame()
    {
        super.clearGame();

        // Only a wait dialog that is still showing is disposed, as when the game is cleared while
        // the map is being received.
        if (wDialog != null && wDialog.isVisible())
            wDialog.dispose();
    }

    void receiveMap(MapSave theMapSave)
    {
        new Map(theMapSave);
        // Disposing the wait dialog ends the wait begun in the constructor.
        wDialog.dispose();

        // The constructor calls Game.setGame(this) before showing the wait dialog, so the game
        // normally exists by the time the map arrives.
        if (Game.inst() != null)
            newGame();
    }

    void receiveScript(Script theScript)
    {
        // Clearing the sent moves re-arms finishTurn for the next turn.
        attackerMoves = null;
        showMovie(theScript, true);
    }

    void receiveNetGameID(int theNetGameID)
    {
        netGameID = theNetGameID;
    }

    void beginGame()
    {
        App.gMenus.setItemEnabled(AppMenus.kMenuGame, AppMenus.kItemTimeout, true);

        remoteAddress = Net.getRemoteAddress().getHostAddress();
        // The local player is always the attacker in this class.
        curTeam = kAttacker;
        theUnitTab = new AttackerUnitTab();
        
        // insert talk tab
        App.gPlayer.itsParleyTab = new Parley();
        App.gPlayer.itsTabs.insertTab(Player.kParleyTabName, null, App.gPlayer.itsParleyTab,
            null, Player.kParleyTabIndex);

        // Each side starts with two timeouts; timeout() spends the attacker's.
        attackerTO = 2;
        defenderTO = 2;

        super.beginGame();
    }
    
    boolean resumeGame()
    {
        App.gMenus.setItemEnabled(AppMenus.kMenuGame, AppMenus.kItemTimeout, true);

        // In a registered game, resuming stops if the attacker's saved name does not validate.
        if (isRegisteredGame())
            if (!CWClient.inst().validateUser(itsAttackerName))
                return false;

        // make sure we want to connect to same address
        String theAddress = "";
        int aResponse = JOptionPane.showConfirmDialog(App.gFrame,
            "Attack to the Castellan's previous network location?", "",
            JOptionPane.YES_NO_CANCEL_OPTION);

        // Cancel or closing the dialog abandons the resume. No leaves the address empty, so the
        // call dialog starts without one.
        if (aResponse == JOptionPane.CANCEL_OPTION || aResponse == JOptionPane.CLOSED_OPTION)
        {
            return false;
        }
        else if (aResponse == JOptionPane.YES_OPTION)
        {
            theAddress = remoteAddress;
        }

        gCallDlg = new NetCallDialog(theAddress, Net.kDefaultPort, null);
        gCallDlg.show();

        boolean aResult = gCallDlg.getResult();
        gCallDlg = null;
    
        if (!aResult)
            return false;

        // The sync value is netGameID plus the number of scripts recorded so far, e.g. ID 40 after
        // 3 scripts sends 43.
        Net.sendMsg(Net.kNetGameIDSynchMsg, new Integer(netGameID + itsScriptList.size()), false);
        remoteAddress = Net.getRemoteAddress().getHostAddress();
        curTeam = kAttacker;
        // theUnitTab is transient, so a restored game has none and it is rebuilt here, as in
        // beginGame.
        theUnitTab = new AttackerUnitTab();
        
        // insert talk tab
        App.gPlayer.itsParleyTab = new Parley();
        App.gPlayer.itsTabs.insertTab(Player.kParleyTabName, null, App.gPlayer.itsParleyTab,
            null, Player.kParleyTabIndex);

        return super.resumeGame();
    }

    void receiveResignation()
    {
        super.receiveResignation();

        JOptionPane.showMessageDialog(App.gFrame,
            "The Castellan has surrendered.");

        // A defender surrender ends the game with the attacker as winner.
        endGame(kAttacker);
    }

    void beginTurn(Card theFromCard)
    {
        super.beginTurn(theFromCard);

        // enable tab
        theUnitTab.enableTab();
        // finishTurn removes this tab, so it is inserted again at its fixed index each turn.
        App.gPlayer.itsTabs.insertTab(Player.kUnitTabName, null, theUnitTab, null, Player.kUnitTabIndex);
        App.gPlayer.itsTabs.setSelectedIndex(Player.kUnitTabIndex);

        // The turn timer is reset to the full turn time before the clock starts.
        timer = getTurnTime();
        itsClock.start();

        theFromCard.show();
    }

    void finishTurn()
    {
        // Once moves are sent, later calls in the same turn do nothing until receiveScript clears
        // them.
        if (attackerMoves != null)
            return;

        Order[] anOrderList = getOrders(kAttacker);
        attackerMoves = new Moves(PlaceKeeper.inst().storeRegistered(),
                                  anOrderList);

        Net.sendMsg(Net.kMovesMsg, attackerMoves, false);

        App.gPlayer.itsTabs.remove(theUnitTab);
        theUnitTab.disableTab();
        Map.inst().refresh();
        App.gPlayer.setMsg("Waiting for defender...");
    }

    void timeout()
    {
        if (getAttackerTO() == 0)
        {
            JOptionPane.showMessageDialog(App.gFrame,
                "You have no timeouts remaining.", "Error",
                JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            // The defender is told of the pause and the local game freezes for the same
            // kTimeoutSecs; one attacker timeout is then spent and the stats are refreshed.
            Net.sendMsg(Net.kTimeoutMsg, new Integer(kTimeoutSecs), false);
            freeze(kTimeoutSecs);

            attackerTO--;
            StatsTab.inst().updateInfo(curTurn, defenderTO, attackerTO);
        }
    }

    AttackNetGame(String theAddress,
                  int thePort,
                  String theRegisteredName)
    {
        // check whether game can be started
        if (((Swapable) App.gFrame.getSwapable()).swapOutReady() == false)
            return;

        String theAttackerName = null;
        // In a registered match, the logged-in username is paired with the named opponent.
        if (theRegisteredName != null)
        {
            theAttackerName = CWClient.inst().getUsername();
            setRegisteredCombatants(theAttackerName, theRegisteredName);
        }
    
        gCallDlg = new NetCallDialog(theAddress, thePort, theAttackerName);
        gCallDlg.show();

        boolean aResult = gCallDlg.getResult();
        gCallDlg = null;
    
        // A failed or cancelled call clears the game, and no game is registered.
        if (!aResult)
        {
            clearGame();
            return;
        }

        // The game is registered before the wait dialog opens, so receiveMap finds Game.inst() set
        // and starts the game.
        Game.setGame(this);
        wDialog = new WaitDialog(
            "Challenge accepted.  Receiving castle...", true);
        wDialog.show();

        // A cancel while the map is still arriving clears the game.
        if (wDialog.wasCancelled())
        {
            // cancelled during receipt of map
            clearGame();
        }
    }
}
