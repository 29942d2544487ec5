/*
 * Exercises the castle builder's tools by turning tile coordinates into screen pixels, dispatching
 * synthetic mouse events to the map, and then reading tiles, labels and edge flags back on the
 * Swing thread. pix scrolls a tile into view and checks that pixToTile maps the chosen pixel back
 * to the same tile; click, drag and rectangle are built on it. tool switches to the castle or
 * terrain tab and selects a radio button by tooltip prefix. Every test starts from
 * BoardCastle.newMap, some add BoardCastle.build's castle, and menus are addressed by index pairs.
 */
package com.nordeno.castellan;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

// The castle builder's jobs, driven by mouse events on the map and the menus.
class BoardBuilderTest {

	// Selects the tool whose tooltip starts with <tip> (in its tab).
	private static void tool(boolean castle, String tip) throws Exception {
		// The tab is switched first, so the selected tool's panel is the one shown in the builder.
		TestApp.edt(() -> {
			JComponent tools = castle ? App.gBuilder.itsStructTools : App.gBuilder.itsTerrainTools;
			JTabbedPane tabs = TestApp.find(App.gBuilder, JTabbedPane.class, null);
			tabs.setSelectedComponent(tools);
			radio(tools, tip).setSelected(true);
		});
	}

	/**
	 * Depth-first search through the container tree, returning the first radio button whose
	 * tooltip starts with tip, or null if there is none. Because it matches on a prefix, component
	 * order decides the result whenever one tooltip begins with another.
	 */
	private static JRadioButton radio(Component c, String tip) {
		if (c instanceof JRadioButton && ((JRadioButton)c).getToolTipText().startsWith(tip))
			return (JRadioButton)c;
		if (c instanceof java.awt.Container)
			for (Component child : ((java.awt.Container)c).getComponents()) {
				JRadioButton r = radio(child, tip);
				if (r != null)
					return r;
			}
		return null;
	}

	// The middle of tile (x, y) on screen, scrolled into view.
	private static Point pix(int x, int y, boolean center) {
		Map m = Map.inst();
		// The centre point is derived from the tile's offset to the north pole. For example, dx=4
		// and dy=10 pass ((4+10)/2+2, (10-4)/2+4) = (9, 7) to centerPoint. Integer division
		// truncates toward zero when the offsets are negative.
		if (center) {
			int dx = x - m.itsNPole.x, dy = y - m.itsNPole.y;
			m.centerPoint(new Point((dx + dy) / 2 + 2, (dy - dx) / 2 + 4));
		}
		Point p = new Point();
		MapUtils.getTileBasePixPt(m, x, y, p);
		// The 33 by 23 offset moves from the tile's base pixel toward its middle. The round trip
		// check below makes a wrong offset or an unscrolled view fail here, instead of silently
		// clicking a neighbouring tile.
		p.translate(33, 23);
		Point t = new Point();
		assertTrue(MapUtils.pixToTile(m, p, t) && t.equals(new Point(x, y)), "tile " + x + "," + y + " on screen");
		return p;
	}

	private static void mouse(int id, Point p, int mods) {
		Map m = Map.inst();
		// Every event uses button 1, time 0, a click count of 1 and no popup trigger; only the id,
		// point and modifiers vary.
		m.dispatchEvent(new MouseEvent(m, id, 0, mods, p.x, p.y, 1, false, MouseEvent.BUTTON1));
	}

	private static void click(int x, int y) throws Exception {
		TestApp.edt(() -> {
			// A move comes before the press, as it would with a real pointer, so the tool sees the
			// cursor on the tile first.
			Point p = pix(x, y, true);
			mouse(MouseEvent.MOUSE_MOVED, p, 0);
			mouse(MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON1_DOWN_MASK);
			mouse(MouseEvent.MOUSE_RELEASED, p, 0);
		});
	}

