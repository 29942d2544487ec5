package com.nordeno.castellan;

/**
 * Utility methods related to the Map's level (elevation, slope) display.
 */
class MapLevels
{

/* set to explicit level, raising or lowering as needed; parameter tells whether to refresh the map after each step */
static void setElev(Map theMap, int x, int y, int level, boolean bShowRefresh)
{
	// Raise first, then lower while the tile is above level or still sloped. The loop only ends on
	// a flat tile at or below level.
	while (theMap.itsTiles[x][y].itsElev < level)
		raiseTile(theMap, x, y, bShowRefresh);
	while (theMap.itsTiles[x][y].itsElev > level ||
	       theMap.itsTiles[x][y].itsSlope >= 0)
		lowerTile(theMap, x, y, bShowRefresh);
}

//------------------------------------------------------------
// raise/lower level
//------------------------------------------------------------

//------------------------------------------------------------
// raiseTile
//------------------------------------------------------------
static void raiseTile(Map theMap, int x, int y, boolean bShowRefresh)
{
	// raise the tile and propagate the result of the action
	promoteTile(theMap, x, y, true);

	// redraw the tiles affected by that tile's change
	if (bShowRefresh) theMap.refresh();
}

//------------------------------------------------------------
// promoteTile
//------------------------------------------------------------
/* promote:	raise map position, raise neighbors if needed
 */
static void promoteTile(Map theMap, int x, int y, boolean bSendNetworkCommand)
{
	boolean[] newCorners = new boolean [4];

	// Order matters: getCorners must fill newCorners before they are read. A network command
	// forces the raise and skips getCorners. Otherwise the tile rises only if a neighbour is two
	// levels above or all four corners are raised.
	if (bSendNetworkCommand || getCorners(theMap, x, y, newCorners) ||
		newCorners[0] && newCorners[1] && newCorners[2] && newCorners[3])
	{
		// raise this tile one level, recording the old level for undo
		theMap.itsTiles[x][y].itsElev++;
		UndoMgr.inst().addItem(theMap, Map.kUndoElev, new ElevUndoInfo(x, y, theMap.itsTiles[x][y].itsElev-1));

		// now do the same to neighboring tiles if necessary
		if (MapUtils.onBoard(theMap, x, y-1))
			promoteTile(theMap, x, y-1, false);
		if (MapUtils.onBoard(theMap, x+1, y))
			promoteTile(theMap, x+1, y, false);
		if (MapUtils.onBoard(theMap, x, y+1))
			promoteTile(theMap, x, y+1, false);
		if (MapUtils.onBoard(theMap, x-1, y))
			promoteTile(theMap, x-1, y, false);
		if (MapUtils.onBoard(theMap, x+1, y-1))
			promoteTile(theMap, x+1, y-1, false);
		if (MapUtils.onBoard(theMap, x+1, y+1))
			promoteTile(theMap, x+1, y+1, false);
		if (MapUtils.onBoard(theMap, x-1, y+1))
			promoteTile(theMap, x-1, y+1, false);
		if (MapUtils.onBoard(theMap, x-1, y-1))
			promoteTile(theMap, x-1, y-1, false);
	}
	// Runs even when the tile did not rise, so every visited tile gets its slope and cliffs
	// refreshed.
	calcTileLevel(theMap, x, y);
}

//------------------------------------------------------------
// lowerTile
//------------------------------------------------------------
static void lowerTile(Map theMap, int x, int y, boolean bShowRefresh)
{
	// lower the tile and propagate the result of the action
	Tile theTile = theMap.itsTiles[x][y];
	// A sloped tile keeps its elevation, and the demotion only pulls raised neighbours down to
	// flatten it. A flat tile drops one level.
	demoteTile(theMap, x, y, (theTile.itsSlope < 0 ? theTile.itsElev-1 : theTile.itsElev), true);

	// redraw the tiles affected by that tile's change
	if (bShowRefresh) theMap.refresh();
}

//------------------------------------------------------------
// demoteTile
//------------------------------------------------------------
private static void demoteTile(Map theMap, int x, int y, int desiredLevel, boolean bSendNetworkCommand)
{
	Tile theTile = theMap.itsTiles[x][y];
	// A network command forces the change even when the level does not drop, as for a sloped tile
	// kept at the same elevation.
	if (theTile.itsElev > desiredLevel || bSendNetworkCommand)
	{
		// save the undo information before changing the tile's level
		UndoMgr.inst().addItem(theMap, Map.kUndoElev, new ElevUndoInfo(x, y, theTile.itsElev));

		// lower the tile to the desired level
		theTile.itsElev = desiredLevel;

		// set neighbors
		int neighborDesiredLevel = (bSendNetworkCommand ? desiredLevel : desiredLevel+1);
		if (MapUtils.onBoard(theMap, x, y-1))
			demoteTile(theMap, x, y-1, neighborDesiredLevel, false);
		if (MapUtils.onBoard(theMap, x+1, y))
			demoteTile(theMap, x+1, y, neighborDesiredLevel, false);
		if (MapUtils.onBoard(theMap, x, y+1))
			demoteTile(theMap, x, y+1, neighborDesiredLevel, false);
		if (MapUtils.onBoard(theMap, x-1, y))
			demoteTile(theMap, x-1, y, neighborDesiredLevel, false);
		if (MapUtils.onBoard(theMap, x+1, y-1))
			demoteTile(theMap, x+1, y-1, neighborDesiredLevel, false);
		if (MapUtils.onBoard(theMap, x+1, y+1))
			demoteTile(theMap, x+1, y+1, neighborDesiredLevel, false);
		if (MapUtils.onBoard(theMap, x-1, y+1))
			demoteTile(theMap, x-1, y+1, neighborDesiredLevel, false);
		if (MapUtils.onBoard(theMap, x-1, y-1))
			demoteTile(theMap, x-1, y-1, neighborDesiredLevel, false);
	}
	calcTileLevel(theMap, x, y);
}

//------------------------------------------------------------
// resetTileElev
//------------------------------------------------------------
static void resetTileElev(Map theMap, Object undoInfo)
{
	ElevUndoInfo elev = (ElevUndoInfo)undoInfo;

	// The current level is recorded before restoring, so this restore can itself be undone.
	UndoMgr.inst().addItem(theMap, Map.kUndoElev, new ElevUndoInfo(elev.x, elev.y, theMap.itsTiles[elev.x][elev.y].itsElev));
	theMap.itsTiles[elev.x][elev.y].itsElev = elev.oldElev;
	// Only one ring of neighbours is recomputed, with no further propagation.
	calcTileAndNeighborsLevel(theMap, elev.x, elev.y);
}

//------------------------------------------------------------
// calcTileAndNeighborsLevel
//------------------------------------------------------------
static void calcTileAndNeighborsLevel(Map theMap, int x, int y)
{
	calcTileLevel(theMap, x, y);
	// set neighbors
	if (MapUtils.onBoard(theMap, x, y-1))
		calcTileLevel(theMap, x, y-1);
	if (MapUtils.onBoard(theMap, x+1, y))
		calcTileLevel(theMap, x+1, y);
	if (MapUtils.onBoard(theMap, x, y+1))
		calcTileLevel(theMap, x, y+1);
	if (MapUtils.onBoard(theMap, x-1, y))
		calcTileLevel(theMap, x-1, y);

	if (MapUtils.onBoard(theMap, x+1, y-1))
		calcTileLevel(theMap, x+1, y-1);
	if (MapUtils.onBoard(theMap, x+1, y+1))
		calcTileLevel(theMap, x+1, y+1);
	if (MapUtils.onBoard(theMap, x-1, y+1))
		calcTileLevel(theMap, x-1, y+1);
	if (MapUtils.onBoard(theMap, x-1, y-1))
		calcTileLevel(theMap, x-1, y-1);
}

//------------------------------------------------------------
// calcTileLevel
//------------------------------------------------------------
/* recompute slope, cliffs and height of a tile from its neighbors */
static void calcTileLevel(Map theMap, int x, int y)
{
	Tile theTile = theMap.itsTiles[x][y];

	boolean[] corners = new boolean [4];
	getCorners(theMap, x, y, corners);

	calcSlope(theMap, x, y, corners);
	calcCliffs(theMap, x, y);
	theTile.calcHeight();
	theTile.precalcNeighbors(theMap, x, y, false, null);
}

/* go through neighbor heights to determine which corners are raised */
private static boolean getCorners(Map theMap, int x, int y, boolean[] outCorners)
{
	// Off-board neighbours count as the same level.
	int centerElev = theMap.itsTiles[x][y].itsElev;

	int northElev = 0, eastElev = 0, southElev = 0, westElev = 0,
		northEastElev = 0, southEastElev = 0, southWestElev = 0, northWestElev = 0;

	// examine the eight neighbors surrounding the center point
	if (MapUtils.onBoard(theMap, x, y-1))
		northElev = theMap.itsTiles[x][y-1].itsElev - centerElev;
	if (MapUtils.onBoard(theMap, x+1, y))
		eastElev = theMap.itsTiles[x+1][y].itsElev - centerElev;
	if (MapUtils.onBoard(theMap, x, y+1))
		southElev = theMap.itsTiles[x][y+1].itsElev - centerElev;
	if (MapUtils.onBoard(theMap, x-1, y))
		westElev = theMap.itsTiles[x-1][y].itsElev - centerElev;
	if (MapUtils.onBoard(theMap, x+1, y-1))
		northEastElev = theMap.itsTiles[x+1][y-1].itsElev - centerElev;
	if (MapUtils.onBoard(theMap, x+1, y+1))
		southEastElev = theMap.itsTiles[x+1][y+1].itsElev - centerElev;
	if (MapUtils.onBoard(theMap, x-1, y+1))
		southWestElev = theMap.itsTiles[x-1][y+1].itsElev - centerElev;
	if (MapUtils.onBoard(theMap, x-1, y-1))
		northWestElev = theMap.itsTiles[x-1][y-1].itsElev - centerElev;

	// in a clockwise order, determine whether each corner is raised
	// NW
	outCorners[0] = (northElev == 1 || westElev == 1 || northWestElev == 1);
	// NE
	outCorners[1] = (northElev == 1 || eastElev == 1 || northEastElev == 1);
	// SE
	outCorners[2] = (eastElev == 1 || southElev == 1 || southEastElev == 1);
	// SW
	outCorners[3] = (southElev == 1 || westElev == 1 || southWestElev == 1);

	// return whether the tile needs to be raised (and its neighbors)
	return (northElev == 2 || eastElev == 2 || southElev == 2 || westElev == 2
			|| northEastElev == 2 || southEastElev == 2 || southWestElev == 2 || northWestElev == 2);
}

/* determine slope to be used from corner heights */
private static void calcSlope(Map theMap, int x, int y, boolean[] newCorners)
{
	int newSlope = -1;
	Tile theTile = theMap.itsTiles[x][y];

	if (!(theTile instanceof WaterTile) && !(theTile instanceof BridgeTile))
	{
		// Three-corner cases must come before pairs, since every three-corner set also matches a
		// pair. Water and bridge tiles always stay at -1.
		if (newCorners[0] && newCorners[1] && newCorners[2])
			newSlope = 8;
		else if (newCorners[1] && newCorners[2] && newCorners[3])
			newSlope = 9;
		else if (newCorners[2] && newCorners[3] && newCorners[0])
			newSlope = 10;
		else if (newCorners[3] && newCorners[0] && newCorners[1])
			newSlope = 11;
		else if (newCorners[0] && newCorners[1])
			newSlope = 0;
		else if (newCorners[1] && newCorners[2])
			newSlope = 1;
		else if (newCorners[2] && newCorners[3])
			newSlope = 2;
		else if (newCorners[3] && newCorners[0])
			newSlope = 3;
		else if (newCorners[0] && newCorners[2])
			newSlope = 13;
		else if (newCorners[1] && newCorners[3])
			newSlope = 12;
		else if (newCorners[0])
			newSlope = 7;
		else if (newCorners[1])
			newSlope = 4;
		else if (newCorners[2])
			newSlope = 5;
		else if (newCorners[3])
			newSlope = 6;
	}

	if (theTile.itsSlope != newSlope)
		theTile.changeSlope(theMap, x, y, newSlope);
}

//----------------------------------------------------------
// calcCliffs
//----------------------------------------------------------
private static void calcCliffs(Map theMap, int x, int y)
{
	Tile theTile = theMap.itsTiles[x][y];
	int maxWallSize = 0;
	// Only the four edge neighbours count. Off the board the cliff is the tile's full elevation,
	// beside water or a bridge it is the height difference, and other land adds 0. Negative sizes
	// are floored at 0 by the max.
	for (int i=0; i<=3; i++)
	{
		int neighborX = x;
		int neighborY = y;
		switch (i)
		{
			case 0: neighborY--; break;
			case 1: neighborX++; break;
			case 2: neighborY++; break;
			case 3: neighborX--; break;
		}
		int size = 0;
		if (!MapUtils.onBoard(theMap, neighborX, neighborY))
			size = theTile.itsElev;
		else	// if on the map
			if (theMap.itsTiles[neighborX][neighborY] instanceof WaterTile ||		// if water or a bridge,
				theMap.itsTiles[neighborX][neighborY] instanceof BridgeTile)
				size = theTile.itsElev - theMap.itsTiles[neighborX][neighborY].itsElev; // cliff is this tile's height above the neighbor
		maxWallSize = Math.max(maxWallSize, size);
	}
	theTile.itsCliff = maxWallSize;
}

}
