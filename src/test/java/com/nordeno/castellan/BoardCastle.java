package com.nordeno.castellan;

import java.awt.Point;
import java.util.Vector;

// Test helper for the board tests: opens a new map through File > New and
// builds a small castle with the builder's own tile makers (one undo step).
final class BoardCastle {
	static void newMap(boolean historical) throws Exception {
		// Each call starts from the splash, so any map or game already open is left first.
		TestApp.toSplash();
		TestApp.menu(0, 0);
		// Selects the map kind; the second press confirms it.
		TestApp.press("Standard Castle", historical ? "Historical Castle" : "Standard Castle");
		TestApp.press("Standard Castle", "OK");
		TestApp.waitFor("the builder", () -> App.gBuilder != null && App.gFrame.getSwapable() == App.gBuilder);
	}

	// A walled square 30..48 with a tower at each corner (each with a stair
	// inside), a gate in the east wall, a road out of it and the buildings
	// validateMap asks for.  With <hall> false the great hall is left out,
	// with <road> false the road.
	static void build(boolean hall, boolean road) throws Exception {
		TestApp.edt(() -> {
			Map m = Map.inst();
			// Everything between begin and end is one undo step.
			UndoMgr.inst().beginAction();
			GateTile.make(m, 48, 39, true);
			int[] c = { 30, 47 };
			for (int i = 0; i < 2; i++)
				for (int j = 0; j < 2; j++)
					STowerTile.make(m, c[i], c[j], 1, 2, null);
			for (int k = 32; k <= 46; k++) {
				WallTile.make(m, k, 30, 0, true);
				WallTile.make(m, k, 48, 0, true);
				WallTile.make(m, 30, k, 0, true);
				// Rows 38 to 40 of the east wall are left open for the gate at (48, 39).
				if (k < 38 || k > 40)
					WallTile.make(m, 48, k, 0, true);
			}
			StairTile.make(m, 32, 31);
			StairTile.make(m, 46, 31);
			StairTile.make(m, 32, 47);
			StairTile.make(m, 46, 47);
			if (hall)
				BldTile.make(m, 34, 34, BldTile.kHall, BuilderAccount.kHall, 3);
			BldTile.make(m, 40, 34, BldTile.kChapel, BuilderAccount.kChapel, 3);
			for (int k = 34; k <= 43; k += 3)
				BldTile.make(m, k, 40, BldTile.kBarracks, BuilderAccount.kBarracks, 2);
			BldTile.make(m, 34, 44, BldTile.kStables, BuilderAccount.kStables, 2);
			BldTile.make(m, 37, 44, BldTile.kStables, BuilderAccount.kStables, 2);
			BldTile.make(m, 44, 44, BldTile.kWell, BuilderAccount.kWell, 1);
			OilPotTile.make(m, 46, 33);
			// Tiles 49 to 52 on row 39 run straight out from the gate.
			for (int k = 49; road && k <= 52; k++)
				RoadTile.make(m, k, 39);
			UndoMgr.inst().endAction();
		});
	}

	static Region region(int x, int y) {
		return Map.inst().itsTiles[x][y].itsRegion;
	}

	// Each region as its class and tiles, in id order.
	static Vector signature() {
		Vector v = new Vector();
		Vector regions = Board.inst().itsRegions;
		for (int i = 0; i < regions.size(); i++) {
			Region r = (Region)regions.elementAt(i);
			// The string holds the region's class, id, tile points and adjacent ids, so equal
			// vectors mean the same partition.
			v.addElement(r.getClass().getSimpleName() + r.itsID + r.itsTilePts + r.itsAdjRegionIDs);
		}
		return v;
	}

	static Point pt(int x, int y) {
		return new Point(x, y);
	}
}
