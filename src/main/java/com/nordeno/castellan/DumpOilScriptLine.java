/*
 * Replayable record of one oil dump, held as indices of the pouring unit, regions, pot and
 * victims. enact removes and kills each victim, hides the unit's order and marks the pot depleted;
 * retract reverses each step so scenes can be rewound. play animates over turn steps: it fills the
 * trace at 0, marks hits at 20 and reports done from step 40.
 */
package com.nordeno.castellan;

import java.awt.Point;
import java.util.Vector;

// dump oil
class DumpOilScriptLine extends ScriptLine {
  static final long serialVersionUID = -4329629479154291242L;
	
  /**
   * Indices into the board's region and unit lists, which must still match when the line is
   * replayed.
   */
  private int itsSrcRegionID, itsDestRegionID, itsOilSrcRegionID, itsUnitID;
  private Vector itsVictimIDs; // targets killed

  /**
   * Copied at construction, so later unit moves do not change where this line blinks or whether it
   * is visible.
   */
  private Point srcTilePt, destTilePt;
 
  //--------------------------------------------------------------------------
  Point getSourceTilePt() {
    return srcTilePt;
  }

  //--------------------------------------------------------------------------
  void enact(Board board) {
    Region destRegion =
      (Region) board.itsRegions.elementAt(itsDestRegionID);  
    for (int i = 0; i < itsVictimIDs.size(); ++i) {
      int victimID = ((Integer) itsVictimIDs.elementAt(i)).intValue();
      Unit unit = (Unit) board.itsUnits.elementAt(victimID);
  
      // Each victim leaves its region before being killed.
      destRegion.removeUnit(unit, false);
      unit.kill();
    }

    Unit unit =
      (Unit) board.itsUnits.elementAt(itsUnitID);

    unit.hideOrder(false); 

    OilPotRegion oilPotRegion =
      (OilPotRegion) board.itsRegions.elementAt(itsOilSrcRegionID);
    oilPotRegion.setDepleted(true); // used up
  }

  //--------------------------------------------------------------------------
  void retract(Board board) {
    Region destRegion =
      (Region) board.itsRegions.elementAt(itsDestRegionID);  
    for (int i = 0; i < itsVictimIDs.size(); ++i) {
      int victimID = ((Integer) itsVictimIDs.elementAt(i)).intValue();
      Unit unit = (Unit) board.itsUnits.elementAt(victimID);
  
      // Each victim is re-added at its current itsTilePt and then brought back.
      destRegion.addUnit(unit, unit.itsTilePt, false);
      unit.resurrect();
    }

    OilPotRegion oilPotRegion =
      (OilPotRegion) board.itsRegions.elementAt(itsOilSrcRegionID);
    oilPotRegion.setDepleted(false);

    Unit unit = (Unit) board.itsUnits.elementAt(itsUnitID);

    unit.showOrder(false); 
  }

  //--------------------------------------------------------------------------
  boolean isVisible() {
    // Visible when either the pouring unit's tile or the target's centre tile is visible.
    return MapUtils.isVisible(Map.inst(), srcTilePt.x, srcTilePt.y) ||
           MapUtils.isVisible(Map.inst(), destTilePt.x, destTilePt.y);
  }
  
  //--------------------------------------------------------------------------
  boolean play(int turnStep) {
    Unit unit = 
      (Unit) Board.inst().itsUnits.elementAt(itsUnitID);

    // Returns false while the animation runs and true from step 40 on.
    if (turnStep < 40) {
      if (turnStep == 0) 
        unit.getTrace().fillAll(SpecialOrder.kSpecialColor);
      else if (turnStep == 20) { 
        for (int i = 0; i < itsVictimIDs.size(); ++i) {
          int victimID = ((Integer) itsVictimIDs.elementAt(i)).intValue();
          Unit victim = (Unit) Board.inst().itsUnits.elementAt(victimID);
          drawHit(victim.itsTilePt, Unit.kOilHit); 
        }
      }
      return false;
    }
    else return true;
  }

  //--------------------------------------------------------------------------
  DumpOilScriptLine(int srcRegionID, int destRegionID, int oilSrcRegionID, 
                    int unitID, Vector victimIDs) {
    itsSrcRegionID = srcRegionID;
    itsDestRegionID = destRegionID;
    itsOilSrcRegionID = oilSrcRegionID;
    itsUnitID = unitID;
    itsVictimIDs = victimIDs;

    srcTilePt = new Point
      (((Unit) Board.inst().itsUnits.elementAt(itsUnitID)).itsTilePt);
    destTilePt = new Point
      (((Region) Board.inst().itsRegions.elementAt(itsDestRegionID)).
       getCenterPt());
  } 

} //////////////////////////////////////////////////////////////////////////
