/*
 * Models a castle wall section as a region that can be damaged and destroyed. make grows a region
 * from one seed wall tile by a depth-first flood fill that is limited in both extent and tile
 * count. prepare then reads the shared Map to set the wall's height, whether it has a loop, and
 * its starting hit points. takeLocalDamage lowers the hit points and marks the wall tiles with a
 * damage level. When the points reach zero it turns the region into rubble and kills its units,
 * and when the points rise above zero again it restores the wall and those units. prepare must run
 * before any damage, because it sets the hit points.
 */
package com.nordeno.castellan;

import java.awt.Point;
import java.util.Vector;

class WallRegion
extends RaisedRegion
implements Smashable
{
	/**
	 * kClumpSize caps the tiles in one clump. kClumpDim caps the distance from the seed on either
	 * axis to under 4, so a clump fits in a 7x7 square centred on the seed.
	 */
	private static int kClumpSize = 12;
	private static int kClumpDim = 4;

	private boolean isTall;
	private boolean hasLoop;
	private boolean isTowerConnected;
	/**
	 * itsInitHitPoints is the reference for the damage proportion. itsHitPoints may drop to zero
	 * or below, and crossing zero in either direction drives the rubble and restore steps.
	 */
	private int itsInitHitPoints, itsHitPoints;
	/**
	 * Holds the units killed when the wall fell so they can be resurrected. It is null at other
	 * times.
	 */
	private Vector saveUnits;

	static void make(Map aMap, int x, int y)
	{
		// The region is added to the board's list before any tiles are collected into it.
		WallRegion wallRegion = new WallRegion();
		Board.inst().itsRegions.addElement(wallRegion);

		makeClump(aMap, wallRegion, x, y, x, y);
	}

	private static void makeClump(Map aMap,
		Region aRegion, int xOrig, int yOrig, int x, int y)
	{
		// return if clump is too big
		if (Math.max(Math.abs(xOrig - x), Math.abs(yOrig - y)) >= kClumpDim)
			return;
		// The size is checked before adding, so a clump stops at exactly kClumpSize tiles.
		if (aRegion.itsTilePts.size() >= kClumpSize)
			return;

		// return if this is not a free wall tile
		Tile t = aMap.itsTiles[x][y];
		// Tiles that already belong to some region are skipped.
		if (!(t instanceof WallTile) || t.itsRegion != null)
			return;

		// add this tile to the region
		RegionUtils.getTile(aMap, x, y, aRegion);

		// recurse onto all adjacent walls
		for (int i = 0; i < 4; i++)
		{
			int dx = 0, dy = 0;
			// Shifting by one visits +x, +y, -x, -y in that order: i=0 gives case 1, and so on.
			switch ((i + 1) % 4)
			{
				case 0:	dy = -1;	break;
				case 1:	dx = 1;		break;
				case 2:	dy = 1;		break;
				case 3:	dx = -1;	break;
			}

			if (MapUtils.onBoard(aMap, x + dx, y + dy))
			{
				makeClump(aMap, aRegion,
					xOrig, yOrig, x + dx, y + dy);
			}
		}
	}

	/**
	 * Returns true when some non-stair tile here has an on-board four-way neighbour in aRegion
	 * that is not a stair, so stair tiles never count as a join.
	 */
	boolean canJoin(Map aMap, Region aRegion)
	{
		// see if the joining region is adj to this region
		for (int i = 0; i < itsTilePts.size(); i++)
		{
			Point p = (Point)itsTilePts.elementAt(i);
			if (aMap.itsTiles[p.x][p.y] instanceof StairTile)
				continue;
			for (int dir = 0; dir <= 3; dir++)
			{
				int x = p.x, y = p.y;
				switch (dir)
				{
					case 0:	y--;	break;
					case 1:	x++;	break;
					case 2:	y++;	break;
					case 3:	x--;	break;
				}
				if (MapUtils.onBoard(aMap, x, y))
				{
					Tile t = aMap.itsTiles[x][y];
					if (t.itsRegion == aRegion &&
						!(t instanceof StairTile))
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	void prepare()
	{
		super.prepare();

		// see if any wall tiles have a loop
		hasLoop = false;
		for (int i = 0; i < itsTilePts.size(); i++)
		{
			Point p = (Point)itsTilePts.elementAt(i);
			if (Map.inst().itsTiles[p.x][p.y] instanceof WallTile &&
				((WallTile)Map.inst().itsTiles[p.x][p.y]).hasLoop())
			{
				hasLoop = true;
				break;
			}
		}

		// see if this is a 1-storey wall or a full fortress wall
		isTall = true;
		// The wall starts tall and becomes short if any south-wall tile touches a region outside
		// the castle.
		for (int i = 0; i < itsTilePts.size(); i++)
		{
			Point p = (Point)itsTilePts.elementAt(i);
			if (Map.inst().itsTiles[p.x][p.y] instanceof WallTile &&
				WallTile.isWallType((WallTile)
				Map.inst().itsTiles[p.x][p.y], WallTile.kSWall) &&
				tileBordersOutside(p.x, p.y))
			{
				isTall = false;
				break;
			}
		}

		// calculate initial hit points
		itsInitHitPoints = calcInitHitpoints();
		itsHitPoints = itsInitHitPoints;
	}

	private int calcInitHitpoints()
	{
		// factor type (tall, short) into hit points
		int n = 0;
		// Example: a tall base, plus one tower's share, minus the exposure penalty, with the total
		// multiplied if the wall is thick.
		if (isTall)
			n += kBaseTallHP;
		else
			n += kBaseShortHP;

		// each adjacent tower adds 10% of its hit points
		Vector adjRegions = getAdjRegions();
		for (int i = 0; i < adjRegions.size(); i++)
		{
			Region r = (Region)adjRegions.elementAt(i);
			if (r instanceof TowerRegion)
			{	
				TowerRegion tower = (TowerRegion)r;
				// The tower is prepared first so that its current points are set before they are
				// read. The int cast truncates the tower's share.
				tower.prepare();
				n += (int)(tower.getCurrentPoints() * kNearTowerPct);
			}
		}

		// see if any outer wall tile has an open corner between two
		// adjacent sides without fort
		boolean isExposed = false;
		for (int i = 0; i < itsTilePts.size() && !isExposed; i++)
		{
			Point p = (Point)itsTilePts.elementAt(i);
			if (Map.inst().itsTiles[p.x][p.y] instanceof WallTile &&
				tileBordersOutside(p.x, p.y))
			{
				WallTile tile = (WallTile)Map.inst().itsTiles[p.x][p.y];
				// An edge tile is exposed when two neighbouring fort sides are both missing; sides
				// 3 and 0 wrap around.
				if (!tile.hasFort[0] && !tile.hasFort[1])
					isExposed = true;
				else if (!tile.hasFort[1] && !tile.hasFort[2])
					isExposed = true;
				else if (!tile.hasFort[2] && !tile.hasFort[3])
					isExposed = true;
				else if (!tile.hasFort[3] && !tile.hasFort[0])
					isExposed = true;
			}
		}
		if (isExposed)
			n -= kExposedEdgePenalty;

		// adjust for thickness
		if (isThick())
			n *= kThicknessMultiplier;

		return n;
	}

	boolean isTall()
	{
		return isTall;
	}

	boolean isFort()
	{
		return true;
	}

	/**
	 * Returns true as soon as one wall tile has wall tiles at +x, +x+y and +y, forming a 2x2 block
	 * with that tile at the low corner. Those three tiles may belong to other regions.
	 */
	private boolean isThick()
	{
		// see if there are thickness 2x2's of fortwall
		boolean isThick = false;
		for (int i = 0; i < itsTilePts.size(); i++)
		{
			Point p = (Point)itsTilePts.elementAt(i);
			if (Map.inst().itsTiles[p.x][p.y] instanceof WallTile)
			{
				isThick = true;
				if (!MapUtils.onBoard(Map.inst(), p.x + 1, p.y) ||
					!(Map.inst().itsTiles[p.x + 1][p.y] instanceof WallTile))
				{
					isThick = false;
				}
				else if (!MapUtils.onBoard(Map.inst(), p.x + 1, p.y + 1) ||
					!(Map.inst().itsTiles[p.x + 1][p.y + 1] instanceof WallTile))
				{
					isThick = false;
				}
				else if (!MapUtils.onBoard(Map.inst(), p.x, p.y + 1) ||
					!(Map.inst().itsTiles[p.x][p.y + 1] instanceof WallTile))
				{
					isThick = false;
				}
				if (isThick)
				{
					return isThick;
				}
			}
		}
		return isThick;
	}

	private boolean tileBordersOutside(int x, int y)
	{
		Point p = new Point();
		for (int dir = 0; dir <= 3; dir++)
		{
			// p is reset every pass because movePointAbs moves it in place. Neighbours off the
			// board never count as outside.
			p.x = x; p.y = y;
			MapUtils.movePointAbs(p, dir);
			if (MapUtils.onBoard(Map.inst(), p.x, p.y) &&
				Map.inst().itsTiles[p.x][p.y].itsRegion.isOutsideCastle)
			{
				return true;
			}
		}
		return false;
	}

	boolean tooSmall()
	{
		return itsTilePts.size() < 3;
	}

	int getMaxDim()
	{
		return 5;
	}

	int getLevel()
	{
		return isTall ? 2 : 1;
	}

	protected int getSourceHitModifier(Region aRegion)
	{
		return aRegion.isPlatform() ? 0 : kFromWallToGroundMod;
	}

	protected int getDestHitModifier(Region aRegion)
	{
		int modifier = aRegion.isPlatform() ? 0 : kFromGroundToWallMod;
		// When the target wall has a loop, kLoopBonus replaces the ground-to-wall modifier for
		// attackers that are not on a platform.
		if (hasLoop && !aRegion.isPlatform())
			modifier = kLoopBonus;
		return modifier;
	}

	boolean canHoldBigUnit()
	{
		return false;
	}

	public boolean canBeSmashed()
	{
		return !isDestroyed();
	}

	public void takeDamage(int aPoints)
	{
		takeLocalDamage(aPoints, true);
	}

	void takeLocalDamage(int aPoints, boolean propogate)
	{
		int oldHitPoints = itsHitPoints;
		int newHitPoints = oldHitPoints - aPoints;
		// This branch runs only when the hit points cross from positive to zero or below. Further
		// hits on rubble reach the final assignment only.
		if (oldHitPoints > 0 && newHitPoints <= 0)
		{
			// save and kill all units on this wall
			saveUnits = (Vector)itsUnits.clone();
			while (itsUnits.size() > 0)
			{
				Unit u = (Unit)itsUnits.firstElement();
				removeUnit(u, false);
				u.kill();
			}

			// change to rubble
			RubbleRegion.make(itsID);
		}
		else if (oldHitPoints <= 0 && newHitPoints > 0)
		{
			((RubbleRegion)Board.inst().itsRegions.elementAt(itsID)).unmake(this);

			// restore all saved units to their position
			for (int i = 0; i < saveUnits.size(); i++)
			{
				Unit u = (Unit)saveUnits.elementAt(i);
				u.resurrect();
				addUnit(u, u.itsTilePt, false);
			}
			saveUnits = null;
		}
		else if (oldHitPoints > 0)
		{
			// Example: with 100 initial points, 70 left gives level 0, 50 gives light damage, and
			// 20 gives heavy damage.
			float proportion = (float)newHitPoints / (float)itsInitHitPoints;
			int level = 0;
			if (proportion < .33)
				level = WallTile.kHeavyDamage;
			else if (proportion < .66)
				level = WallTile.kLightDamage;

			// set the damage level of the wall tiles
			for (int i = 0; i < itsTilePts.size(); i++)
			{
				Point p = (Point)itsTilePts.elementAt(i);
				if (Map.inst().itsTiles[p.x][p.y] instanceof WallTile)
					((WallTile)Map.inst().itsTiles[p.x][p.y]).setDamage(level);
			}
		}

		// propagate 60% of damage to adjacent walls
		if (propogate)
		{
			Vector adjRegions = getAdjRegions();
			for (int i = 0; i < adjRegions.size(); i++)
			{
				if (adjRegions.elementAt(i) instanceof WallRegion)
				{
					((WallRegion)adjRegions.elementAt(i)).takeLocalDamage
					((int)(aPoints * kWallHitTransmission), false);
				}
			}
		}
		
		// The update comes last because every branch above compares against the old value.
		itsHitPoints = newHitPoints;
	}

	public int getCurrentPoints()
	{
		return itsHitPoints;
	}

	public boolean isDestroyed()
	{
		return itsHitPoints <= 0;
	}

	WallRegion()
	{
		super(kWallRegion);
	}
}
