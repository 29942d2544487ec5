package com.nordeno.castellan;

/**
 * Region consisting of contiguous water tiles.
 * 
 */
class WaterRegion extends Region {

static final int	kPrefDimX = 2;
static final int	kPrefDimY = 2;

/**
 * Cycle through all the 2x2 tiles on the board,
 * dividing the water tiles into regions.
 */
static void makeAll(Map map) {
	// Each 2x2 block yields at most one region; blocks with no water are dropped.
	for (int j = 0; j < map.itsLen; j += kPrefDimX) {
		for (int k = 0; k < map.itsLen; k += kPrefDimY) {
			WaterRegion newRegion = new WaterRegion();
			for (int rowB = j; rowB < j + kPrefDimX; rowB++) {
				for (int colA = k; colA < k + kPrefDimY; colA++) {
					if (MapUtils.onBoard(map, colA, rowB)) {
						final Tile tile = map.itsTiles[colA][rowB];
						// Every tile in the block, water or not, loses its old region before
						// regrouping.
						tile.itsRegion = null;
						if (tile instanceof WaterTile) {
							RegionUtils.getTile(map, colA, rowB, newRegion);
						}
					}
				} // for each square
			}
			if (newRegion.itsTilePts.size() > 0)
				Board.inst().itsRegions.addElement(newRegion);
		}
	}
}

boolean tooSmall() {
	return false;
}

int getMaxDim() {
	return kPrefDimX;
}

boolean isWet() {
	return true;
}

protected int getSourceHitModifier(Region target) {
	return kWaterSrcMod;
}

protected int getDefenseHitModifier(Region target) {
	return 0;
}

WaterRegion() {
	super(kWaterRegion);
}

}