	// Drags along a row from (x1, y) down to (x2, y), toward the viewer.
	private static void drag(int x1, int x2, int y) throws Exception {
		TestApp.edt(() -> {
			// Only the first tile recentres the view. Later pixels pass center false so the view
			// stays put during the drag, and x counts down from x1-1 to x2.
			mouse(MouseEvent.MOUSE_PRESSED, pix(x1, y, true), InputEvent.BUTTON1_DOWN_MASK);
			for (int x = x1 - 1; x >= x2; x--)
				mouse(MouseEvent.MOUSE_DRAGGED, pix(x, y, false), InputEvent.BUTTON1_DOWN_MASK);
			mouse(MouseEvent.MOUSE_RELEASED, pix(x2, y, false), 0);
		});
	}

	private static Tile tile(int x, int y) throws Exception {
		return TestApp.edt(() -> Map.inst().itsTiles[x][y]);
	}

	// The builder's message line, below the map.
	private static String msg() throws Exception {
		return TestApp.edt(() -> {
			// Looks only at the builder's direct children: the first one with a BorderLayout whose
			// south component is a JLabel supplies the text, and null means none was found.
			for (Component c : App.gBuilder.getComponents())
				if (((java.awt.Container)c).getLayout() instanceof java.awt.BorderLayout) {
					Component l = ((java.awt.BorderLayout)((java.awt.Container)c).getLayout()).getLayoutComponent(java.awt.BorderLayout.SOUTH);
					if (l instanceof JLabel)
						return ((JLabel)l).getText();
				}
			return null;
		});
	}

	@Test
	void castleToolsBuildAndRefuse() throws Exception {
		// A historical map is used so that every listed spot can be built on.
		BoardCastle.newMap(true);
		// Each row holds a tooltip prefix, the tile to click and the tile class expected there.
		// The spots are spread out so the structures do not overlap.
		Object[][] builds = {
			{ "Low Wall", 40, 30, WallTile.class }, { "High Wall", 40, 33, WallTile.class },
			{ "Stairs", 40, 31, StairTile.class }, { "Square Tower", 50, 40, STowerTile.class },
			{ "Large Square Tower", 55, 41, STowerTile.class }, { "Round Tower", 50, 46, RMTowerTile.class },
			{ "Large Round Tower", 55, 47, RLTowerTile.class }, { "Gate", 40, 50, GateTile.class },
			{ "Great Hall", 31, 57, BldTile.class }, { "Chapel", 35, 57, BldTile.class },
			{ "Barracks", 38, 56, BldTile.class }, { "Stables", 41, 56, BldTile.class },
			{ "Fletcher", 44, 56, BldTile.class }, { "Carpenter", 47, 56, BldTile.class },
			{ "Blacksmith", 50, 56, BldTile.class }, { "Well", 53, 56, BldTile.class },
			{ "Oil Cauldron", 55, 56, OilPotTile.class } };
		for (Object[] b : builds) {
			tool(true, (String)b[0]);
			click((Integer)b[1], (Integer)b[2]);
			assertEquals(b[3], tile((Integer)b[1], (Integer)b[2]).getClass(), (String)b[0]);
		}
		// The Oil Cauldron button's text is its build count, 1 after the single click above.
		assertEquals("1", TestApp.edt(() -> radio(App.gBuilder.itsStructTools, "Oil Cauldron").getText()), "quota label counts the build");

		tool(true, "Arrow Loop");
		// The loop goes onto the low wall already standing at (40, 30).
		click(40, 30);
		assertTrue(((WallTile)tile(40, 30)).hasLoop());
		tool(true, "Low Wall");
		// The drag runs from x=44 down to 41 along row 26 and must leave a wall on each of the
		// four tiles.
		drag(44, 41, 26);
		for (int x = 41; x <= 44; x++)
			assertTrue(tile(x, 26) instanceof WallTile, "dragged wall");

		tool(true, "Gate");
		// Rotate Gate is chosen before the second gate, so its alignment must differ from that of
		// the first gate at (40, 50).
		TestApp.menu(3, 1);
		click(46, 50);
		assertTrue(((GateTile)tile(46, 50)).getAlignNS() != ((GateTile)tile(40, 50)).getAlignNS(), "Rotate Gate turns the gate");

		tool(true, "Well");
		// (41, 26) holds the dragged wall, so the Well is refused and the message line gives the
		// reason.
		click(41, 26);
		assertEquals("Building doesn't fit here", msg(), "a refused spot says why");

		// The cursor outlines the structure in green where it fits, in red where not
		TestApp.edt(() -> {
			// With the Well still selected, hovering (60, 36) sets the temp flag on edge 0 of that
			// tile and a green edge colour.
			mouse(MouseEvent.MOUSE_MOVED, pix(60, 36, true), 0);
			assertEquals(Color.green, Map.inst().getTempEdgeColor());
			assertTrue(Map.inst().itsTiles[60][36].testEdgeFlag(0, Tile.kBitTemp));
			mouse(MouseEvent.MOUSE_MOVED, pix(50, 41, true), 0);
			assertEquals(Color.red, Map.inst().getTempEdgeColor());
			// Moving to a refused spot turns the colour red and clears the flag from the earlier
			// tile.
			assertFalse(Map.inst().itsTiles[60][36].testEdgeFlag(0, Tile.kBitTemp), "the old outline goes");
		});

		tool(true, "Road");
		// The road is dragged from x=34 down to 30 on row 62.
		drag(34, 30, 62);
		for (int x = 30; x <= 34; x++)
			assertEquals(RoadTile.class, tile(x, 62).getClass());
		tool(false, "Water");
		// Water is painted with the terrain tool first, so the road placed after it must turn into
		// a bridge.
		click(35, 62);
		tool(true, "Road");
		click(35, 62);
		assertEquals(BridgeTile.class, tile(35, 62).getClass(), "a road over water is a bridge");
	}

