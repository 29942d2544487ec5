/*
 * Shared base for both sides of a network game. The game registers itself as Net's listener when
 * constructed and again on resume. Messages are routed into receiveMsg, and the one-sided messages
 * go to hooks that subclasses override. A halt is negotiated: haltGame sends a request and blocks
 * in a modal wait dialog, and receiveControl records the reply and disposes that dialog. A "Net
 * Closed" event is handled one event later; if the game is unfinished, it is ended with no winner.
 */
package com.nordeno.castellan;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// Base class of the two sides of a game played over the network.  Handles
// the messages both sides receive: talk, timeouts, resignation, halt
// requests, the resume check and a lost connection.
abstract class NetGame extends Game
{
	static final long serialVersionUID = 4409115371245650172L;

	static final String kAcceptStr = "accept";
	static final String kDeclineStr = "decline";
	static final String kResignStr = "resign";
	static final String kHaltAskStr = "halt?";
	static final String kHaltOkStr = "halt ok";
	static final String kHaltNoStr = "halt no";

	/**
	 * Used with the number of stored scripts to check that both players resumed the same game.
	 */
	int netGameID;
	String itsAttackerName;
	String itsDefenderName;

	/**
	 * Non-null only while haltGame waits for a reply. It tells receiveControl that a halt answer
	 * is expected.
	 */
	private transient WaitDialog itsHaltDlg;
	private transient boolean haltAccepted;

	NetGame()
	{
		watchNet();
	}

	boolean isRegisteredGame()
	{
		// A game counts as registered only when both names are set.
		return itsAttackerName != null && itsDefenderName != null;
	}

	void setRegisteredCombatants(String attackerName, String defenderName)
	{
		itsAttackerName = attackerName;
		itsDefenderName = defenderName;
	}

	// Hooks for the messages only one side receives.
	void receiveMap(MapSave theMapSave) {}
	void receiveMoves(Moves moves) {}
	void receiveScript(Script theScript) {}
	void receiveNetGameID(int theNetGameID) {}

	void receiveResignation()
	{
		// Stops listening first, so the connection closing afterwards is not reported as lost.
		Net.removeActionListener(this);
		loserResigned = true;
		if (itsClock != null)
			itsClock.stop();
	}

	void receiveMsg(Net.NetMsg msg)
	{
		switch (msg.objTypeID)
		{
			case Net.kControlMsg:
				receiveControl((String) msg.obj);
				break;
			case Net.kMapSaveMsg:
				receiveMap((MapSave) msg.obj);
				break;
			case Net.kMovesMsg:
				receiveMoves((Moves) msg.obj);
				break;
			case Net.kScriptMsg:
				receiveScript((Script) msg.obj);
				break;
			case Net.kParleyMsg:
				if (App.gPlayer != null && App.gPlayer.itsParleyTab != null)
					App.gPlayer.itsParleyTab.receiveMessage((Parley.ParleyMsg) msg.obj);
				break;
			case Net.kTimeoutMsg:
				// The message comes from the other side, so the count that drops belongs to the
				// team that is not curTeam. The game then freezes for the time carried in the
				// message.
				if (curTeam == kDefender)
					attackerTO--;
				else
					defenderTO--;
				StatsTab.inst().updateInfo(curTurn, defenderTO, attackerTO);
				freeze(((Integer) msg.obj).intValue());
				break;
			case Net.kEstablishNetGameIDMsg:
				receiveNetGameID(((Integer) msg.obj).intValue());
				break;
			case Net.kNetGameIDSynchMsg:
				// The expected value is the stored ID plus the number of scripts played; for
				// example, ID 500 with 3 scripts expects 503. On a mismatch the game is abandoned
				// and the splash screen returns.
				if (((Integer) msg.obj).intValue() != netGameID + itsScriptList.size())
				{
					Net.removeActionListener(this);
					JOptionPane.showMessageDialog(App.gFrame,
						"This stored game does not match the other player's.");
					itsClock.stop();
					itsDirector.cleanup();
					clearGame();
					Splash.swapIn();
				}
				break;
		}
	}

