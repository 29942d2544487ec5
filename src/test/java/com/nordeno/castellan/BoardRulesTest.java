/*
 * Checks the regions BoardMaker builds from BoardCastle's castle: ids in order, tile membership,
 * symmetric adjacency, connected tiles, portals, and the region kinds of the gate, tower stair,
 * oil pot and road. Further tests check that the same regions return after each rotation and after
 * a save and reopen, that validateMap gives its three refusal messages, and that
 * RegionUtils.traceEdges draws only a group's outer edges. All work on map data runs on the Swing
 * thread through TestApp.edt.
 */
package com.nordeno.castellan;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.io.File;
import java.util.Vector;

import org.junit.jupiter.api.Test;

// The board that BoardMaker makes from a castle, and Map.validateMap.
class BoardRulesTest {

	private static Vector makeBoard() throws Exception {
		return TestApp.edt(() -> {
			// The regions are marked stale before rebuilding, and the signature makes the result
			// comparable across runs.
			Map.inst().setHasRegions(false);
			BoardMaker.makeBoard(Map.inst());
			return BoardCastle.signature();
		});
	}

	// Runs validateMap as a game start does; a refusal shows its message.
	private static void refused(String msg) throws Exception {
		// invokeLater is used instead of edt because the refusal opens a message dialog that may
		// block the Swing thread until it is answered; TestApp.press answers it from the test
		// thread.
		javax.swing.SwingUtilities.invokeLater(() -> Map.inst().validateMap());
		TestApp.press(msg, "OK");
		TestApp.waitFor("the message to close", TestApp::noDialog);
	}

	@Test
	void smallCastleRegions() throws Exception {
		BoardCastle.newMap(true);
		BoardCastle.build(true, true);
		assertTrue(TestApp.edt(() -> Map.inst().validateMap()), "a castle that keeps the rules is accepted");
		TestApp.edt(() -> {
			Map m = Map.inst();
			Vector regions = Board.inst().itsRegions;
			int tiles = 0;
			for (int i = 0; i < regions.size(); i++) {
				Region r = (Region)regions.elementAt(i);
				assertEquals(i, r.itsID);
				tiles += r.itsTilePts.size();
				for (int k = 0; k < r.itsTilePts.size(); k++) {
					Point p = (Point)r.itsTilePts.elementAt(k);
					assertSame(r, m.itsTiles[p.x][p.y].itsRegion);
				}
				Vector adj = r.getAdjRegions();
				assertFalse(adj.contains(r));
				for (int k = 0; k < adj.size(); k++)
					assertTrue(((Region)adj.elementAt(k)).itsAdjRegionIDs.contains(new Integer(i)), "adjacency is symmetric");
				// Flood fill from the region's first tile, spreading only to its own tiles. If it
				// reaches as many tiles as the region holds, the region is connected.
				Vector part = new Vector();
				part.addElement(r.itsTilePts.firstElement());
				for (int k = 0; k < part.size(); k++)
					for (int d = 0; d <= 3; d++) {
						Point n = new Point((Point)part.elementAt(k));
						MapUtils.movePointAbs(n, d);
						if (r.itsTilePts.contains(n) && !part.contains(n))
							part.addElement(n);
					}
				assertEquals(r.itsTilePts.size(), part.size(), "a region's tiles are connected");
			}
			int onBoard = 0;
			for (int x = 0; x < m.itsLen; x++)
				for (int y = 0; y < m.itsLen; y++)
					if (MapUtils.onBoard(m, x, y))
						onBoard++;
			// Together with the membership check above, equal counts mean that each on-board tile
			// belongs to exactly one region.
			assertEquals(onBoard, tiles, "every tile is in one region");

			for (int i = 0; i < 4; i++)
				assertTrue(Board.inst().itsPortals[i].isPortal && Board.inst().itsPortals[i].isOutsideCastle);
			assertSame(Board.inst().itsPortals[0], BoardCastle.region(m.itsNPole.x, m.itsNPole.y));

			Region gate = BoardCastle.region(48, 39);
			assertTrue(gate instanceof GateRegion);
			assertSame(gate, BoardCastle.region(48, 38));
			assertTrue(BoardCastle.region(32, 31) instanceof TowerRegion, "a stair is in the tower it leans on");
			assertTrue(BoardCastle.region(46, 33) instanceof OilPotRegion);
			// Four barracks (x = 34, 37, 40, 43) plus two stables give 6.
			assertEquals(6, Board.inst().buildingTypeCnt(BldTile.kBarracks) + Board.inst().buildingTypeCnt(BldTile.kStables));

			Region inside = BoardCastle.region(39, 46), outside = BoardCastle.region(55, 39);
			assertFalse(inside.isOutsideCastle);
			assertTrue(inside.isPortalConnected, "the inside is reached through the open gate");
			assertTrue(outside.isOutsideCastle && outside.isPortalConnected);
			assertTrue(BoardCastle.region(50, 39) instanceof RoadRegion);
			return null;
		});
	}

