/*
 * Base for orders that act from a source region on a destination region. It records the team that
 * controls the source region when the order is built. It draws an oval when the order targets its
 * own region and an arrow otherwise. It offers a platform-matching rule for which regions can be
 * reached.
 */
package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Point;

///////////////////////////////////////////////////////////////////////
//                             SpecialOrder

abstract class SpecialOrder extends Order
{
    static final long serialVersionUID = 3862734641405272595L;

    static final Color kSpecialColor = Color.cyan;
    static final Color kFailColor = Color.darkGray;

    protected static final int kMaxAccessDistance = 4;

    protected int itsSrcRegionID;
    protected int itsDestRegionID;
    /**
     * Captured once in the constructor, so it reflects control when the order was built, not
     * later.
     */
    protected int orderControlTeam;

    protected Point destTilePt = null;

    void setDestRegionID(int _destRegionID)
    {
        itsDestRegionID = _destRegionID;
    }

    Trace getTrace(Color color, Point tilePt)
    {
        // An order on its own region gets an oval on the unit's tile instead of an arrow.
        if(itsSrcRegionID == itsDestRegionID)
        {
            return new OvalTrace(tilePt, kSpecialColor);
        }

        Region destRegion = (Region) Board.inst().itsRegions.elementAt(itsDestRegionID);

        // reserve destTile
        if (destTilePt == null)
            destTilePt = TraceMgr.inst().reserveClosestTile(destRegion, tilePt);

        // The destination tile is reserved on the first call only and then reused, so every later
        // trace points at the same tile.
        return new ArrowTrace(tilePt, destTilePt, kSpecialColor, false);
    }

    static boolean regionAccessible(Region _desRegion, Region _currentMoveRegion)
    {
        // Both regions must be platforms or both not; a platform and a non-platform region never
        // reach each other.
        if(_desRegion.isPlatform() && !_currentMoveRegion.isPlatform())
            return false;

        if(!_desRegion.isPlatform() && _currentMoveRegion.isPlatform())
            return false;

        return true;
    }

    ///////////////////////////////////////////////////////////////////////
    //                                CTOR

    SpecialOrder(int srcRegionID)
    {
        itsSrcRegionID = srcRegionID;
        // The source region ID must already index a region on the board.
        orderControlTeam = ((Region) Board.inst().itsRegions.elementAt(itsSrcRegionID)).getControlTeam();
    }
}
