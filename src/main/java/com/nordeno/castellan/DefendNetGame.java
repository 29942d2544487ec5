package com.nordeno.castellan;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

// Class to control a defending invasion game
class DefendNetGame extends NetGame
{
	static final long serialVersionUID = -305457625186698941L;
	public static final int kListEmail = 0;
	public static final int kListNoEmail = 1;
	public static final int kNoAdvertise = 2;
	static NetDecideDialog gDecideDlg;

	private transient WaitDialog wDialog;

	private transient UnitTab theUnitTab;

	private transient Moves defenderMoves;
	private transient Moves attackerMoves;

	void clearGame()
	{
		super.clearGame();

		if (wDialog != null && wDialog.isVisible())
			wDialog.dispose();
	}

	public void callback(String key, Object val)
	{
		if (key.equals("Message Sent"))
			wDialog.dispose();
		else
			super.callback(key, val);
	}

	void beginGame()
	{
		App.gMenus.setItemEnabled(AppMenus.kMenuGame, AppMenus.kItemTimeout, true);
		curTeam = kDefender;
		theUnitTab = new DefenderUnitTab();

		// The ID is sent to the other machine right away so both sides share it.
		netGameID = MyUtil.randInt() % 2147482647;
		Net.sendMsg(Net.kEstablishNetGameIDMsg, new Integer(netGameID), false);

		// Create tabs
		App.gPlayer.itsParleyTab = new Parley();
		App.gPlayer.itsTabs.insertTab(Player.kParleyTabName, null, App.gPlayer.itsParleyTab, null, Player.kParleyTabIndex);

		// Each side starts with two timeouts.
		attackerTO = 2;
		defenderTO = 2;

		super.beginGame();
	}

	boolean resumeGame()
	{
		App.gMenus.setItemEnabled(AppMenus.kMenuGame, AppMenus.kItemTimeout, true);

		// A registered game resumes only if the defender's account validates.
		if (isRegisteredGame() && !CWClient.inst().validateUser(itsDefenderName))
			return false;

		// Display dialog box to inform invade machine
		gDecideDlg = new NetDecideDialog("resume", null);
		gDecideDlg.show();

		String[] challengerName = new String[1];
		boolean resume = gDecideDlg.getResult(challengerName);
		// The static reference is held only while the dialog is up.
		gDecideDlg = null;

		if (!resume)
			return false;

		// Sends the game ID plus the number of scripts recorded so far. For example, ID 1000 after
		// 3 scripts sends 1003, so the value reflects how far the saved game got.
		Net.sendMsg(Net.kNetGameIDSynchMsg, new Integer(netGameID + itsScriptList.size()), false);
		curTeam = kDefender;
		theUnitTab = new DefenderUnitTab();

		// Create tabs
		App.gPlayer.itsParleyTab = new Parley();
		App.gPlayer.itsTabs.insertTab(Player.kParleyTabName, null, App.gPlayer.itsParleyTab, null, Player.kParleyTabIndex);

		return super.resumeGame();
	}

	void receiveResignation()
	{
		super.receiveResignation();
		JOptionPane.showMessageDialog(App.gFrame, "The Invader has withdrawn.");
		endGame(kDefender);
	}

	// Start defending turn.
	void beginTurn(Card card)
	{
		super.beginTurn(card);

		theUnitTab.enableTab();
		App.gPlayer.itsTabs.insertTab(Player.kUnitTabName, null, theUnitTab, null, Player.kUnitTabIndex);
		App.gPlayer.itsTabs.setSelectedIndex(Player.kUnitTabIndex);

		timer = getTurnTime();
		itsClock.start();
		card.show();
	}

	// Finishes defending turn.
	void finishTurn()
	{
		// Returns at once if this turn's moves are already recorded, so a second finish before
		// evaluation does nothing.
		if (defenderMoves != null)
			return;

		Order[] order = getOrders(kDefender);
		defenderMoves = new Moves(PlaceKeeper.inst().storeRegistered(), order);

		// Disable stuff we can't change anymore
		App.gPlayer.itsTabs.remove(theUnitTab);
		theUnitTab.disableTab();

		// Whichever side's moves arrive second runs the evaluation; receiveMoves makes the same
		// check from the other side.
		if (attackerMoves == null)
		{
			Map.inst().refresh();
			App.gPlayer.setMsg("Waiting for attacker...");
		}
		else
			terminateTurn();
	}

