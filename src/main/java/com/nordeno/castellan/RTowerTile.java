/*
 * Before the inherited precalc, round-tower tiles record for each of the four absolute directions
 * whether the on-board neighbour outside this building is a wall or stair (fortNear) or a T-wall
 * (tNear).
 */
package com.nordeno.castellan;

import java.awt.Point;

abstract class RTowerTile
	extends TowerTile
{
	static final long serialVersionUID =2474971147303546675L;

	final static int	kSCollarYOffset = -49;
	final static int	kTCollarYOffset = -64;

	boolean[] fortNear = new boolean[4],
		tNear = new boolean[4];

	boolean precalc(Map map, int ix, int iy)
	{
		Point eT = new Point();

		for (int n = 0; n <= 3; n++)
		{
			eT.setLocation(ix, iy);
			MapUtils.movePointAbs(eT, n);
			stairNear[n] = false;
			fortNear[n] = false;
			tNear[n] = false;

			if (MapUtils.onBoard(map, eT.x, eT.y) && !BldTile.ptInSameBld(map, ix, iy, eT.x, eT.y))
			{
				Tile tile = map.itsTiles[eT.x][eT.y];
				// A stair counts only when it leans back toward this tile, in direction (n + 2) %
				// 4.
				stairNear[n] = tile instanceof StairTile && ((StairTile)tile).getLeanDir() == (n + 2) % 4;
				fortNear[n] = tile instanceof WallTile || stairNear[n];
				tNear[n] = WallTile.isWallType(tile, WallTile.kTWall);
			}
		}

		return super.precalc(map, ix, iy);
	}
	RTowerTile(Tile src, int ix, int iy, int iType, int n)
	{
		super(src, ix, iy, iType, n);
	}
}