	@Test
	void demolishCreditsCostAndLabelsFollow() throws Exception {
		BoardCastle.newMap(false);
		// Searches square rings around (39, 39): d=0 checks only the centre, d=1 the 3×3 block,
		// and so on. It returns the first buildable DirtTile with a negative itsSlope. The loop
		// has no bound, so such a tile must exist on the generated map.
		Point p = TestApp.edt(() -> {
			Map m = Map.inst();
			for (int d = 0; ; d++)
				for (int x = 39 - d; x <= 39 + d; x++)
					for (int y = 39 - d; y <= 39 + d; y++)
						if (MapUtils.onBuildableBoard(m, x, y) && m.itsTiles[x][y] instanceof DirtTile && m.itsTiles[x][y].itsSlope < 0)
							return new Point(x, y);
		});
		// The gold label is the south component of the castle tools panel.
		JLabel gold = TestApp.edt(() -> (JLabel)((java.awt.BorderLayout)App.gBuilder.itsStructTools.getLayout()).getLayoutComponent(java.awt.BorderLayout.SOUTH));
		assertEquals(" Gold: 1000", gold.getText());
		tool(true, "High Wall");
		click(p.x, p.y);
		assertTrue(tile(p.x, p.y) instanceof WallTile);
		// The High Wall took 1000 - 970 = 30 gold, and Clear must give all 30 back.
		assertEquals(" Gold: 970", gold.getText());
		tool(true, "Clear");
		click(p.x, p.y);
		assertTrue(tile(p.x, p.y) instanceof DirtTile, "the ground comes back");
		assertEquals(" Gold: 1000", gold.getText());
		// The High Wall's count label falls back to 0 after the demolish.
		assertEquals("0", TestApp.edt(() -> radio(App.gBuilder.itsStructTools, "High Wall").getText()));
	}

