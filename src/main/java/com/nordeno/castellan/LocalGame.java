/*
 * Runs a two-player game on one screen. finishTurn is called once to end each side's phase. The
 * field curTeam records which phase is running, and defenderMoves holds the Castellan's stored
 * moves until the Invader finishes. Between the two phases each Castellan-controlled unit is reset
 * to its default order, and a dialog asks the other player to look away. When both move sets
 * exist, the Evaluator turns them into a script that is shown as a movie.
 */
package com.nordeno.castellan;

import java.util.Vector;

import javax.swing.JOptionPane;

// Two player game on one computer: the Castellan plays his phase, then the
// Invader his, then the turn is evaluated and shown to both.
class LocalGame extends Game
{
	static final long serialVersionUID = 4410933612509274718L;

	/**
	 * These fields are transient, so they are null after a stored game is read back. beginGame and
	 * resumeGame rebuild the tabs before calling the superclass.
	 */
	private transient UnitTab defTab, attTab;
	private transient Moves defenderMoves;

	void beginGame()
	{
		curTeam = kDefender;
		defTab = new DefenderUnitTab();
		attTab = new AttackerUnitTab();
		super.beginGame();
	}

	boolean resumeGame()
	{
		// A resumed game starts with the Castellan's phase.
		curTeam = kDefender;
		defTab = new DefenderUnitTab();
		attTab = new AttackerUnitTab();
		return super.resumeGame();
	}

	// Start the Castellan's phase.  The card runs once, for the Castellan.
	void beginTurn(Card card)
	{
		curTeam = kDefender;
		defenderMoves = null;
		super.beginTurn(card);

		handOver(kDefender);
		startPhase(defTab);
		card.show();
	}

	private void handOver(int team)
	{
		JOptionPane.showMessageDialog(App.gFrame,
			kTeamNames[team] + " to play; " + kTeamNames[otherTeam(team)] + " look away.");
	}

	private void startPhase(UnitTab tab)
	{
		App.gPlayer.setMsg(" ");
		tab.enableTab();
		App.gPlayer.itsTabs.insertTab(Player.kUnitTabName, null, tab, null, Player.kUnitTabIndex);
		App.gPlayer.itsTabs.setSelectedIndex(Player.kUnitTabIndex);
	}

	private void endPhase(UnitTab tab)
	{
		App.gPlayer.itsTabs.remove(tab);
		tab.disableTab();
	}

	void finishTurn()
	{
		if (curTeam == kDefender)
			{
			// If the Castellan's moves are already stored, the method returns. A repeated finish
			// during the hand-over then does not record the moves a second time.
			if (defenderMoves != null)
				return;
			Order[] orders = getOrders(kDefender);
			defenderMoves = new Moves(PlaceKeeper.inst().storeRegistered(), orders);
			endPhase(defTab);

			// the Invader sees what a net attacker would see
			Vector units = Board.inst().itsUnits;
			for (int i = 0; i < units.size(); ++i)
				{
				Unit unit = (Unit) units.elementAt(i);
				if (unit.getControllingTeam() == kDefender)
					{
					// Each unit the Castellan controls gets its default order, so the Castellan's
					// choices are not shown on the Invader's screen.
					unit.hideOrder(false);
					unit.setDefaultOrder();
					}
				}
			curCard.cleanup();
			Map.inst().refresh();

			handOver(kAttacker);
			curTeam = kAttacker;
			startPhase(attTab);
			curCard.show();
			}
		else
			{
			Order[] orders = getOrders(kAttacker);
			Moves attackerMoves = new Moves(PlaceKeeper.inst().storeRegistered(), orders);
			endPhase(attTab);
			// Next turn starts with the Castellan again.
			curTeam = kDefender;

			Script script = Evaluator.evaluate(defenderMoves, attackerMoves);
			// Cleared so the guard above lets the next Castellan phase store fresh moves.
			defenderMoves = null;
			showMovie(script, false);
			}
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
			"Two player game on one computer",
			"Castellan and Invader: players",
			getResultDescription() };
	}

	LocalGame()
	{
		// If map validation fails or the player cancels saving the open file, the constructor
		// returns and no game is started.
		if (!Map.inst().validateMap())
			return;

		if (!App.gFiles.checkSave(kCloseStr))
			return;

		App.gFiles.close(false);

		newGame();
	}
}
