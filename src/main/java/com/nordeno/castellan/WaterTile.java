package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Representation of water tile (river or pond)
 * 
 */
class WaterTile extends Tile {
	static final long serialVersionUID = 8282274595365761063L;

private boolean sameTile[] = new boolean[4];

/**
 * Order matters: replace the tile, recompute levels, set joins, then redraw.
 */
static void make(Map map, int i, int j, boolean prevVersion) {
	final Tile tileToReplace = map.itsTiles[i][j];
	final WaterTile myTile = new WaterTile(tileToReplace, i, j);
	map.itsTiles[i][j] = myTile;
	
	MapLevels.calcTileAndNeighborsLevel(map, i, j);

	myTile.precalc(map, i, j);

	if (prevVersion) {
		MapDraw.refreshScreenTiles(map,
			myTile.precalcNeighbors(map, i, j, true,
				MapDraw.redrawTileHoldRefresh(map, i, j,
								tileToReplace.itsHeight, null)));
	}
}

/**
 * Remove water tile; turn into dirt.  Return false if can't for
 * some reason.
 */
boolean unmake(Map map, int i, int j, boolean prevVersion) {
	// Historical maps skip the drainage check.
	if (!map.isHistorical()) {
		int sides = 0;
		final Point tempPt = new Point();

		// Count water (or off-board) sides; too many and it can't be drained.
		for (int direction = 0; direction <= 3; direction++) {
			tempPt.setLocation(i, j);
			MapUtils.movePointAbs(tempPt, direction);
			if (MapUtils.onBoard(map, tempPt.x, tempPt.y)) {
				if (map.itsTiles[tempPt.x][tempPt.y] instanceof WaterTile)
					sides++;
			}
			else
				sides++;
		}
		if (sides > 2)
			return false;
	}
	if (!map.itsAccount.debitGold(BuilderAccount.kWaterRmvG))
		return true;
	
	DirtTile.make(map, i, j, prevVersion, true);
	return true;
}

boolean isLandTile() {
	return true;
}

void draw(Graphics g, int i, int j, Map map, int drawMode, int cliffImgs) {
	j -= itsElev * kElevOffset;

	if (itsCliff > 0)
		drawCliff(g, i, j, map, drawMode, cliffImgs);
	g.drawImage(
		ImgBank.inst().getPict(ImgBank.kTypeLand, ImgBank.kWaterBase + getWaterImg(map.itsOrient), ImgBank.srcPt),
		i, j, i + 67, j + 47,
		ImgBank.srcPt.x, ImgBank.srcPt.y, ImgBank.srcPt.x + 67,
		ImgBank.srcPt.y + 47, App.gFrame);
	drawBackEdges(g, i, j, map);

	// unit
	if (itsUnit != null) {
		itsUnit.draw(g, i, j, map, 30);
	}
	drawFrontEdges(g, i, j, map);
} // draw

void getUnitOffset(int unitIndex, Point p)
// Extends super by shifting the unit down on water.
{
	super.getUnitOffset(unitIndex, p);
	// Units on water are drawn 15 pixels lower than on land.
	p.y += 15;
}

// Draw water cliff image
void drawCliff(Graphics g, int i, int j, Map map, int drawMode, int cliffImgs) {
	drawWaterCliff(g, i, j, map, drawMode, cliffImgs);
}

boolean precalc(Map map, int i, int j)
// Set up images that appear without units.
{
	final Point tempPt = new Point();
	for (int direction = 0; direction <= 3; direction++) {
		tempPt.setLocation(i, j);
		MapUtils.movePointAbs(tempPt, direction);
		if (MapUtils.onBoard(map, tempPt.x, tempPt.y)) {
			final Tile tile = map.itsTiles[tempPt.x][tempPt.y];
			// Same tile type/region?
			sameTile[direction] = (tile instanceof WaterTile) ||
									tile instanceof MarshTile ||
									tile instanceof BridgeTile;
		}
		else
			sameTile[direction] = true; // Don't want edges around board
	}
	return true;
}

boolean getOverviewColor(Color color[]) {

	// If colored by unit, use that
	if (getUnitColor(color))
		return true;

	color[0] = Color.blue;
	return true;
}

/**
 * Returns the image needed for the tile to join neighboring features
 * correctly.
 * @param orient the current display orientation of the whole map
 * @return image index of the needed tile type, relative to the
 * start of region tiles.
 */
private int getWaterImg(final int orient) {
	/* Gettin' a little tricky here...
	 * We have to convert the absolute direction statuses we collected
	 * in precalc into orientation with regard to the current
	 * compass direction we're drawing at.
	 */
	int
		dir0 = orient % 4,
		dir1 = (1 + orient) % 4,
		dir2 = (2 + orient) % 4,
		dir3 = (3 + orient) % 4;

	// Tests go from most to fewest joined sides; later tests are subsets of earlier ones, so their
	// order must be kept.
	if (sameTile[dir0] && sameTile[dir1] && sameTile[dir2] && sameTile[dir3])
		// no outlets
		return 0;
	if (sameTile[dir1] && sameTile[dir2] && sameTile[dir3]) // est, sth, wst
		return 4;
	if (sameTile[dir0] && sameTile[dir2] && sameTile[dir3]) // nth, sth, wst
		return 5;
	if (sameTile[dir0] && sameTile[dir1] && sameTile[dir3]) // nth, est, wst
		return 6;
	if (sameTile[dir0] && sameTile[dir1] && sameTile[dir2]) // nth, est, sth
		return 7;
	if (sameTile[dir2] && sameTile[dir3]) // sth, wst
		return 8;
	if (sameTile[dir0] && sameTile[dir3]) // nth, wst
		return 9;
	if (sameTile[dir0] && sameTile[dir1]) // nth, est
		return 10;
	if (sameTile[dir1] && sameTile[dir2]) // est, sth
		return 11;
	if (sameTile[dir3] && sameTile[dir1]) // wst, est
		return 2;
	if (sameTile[dir0] && sameTile[dir2]) // nth, sth
		return 3;
	if (sameTile[dir3]) // wst only
		return 12;
	if (sameTile[dir0]) // nth only
		return 13;
	if (sameTile[dir1]) // est only
		return 14;
	if (sameTile[dir2]) // sth only
		return 15;

	// no joining neighbor in any cardinal direction
	return 1;
}

/**
 * @return true iff there is an adjacent position with a water tile.
 */
static boolean hasWaterNeighbor(Map map, int i, int j) {
	// Off-board positions never report a water neighbour.
	if (!MapUtils.onBoard(map, i, j))
		return false;

	final Point tempPt = new Point();
	for (int direction = 0; direction <= 3; direction++) {
		tempPt.setLocation(i, j);
		MapUtils.movePointAbs(tempPt, direction);
		if (MapUtils.onBoard(map, tempPt.x, tempPt.y)) {
			final Tile tile = map.itsTiles[tempPt.x][tempPt.y];
			// Same tile type/region?
			if (tile instanceof WaterTile)
				return true;
		}
	}
	return false;
}

WaterTile(Tile replacedTile, int i, int j) {
	super(replacedTile, i, j);
	// Height depends on the water tile's own fields, so it is recomputed after the copy.
	calcHeight();
}

}
