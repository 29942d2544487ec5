/*
 * Manages tower and turret building tiles whose square footprint is 1, 2 or 3 tiles wide, chosen
 * by building type in getDim. The static getStructShape checks a placement: it moves the given
 * point to the footprint's north-west corner for the map orientation, collects the tiles to
 * highlight, and rejects tiles that are off the buildable board, occupied, at another elevation or
 * next to an existing tower, leaving a message in bldErrStr. precalc sets per-side door flags for
 * one tile from its four neighbours, then clears doors on walls that certain sub-building tiles
 * share with a neighbouring tower tile. That second step reads the neighbours' own flags, so its
 * result depends on whether those neighbours were precalculated first.
 */
package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Point;
import java.util.Vector;

//	Bld manager for tower and turret
abstract class TowerTile extends BldTile
{
	static final long serialVersionUID = 5924521802189216068L;
	/**
	 * Building types; getDim maps them to footprint widths 1, 2 and 3.
	 */
	static final int kTurret = 0;
	static final int kMTower = 1;
	static final int kLTower = 2;

	/**
	 * Collar kinds; this class reports kNoCollar, and a kTCollar makes every door in precalc tall.
	 */
	static final int kNoCollar = 0;
	static final int kSCollar = 1;
	static final int kTCollar = 2;

	/**
	 * Used as the wireframe height, as the upward shift of unit offsets, and inside getExtraHeight
	 * (19 + 96 = 115).
	 */
	static final int kTowerHeight = 96;

	static final int kBmtHeight = 19;
	static final int kBmtDrawWidth = 34;
	static final int kBmtDrawHeight = 42;

	static final int kDoorWidth = 16;
	static final int kDoorHeight = 32;

	/**
	 * Levels stored in itsDamage; restore sets it back to kNoDamage.
	 */
	static final int kNoDamage = 0;
	static final int kLightDamage = 1;
	static final int kHeavyDamage = 2;

	/**
	 * Messages that getStructShape puts in bldErrStr.
	 */
	static final String kErrFullTile = "Tower can't go here";
	static final String kErrNearTower = "Too close to nearby tower";

	/**
	 * Indexed by the direction 0..3 given to MapUtils.movePointAbs and filled by precalc.
	 */
	boolean[] hasDoor = new boolean[4];
	boolean[] tallDoor = new boolean[4];
	boolean[] stairNear = new boolean[4];

	int itsDamage = kNoDamage;

