package com.nordeno.castellan;

/**
 * Class used for swapping tiles, or moving a tile in the undo stack.
 *
 */

class TileReplaceInfo
	{
	/**
	 * Records the tile that held cell (aX, aY) before the swap.
	 */
	public TileReplaceInfo (Tile aTile, int aX, int aY)
		{
		oldTile = aTile;
		x = aX;
		y = aY;
		}
		
	Tile oldTile;
	int x,y;
	}
