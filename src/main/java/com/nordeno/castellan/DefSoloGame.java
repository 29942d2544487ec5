package com.nordeno.castellan;

import javax.swing.JOptionPane;

// One player game: the player is the Castellan, the computer the Invader.
class DefSoloGame extends SoloGame
{
	static final long serialVersionUID = 1L;

	// Share of the Invader's army (in quarters) at each difficulty.
	private static final int[] kArmyQuarters = {3, 4, 5};

	InvCommander itsCommander;
	private transient UnitTab theUnitTab;
	private transient boolean inFinish;

	void beginGame()
	{
		curTeam = kDefender;
		theUnitTab = new DefenderUnitTab();
		itsCommander = new InvCommander();
		super.beginGame();
	}

	boolean resumeGame()
	{
		curTeam = kDefender;
		theUnitTab = new DefenderUnitTab();
		return super.resumeGame();
	}

	// Start the Castellan's turn.
	void beginTurn(Card card)
	{
		inFinish = false;
		super.beginTurn(card);

		theUnitTab.enableTab();
		App.gPlayer.itsTabs.insertTab(Player.kUnitTabName, null, theUnitTab, null, Player.kUnitTabIndex);
		App.gPlayer.itsTabs.setSelectedIndex(Player.kUnitTabIndex);
		card.show();
	}

	// The Castellan's turn is over: the computer plays the Invader's,
	// then the turn is evaluated and shown.
	void finishTurn()
	{
		// Guards against finishing the same turn twice; beginTurn resets it.
		if (inFinish)
			return;
		inFinish = true;

		Order[] defenderOrders = getOrders(kDefender);
		// The Castellan's orders and placements are stored before the tab goes and before the
		// computer moves.
		Moves defenderMoves = new Moves(PlaceKeeper.inst().storeRegistered(), defenderOrders);

		App.gPlayer.itsTabs.remove(theUnitTab);
		theUnitTab.disableTab();

		// The computer plays as the Attacker; curTeam is switched back once its orders are taken.
		curTeam = kAttacker;
		itsCommander.makeMoves();
		// Orders are taken while the new units still stand: they may crew a machine.
		Order[] attackerOrders = getOrders(kAttacker);
		Moves attackerMoves = new Moves(PlaceKeeper.inst().storeRegistered(), attackerOrders);
		curTeam = kDefender;

		showMovie(Evaluator.evaluate(defenderMoves, attackerMoves), false);
	}

	int[] getTeamQuota(int team)
	{
		// A copy, so the shared quota is left unchanged.
		int[] quota = super.getTeamQuota(team).clone();
		if (team == kAttacker)
			for (int type = 0; type < 9; type++)
				quota[type] = quota[type] * kArmyQuarters[difficulty] / 4;
		return quota;
	}

	boolean stopRequest()
	{
		if (JOptionPane.showConfirmDialog(App.gFrame, "Halt the game in progress?", "",
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return false;

		haltGame();
		return true;
	}

	String[] getGameDescription()
	{
		return new String[] {
			"One player game, level " + kDifficultyStr[difficulty],
			"Castellan: player; Invader: computer",
			getResultDescription() };
	}

	DefSoloGame()
	{
		// Each check can abort; a game starts only with a valid map, a handled save and a chosen
		// difficulty.
		if (!Map.inst().validateMap())
			return;

		if (!App.gFiles.checkSave(kCloseStr))
			return;

		if (!setDifficulty())
			return;

		// No second prompt, since checkSave has already asked.
		App.gFiles.close(false);

		newGame();
	}
}