	// Presses, drags and releases the meta (rectangle) button around tile (x, y).
	private static void rectangle(int x, int y) throws Exception {
		TestApp.edt(() -> {
			Point p = pix(x, y, true);
			// With the meta modifier the press is 40 px left of and 30 px above the tile's middle,
			// and the drag and release are 40 px right and 30 px below it. That 80 by 60 box must
			// take in (41, 40) as well.
			int meta = InputEvent.META_DOWN_MASK;
			mouse(MouseEvent.MOUSE_PRESSED, new Point(p.x - 40, p.y - 30), meta);
			mouse(MouseEvent.MOUSE_DRAGGED, new Point(p.x + 40, p.y + 30), meta);
			mouse(MouseEvent.MOUSE_RELEASED, new Point(p.x + 40, p.y + 30), meta);
		});
	}

	private static int elev(int x, int y) throws Exception {
		return tile(x, y).itsElev;
	}

	@Test
	void terrainToolsOnHistoricalMap() throws Exception {
		BoardCastle.newMap(true);
		tool(false, "Raise");
		click(40, 40);
		// A single click raises the tile by one level from 0, and Lower brings it back.
		assertEquals(1, elev(40, 40));
		tool(false, "Lower");
		click(40, 40);
		assertEquals(0, elev(40, 40));

		tool(false, "Raise");
		rectangle(40, 40);
		assertEquals(1, elev(40, 40));
		assertEquals(1, elev(41, 40), "the rectangle raises its tiles");
		tool(false, "Lower");
		rectangle(40, 40);
		assertEquals(0, elev(40, 40));
		assertEquals(0, elev(41, 40));

		// Each paint goes on its own tile in row 45: x = 45, 44 and 43.
		Object[][] paints = { { "Forest", ForestTile.class }, { "Marsh", MarshTile.class }, { "Water", WaterTile.class } };
		for (int i = 0; i < paints.length; i++) {
			tool(false, (String)paints[i][0]);
			click(45 - i, 45);
			assertEquals(paints[i][1], tile(45 - i, 45).getClass());
		}
		// Clear stays selected for all three clicks, and each one must give back plain dirt.
		tool(false, "Clear");
		for (int i = 0; i < paints.length; i++) {
			click(45 - i, 45);
			assertEquals(DirtTile.class, tile(45 - i, 45).getClass(), "Clear gives dirt again");
		}
	}

	@Test
	void undoAndRedoStepBackAndForth() throws Exception {
		BoardCastle.newMap(true);
		tool(true, "Low Wall");
		click(40, 40);
		tool(false, "Raise");
		click(44, 40);
		// Menu 3, item 4 builds the regions, which the undo must then mark stale.
		TestApp.menu(3, 4);
		TestApp.waitFor("the regions", () -> Map.inst().hasRegions());

		TestApp.menu(1, 0);
		// Undo works in reverse order, so the raise is undone first and then the wall; the redos
		// replay the wall first and then the raise.
		TestApp.waitFor("the undo", () -> Map.inst().itsTiles[44][40].itsElev == 0);
		assertFalse(TestApp.edt(() -> Map.inst().hasRegions()), "an undo makes the regions stale");
		TestApp.menu(1, 0);
		TestApp.waitFor("the undo", () -> Map.inst().itsTiles[40][40] instanceof DirtTile);
		TestApp.menu(1, 1);
		TestApp.waitFor("the redo", () -> Map.inst().itsTiles[40][40] instanceof WallTile);
		TestApp.menu(1, 1);
		TestApp.waitFor("the redo", () -> Map.inst().itsTiles[44][40].itsElev == 1);
	}

