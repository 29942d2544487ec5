package com.nordeno.castellan;

import java.awt.Point;

class TerrainGen {
	
	/* Make a new random map, and replace the old one.
	 */
	static void gen(Map map, int smoothness, int waterCoverage, int forestDensity) {
		
		// Generation edits are not recorded as undo steps; the flag is cleared again at the end.
		UndoMgr.inst().setIgnore(true);
		
		// HillPhase reports whether it already placed water, and WaterPhase is told so.
		boolean waterPlaced = HillPhase.make(map, smoothness, waterCoverage);
		// Every tile is promoted before water, forest and roads are laid, and again after roads.
		promoteAll(map);
		WaterPhase.make(map, waterCoverage, waterPlaced);
		ForestPhase.make(map, forestDensity);
		RoadPhase.make(map);
		promoteAll(map);
		// Portals are cleared last so their dirt islands override anything placed earlier.
		clearings(map);
		clearPortals(map);
				
		UndoMgr.inst().setIgnore(false);
	}
	
	/* Clear some medium circles.
	 */
	static private void clearings(Map map) {
		int cnt = 8;
		for (int i=0; i<cnt; i++) {
			int cx = MyUtil.nonNegRandInt()%map.getLen();
			int cy = MyUtil.nonNegRandInt()%map.getLen();
			// The center is in 0..len-1 on both axes, but off-board centers are skipped, so fewer
			// than eight clearings may result.
			if (MapUtils.onBoard(map, cx, cy)) {
				// Radii run from 6 to 9 tiles. Clearings leave water untouched.
				int xr = 6 + MyUtil.nonNegRandInt()%4;
				int yr = 6 + MyUtil.nonNegRandInt()%4;
				dirtCircle(map, cx, cy, xr, yr, false);
			}
		}
	}
	
	/* Make sure the portal gates are circular islands, and that the portal approaches are
	 * connected.
	 */
	static private void clearPortals(Map map) {
		
		//Make circular islands around the four pole tiles (N, E, S, W).
		for (int i=0; i<=3; i++) {
			Point pole = null;
			switch (i) {
				case 0: pole = map.itsNPole; break;
				case 1: pole = map.itsEPole; break;
				case 2: pole = map.itsSPole; break;
				case 3: pole = map.itsWPole; break;
			}
			// Radius 3 with water affected turns forest, marsh and water within the ellipse into
			// dirt, leaving the pole on land.
			dirtCircle(map, pole.x, pole.y, 3, 3, true);
		}

		//Bring the three tiles immediately in front of each pole to the same 
		//elevation, that of the pole tile itself.
		Point[] p = new Point[3];
		p[0] = new Point();
		p[1] = new Point();
		p[2] = new Point();
		for (int i=0; i<=3; i++) {
			Point pole = null;
			switch (i) {
			case 0:
				pole = map.itsNPole;
				// For each pole, the three tiles on the side facing the map interior are the ones
				// levelled.
				p[0].setLocation(pole.x-1, pole.y+1);
				p[1].setLocation(pole.x, pole.y+1);
				p[2].setLocation(pole.x+1, pole.y+1);
				break;
			case 1:
				pole = map.itsEPole;
				p[0].setLocation(pole.x-1, pole.y-1);
				p[1].setLocation(pole.x-1, pole.y);
				p[2].setLocation(pole.x-1, pole.y+1);
				break;
			case 2:
				pole = map.itsSPole;
				p[0].setLocation(pole.x-1, pole.y-1);
				p[1].setLocation(pole.x, pole.y-1);
				p[2].setLocation(pole.x+1, pole.y-1);
				break;
			case 3:
				pole = map.itsWPole;
				p[0].setLocation(pole.x+1, pole.y-1);
				p[1].setLocation(pole.x+1, pole.y);
				p[2].setLocation(pole.x+1, pole.y+1);
				break;
			}
			// The pole's elevation is read after the dirt circles are made.
			int elev = map.itsTiles[pole.x][pole.y].itsElev;
			for (int j=0; j<p.length; j++)
				MapLevels.setElev(map, p[j].x, p[j].y, elev, false);
		}
	}
		
	/* Replace forest/marsh (and optionally water) tiles with dirt, in an ellipse around
	 * center <cx, cy> with radii <xRad, yRad>.
	 */
	static private void dirtCircle(Map map, int cx, int cy, int xRad, int yRad, boolean affectWater) {
		// Doubles keep the division below from truncating. With xRad 6, a tile 5 across and 0 down
		// gives 25/36 and is inside; 6 across gives exactly 1.0 and is outside.
		double xrSq = xRad*xRad;
		double yrSq = yRad*yRad;
		int len = map.getLen();
		// The whole board is scanned for each circle.
		for (int x=0; x<len; x++) for (int y=0; y<len; y++) {
			if (!MapUtils.onBoard(map, x, y)) continue;
			int xdif = cx - x;
			int ydif = cy - y;
			if ((xdif*xdif)/xrSq + (ydif*ydif)/yrSq < 1.0) {
				if (map.itsTiles[x][y] instanceof ForestTile || 
					  map.itsTiles[x][y] instanceof MarshTile || 
					  (affectWater && map.itsTiles[x][y] instanceof WaterTile)) {
					Tile t = map.itsTiles[x][y];
					Tile dirt = new DirtTile(t, x, y);
					map.itsTiles[x][y] = dirt;
				}
			}
		}
	}
	
	/* Promote every non-null tile on the map.
	 */
	private static void promoteAll(Map map) {
		// Null tiles are skipped.
		int len = map.getLen();
		for (int x=0; x<len; x++) for (int y=0; y<len; y++)
			if (map.itsTiles[x][y] != null)
				MapLevels.promoteTile(map, x, y, false);
	}
	
}