	@Test
	void sameRegionsAfterRotationAndSaveOpen() throws Exception {
		BoardCastle.newMap(true);
		BoardCastle.build(true, true);
		Vector first = makeBoard();
		// Three rotations take itsOrient to 3, 2 and 1 in turn, and the signature must match the
		// first each time.
		for (int i = 0; i < 3; i++) {
			int orient = 3 - i;
			TestApp.menu(3, 0);
			TestApp.waitFor("the rotation", () -> Map.inst().itsOrient == orient);
			assertEquals(first, makeBoard());
		}
		File f = new File(TestApp.home(), "rules.cmap");
		TestApp.menu(0, 5);
		TestApp.choose(f);
		TestApp.waitFor("the save", () -> f.exists() && !Map.inst().isDirty());
		TestApp.toSplash();
		TestApp.menu(0, 1);
		TestApp.choose(f);
		TestApp.waitFor("the open", () -> App.gBuilder != null && App.gFrame.getSwapable() == App.gBuilder);
		assertEquals(first, makeBoard());
	}

	@Test
	void validateMapRefusals() throws Exception {
		BoardCastle.newMap(true);
		BoardCastle.build(false, true);
		refused("Every castle must have a Great Hall.");

		BoardCastle.newMap(true);
		// Without the road, the hall no longer fails the check but the road rule does.
		BoardCastle.build(true, false);
		refused("A road must lead up to an outer gate.");

		TestApp.edt(() -> {
			UndoMgr.inst().beginAction();
			// The road fixes the second refusal, and a Fletcher at (55, 55), outside the walls,
			// brings up the third.
			RoadTile.make(Map.inst(), 49, 39);
			BldTile.make(Map.inst(), 55, 55, BldTile.kFletcher, BuilderAccount.kFletcher, 2);
			UndoMgr.inst().endAction();
		});
		refused("All buildings must be within castle walls.");
	}

	@Test
	void traceEdgesOutlinesTheGroup() throws Exception {
		BoardCastle.newMap(true);
		TestApp.edt(() -> {
			Map m = Map.inst();
			Vector pts = new Vector(), redraw = new Vector();
			// (40, 40) and (41, 40) are neighbours, so their shared side is edge 1 of (40, 40),
			// which gets no line. Edges 0, 2 and 3 of that tile are outlined.
			pts.addElement(new Point(40, 40));
			pts.addElement(new Point(41, 40));
			RegionUtils.traceEdges(m, pts, redraw, Tile.kBitBonus, true);
			assertEquals(pts, redraw);
			Tile t = m.itsTiles[40][40];
			assertTrue(t.testEdgeFlag(0, Tile.kBitBonus) && t.testEdgeFlag(2, Tile.kBitBonus) && t.testEdgeFlag(3, Tile.kBitBonus));
			assertFalse(t.testEdgeFlag(1, Tile.kBitBonus), "no line inside the group");
			// Passing false clears the same bits again.
			RegionUtils.traceEdges(m, pts, redraw, Tile.kBitBonus, false);
			assertFalse(t.testEdgeFlag(0, Tile.kBitBonus));
			return null;
		});
	}
}
