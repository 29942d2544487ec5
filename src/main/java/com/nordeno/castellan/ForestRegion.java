/*
 * Splits the map's forest tiles into regions from a grid of 3x3 blocks, staggering alternate bands
 * by one column. Each block that contains at least one forest tile is appended to the board's
 * regions.
 */
package com.nordeno.castellan;

class ForestRegion extends Region {
	
	static final int kPrefDimX = 3;
	static final int kPrefDimY = 3;
	
	static void makeAll(Map m) {
		int startColMin = 0;
		for (int startRow = 0; startRow < m.itsLen; startRow += kPrefDimX)
			{ for (int startCol=0; startCol < m.itsLen; startCol += kPrefDimX)
					{ if (startCol == 0 && startColMin != 0)
							startCol--; //offset row
						ForestRegion region = new ForestRegion();
						for (int row = startRow; row < startRow + kPrefDimX; row++)
							for (int col = startCol; col < startCol + kPrefDimX; col++)
								if (MapUtils.onBoard(m,col,row))
									if (m.itsTiles[col][row] instanceof ForestTile)
											RegionUtils.getTile(m,col,row,region);
					if (region.itsTilePts.size() > 0) //all regions are now at least one tile
						Board.inst().itsRegions.addElement(region); }
				// kPrefDimX/2 is 1, so the offset toggles between 0 and 1 on each band.
				startColMin = (startColMin == 0) ? kPrefDimX/2 : 0; } } //offset rows
	
	/**
	 * A full block has 9 tiles, so a region missing two or more of them counts as too small.
	 */
	boolean tooSmall() {
		return (itsTilePts.size() < 8); }
	int getMaxDim() {
		return 5; }

	protected int getDestHitModifier(Region attacker)
		{ return kForestDestMod; } //penalty

	ForestRegion() { super(kForestRegion); }
	}
