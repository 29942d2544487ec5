/*
 * Tests storing, halting, restoring and reviewing games through the Game menu. localGame() plays a
 * local game forward by driving the windows, while answer() clicks Yes or OK on any question until
 * a wanted screen shows. storeAs(), restore() and read() handle the file side, and read() opens a
 * file as gzip-compressed Java serialization of a GameSave. state() turns the turn, the account
 * balances and the units into one string, so a restored game can be compared with the stored one.
 */
package com.nordeno.castellan;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;

// Game > Store, Store As, Halt, Restore and Review, on the games of the
// local and one player tests, driven by the menus, dialogs and file choosers.
class StoreGameTest {

	// Says Yes or OK to each question until <done> holds.
	static void answer(BooleanSupplier done) throws Exception {
		// Each poll first checks for completion, then clicks Yes (or OK where there is no Yes) in
		// every showing window other than the main frame.
		TestApp.waitFor("the game to go on", () -> {
			if (TestApp.noDialog() && done.getAsBoolean())
				return true;
			for (Window w : Window.getWindows())
				if (w != App.gFrame && w.isShowing()) {
					AbstractButton b = TestApp.find(w, AbstractButton.class, "Yes");
					if (b == null)
						b = TestApp.find(w, AbstractButton.class, "OK");
					if (b != null)
						b.doClick();
				}
			return false;
		});
	}

	static boolean palette(Class team) {
		// True when the showing orders palette is an instance of the given team's tab class.
		return team.isInstance(UnitTab.inst()) && UnitTab.inst().isShowing();
	}

	static boolean movie() {
		// The movie is on when the player panel has a 'Turn' button.
		return TestApp.find(App.gPlayer, JButton.class, "Turn") != null;
	}

	// A local game at the Castellan's phase after <turns> turns; each side
	// places a unit in the first.
	static void localGame(int turns) throws Exception {
		LocalGameTest.startLocal();
		// The Castellan places a unit before the first turn ends; with turns set to 0 the game
		// stays there.
		LocalGameTest.place(6, 33, 32);
		for (int turn = 1; turn <= turns; turn++) {
			LocalGameTest.endTurn();
			answer(() -> palette(AttackerUnitTab.class));
			// The Invader places only in turn 1, on the first tile point of the portal at 39,2.
			if (turn == 1) {
				Point p = (Point)LocalGameTest.portal(39, 2).itsTilePts.elementAt(0);
				LocalGameTest.place(6, p.x, p.y);
			}
			LocalGameTest.endTurn();
			// After both sides end the turn, the movie plays, and its Turn button brings back the
			// Castellan's palette.
			answer(StoreGameTest::movie);
			LocalGameTest.movieButton("Turn");
			answer(() -> palette(DefenderUnitTab.class));
		}
	}

	static File storeAs(String name) throws Exception {
		File file = new File(TestApp.home(), name);
		// Menu 2, item 10 opens the chooser; the wait holds until the file exists and no dialog is
		// left.
		TestApp.menu(2, 10);
		TestApp.choose(file);
		TestApp.waitFor("the stored game", () -> file.exists() && TestApp.noDialog());
		return file;
	}

	static void restore(File file) throws Exception {
		TestApp.menu(2, 12);
		// With a game running, restoring first asks whether to halt it.
		if (Game.inst() != null)
			TestApp.press("Halt the game in progress?", "Yes");
		TestApp.choose(file);
	}

