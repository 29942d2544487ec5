package com.nordeno.castellan;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

// The one player game's jobs: Game > New One Player from the builder on the
// board helper's castle, the computer Invader's turns, and the game's ends.
class DefSoloGameTest {

	static void startSolo(int level) throws Exception {
		BoardCastle.newMap(true);
		BoardCastle.build(true, true);
		TestApp.menu(2, 0);
		TestApp.press("Choose difficulty level:", SoloGame.kDifficultyStr[level]);
		TestApp.press("Choose difficulty level:", "OK");
		report();
	}

	// Dismisses the Castellan's report that opens his turn.
	static void report() throws Exception {
		TestApp.press("Castellan's Lookout Report", "OK");
		// The report must be gone and the Castellan's unit tab showing, not only the dialog
		// closed.
		TestApp.waitFor("the Castellan's turn", () -> TestApp.noDialog() && UnitTab.inst() instanceof DefenderUnitTab && UnitTab.inst().isShowing());
	}

	// End Turn without orders, saying Yes to the questions, then Turn in the
	// movie; returns when the next turn's report or the game's end shows.
	static void playTurn() throws Exception {
		LocalGameTest.endTurn();
		// The condition also clicks Yes in any other showing window on each poll. That answers the
		// questions End Turn asks until the movie's Turn button appears.
		TestApp.waitFor("the movie", () -> {
			if (TestApp.find(App.gPlayer, javax.swing.JButton.class, "Turn") != null)
				return true;
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				javax.swing.AbstractButton yes = TestApp.find(w, javax.swing.AbstractButton.class, "Yes");
				if (w != App.gFrame && w.isShowing() && yes != null)
					yes.doClick();
			}
			return false;
		});
		LocalGameTest.movieButton("Turn");
		// Either the game has ended or the next report's dialog is up.
		TestApp.waitFor("the next turn", () -> Game.inst() == null || !TestApp.noDialog());
	}

	static Vector invaders() throws Exception {
		return TestApp.edt(() -> {
			Vector v = new Vector();
			for (int i = 0; i < Board.inst().itsUnits.size(); i++) {
				Unit u = (Unit)Board.inst().itsUnits.elementAt(i);
				if (u.getTeam() == Game.kAttacker && u.itsStatus != Unit.kDead)
					v.addElement(u);
			}
			return v;
		});
	}

	static int inPortals(Vector units) {
		int n = 0;
		for (int i = 0; i < units.size(); i++)
			n += ((Unit)units.elementAt(i)).getRegion().isPortal ? 1 : 0;
		return n;
	}

	static void waitForPage(String page) throws Exception {
		TestApp.waitFor("the page " + page, () -> Game.inst() == null && App.gFrame.getSwapable() instanceof Splash
			&& String.valueOf(TestApp.find((Splash)App.gFrame.getSwapable(), JEditorPane.class, null).getPage()).contains(page));
	}

	@Test
	void levelsShowAndCancelStartsNothing() throws Exception {
		BoardCastle.newMap(true);
		BoardCastle.build(true, true);
		TestApp.menu(2, 0);
		TestApp.press("Choose difficulty level:", "Cancel");
		TestApp.waitFor("the dialog to close", TestApp::noDialog);
		assertNull(Game.inst());
		assertSame(App.gBuilder, App.gFrame.getSwapable());
		// Assumes the levels are consecutive ints from kEasy to kDifficult.
		for (int level = SoloGame.kEasy; level <= SoloGame.kDifficult; level++) {
			startSolo(level);
			assertTrue(Game.inst() instanceof DefSoloGame);
			assertEquals(level, Game.inst().getLevel());
			String shown = "Level: " + SoloGame.kDifficultyStr[level];
			assertNotNull(TestApp.edt(() -> TestApp.find(StatsTab.inst(), JLabel.class, shown)), shown);
		}
		// the Invader's army grows with the level
		assertEquals(50, Game.inst().getTeamQuota(Game.kAttacker)[0]);
	}

	// Orders of the turn's script that move a unit.
	static int moves(int turn) throws Exception {
		return TestApp.edt(() -> {
			// Scripts are indexed from 0, turns from 1.
			Vector orders = Game.inst().getScript(turn - 1).itsOrderList;
			int n = 0;
			for (int i = 0; i < orders.size(); i++)
				n += orders.elementAt(i) instanceof MoveOrder ? 1 : 0;
			return n;
		});
	}

	@Test
	void invaderArrivesAtPortalsAndAdvances() throws Exception {
		startSolo(SoloGame.kNormal);
		LocalGameTest.place(6, 33, 32);
		playTurn();
		Vector first = invaders();
		assertEquals(16, first.size(), "four units at each portal");
		assertEquals(17, TestApp.edt(() -> Game.inst().getScript(0).getSceneLines(Script.kPlaceScene).size()));
		assertEquals(16, moves(1), "all advance at once");
		// None of the first units is still in a portal after the first turn's moves.
		assertEquals(0, inPortals(first));
		int left = TestApp.edt(() -> Game.inst().attackerAccount.getBalance(Unit.kFoot));
		assertEquals(Game.kDefender, Game.getCurTeam());
		report();

		playTurn();
		assertEquals(32, invaders().size(), "more units come");
		assertTrue(TestApp.edt(() -> Game.inst().attackerAccount.getBalance(Unit.kFoot)) < left, "bought from the account");
		assertTrue(moves(2) > 16, "old and new units advance");
	}

	@Test
	void severalTurnsRunWithoutError() throws Exception {
		Vector errors = new Vector();
		// Collects uncaught throwables from any thread, the Swing thread included, so a failure
		// there fails this test.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.addElement(e));
		startSolo(SoloGame.kDifficult);
		LocalGameTest.place(6, 33, 32);
		LocalGameTest.place(6, 38, 38);
		// an empty ram at a portal: the units placed there crew it
		LocalGameTest.put(new RamUnit(), 39, 2);
		playTurn();
		for (int turn = 2; turn <= 7; turn++) {
			report();
			playTurn();
		}
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertEquals(new Vector(), errors);
		// One turn before the loop and six in it leave the game at turn 8.
		assertEquals(8, Game.inst().getCurTurn());
	}

	@Test
	void gameEnds() throws Exception {
		// no Castellan on the board after the first turn: the Invader wins
		startSolo(SoloGame.kEasy);
		playTurn();
		waitForPage("attacker_victory");

		// the Castellan holds the portals: no Invader can come, and he loses
		startSolo(SoloGame.kEasy);
		// The four portal tiles of a new historical map, each filled with a foot unit.
		int[][] portals = { { 39, 2 }, { 2, 39 }, { 76, 39 }, { 39, 76 } };
		for (int[] p : portals)
			LocalGameTest.put(new FootUnit(0), p[0], p[1]);
		playTurn();
		waitForPage("defender_victory");

		startSolo(SoloGame.kEasy);
		// Game item 7 resigns; item 6 below leaves the game for the index page.
		TestApp.menu(2, 7);
		TestApp.press("Really resign", "Yes");
		waitForPage("attacker_victory");

		startSolo(SoloGame.kEasy);
		TestApp.menu(2, 6);
		waitForPage("index");

		// leaving by File > New asks first
		startSolo(SoloGame.kEasy);
		TestApp.menu(0, 0);
		TestApp.press("Halt the game in progress?", "No");
		TestApp.waitFor("the dialog to close", TestApp::noDialog);
		assertTrue(Game.inst() instanceof DefSoloGame);
		TestApp.menu(0, 0);
		TestApp.press("Halt the game in progress?", "Yes");
		// After Yes halts the game, the New dialog opens and is cancelled.
		TestApp.press("Standard Castle", "Cancel");
		assertNull(Game.inst());
	}
}
