package com.nordeno.castellan;

import java.awt.Point;

/**
 *      Call <code>takeDamage</code> with a given amount on a region.
 *      Used to create squads that burn walls, etc.
 *
 *      @see      Igniteable
 */
class
BurnRegionScriptLine
    extends ScriptLine
{
    /**
     * Changing this value makes previously serialized script lines unreadable.
     */
    static final long serialVersionUID = -228072981615614428L;

    private int                             itsSrcRegionID;
    private int                             itsDamage;
    private Point                           srcTilePt;

    /**
     * Set only by enact and not serialized, so after deserialization retract does nothing until
     * enact has run.
     */
    private transient Igniteable            igniteRegion;


    Point
    getSourceTilePt()

        //  What tile it's centered on, for centering
        //  on this location if it happens.

    {
        return srcTilePt;
    }

    void
    enact
        (
            Board                           theBoard
        )

	///< Get the region and hurt it, if it can burn

    {
        // The region is looked up in Board.inst(), not in theBoard. A region that is not
        // Igniteable takes no damage.
        Region r = (Region) Board.inst().itsRegions.elementAt(itsSrcRegionID);
        if(r instanceof Igniteable) {
            igniteRegion = (Igniteable) r;
            igniteRegion.takeDamage(itsDamage);
        }
    }

    void
    retract
        (
            Board                           theBoard
        )

        //  Undo the damage we did to the region hit in enact().

    {
        // Negative damage reverses enact. This runs only if enact found a region that can burn.
        if(igniteRegion != null)
            igniteRegion.takeDamage(-itsDamage);
    }

    boolean
    isVisible()

		///< Whether the source tile is visible

    {
        return MapUtils.isVisible(Map.inst(), srcTilePt.x, srcTilePt.y);
    }

    boolean
    play
        (
            int                             theStep
        )

		///< Plays the burning sound on the first step

    {
        // Returns false on step 0, whether or not the region can burn, and true on every later
        // step. The sound plays only for a region that can burn.
        if(theStep == 0)
        {
            Region r1 = (Region) Board.inst().itsRegions.elementAt(itsSrcRegionID);
            if(r1 instanceof Igniteable)
            	SoundMgr.inst().play(SoundMgr.kFireHit);
            return false;
        }
        return true;
    }

                    BurnRegionScriptLine
                    (
                        int                             theSrcRegionID,
                        int                             theDamage
                    )
    {
        itsSrcRegionID = theSrcRegionID;
        itsDamage = theDamage;
        // The region must already exist at this ID. The center point is copied so later changes to
        // the region don't move it.
        Region r = (Region) Board.inst().itsRegions.elementAt(itsSrcRegionID);
        srcTilePt = new Point(r.getCenterPt());
    }
}



/* ................................ End of file ............................ */
