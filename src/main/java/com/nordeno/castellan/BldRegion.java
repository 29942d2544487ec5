/*
 * A board region for a building's square footprint that tracks hit points and a burning flag. make
 * picks the region class from the tile at the footprint corner, adds it to the board, and claims
 * the footprint's unclaimed tiles. prepare then reads the building type, sets starting hit points
 * by type and registers the region as a key region. takeDamage swaps in rubble when hit points
 * drop to zero or below, and removes it when they rise above zero again.
 */
package com.nordeno.castellan;

import java.awt.Point;
import java.util.Vector;

class BldRegion extends Region implements Igniteable
{
    private int itsBldType;
    private int itsInitHitPoints;
    private int itsHitPoints;
    private boolean isBurning;

    static void make(Map theMap, int theX, int theY)
    {
        // The cast needs a building tile at the corner. Tower tiles get a TowerRegion, oil pots an
        // OilPotRegion, and anything else a plain BldRegion.
        BldTile aTile = (BldTile)theMap.itsTiles[theX][theY];
        Region aRegion = null;

        if (aTile instanceof TowerTile)
            aRegion = new TowerRegion();
        else if (aTile.itsBldType == BldTile.kOilPot)
            aRegion = new OilPotRegion();
        else
            aRegion = new BldRegion();

        Board.inst().itsRegions.addElement(aRegion);

        // add the tiles of the building's square footprint
        int aDim = aTile.getDim();

        // Covers a dim-by-dim square from the corner, e.g. dim 2 at (5,7) covers (5,7), (6,7),
        // (5,8) and (6,8). Tiles already in a region are skipped.
        for (int i = 0; i < aDim; ++i)
        for (int j = 0; j < aDim; ++j)
            if (theMap.itsTiles[theX+i][theY+j].itsRegion == null)
                RegionUtils.getTile(theMap, theX+i, theY+j, aRegion);
    }

    void prepare()
    {
        super.prepare();

        // The building type is read from the first tile point only.
        Point aPoint = (Point)itsTilePts.firstElement();
        itsBldType = ((BldTile)Map.inst().itsTiles[aPoint.x][aPoint.y]).itsBldType;
        isBurning = false;

        switch (itsBldType)
        {
        case BldTile.kHall:
            itsInitHitPoints = kHallHP;
            break;
        case BldTile.kChapel:
            itsInitHitPoints = kChapelHP;
            break;
        default:
            itsInitHitPoints = kOtherHP;
            break;
        }

        itsHitPoints = itsInitHitPoints;
        Board.inst().addKeyRegion(this);
    }

    int getBldType()
    {
        return itsBldType;
    }

    boolean noUnitsAllowed()
    {
        return true;
    }

	/**
	 * Counts intact neighbouring buildings, with oil pots weighing 3. For example, an intact hall
	 * plus an intact oil pot gives 4, and destroyed neighbours add nothing.
	 */
	public int getBldNeighborCnt()
	{
        int aTileCnt = 0;
        Vector aRegionList = getAdjRegions();

        for (int i = 0; i < aRegionList.size(); ++i)
        {
            Region aRegion = (Region)aRegionList.elementAt(i);

            if (aRegion instanceof BldRegion)
            {
                BldRegion aBldRegion = (BldRegion)aRegion;

                if (aBldRegion.isDestroyed() == false)
                {
                    if (aBldRegion instanceof OilPotRegion)
                        aTileCnt += 3;
                    else
                        ++aTileCnt;
                }
            }
        }

        return aTileCnt;
	}

    public boolean canIgnite()
    {
        // A building covering one tile, or one already destroyed, cannot ignite.
        return (itsTilePts.size() > 1) && (isDestroyed() == false);
    }

    public void setBurning(boolean theFlag)
    {
        isBurning = theFlag;

        // The flag is stored even when destroyed, but the tiles show fire only while the building
        // stands.
        if (isDestroyed() == true)
            return;

        for (int i = 0; i < itsTilePts.size(); ++i)
        {
            Point aPoint = (Point)itsTilePts.elementAt(i);
            BldTile aTile = (BldTile)Map.inst().itsTiles[aPoint.x][aPoint.y];
            aTile.setBurning(isBurning);
        }
    }

    public boolean isBurning()
    {
        return isBurning;
    }

    public void takeDamage(int theDamage)
    {
        int aNewHP = itsHitPoints - theDamage;

        // Only crossing zero changes the region. For example, 5 HP taking 7 damage becomes -2 and
        // turns to rubble; a later change from -2 to 3 removes the rubble stored at itsID.
        if (itsHitPoints > 0 && aNewHP <= 0)
        {
            RubbleRegion.make(itsID);
        }
        else if (itsHitPoints <= 0 && aNewHP > 0)
        {
            RubbleRegion aRubbleRgn = ((RubbleRegion)Board.inst().itsRegions.elementAt(itsID));
            aRubbleRgn.unmake(this);
        }

        // Hit points may go below zero, and isDestroyed treats any value of 0 or less as
        // destroyed.
        itsHitPoints = aNewHP;
    }

    public int getCurrentPoints()
    {
        return itsHitPoints;
    }

    public boolean isDestroyed()
    {
        return (itsHitPoints <= 0);
    }

    BldRegion()
    {
        super(kBldRegion);
    }
}
