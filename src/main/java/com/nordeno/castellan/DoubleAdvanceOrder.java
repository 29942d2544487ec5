/*
 * Move order aimed at two tiles of one destination region, fighting once toward each. getTrace
 * reserves the two closest tiles once and keeps them; writeAction draws one roll per tile in the
 * prep phase and reuses those rolls in the attack phases.
 */
package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Point;

class DoubleAdvanceOrder extends MoveOrder { 
  static final long serialVersionUID = -5768626944716427446L;

  Point destTilePt1, destTilePt2;
  private int rollVal1, rollVal2;

  //--------------------------------------------------------------------------
  Trace getTrace(Color color, Point srcTilePt) {
    Region destRegion = 
      (Region) Board.inst().itsRegions.elementAt(itsDestRegionID);

    // Tiles are reserved only while null, so repeated calls keep the same pair; the second search
    // excludes the first tile.
    if (destTilePt1 == null) 
      destTilePt1 = 
        TraceMgr.inst().reserveClosestTile(destRegion, srcTilePt); 
    if (destTilePt2 == null) 
      destTilePt2 = 
        TraceMgr.inst().reserveClosestTile(destRegion, srcTilePt, destTilePt1);

    return new DoubleArrowTrace(srcTilePt, destTilePt1, destTilePt2, 
                                color, true);
  }

  //--------------------------------------------------------------------------
  void writeAction(int action, Script script, Unit unit) {
    // one roll per dest
    if (action == Evaluator.kPrepPhase) {
      // Rolls must be drawn here, before the attack phases read them.
      rollVal1 = Evaluator.roll();
      rollVal2 = Evaluator.roll();
    }

    if (action == Evaluator.kAttackPhase || action == Evaluator.kAttackScarePhase) {
      // action - kAttackPhase is 0 for a plain attack and the scare offset otherwise; the last
      // argument picks destination 0 or 1.
      writeFightAction(unit, action - Evaluator.kAttackPhase, rollVal1, script, Script.kAttackScene, 0);
      writeFightAction(unit, action - Evaluator.kAttackPhase, rollVal2, script, Script.kAttackScene, 1);
    }
    else if (action == Evaluator.kMovePhase)
      writeMoveAction(unit);
  }

  //--------------------------------------------------------------------------
  DoubleAdvanceOrder(int srcRegionID, int destRegionID) {
    super(srcRegionID, destRegionID);
  }
}   ////////////////////////////////////////////////////////////////////////