	@Test
	void showRegionsRotateWireframeAndOverview() throws Exception {
		BoardCastle.newMap(true);
		BoardCastle.build(true, true);
		// Regions are built asynchronously and then drawn, so the test waits for both flags before
		// checking outlines.
		TestApp.menu(3, 4);
		TestApp.waitFor("the regions", () -> Map.inst().hasRegions() && Map.inst().getDrawRegions());
		TestApp.edt(() -> {
			Map m = Map.inst();
			// Edge 1 of the gate tile at (48, 39) carries the region outline, and edge 0 of the
			// north pole tile carries the portal mark.
			assertTrue(m.itsTiles[48][39].testEdgeFlag(1, Tile.kBitRegion), "the gate is outlined");
			Point n = m.itsNPole;
			assertTrue(m.itsTiles[n.x][n.y].testEdgeFlag(0, Tile.kBitPortal), "the portal is marked");
		});

		TestApp.menu(3, 0);
		// The first rotation turns itsOrient to 3.
		TestApp.waitFor("the rotation", () -> Map.inst().itsOrient == 3);
		TestApp.menu(3, 3);
		TestApp.waitFor("the wireframe", () -> Map.inst().getWireframe());

		// A copy is kept because the map's own rectangle object may be updated in place.
		Rectangle before = TestApp.edt(() -> new Rectangle(Map.inst().itsVisUnitRect));
		TestApp.edt(() -> {
			Overview o = Overview.inst();
			// A press at (20, 20) on the overview must move the visible area, and a drag to (60,
			// 60) must move it again.
			o.dispatchEvent(new MouseEvent(o, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 20, 20, 1, false, MouseEvent.BUTTON1));
		});
		Rectangle clicked = TestApp.edt(() -> new Rectangle(Map.inst().itsVisUnitRect));
		assertNotEquals(before, clicked, "a click on the overview moves the view");
		TestApp.edt(() -> {
			Overview o = Overview.inst();
			o.dispatchEvent(new MouseEvent(o, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 60, 60, 1, false, MouseEvent.BUTTON1));
		});
		assertNotEquals(clicked, TestApp.edt(() -> new Rectangle(Map.inst().itsVisUnitRect)), "a drag moves it too");
	}

	@Test
	void gameStartRefusesABrokenCastle() throws Exception {
		BoardCastle.newMap(true);
		BoardCastle.build(false, true);
		// Game item 0 starts a game, but a castle without a Great Hall is refused and the builder
		// stays.
		TestApp.menu(2, 0);
		TestApp.press("Every castle must have a Great Hall.", "OK");
		TestApp.waitFor("the message to close", TestApp::noDialog);
		assertSame(App.gBuilder, TestApp.edt(() -> App.gFrame.getSwapable()), "the builder stays");
	}

	@Test
	void theGameMapShowsNoBuilderOutline() throws Exception {
		BoardCastle.newMap(true);
		BoardCastle.build(true, true);
		tool(true, "Square Tower");
		// Hovering with Square Tower leaves the temp outline on the builder map before the game
		// starts through Game item 1.
		TestApp.edt(() -> {
			Point p = pix(40, 30, true);
			mouse(MouseEvent.MOUSE_ENTERED, p, 0);
			mouse(MouseEvent.MOUSE_MOVED, p, 0);
			mouse(MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON1_DOWN_MASK);
			mouse(MouseEvent.MOUSE_RELEASED, p, 0);
		});
		TestApp.menu(2, 1);
		TestApp.press("Save changes", "No");
		TestApp.press("Castellan to play", "OK");
		TestApp.press("Castellan's Lookout Report", "OK");
		// Rotating makes the game map redraw, and then no edge of any tile may still carry the
		// temp flag.
		TestApp.menu(3, 0);
		TestApp.waitFor("the rotation", () -> Map.inst().itsOrient == 3);
		TestApp.edt(() -> {
			Map m = Map.inst();
			for (int x = 0; x < m.getLen(); x++)
				for (int y = 0; y < m.getLen(); y++)
					for (int s = 0; MapUtils.onBoard(m, x, y) && s < 4; s++)
						assertFalse(m.itsTiles[x][y].testEdgeFlag(s, Tile.kBitTemp), "no tool outline at " + x + "," + y);
		});
	}
}
