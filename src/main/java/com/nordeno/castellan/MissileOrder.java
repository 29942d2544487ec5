/*
 * Missile attack order. It produces a blue curved arrow trace toward a tile in the target region
 * and writes missile fire and scare actions into a script. The destination tile is reserved once
 * and kept, and one die roll taken in the prep phase is reused by the later missile phases.
 */
package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Point;

//-------------------------------------------------------------------------
class MissileOrder extends FightOrder {
//-------------------------------------------------------------------------

    //---------------------------------------------------------------------
    Trace getTrace(Color unusedColor, Point srcTilePt) {
    //---------------------------------------------------------------------
        Region region = (Region) Board.inst().itsRegions.elementAt(itsDestRegionID);
        // The tile is reserved through TraceMgr only on the first call; later calls reuse it. The
        // colour argument is ignored and kMissileColor is always used.
        if (destTilePt == null) {
        	destTilePt = TraceMgr.inst().reserveClosestTile(region, srcTilePt);
        }

        return new MissileArrowTrace(
            srcTilePt, destTilePt, kMissileColor, true);
    }

    //---------------------------------------------------------------------
    void writeAction(int phase, Script script, Unit srcUnit) {
    //---------------------------------------------------------------------
        if (phase == Evaluator.kPrepPhase) rollVal = Evaluator.roll();
        // Actions are written only in the fire and scare phases, passing phase -
        // kMissileFirePhase, which is 0 for the fire phase. Both use rollVal from the prep phase,
        // so the prep phase must run first or the roll stays at its default of 0.
        if (phase == Evaluator.kMissileFirePhase || phase == Evaluator.kMissileScarePhase) {
            writeFightAction(
                srcUnit, phase - Evaluator.kMissileFirePhase, rollVal, script, Script.kMissileScene, 
            			0);
        }
    }

    //---------------------------------------------------------------------
    MissileOrder(int unitID, int destRegionID) {
    //---------------------------------------------------------------------
        super(unitID, destRegionID);
    }

    static final long   serialVersionUID = 8878036830841534858L;
    static final Color   kMissileColor = Color.blue;

    /**
     * Null until getTrace first reserves a tile.
     */
    protected Point   destTilePt;  // reserved attack destination tile

    private   int   rollVal;    // last die roll

//-------------------------------------------------------------------------
}   // class MissileOrder
//-------------------------------------------------------------------------
