/*
 * Plays two player local games end to end through the same inputs a player gives: menu choices,
 * palette buttons, mouse events sent to the map and presses on dialogs found by their text through
 * TestApp. startLocal builds the castle and brings up the Castellan's palette, handOver passes the
 * phase to the Invader, and put sets units directly on the board. pix scrolls a tile into view and
 * converts it to map pixels; clickRegion searches for a pixel that converts back to a free tile of
 * the wanted region. Game, board and map are singletons, so each test first starts a new game with
 * startLocal. The tests cover placement, every order kind, the turn's movie, resignation and
 * victory.
 */
package com.nordeno.castellan;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

// The two player local game's jobs, driven by the menus, the palette, the
// map's mouse events and the dialogs, on the board helper's castle.
class LocalGameTest {

	// Game > New Two Player Local from the builder, through the hand-over and
	// the lookout report, up to the Castellan's palette.
	static void startLocal() throws Exception {
		BoardCastle.newMap(true);
		BoardCastle.build(true, true);
		TestApp.menu(2, 1);
		TestApp.press("Castellan to play", "OK");
		TestApp.press("Castellan's Lookout Report", "OK");
		// The hand-over and lookout dialogs come first, so the test waits until the palette is a
		// DefenderUnitTab and is showing.
		TestApp.waitFor("the Castellan's palette", () -> UnitTab.inst() instanceof DefenderUnitTab && UnitTab.inst().isShowing());
	}

	// Scrolls tile (x, y) into view; returns its middle, or the middle of
	// its unit's picture.
	static Point pix(int x, int y, boolean unit) {
		Map m = Map.inst();
		// dx and dy are the tile's offset from itsNPole; for dx = 5, dy = 3 the centred point is
		// ((5 + 3) / 2 + 2, (3 - 5) / 2 + 4) = (6, 3) in integer division.
		int dx = x - m.itsNPole.x, dy = y - m.itsNPole.y;
		m.centerPoint(new Point((dx + dy) / 2 + 2, (dy - dx) / 2 + 4));
		Point p = new Point();
		if (unit) {
			MapUtils.getUnitBasePixPt(m, x, y, p);
			p.translate(33, 12);
		} else {
			MapUtils.getTileBasePixPt(m, x, y, p);
			p.translate(33, 23);
		}
		return p;
	}