	private void receiveControl(String str)
	{
		if (str.equals(kResignStr))
			receiveResignation();
		else if (str.equals(kHaltAskStr))
		{
			// With the ignore-halt preference set, the request is refused without asking the
			// player.
			if (Prefs.inst().getIgnoreHalt() || JOptionPane.showConfirmDialog(App.gFrame,
					"The other player asks to halt the game.  Agree?", "",
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				Net.sendControlMsg(kHaltNoStr, false);
			else if (Game.inst() == this)
			{
				// Unregisters before halting so the connection's close is not treated as a lost
				// connection.
				Net.removeActionListener(this);
				Net.sendControlMsg(kHaltOkStr, false);
				super.haltGame();
			}
		}
		else if (itsHaltDlg != null && (str.equals(kHaltOkStr) || str.equals(kHaltNoStr)))
		{
			haltAccepted = str.equals(kHaltOkStr);
			itsHaltDlg.dispose();
		}
	}

	// Ask the other player before halting.
	void haltGame()
	{
		// With no connection, there is nobody to ask, so the game halts locally.
		if (!Net.isConnected())
		{
			super.haltGame();
			return;
		}

		haltAccepted = false;
		Net.sendControlMsg(kHaltAskStr, false);
		// The modal show() blocks until an answer arrives, or until a lost connection disposes the
		// dialog.
		itsHaltDlg = new WaitDialog("Asking the other player to halt...", true);
		itsHaltDlg.show();
		// Cleared so any answer that arrives later is ignored.
		itsHaltDlg = null;

		if (haltAccepted)
		{
			Net.removeActionListener(this);
			super.haltGame();
		}
		else if (Game.inst() == this && Net.isConnected())
			JOptionPane.showMessageDialog(App.gFrame,
				"The other player refused to halt the game.");
	}

	void resign()
	{
		Net.removeActionListener(this);
		Net.sendControlMsg(kResignStr, false);
		super.resign();
	}

	void endGame(int winner)
	{
		Net.removeActionListener(this);

		// Results are reported only for registered games that have a winner. The name of curTeam's
		// side is passed first, together with curTeam.
		if (isRegisteredGame() && winner != kNoTeam)
		{
			if (curTeam == kDefender)
				CWClient.inst().reportResults(netGameID, itsDefenderName, itsAttackerName, curTeam, winner);
			else
				CWClient.inst().reportResults(netGameID, itsAttackerName, itsDefenderName, curTeam, winner);
		}

		super.endGame(winner);
	}

	void clearGame()
	{
		Net.removeActionListener(this);

		if (App.gPlayer != null && App.gPlayer.itsParleyTab != null)
			App.gPlayer.itsParleyTab.close();

		if (Net.isConnected())
			Net.clearSocket();

		super.clearGame();
	}

	boolean resumeGame()
	{
		watchNet();
		return super.resumeGame();
	}

	// Leaving the game view halts the game; the other side halts too.
	boolean stopRequest()
	{
		if (JOptionPane.showConfirmDialog(App.gFrame, "Halt the game in progress?", "",
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return false;

		Net.removeActionListener(this);

		// With auto-store off, the player is asked whether to save; with it on, the game is stored
		// without asking.
		if (!Prefs.inst().getAutoStore())
		{
			if (JOptionPane.showConfirmDialog(App.gFrame, "Save game before halting?", "",
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				StoreGame.inst().storeAs();
		}
		else
			StoreGame.inst().autoStore();

		itsClock.stop();
		itsDirector.cleanup();
		// Clearing the game closes the socket. The other side then sees the connection close,
		// which halts the game there.
		clearGame();
		return true;
	}

	String[] getGameDescription()
	{
		return new String[] {
			"Network game",
			kTeamNames[kDefender] + ": " + (itsDefenderName != null ? itsDefenderName : "unregistered")
				+ ", " + kTeamNames[kAttacker] + ": " + (itsAttackerName != null ? itsAttackerName : "unregistered"),
			getResultDescription() };
	}

	public void actionPerformed(ActionEvent ev)
	{
		// From the dispatcher, only "Net Closed" is acted on; events from any other source go to
		// the superclass.
		if (ev.getSource() != Net.itsDispatcher)
			super.actionPerformed(ev);
		else if (ev.getActionCommand().equals("Net Closed"))
			// let Net finish closing first
			SwingUtilities.invokeLater(new Runnable()
				{
				public void run() { connectionLost(); }
				});
	}

	private void connectionLost()
	{
		// Ignored if another game has replaced this one.
		if (Game.inst() != this)
			return;

		if (itsClock == null)
			clearGame();	// castle not yet sent
		else if (winningTeam == kNoTeam)
		{
			// Ends a pending halt wait. haltGame then sees no acceptance and no connection, so it
			// shows no refusal.
			if (itsHaltDlg != null)
				itsHaltDlg.dispose();
			JOptionPane.showMessageDialog(App.gFrame,
				"The connection to the other player was lost.  The game has been\n"
				+ "halted; restore it later to continue.");
			// Checked again because the modal message box lets other events run first.
			if (Game.inst() == this)
				endGame(kNoTeam);
		}
	}

	private void watchNet()
	{
		// Removing first means a second call, as from resumeGame after the constructor, leaves a
		// single registration instead of a duplicate.
		Net.removeActionListener(this);
		Net.addActionListener(this);
	}
}
