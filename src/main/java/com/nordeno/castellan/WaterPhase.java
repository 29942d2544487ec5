/*
 * Carves lakes, marshes and rivers into a generated map by replacing entries of map.itsTiles with
 * water or marsh tiles. make either lays only a scatter of small lakes or picks one of three
 * layouts, and each layout places its large lakes through makeLake before adding the same scatter.
 * makeLake picks the lowest sunken tiles inside an ellipse, and standingWaterGen floods downhill
 * from each of them. makeRiver separately walks a band of water across the board until it leaves
 * the board or meets water.
 */
package com.nordeno.castellan;

/**
 * Generates all kinds of water tiles (lakes, rivers, etc.)
 *
 */
class WaterPhase
{

/**
 * Percent chance that a lake becomes marsh instead; planBay passes 0, so its bay is always open
 * water.
 */
static private final int kStdMarshPct = 40;

static void make(Map map, int scatterLevel, boolean scatterOnly) {
	if (scatterOnly)
		scatterLakes(map, scatterLevel);
	else {
		// r is in 0..99, so a bay has a 15% chance, twin lakes 35% and a superior lake 50%.
		int r = (MyUtil.nonNegRandInt()) % 100;
		if (r < 15)
			planBay(map, scatterLevel);
		else if (r < 50)
			planTwin(map, scatterLevel);
		else
			planSuperior(map, scatterLevel);
	}
}

/**
 * There are (at least) two large lakes, plus an even scatter.
 */
private static void planTwin(Map map, int scatterLevel) {
	int x, y;

	// % and / bind left to right, so this is (rand % len) / 4 + len / 4; with len 64 that gives
	// 0..15 plus 16, a centre in 16..31.
	x = (MyUtil.nonNegRandInt()) % map.getLen() / 4 + map.getLen() / 4;
	y = (MyUtil.nonNegRandInt()) % map.getLen() / 4 + map.getLen() / 4;
	// scatterLevel acts as a percent: at 0 the base radius is 4, at 100 it is 4 + 5 = 9, before
	// the random 0..1 extra.
	int maxRadius = (int)(4 + Math.round(( (double) scatterLevel / 100) * 5));
	makeLake(map, x, y,
			maxRadius + MyUtil.nonNegRandInt() % 2,
			(int)(4 + Math.round(( (double) scatterLevel / 100) * 4)) + MyUtil.nonNegRandInt() % 3,
			kStdMarshPct);

	// The second lake is drawn from the next quarter band, 32..47 for len 64, so the two centres
	// fall on different diagonal bands.
	x = (MyUtil.nonNegRandInt()) % map.getLen() / 4 + map.getLen() / 2;
	y = (MyUtil.nonNegRandInt()) % map.getLen() / 4 + map.getLen() / 2;
	maxRadius = (int)(4 + Math.round(( (double) scatterLevel / 100) * 5));
	makeLake(map, x, y,
			maxRadius + MyUtil.nonNegRandInt() % 2,
			(int)(4 + Math.round(( (double) scatterLevel / 100) * 4)) + MyUtil.nonNegRandInt() % 3,
			kStdMarshPct);
	scatterLakes(map, scatterLevel);
}

/**
 * We put a bay and an even scatter.
 */
private static void planBay(Map map, int scatterLevel) {
	int x, y;

	// Two coin flips put the bay at one of the four quarter points of the board.
	x = MyUtil.evenChance() ? map.getLen() / 4 : map.getLen() * 3 / 4;
	y = MyUtil.evenChance() ? map.getLen() / 4 : map.getLen() * 3 / 4;
	int maxRadius = (int)(10 + Math.round(( (double) scatterLevel / 100) * 10));
	makeLake(map, x, y,
			maxRadius + MyUtil.nonNegRandInt() % 2,
			(int)(9 + Math.round(( (double) scatterLevel / 100) * 11)) + MyUtil.nonNegRandInt() % 3,
			0);
	scatterLakes(map, scatterLevel);
}

/**
 * We make a "superior lake" (3 overlapping lakes) and
 * an even scatter.
 */
private static void planSuperior(Map map, int scatterLevel) {
	int x, y;

	x = (MyUtil.nonNegRandInt()) % map.getLen() / 3 + map.getLen() / 3;
	y = (MyUtil.nonNegRandInt()) % map.getLen() / 3 + map.getLen() / 3;
	for (int i = 0; i < 3; i++) {
		makeLake(map, x + MyUtil.randInt() % 4, y + MyUtil.randInt() % 4,
				(int)(4 + Math.round(( (double) scatterLevel / 100) * 5)) + MyUtil.nonNegRandInt() % 2,
				(int)(4 + Math.round(( (double) scatterLevel / 100) * 4)) + MyUtil.nonNegRandInt() % 3,
				kStdMarshPct);
	}
	scatterLakes(map, scatterLevel);
}

static void makeRiver(Map map, int x, int y, int width, boolean dimX, int dir) {
	final int kChangeDirPct = 15;

	Assert.a(dir == 1 || dir == -1, "Bad river direction.");
	Assert.a(width >= 2, "River too narrow.");

	boolean reachedEdge = false;
	// After more than 60% of the board length in steps, the band gets one tile wider and the count
	// restarts.
	int finalWidth = (int)(map.getLen() *.6);
	int stepsSinceWidened = 0;
	// Sets the bias of sideways drift: 80 means most drifts increment the cross coordinate, 20
	// means most decrement it.
	int waverDir = MyUtil.evenChance() ? 20 : 80;
	for (; x >= 0 && x < map.getLen() &&
					y >= 0 && y < map.getLen() &&
					!reachedEdge; ) {
		if ((MyUtil.nonNegRandInt()) % 100 < kChangeDirPct) {
			if ((MyUtil.nonNegRandInt()) % 100 < waverDir) {
				if (dimX)
					y++;
				else
					x++;
			}
			else {
				if (dimX)
					y--;
				else
					x--;
			}
		}

		// The band runs from the current point in the positive cross direction, width tiles
		// across.
		for (int i = 0; i < width; i++) {
			int ptX = x, ptY = y;
			if (dimX)
				ptY += i;
			else
				ptX += i;
			if (MapUtils.onBoard(map, ptX, ptY)) {
				// Meeting existing water ends the walk, but only after this whole step's band is
				// written.
				if (map.itsTiles[ptX][ptY] instanceof WaterTile)
					reachedEdge = true;
				waterGen(map, ptX, ptY);
			}
		}
		if (dimX)
			x += (1) * dir;
		else
			y += (1) * dir;
		stepsSinceWidened++;
		if (stepsSinceWidened > finalWidth) {
			width++;
			stepsSinceWidened = 0;
		}
	}
}

private static void scatterLakes(Map map, int scatterLevel) {
	int minLakes = map.getLen() / 7;
	int maxLakes = map.getLen() / 4;
	// The lake count is clamped to len/7..len/4; with len 64 and level 50, 16 * 0.5 = 8 is raised
	// to the minimum of 9.
	int lakes = Math.max(Math.min((int)(maxLakes * ((double)scatterLevel / 100)), maxLakes), minLakes);
	for (int i = 0; i < lakes; i++) {
		int x = (MyUtil.nonNegRandInt()) % map.getLen();
		int y = (MyUtil.nonNegRandInt()) % map.getLen();
		if (MapUtils.onBoard(map, x, y)) {
			// The base radius is 2 or 3, and each axis adds a random 0..4.
			int maxRadius = (int)(2 + Math.round(( (double) scatterLevel / 100) * 1));
			makeLake(map, x, y,
				maxRadius + (MyUtil.nonNegRandInt()) % 5,
				maxRadius + (MyUtil.nonNegRandInt()) % 5, kStdMarshPct);
		}
	}
}

/**
 * Makes an ellipsoidal lake of the specified size, centered at (x, y).
 * Radii rx and ry are the semi-axes of the ellipse.  With a chance of
 * marshPct percent the lake becomes a marsh instead.
 */
private static void makeLake(Map map, int x, int y, int rx, int ry,
						int marshPct) {
	boolean makeMarsh = (MyUtil.nonNegRandInt()) % 100 < marshPct;

	// Squared semi-axes; dividing by these doubles makes the test below a floating-point ellipse
	// check.
	double aAcross = rx * rx;	/* ellipsoid axes */
	double bDown = ry * ry;

	// Find the lowest elevation in the ellipse.
	int minElev = Integer.MAX_VALUE;
	int minCount = 0;

	for (int a = 0; a < map.getLen(); a++)
		for (int b = 0; b < map.getLen(); b++)
			if (MapUtils.onBoard(map, a, b)) {
				int deltaA = x - a;
				int deltaB = y - b;

				if (deltaA * deltaA / aAcross + deltaB * deltaB / bDown < 1) {
					// A new minimum restarts the count, so it covers only tiles at the final
					// lowest elevation.
					if (map.itsTiles[a][b].itsElev < minElev) {
						minElev = map.itsTiles[a][b].itsElev;
						minCount = 0;
					}
					if (map.itsTiles[a][b].itsElev == minElev &&
						map.itsTiles[a][b].itsSlope < 0)
						minCount++;
				}
			}

	// Only ellipse tiles at the minimum elevation with negative slope are flooded; if none
	// qualify, the map is unchanged.
	for (int a = 0; a < map.getLen(); a++)
		for (int b = 0; b < map.getLen(); b++)
			if (MapUtils.onBoard(map, a, b)) {
				int deltaA = x - a;
				int deltaB = y - b;

				if (deltaA * deltaA / aAcross + deltaB * deltaB / bDown < 1)
					if (map.itsTiles[a][b].itsElev == minElev &&
						map.itsTiles[a][b].itsSlope < 0) {
						// A tile that is already water gets standing water instead of being turned
						// into marsh.
						if (makeMarsh && !(map.itsTiles[a][b] instanceof WaterTile))
							marshGen(map, a, b);
						else {
							addStandingWater(map, a, b);
						}
					}
			}
}

/**
 * Add a bit of water, flowing to lower altitudes if any.
 */
private static void addStandingWater(Map map, int a, int b) {
	standingWaterGen(map, a, b, 0);
}

/**
 * Recursive method to make a water tile at [a, b], flowing to lower altitudes
 * until we have filled the "depth" of the lake or run out of lower altitudes.
 */
private static void standingWaterGen(Map map, final int a, final int b,
								int depth) {
	// Neighbours are tried in order b-1, a+1, b+1, a-1; the first lower one is followed and the
	// call returns, so water takes a single downhill path.
	int newElev = waterGen(map, a, b);
	for (int direction = 0; direction <= 3; direction++) {
		int aNew = a;
		int bNew = b;
		switch (direction) {
		case 0:
			bNew--;
			break;
		case 1:
			aNew++;
			break;
		case 2:
			bNew++;
			break;
		case 3:
			aNew--;
			break;
		} // switch
		if (!MapUtils.onBoard(map, aNew, bNew))
			continue;
		if (map.itsTiles[aNew][bNew].itsElev < newElev) {
			standingWaterGen(map, aNew, bNew,
				depth + (newElev - map.itsTiles[aNew][bNew].itsElev));
			return;
		}
	}
	// At a local bottom, depth limits the spread: each flat sunken neighbour is visited with one
	// less depth, so a depth of 2 reaches at most two flat steps out.
	if (depth > 0)
		// We're down to flat again; spread into the flat sunken neighbours.
		for (int direction = 0; direction <= 3; direction++) {
			int aNew = a;
			int bNew = b;
			switch (direction) {
			case 0:
				bNew--;
				break;
			case 1:
				aNew++;
				break;
			case 2:
				bNew++;
				break;
			case 3:
				aNew--;
				break;
			} // switch
			if (!MapUtils.onBoard(map, aNew, bNew))
				continue;
			if (map.itsTiles[aNew][bNew].itsSlope < 0 &&
			 map.itsTiles[aNew][bNew].itsElev == newElev) {
				standingWaterGen(map, aNew, bNew, depth - 1);
			}
		}
} // standingWaterGen

/**
 * Returns the new tile's elevation, which standingWaterGen uses as the level to compare neighbours
 * against.
 */
private static int waterGen(Map map, final int a, final int b) {
	final Tile tileToReplace = map.itsTiles[a][b];
	final WaterTile newTile = new WaterTile(tileToReplace, a, b);
	map.itsTiles[a][b] = newTile;
	return newTile.itsElev;
}

private static void marshGen(Map map, final int a, final int b) {
	final Tile tileToReplace = map.itsTiles[a][b];
	final MarshTile newTile = new MarshTile(tileToReplace, a, b);
	map.itsTiles[a][b] = newTile;
}

} // class WaterPhase