	static void mouse(Point p, int mods) {
		Map m = Map.inst();
		// Move, press and release at one point; only the press carries BUTTON1_DOWN_MASK.
		// dispatchEvent runs the map's listeners immediately, so callers run this on the Swing
		// thread.
		m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_MOVED, 0, mods, p.x, p.y, 0, false, 0));
		m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_PRESSED, 0, mods | InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
		m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_RELEASED, 0, mods, p.x, p.y, 1, false, MouseEvent.BUTTON1));
	}

	// Clicks a free tile of the region (raised tiles show higher up).
	static void clickRegion(Region r) throws Exception {
		// For each tile it tries points raised 0, 6, … 60 pixels; a point is clicked only if
		// pixToTile converts it back to a tile of this region with no unit on it, so the click
		// cannot hit a unit or a neighbouring region. The return leaves the whole search after the
		// first click.
		TestApp.edt(() -> {
			Map m = Map.inst();
			Point t = new Point();
			for (int i = 0; i < r.itsTilePts.size(); i++)
				for (int dy = 0; dy <= 60; dy += 6) {
					Point q = (Point)r.itsTilePts.elementAt(i);
					Point p = pix(q.x, q.y, false);
					p.translate(0, -dy);
					if (MapUtils.pixToTile(m, p, t) && m.itsTiles[t.x][t.y].itsRegion == r && m.itsTiles[t.x][t.y].itsUnit == null) {
						mouse(p, 0);
						return;
					}
				}
			fail("no free tile to click in " + r);
		});
	}

	static void clickUnit(Unit u) throws Exception {
		TestApp.edt(() -> mouse(pix(u.itsTilePt.x, u.itsTilePt.y, true), 0));
	}

	static void button(int btn) throws Exception {
		TestApp.edt(() -> UnitTab.inst().itsPalBtns[btn].doClick());
	}

	static String msg() throws Exception {
		// Null when the player window has no JLabel at all; otherwise the text of the private
		// itsMsgLabel, read through reflection.
		return TestApp.edt(() -> TestApp.find(App.gPlayer, JLabel.class, null) == null ? null : lastLabel());
	}

	private static String lastLabel() throws Exception {
		java.lang.reflect.Field f = Player.class.getDeclaredField("itsMsgLabel");
		f.setAccessible(true);
		return ((JLabel)f.get(App.gPlayer)).getText();
	}

	// Places a unit of the palette button <btn> by a click on tile (x, y);
	// returns the unit now on that region, or null.
	static Unit place(int btn, int x, int y) throws Exception {
		// Clicks any free tile of the region that holds (x, y), not necessarily (x, y) itself.
		button(btn);
		Region r = BoardCastle.region(x, y);
		int before = TestApp.edt(() -> r.itsUnits.size());
		clickRegion(r);
		// A refused placement leaves the count unchanged and gives null; a new unit is taken to be
		// the region's last element.
		return TestApp.edt(() -> r.itsUnits.size() > before ? (Unit)r.itsUnits.lastElement() : null);
	}

	// A unit set on the board at the start of the turn, as an old one.
	static Unit put(Unit u, int x, int y) throws Exception {
		return TestApp.edt(() -> {
			// Region, board unit list and stats tab are all updated and a default order is set,
			// with no palette click or account credit.
			BoardCastle.region(x, y).addUnit(u, false);
			Board.inst().itsUnits.addElement(u);
			StatsTab.inst().addNew(u);
			u.setDefaultOrder();
			return u;
		});
	}

	static Region portal(int x, int y) {
		Region r = BoardCastle.region(x, y);
		assertTrue(r.isPortal, "portal at " + x + "," + y);
		return r;
	}

	// without waiting: dialogs may follow
	static void endTurn() throws Exception {
		// invokeLater keeps the test thread free to answer the dialogs End Turn opens.
		javax.swing.SwingUtilities.invokeLater(() -> UnitTab.inst().itsEndBtn.doClick());
	}

	static void movieButton(String text) throws Exception {
		TestApp.waitFor("the " + text + " button", () -> TestApp.find(App.gPlayer, javax.swing.JButton.class, text) != null);
		// Clicked later because the button may open dialogs or start scenes that the test thread
		// must still be free to wait for.
		javax.swing.SwingUtilities.invokeLater(() -> TestApp.find(App.gPlayer, javax.swing.JButton.class, text).doClick());
		TestApp.edt(() -> null);
	}

	// The Castellan ends his phase without orders and hands over.
	static void handOver() throws Exception {
		endTurn();
		// Two warnings, about unplaced units and about ending the turn, are each answered Yes
		// before the Invader's dialogs.
		TestApp.press("unplaced units", "Yes");
		TestApp.press("really want to end", "Yes");
		TestApp.press("Invader to play", "OK");
		TestApp.press("Invader's Lookout Report", "OK");
		TestApp.waitFor("the Invader's palette", () -> UnitTab.inst() instanceof AttackerUnitTab && UnitTab.inst().isShowing());
	}

	@Test
	void startShowsLookoutReport() throws Exception {
		startLocal();
		assertTrue(Game.inst() instanceof LocalGame);
		assertEquals(Game.kDefender, Game.getCurTeam());
		// The inner ward region (33, 32) is open to Castellan placement.
		assertTrue(TestApp.edt(() -> BoardCastle.region(33, 32).isDefenderPlaceable), "inner ward marked");
	}

	// placing: pointing at a region, then a click off the map's edge
	@Test
	void placingOffTheMap() throws Exception {
		startLocal();
		button(UnitTab.kBtnFoot);
		TestApp.edt(() -> {
			Map m = Map.inst();
			// x = 0 lies off the map, which pixToTile confirms; the press there follows a move
			// over tile (2, 39), and the test passes if handling it throws nothing.
			Point on = pix(2, 39, false), off = new Point(0, on.y);
			assertFalse(MapUtils.pixToTile(m, off, new Point()));
			m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_MOVED, 0, 0, on.x, on.y, 0, false, 0));
			m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, off.x, off.y, 1, false, MouseEvent.BUTTON1));
		});
	}

	// closing a warning of End Turn without an answer keeps the turn
	@Test
	void closedWarningKeepsTheTurn() throws Exception {
		startLocal();
		String[] asked = { "unplaced units", "really want to end" };
		for (int i = 0; i < 2; i++) {
			endTurn();
			// The second round answers the first warning with Yes so that the second one appears;
			// in both rounds the turn stays with the Castellan.
			if (i > 0)
				TestApp.press(asked[0], "Yes");
			Window w = TestApp.dialog(asked[i]);
			SwingUtilities.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
			TestApp.waitFor("the dialog to close", TestApp::noDialog);
			assertEquals(Game.kDefender, Game.getCurTeam());
		}
	}

	@Test
	void placeUnplaceAndRefuse() throws Exception {
		startLocal();
		int[] def = { 6, 7, 8, 9, 10, 11 };
		int[][] spots = { { 33, 32 }, { 38, 32 }, { 38, 38 }, { 44, 37 }, { 45, 42 }, { 38, 46 } };
		for (int i = 0; i < def.length; i++)
			assertNotNull(place(def[i], spots[i][0], spots[i][1]), "Castellan's unit of button " + def[i]);
		// Button 6 at the portal (39, 2) is refused and the player's message label says why.
		assertNull(place(6, 39, 2), "Castellan can't place at a portal");
		assertEquals("Can't place units here", msg());

		// the last one placed is selected; Unplace gives back its credit
		Unit last = (Unit)BoardCastle.region(38, 46).itsUnits.lastElement();
		// After Delete removes the last placed unit, the kKnight balance is one higher than
		// before.
		int credit = TestApp.edt(() -> Game.inst().defenderAccount.getBalance(Unit.kKnight));
		button(UnitTab.kBtnDelete);
		assertFalse(BoardCastle.region(38, 46).itsUnits.contains(last));
		assertEquals(credit + 1, (int)TestApp.edt(() -> Game.inst().defenderAccount.getBalance(Unit.kKnight)));

		button(UnitTab.kBtnAction);
		handOver();
		assertEquals(Game.kAttacker, Game.getCurTeam());
		// The Castellan's units placed this turn do not appear for the Invader.
		assertTrue(TestApp.edt(() -> BoardCastle.region(33, 32).itsUnits.isEmpty()), "the Castellan's new units are hidden");

		int[] att = { 6, 7, 8, 9, 10, 11, 12, 13, 14 };
		Region[] corners = { portal(39, 2), portal(2, 39), portal(76, 39), portal(39, 76) };
		for (int i = 0; i < att.length; i++) {
			// Nine units spread round-robin over four portals on each portal's first tile: the
			// first portal gets three (i = 0, 4, 8), the others two.
			Region r = corners[i % 4];
			Point p = (Point)r.itsTilePts.elementAt(0);
			assertNotNull(place(att[i], p.x, p.y), "Invader's unit of button " + att[i]);
		}
		assertNull(place(6, 38, 38), "Invader can't place inside");
		assertEquals("Attacking units can only be placed at the corners", msg());
	}

	@Test
	void ordersOfEachKindShow() throws Exception {
		startLocal();
		Unit foot = put(new FootUnit(0), 33, 32);
		Unit archer = put(new ArcherUnit(0), 40, 30);
		Unit enemy = put(new FootUnit(1), 40, 28);
		Unit gatekeeper = put(new PikeUnit(0), 48, 39);
		Unit firefighter = put(new FootUnit(0), 38, 38);
		Unit oiler = put(new FootUnit(0), 48, 33);
		Unit below = put(new FootUnit(1), 49, 33);
		TestApp.edt(() -> ((BldRegion)BoardCastle.region(37, 40)).setBurning(true));

		// advance: a region in the unit's advance range
		clickUnit(foot);
		// The first region other than its own with more than three tiles, leaving room for
		// clickRegion to find a free tile.
		Region dest = TestApp.edt(() -> {
			RegionIterator it = foot.getAdvanceIterator(foot.getRegion());
			while (!it.isDone()) {
				it.next();
				if (it.currentItem() != foot.getRegion() && it.currentItem().itsTilePts.size() > 3)
					return it.currentItem();
			}
			return null;
		});
		clickRegion(dest);
		assertTrue(foot.itsOrder instanceof AdvanceOrder);
		assertNotNull(foot.getTrace(), "advance arrow on the map");
		// hold: a click on its own region
		clickRegion(foot.getRegion());
		assertTrue(foot.itsOrder instanceof DefendOrder);

		clickUnit(archer);
		clickRegion(enemy.getRegion());
		assertTrue(archer.itsOrder instanceof MissileOrder, "missile fire at the enemy's region");
		assertNotNull(archer.getTrace());

		clickUnit(gatekeeper);
		assertTrue(TestApp.edt(() -> UnitTab.inst().itsPalBtns[UnitTab.kBtnMoveGate].isEnabled()));
		button(UnitTab.kBtnMoveGate);
		assertTrue(gatekeeper.itsOrder instanceof MoveDoorOrder);

		clickUnit(firefighter);
		assertTrue(TestApp.edt(() -> UnitTab.inst().itsPalBtns[UnitTab.kBtnExtinguish].isEnabled()));
		button(UnitTab.kBtnExtinguish);
		clickRegion(BoardCastle.region(37, 40));
		assertTrue(firefighter.itsOrder instanceof ExtinguishOrder);
		assertNotNull(firefighter.getTrace());

		clickUnit(oiler);
		assertTrue(TestApp.edt(() -> UnitTab.inst().itsPalBtns[UnitTab.kBtnDumpOil].isEnabled()));
		button(UnitTab.kBtnDumpOil);
		clickRegion(below.getRegion());
		assertTrue(oiler.itsOrder instanceof DumpOilOrder, "oil poured from the wall");
		assertNotNull(oiler.getTrace());
		assertEquals(6, (int)TestApp.edt(() -> OrderMaker.inst().getOrderCount()));
	}

	@Test
	void invaderSpecialOrders() throws Exception {
		startLocal();
		Unit ram = put(new RamUnit(), 49, 39);
		Unit crew = put(new FootUnit(1), 49, 39);
		Unit cat = put(new CatapultUnit(), 39, 20);
		put(new FootUnit(1), 39, 20);
		Unit raider = put(new FootUnit(1), 39, 38);
		TestApp.edt(() -> ((GateRegion)BoardCastle.region(48, 39)).toggleDoor());	// shut
		handOver();

		clickUnit(ram);
		assertTrue(TestApp.edt(() -> UnitTab.inst().itsPalBtns[UnitTab.kBtnSmash].isEnabled()));
		button(UnitTab.kBtnSmash);
		clickRegion(BoardCastle.region(48, 39));
		assertTrue(ram.itsOrder instanceof SmashOrder, "ram smashes the gate");
		assertNotNull(ram.getTrace());

		clickUnit(cat);
		button(UnitTab.kBtnSmash);
		// The catapult's target is the first region SmashOrder allows for it alone in its region.
		Region wall = TestApp.edt(() -> (Region)SmashOrder.getSpecialableRegions(vec(cat), cat.getRegion()).firstElement());
		clickRegion(wall);
		assertTrue(cat.itsOrder instanceof SmashOrder, "catapult smashes a wall");

		clickUnit(raider);
		assertTrue(TestApp.edt(() -> UnitTab.inst().itsPalBtns[UnitTab.kBtnIgnite].isEnabled()));
		button(UnitTab.kBtnIgnite);
		Region bld = TestApp.edt(() -> (Region)IgniteOrder.getSpecialableRegions(raider.getRegion()).firstElement());
		clickRegion(bld);
		assertTrue(raider.itsOrder instanceof IgniteOrder);
		// The crew on the ram's region keeps its DefendOrder while the ram smashes.
		assertTrue(crew.itsOrder instanceof DefendOrder);
	}

	@Test
	void specialOrdersPlayOut() throws Exception {
		Vector<Throwable> errors = new Vector<Throwable>();
		// Exceptions thrown on any thread, including the Swing thread during the movie, are
		// collected so the final assertion reports them.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.addElement(e));
		startLocal();
		Unit gatekeeper = put(new PikeUnit(0), 48, 39);
		Unit firefighter = put(new FootUnit(0), 38, 38);
		Unit oiler = put(new FootUnit(0), 48, 33);
		Unit below = put(new FootUnit(1), 49, 33);
		Unit cat = put(new CatapultUnit(), 39, 20);
		put(new FootUnit(1), 39, 20);
		Unit raider = put(new FootUnit(1), 44, 37);
		BldRegion barracks = (BldRegion)BoardCastle.region(37, 40);
		TestApp.edt(() -> barracks.setBurning(true));

		clickUnit(gatekeeper);
		button(UnitTab.kBtnMoveGate);
		clickUnit(firefighter);
		button(UnitTab.kBtnExtinguish);
		clickRegion(barracks);
		clickUnit(oiler);
		button(UnitTab.kBtnDumpOil);
		clickRegion(below.getRegion());
		endTurn();
		// Unlike handOver, no question about ending the turn is answered here: the test expects
		// the Castellan, having given orders, to get only the unplaced units warning.
		TestApp.press("unplaced units", "Yes");
		TestApp.press("Invader to play", "OK");
		TestApp.press("Invader's Lookout Report", "OK");

		clickUnit(cat);
		button(UnitTab.kBtnSmash);
		Region wall = TestApp.edt(() -> (Region)SmashOrder.getSpecialableRegions(vec(cat), cat.getRegion()).firstElement());
		clickRegion(wall);
		clickUnit(raider);
		button(UnitTab.kBtnIgnite);
		Region bld = TestApp.edt(() -> (Region)IgniteOrder.getSpecialableRegions(raider.getRegion()).firstElement());
		clickRegion(bld);
		assertTrue(cat.itsOrder instanceof SmashOrder && raider.itsOrder instanceof IgniteOrder);
		OrderTest.dice(1);	// the oil catches the unit below
		endTurn();

		movieButton("Begin");
		// Steps through every remaining scene until no Next button is left.
		while (TestApp.edt(() -> TestApp.find(App.gPlayer, javax.swing.JButton.class, "Next") != null))
			movieButton("Next");
		assertFalse(((GateRegion)BoardCastle.region(48, 39)).isOpen(), "the gate was shut");
		assertFalse(barracks.isBurning(), "the fire was put out");
		// The unit below counts as hit if it left the region, is no longer of normal status, or is
		// marked for sweeping up.
		assertFalse(below.getRegion() == BoardCastle.region(49, 33) && below.itsStatus == Unit.kNormal && !below.sweepUp, "oil poured on the unit below");
		assertTrue(((BldRegion)bld).isBurning(), "the raider set a fire");
		assertTrue(errors.isEmpty(), "no errors: " + errors);
		OrderTest.dice(0);
		movieButton("Turn");
		TestApp.press("Castellan to play", "OK");
	}

	static Vector vec(Unit u) {
		Vector v = new Vector();
		v.addElement(u);
		return v;
	}

	@Test
	void turnMovieAndNextCard() throws Exception {
		startLocal();
		Unit foot = place(6, 33, 32);
		handOver();
		Region corner = portal(39, 2);
		Point p = (Point)corner.itsTilePts.elementAt(0);
		Unit att = place(6, p.x, p.y);
		button(UnitTab.kBtnAction);
		// The second region the advance iterator yields from the corner.
		Region dest = TestApp.edt(() -> {
			RegionIterator it = att.getAdvanceIterator(corner);
			it.next();
			it.next();
			return it.currentItem();
		});
		clickUnit(att);
		clickRegion(dest);
		endTurn();

		movieButton("Begin");
		// One unit from each side was placed this turn; Begin adds both to the board's unit list.
		assertEquals(2, (int)TestApp.edt(() -> Board.inst().itsUnits.size()), "both new units joined the board");
		movieButton("Next");
		assertEquals(dest, TestApp.edt(() -> att.getRegion()), "the move scene moved the unit");
		movieButton("Replay");
		// Replay returns units to where they stood at the turn's start, and pressing the first
		// scene label shows the same start.
		assertEquals(corner, TestApp.edt(() -> att.getRegion()), "replay goes back to the turn's start");
		TestApp.edt(() -> {
			SceneLabel move = TestApp.find(App.gPlayer, SceneLabel.class, null);
			move.dispatchEvent(new MouseEvent(move, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
		});
		assertEquals(corner, TestApp.edt(() -> att.getRegion()), "the first label shows the turn's start");
		movieButton("Turn");
		TestApp.dialog("Castellan to play");
		// Turn plays the remaining scenes, reaching turn 2 with one active unit counted for team
		// 1.
		assertEquals(dest, att.getRegion(), "Turn enacts the rest");
		assertEquals(2, Game.inst().getCurTurn());
		assertEquals("1", TestApp.edt(() -> StatsTab.inst().getTotalActive(1) + ""));
		TestApp.press("Castellan to play", "OK");
		TestApp.dialog("Castellan's Lookout Report");
	}

	// a timed movie (a network game's) counts down again after a timeout
	@Test
	void frozenMovieClockResumes() throws Exception {
		startLocal();
		Director d = TestApp.edt(() -> {
			Director m = new Director();
			// An empty Script shot on a new Director, frozen and then unfrozen; the timer label
			// must show a time starting with "1:".
			m.shoot(new Script(), true, true, null);
			m.freeze(true);
			m.freeze(false);
			return m;
		});
		TestApp.waitFor("the movie's clock", () -> App.gPlayer.itsTimerLabel.getText().startsWith("1:"));
		TestApp.edt(() -> d.cleanup());
	}

	@Test
	void resignAndVictory() throws Exception {
		startLocal();
		// Resigning from the Castellan's turn ends the game and shows the Invader's victory page.
		TestApp.menu(2, 7);
		TestApp.press("Really resign", "Yes");
		TestApp.waitFor("the Invader's victory page", () -> Game.inst() == null && App.gFrame.getSwapable() instanceof Splash
			&& String.valueOf(TestApp.find((Splash)App.gFrame.getSwapable(), JEditorPane.class, null).getPage()).contains("attacker_victory"));

		// the Invader places nothing: after the turn he has no units, and loses
		startLocal();
		// The Castellan places a footman; the Invader places nothing, ends the turn, and once the
		// turn is played the Castellan's victory page is shown.
		place(6, 33, 32);
		handOver();
		endTurn();
		TestApp.press("really want to end", "Yes");
		movieButton("Turn");
		TestApp.waitFor("the Castellan's victory page", () -> Game.inst() == null && App.gFrame.getSwapable() instanceof Splash
			&& String.valueOf(TestApp.find((Splash)App.gFrame.getSwapable(), JEditorPane.class, null).getPage()).contains("defender_victory"));
	}
}