	/**
	 * Returns true only if every tile of the buildDim by buildDim square passes. It keeps looping
	 * after a failure, so tileVector (which may be null) still receives every drawable tile, and
	 * bldErrStr holds the last failure found.
	 */
	static boolean getStructShape(Map gMap, int mapX, int mapY, Vector tileVector, int buildDim)
	{
		//	Change tower origin to top NW icon for placement calcs
		if(gMap.itsOrient == Map.kEast) mapX -= buildDim - 1;
		else
		if(gMap.itsOrient == Map.kSouth)
		{
			// South shifts both axes; for example buildDim 2 at (10,10) becomes (9,9). East shifts
			// only x, West only y, and North leaves the point unchanged.
			mapY -= buildDim - 1;
			mapX -= buildDim - 1;
		}
		else
		if(gMap.itsOrient == Map.kWest) mapY -= buildDim - 1;

		Point iconPt = new Point();
		boolean isPlaceable = true;

		//	Adjust point for giant turret buildings
		if(buildDim == 3)
		{
			// A 3-wide tower moves one more step up and left, relative to the current orientation.
			iconPt.x = mapX;
			iconPt.y = mapY;
			MapUtils.movePoint(gMap.itsOrient, iconPt, Map.kUp);
			MapUtils.movePoint(gMap.itsOrient, iconPt, Map.kLeft);
			mapX = iconPt.x;
			mapY = iconPt.y;
		}

		// An off-board origin fails at once, before itsTiles is indexed, and without setting
		// bldErrStr.
		if(!MapUtils.onBoard(gMap, mapX, mapY))
			return(false);

		//	Building pts origins off eastern most and south most point of the building
		int bldElev = gMap.itsTiles[mapX][mapY].itsElev;

		// The origin tile's elevation is the reference; every tile must be empty at that same
		// level.
		for(int i=0; i<buildDim; i++)
			for(int j=0; j<buildDim; j++)
			{
				Tile thisTile = MapUtils.onBoard(gMap, mapX+j, mapY+i) ? gMap.itsTiles[mapX+j][mapY+i] : null;

				if(thisTile != null && thisTile.canShowDrag() && tileVector != null)
				{
					tileVector.addElement(new Point(mapX+j, mapY+i));
				}

				// Only the first failing test is reported for a tile, and the neighbour scan runs
				// only for buildable, empty, level tiles.
				if(!MapUtils.onBuildableBoard(gMap, mapX+j, mapY+i))
				{
					isPlaceable = false;
					bldErrStr = kErrTooFar;
				}
				else
				if( !(thisTile.isEmpty() && thisTile.itsElev == bldElev) )
				{
					isPlaceable = false;
					bldErrStr = kErrFullTile;
				}
				else
				//	No towers need be too close together
				for(int pt=0; pt<=3; pt++)
				{
					// Each direction checks the adjacent tile, then steps on in the next
					// direction, wrapping from 3 to 0.
					iconPt.x = mapX + j;
					iconPt.y = mapY + i;
					MapUtils.movePointAbs(iconPt, pt);
					if( MapUtils.onBoard(gMap, iconPt.x, iconPt.y) &&
					    gMap.itsTiles[iconPt.x][iconPt.y] instanceof TowerTile )
					{
						isPlaceable = false;
						bldErrStr = kErrNearTower;
					}
					//	Step on from the neighbour to check the diagonal tile
					MapUtils.movePointAbs(iconPt, (pt + 1 <= 3) ? pt + 1 : 0);
					if( MapUtils.onBoard(gMap, iconPt.x, iconPt.y) &&
					    gMap.itsTiles[iconPt.x][iconPt.y] instanceof TowerTile )
					{
						isPlaceable = false;
						bldErrStr = kErrNearTower;
					}
				}
			}

		return(isPlaceable);
	}
	void setDamage(int newDamage)
	{
		itsDamage = newDamage;
	}
	void restore()
	{
		setDamage(kNoDamage);
	}
	/**
	 * For each direction the flags are reset; off-board neighbours and tiles of this same building
	 * leave them false. A tall wall or a tall collar sets tallDoor. Any wall neighbour gives a
	 * door, and a stair gives one only when the door isn't tall. Always returns true.
	 */
	boolean precalc(Map gMap, int mapX, int mapY)
	{
		Point iconPt = new Point();
		Tile thisTile;
		for(int i=0; i<=3; i++)
		{
			//set wall info
			iconPt.setLocation(mapX, mapY);
			MapUtils.movePointAbs(iconPt, i);
			tallDoor[i] = stairNear[i] = hasDoor[i] = false;

			if(!MapUtils.onBoard(gMap, iconPt.x, iconPt.y))
				continue;

			if(ptInSameBld(gMap, mapX, mapY, iconPt.x, iconPt.y))	//	Wall isn't between sub clds
				continue;

			thisTile = gMap.itsTiles[iconPt.x][iconPt.y];

			// The stair must lean back toward this tile: for i = 1 its lean direction must be
			// (1+2)%4 = 3.
			stairNear[i] = (thisTile instanceof StairTile && StairTile.isLeanableTile(this)) &&
						   (((StairTile)thisTile).getLeanDir() == ((i + 2) % 4));

			tallDoor[i] = WallTile.isWallType(thisTile, WallTile.kTWall)
					|| getCollar() == kTCollar;

			hasDoor[i] = (thisTile instanceof WallTile) || (stairNear[i] && !tallDoor[i]);
		}

		//	Turrets share all wall so they don't all have doors on the same wall
		if(itsBldType==kLTower && itsSubBld==0)
		{
			//	Compare east wall with SW tower
			iconPt.setLocation(mapX, mapY);
			MapUtils.movePointAbs(iconPt, 1);

			TowerTile other = (TowerTile)gMap.itsTiles[iconPt.x][iconPt.y];
			if(other.hasDoor[0] && !stairNear[0] && !other.stairNear[0])
				hasDoor[0] = false;
			//	Compare south wall with SE tower
			iconPt.setLocation(mapX, mapY);
			MapUtils.movePointAbs(iconPt, 2);
			other = (TowerTile)gMap.itsTiles[iconPt.x][iconPt.y];
			if(other.hasDoor[3] && !stairNear[3] && !other.stairNear[3])
				hasDoor[3] = false;
		}
		else
		if(itsBldType==kMTower && itsSubBld==1 || itsBldType==kLTower && itsSubBld==2)
		{
			//	Compare east wall with S tower
			iconPt.setLocation(mapX, mapY);
			MapUtils.movePointAbs(iconPt, 3);
			TowerTile other = (TowerTile)gMap.itsTiles[iconPt.x][iconPt.y];
			if(other.hasDoor[0] && !stairNear[0] && !other.stairNear[0])
				hasDoor[0] = false;
			//	Compare west wall with SW tower
			iconPt.setLocation(mapX, mapY);
			MapUtils.movePointAbs(iconPt, 2);
			other = (TowerTile)gMap.itsTiles[iconPt.x][iconPt.y];
			if(other.hasDoor[1] && !stairNear[1] && !other.stairNear[1])
				hasDoor[1] = false;
		}
		else
		if(itsBldType==kLTower && itsSubBld==8)
		{
			//	Compare north wall with NE tower
			iconPt.setLocation(mapX, mapY);
			MapUtils.movePointAbs(iconPt, 0);
			TowerTile other = (TowerTile)gMap.itsTiles[iconPt.x][iconPt.y];
			if(other.hasDoor[1] && !stairNear[1] && !other.stairNear[1])
				hasDoor[1] = false;
			//	Compare west wall with SW tower
			iconPt.setLocation(mapX, mapY);
			MapUtils.movePointAbs(iconPt, 3);
			other = (TowerTile)gMap.itsTiles[iconPt.x][iconPt.y];
			if(other.hasDoor[2] && !stairNear[2] && !other.stairNear[2])
				hasDoor[2] = false;
		}
		else
		if(itsBldType==kMTower && itsSubBld==2 || itsBldType==kLTower && itsSubBld==6)
		{
			//	Compare north wall with SW tower
			iconPt.setLocation(mapX, mapY);
			MapUtils.movePointAbs(iconPt, 0);
			TowerTile other = (TowerTile)gMap.itsTiles[iconPt.x][iconPt.y];
			if(other.hasDoor[3] && !stairNear[3] && !other.stairNear[3])
				hasDoor[3] = false;
			//	Compare east wall with NE tower
			iconPt.setLocation(mapX, mapY);
			MapUtils.movePointAbs(iconPt, 1);
			other = (TowerTile)gMap.itsTiles[iconPt.x][iconPt.y];
			if(other.hasDoor[2] && !stairNear[2] && !other.stairNear[2])
				hasDoor[2] = false;
		}

		return(true);
	}
	/**
	 * Heights are in screen pixels; getUnitOffset subtracts the tower height, raising units
	 * because AWT y grows downward.
	 */
	int getWireframeHeight() {return(kTowerHeight);}
	int getExtraHeight() {return(kBmtHeight + kTowerHeight);}
	void getUnitOffset(int unitDim, Point offset)
	{
		super.getUnitOffset(unitDim, offset);
		offset.y -= kTowerHeight;
	}
	/**
	 * When getUnitColor returns false, black is written into theColor[0]; a Color never equals
	 * null, so the whole expression is always true.
	 */
	boolean getOverviewColor(Color []theColor)
	{
		//	This call gives owner color if available,
		//	false if no owner
		return(getUnitColor(theColor) || !(theColor[0] = Color.black).equals(null));
	}
	int getCollar() {return(kNoCollar);}
	    
	/**
	 * An unknown type fails the assertion and returns 0.
	 */
	int getDim()
	{
		switch(itsBldType)
		{
			case kTurret: 	return(1);
			case kMTower: 	return(2);
			case kLTower:		return(3);
			default: 		{ Assert.a(false, "Unknown Tower"); return(0); }
		}
	}
	TowerTile(Tile orig, int mapX, int mapY, int bldType, int subBld)
	{
		super(orig, mapX, mapY, bldType, subBld, 0);
	}
}