	private void terminateTurn()
	{
		Assert.a(attackerMoves != null & defenderMoves != null, "Incomplete moves.");

		Script script = Evaluator.evaluate(defenderMoves, attackerMoves);
		Net.sendMsg(Net.kScriptMsg, script, false);

		// Both are cleared after the script is sent so the next turn's checks start empty.
		attackerMoves = null;
		defenderMoves = null;

		showMovie(script, true);
	}

	void receiveMoves(Moves moves)
	{
		// Attacker moves arriving before the defender finishes are held until finishTurn.
		attackerMoves = moves;

		if (defenderMoves != null)
			terminateTurn();
	}

	// See if there is timeout time left, burn a timeout. Inform remote computer.
	// Start timer for 5 min. When it goes off, termintate.
	void timeout()
	{
		if (getDefenderTO() == 0)
			JOptionPane.showMessageDialog(App.gFrame, "You have no timeouts remaining.", "Error", JOptionPane.ERROR_MESSAGE);
		else
		{
			// The remote side is told before the local clock freezes, and the count drops only
			// when a timeout was actually available.
			Net.sendMsg(Net.kTimeoutMsg, new Integer(kTimeoutSecs), false);
			freeze(kTimeoutSecs);

			defenderTO--;
			StatsTab.inst().updateInfo(curTurn, defenderTO, attackerTO);
		}
	}

	// Ask player whether to advertise the game.  Start a defend net game.
	// Bring up waiting for response dialog box.  Get decision.  If accepted,
	// send the castle and then proceed to game init.
	DefendNetGame()
	{
		Map map = Map.inst();

		if (!map.validateMap())
			return;

		if (!App.gFiles.checkSave("continuing"))
			return;

		App.gFiles.close(false);

		String defender = null;
		boolean isChallenged = false;

		// If the map is not historical, ask for advertising prefs...
		if (!map.isHistorical())
		{
			Object[] advMsg = new Object[4];
			ButtonGroup advBGroup = new ButtonGroup();

			advMsg[0] = "Advertise for an opponent?";
			advMsg[1] = new JRadioButton("Yes, list game and send e-mail");
			advBGroup.add((JRadioButton)advMsg[1]);
			advMsg[2] = new JRadioButton("Yes, list game but no e-mail");
			advBGroup.add((JRadioButton)advMsg[2]);
			advMsg[3] = new JRadioButton("No");
			advBGroup.add((JRadioButton)advMsg[3]);

			// +1 b/c advPref is zero-based and advMsg isn't
			((JRadioButton)advMsg[Prefs.inst().getAdvPref() + 1]).setSelected(true);

			if (JOptionPane.showConfirmDialog(App.gFrame, advMsg, "", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
				return;

			int advPref;

			if (((JRadioButton)advMsg[kListEmail + 1]).isSelected())
				advPref = kListEmail;
			else if (((JRadioButton)advMsg[kListNoEmail + 1]).isSelected())
				advPref = kListNoEmail;
			else
				advPref = kNoAdvertise;

			Prefs.inst().setAdvPref(advPref);

			// If you are not offering to wait for a challenge, don't log on to server...
			if (advPref == kListEmail || advPref == kListNoEmail)
			{
				if (!CWClient.inst().advertise(advPref == kListEmail))
					return;

				isChallenged = true;
				defender = CWClient.inst().getUsername();
			}
		}

		// Display dialog box to inform invade machine
		gDecideDlg = new NetDecideDialog("challenge", defender);
		gDecideDlg.show();

		String[] challengerName = new String[1];
		boolean accepted = gDecideDlg.getResult(challengerName);
		gDecideDlg = null;

		// The listing is withdrawn whether or not the challenge was accepted.
		if (isChallenged)
		{
			CWClient.inst().unadvertise();

			setRegisteredCombatants(challengerName[0], CWClient.inst().getUsername());
		}

		if (!accepted)
		{
			// The constructor returns with no game set up.
			clearGame();
			return;
		}

		Game.setGame(this);
		// Passing this routes the "Message Sent" callback here, which closes the wait dialog.
		Net.sendMsg(Net.kMapSaveMsg, new MapSave(map), false, this);

		wDialog = new WaitDialog("Sending castle...", true);
		wDialog.show();

		if (wDialog.wasCancelled())
			clearGame();

		// Goes on only if a current game is still set after the wait, for example when it was not
		// cleared by a cancel.
		if (Game.inst() != null)
			newGame();
	}
}