	static GameSave read(File file) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new FileInputStream(file)))) {
			return (GameSave)in.readObject();
		}
	}

	// The turn, both accounts and each unit on the board.
	static String state() throws Exception {
		return TestApp.edt(() -> {
			Game g = Game.inst();
			StringBuilder s = new StringBuilder("turn " + g.getCurTurn());
			// Lists the balances of account types 0 to 11 for both sides, then each unit in board
			// order with team, tile point and status; here unit order affects the result.
			for (int type = 0; type < 12; type++)
				s.append(" " + g.defenderAccount.getBalance(type) + "/" + g.attackerAccount.getBalance(type));
			Vector units = Board.inst().itsUnits;
			for (int i = 0; i < units.size(); i++) {
				Unit u = (Unit)units.elementAt(i);
				s.append("; " + u.getName() + u.getTeam() + u.itsTilePt + u.itsStatus);
			}
			return s.toString();
		});
	}

	static void autoStore(boolean on) throws Exception {
		TestApp.menu(1, 3);
		// Menu 1, item 3 opens Preferences.
		JCheckBox box = TestApp.find(TestApp.dialog("Preferences"), JCheckBox.class, "Automatically store game in progress");
		TestApp.edt(() -> box.setSelected(on));
		TestApp.press("Preferences", "OK");
		TestApp.waitFor("the preferences to close", TestApp::noDialog);
	}

	static boolean atSplash() throws Exception {
		return TestApp.edt(() -> Game.inst() == null && App.gFrame.getSwapable() instanceof Splash);
	}

	@Test
	void storeAsThenStoreWithoutAsking() throws Exception {
		localGame(1);
		File file = storeAs("local.csg");
		assertEquals(1, read(file).itsGame.getScriptListSize());
		// Zeroing the modified time lets the wait detect the rewrite. Store, menu 2 item 9, must
		// write without showing a chooser.
		file.setLastModified(0);
		TestApp.menu(2, 9);
		TestApp.waitFor("the store", () -> file.lastModified() != 0);
		assertTrue(TestApp.noDialog(), "Store does not ask");

		// a new game asks for its own file
		localGame(0);
		// The new game has no file of its own, so Store opens a Save chooser; cancelling it leaves
		// the first file at one script.
		TestApp.menu(2, 9);
		TestApp.press("Save", "Cancel");
		TestApp.waitFor("the chooser to close", TestApp::noDialog);
		assertEquals(1, read(file).itsGame.getScriptListSize(), "the first game's file is kept");
	}

	@Test
	void haltAsksToStoreAndAutoStoreWritesEachTurn() throws Exception {
		DefSoloGameTest.startSolo(SoloGame.kEasy);
		LocalGameTest.place(6, 33, 32);
		DefSoloGameTest.playTurn();
		// Auto-stored files are named 'Saved-', the date, a dash, the game id and the store
		// suffix, in the working folder; exactly one must exist after the turn.
		String id = "-" + Game.inst().itsAutoStoreID + "." + StoreGame.kStoreFileSuffix;
		File[] auto = new File(".").listFiles((dir, name) -> name.startsWith("Saved-") && name.endsWith(id));
		assertEquals(1, auto.length, "stored after the turn");
		assertEquals(1, read(auto[0]).itsGame.getScriptListSize());
		answer(() -> palette(DefenderUnitTab.class));

		// Auto-store stays off while halting, and finally turns it back on even when an assertion
		// fails, so later tests find it on.
		autoStore(false);
		try {
			TestApp.menu(2, 6);
			TestApp.press("Save game before halting?", "Yes");
			File file = new File(TestApp.home(), "halted.csg");
			TestApp.choose(file);
			TestApp.waitFor("the splash", () -> Game.inst() == null && App.gFrame.getSwapable() instanceof Splash);
			// The game is halted during turn 2, so the file records turn 2.
			assertEquals(2, read(file).itsGame.getCurTurn());
		} finally {
			autoStore(true);
		}
	}

	@Test
	void restoreGoesOnAtStoredTurn() throws Exception {
		localGame(1);
		String stored = state();
		// The board's region signature must also come back unchanged.
		Vector regions = TestApp.edt(() -> BoardCastle.signature());
		File file = storeAs("round.csg");

		// from a new game, with a unit just placed
		localGame(0);
		restore(file);
		answer(() -> palette(DefenderUnitTab.class));
		assertTrue(Game.inst() instanceof LocalGame);
		assertEquals(stored, state());
		assertEquals(regions, TestApp.edt(() -> BoardCastle.signature()));
		LocalGameTest.endTurn();
		answer(() -> palette(AttackerUnitTab.class));
		LocalGameTest.endTurn();
		answer(StoreGameTest::movie);
		// Both sides end the restored turn 2, which brings the game to turn 3.
		assertEquals(3, Game.inst().getCurTurn(), "play goes on");

		// from the splash, a file that is not a stored game
		TestApp.toSplash();
		File junk = new File(TestApp.home(), "junk.csg");
		try (FileWriter w = new FileWriter(junk)) {
			w.write("not a game");
		}
		// Plain text with the .csg suffix must be refused with a message, leaving the splash
		// showing.
		restore(junk);
		TestApp.press("Could not open file", "OK");
		TestApp.waitFor("the message to close", TestApp::noDialog);
		assertTrue(atSplash());
	}

	@Test
	void soloGameRestoresWithItsCommander() throws Exception {
		DefSoloGameTest.startSolo(SoloGame.kEasy);
		LocalGameTest.place(6, 33, 32);
		DefSoloGameTest.playTurn();
		answer(() -> palette(DefenderUnitTab.class));
		String stored = state();
		File file = storeAs("solo.csg");

		BoardCastle.newMap(true);
		// Restored over a new map, the solo game must come back as a DefSoloGame whose computer
		// Invader keeps adding units.
		restore(file);
		answer(() -> palette(DefenderUnitTab.class));
		assertTrue(Game.inst() instanceof DefSoloGame);
		assertEquals(stored, state());
		int before = DefSoloGameTest.invaders().size();
		DefSoloGameTest.playTurn();
		assertTrue(DefSoloGameTest.invaders().size() > before, "the computer Invader plays on");
	}

	@Test
	void reviewPlaysTurnsToSplash() throws Exception {
		localGame(2);
		File file = storeAs("review.csg");
		TestApp.toSplash();

		TestApp.menu(2, 13);
		TestApp.choose(file);
		TestApp.waitFor("the review", () -> App.gFrame.getSwapable() instanceof Reviewer);
		// The header label names the kind of game, its players and turn 3 in progress.
		assertNotNull(TestApp.edt(() -> TestApp.find(App.gFrame.getSwapable(), javax.swing.JLabel.class,
				"<html>Two player game on one computer<br>Castellan and Invader: players<br>In progress, turn 3</html>")),
				"the review says which game it plays");
		// Each Turn click plays one stored turn, and after the last one the review returns to the
		// splash.
		for (int turn = 1; turn <= 2; turn++) {
			int t = turn;
			assertTrue(TestApp.edt(() -> TestApp.find(StatsTab.inst(), javax.swing.JLabel.class, "Turn: " + t) != null));
			JButton next = TestApp.edt(() -> TestApp.find(App.gFrame.getSwapable(), JButton.class, "Turn"));
			TestApp.edt(() -> next.doClick());
			if (turn == 1)
				assertEquals(2, (int)TestApp.edt(() -> Board.inst().itsUnits.size()), "the first turn placed both units");
		}
		assertTrue(atSplash());

		// a game stored before its first turn ended
		localGame(0);
		// A game stored before any turn ended has nothing to review, so Review, menu 2 item 13,
		// refuses it.
		File none = storeAs("none.csg");
		TestApp.menu(2, 13);
		TestApp.press("Halt the game in progress?", "Yes");
		TestApp.choose(none);
		TestApp.press("no completed turns", "OK");
		TestApp.waitFor("the message to close", TestApp::noDialog);
		assertFalse(App.gFrame.getSwapable() instanceof Reviewer);

		// a stored object that is not a game
		File other = new File(TestApp.home(), "other.csg");
		// A readable gzip object stream that holds a String rather than a GameSave is refused like
		// any unreadable file.
		try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(other)))) {
			out.writeObject("not a game");
		}
		TestApp.menu(2, 13);
		TestApp.choose(other);
		TestApp.press("Could not open file", "OK");
	}
}
