/*
 * A script line that sets a region on fire and can undo it. The constructor records both region
 * centres. enact hides the unit's order and, only if the region was not already burning, adds an
 * EmberEnviro and marks the region burning; retract undoes exactly that. play shows the unit's
 * trace and a hit over the first 40 frames.
 */
package com.nordeno.castellan;

import java.awt.Point;

//-----------------------------------------------------------------------------

class IgniteRegionScriptLine extends ScriptLine {

//-----------------------------------------------------------------------------

static final long serialVersionUID = -1227395680353672879L;

//-----------------------------------------------------------------------------

Point getSourceTilePt () {
Point tilePt = null;

  // Without a unit (index below zero), the destination centre stands in as the source point.
  if (itsUnitID >= 0) tilePt = new Point(((Unit)Board.inst().itsUnits.elementAt(itsUnitID)).itsTilePt);
  else tilePt = destTilePt;
return tilePt;
}

//-----------------------------------------------------------------------------

void enact (Board board) {

//-
//- Hide unit order
  if (itsUnitID >= 0) ((Unit)board.itsUnits.elementAt(itsUnitID)).hideOrder(false);

  Region region = (Region)Board.inst().itsRegions.elementAt(itsDestRegionID);
  if (region instanceof Igniteable) {
    igniteRegion = (Igniteable)region;
    // Recording wasBurning lets retract undo only a fire that this line started.
    wasBurning = igniteRegion.isBurning();
    if (!wasBurning) {
      itsEmber = new EmberEnviro(itsDestRegionID);
      Board.inst().itsEnviros.addElement(itsEmber);
      igniteRegion.setBurning(true);
    }
  }
return;
}

//-----------------------------------------------------------------------------

void retract (Board board) {

//-
//- Unhide unit order
  if (itsUnitID >= 0) ((Unit)board.itsUnits.elementAt(itsUnitID)).showOrder(false);

  // A region that was already burning, or a target that is not Igniteable, is left as it is.
  if (igniteRegion != null && !wasBurning) {
    igniteRegion.setBurning(false);
    Board.inst().itsEnviros.removeElement(itsEmber);
  }
return;
}

//-----------------------------------------------------------------------------

boolean isVisible () {
// The line is visible if either end of it is visible.
return MapUtils.isVisible(Map.inst(), srcTilePt.x, srcTilePt.y) ||
MapUtils.isVisible(Map.inst(), destTilePt.x, destTilePt.y);
}

//-----------------------------------------------------------------------------

boolean play (int playFrame) {
  
  // The line ends at frame 40, and at once if there is no unit.
  if (playFrame >= 40 || itsUnitID < 0) return true;

//-
//- Draw a TraceLine on unit
  if (playFrame == 0) {
    ((Unit)Board.inst().itsUnits.elementAt(itsUnitID)).getTrace().fillAll(SpecialOrder.kSpecialColor);
  } else if (playFrame == 20) {
    // At frame 20 the hit is drawn at the end point of the unit's trace, which is cast to
    // ArrowTrace.
    Point destTilePt = ((ArrowTrace)((Unit)Board.inst().itsUnits.elementAt(itsUnitID)).getTrace()).getDestTilePoint();
    drawHit(destTilePt, Unit.kIgniteHit, false);
  }

return false;
}

//-----------------------------------------------------------------------------

private int itsSrcRegionID, itsDestRegionID;
private int itsUnitID;
private Point srcTilePt, destTilePt;
/**
 * These transient fields are filled by enact and read by retract; they are not serialized.
 */
private transient boolean wasBurning;
private transient EmberEnviro itsEmber;
private transient Igniteable igniteRegion;

//-----------------------------------------------------------------------------

IgniteRegionScriptLine (int srcRegionIndex, int destRegionIndex, int unitIndex) {
  itsSrcRegionID = srcRegionIndex;
  itsDestRegionID = destRegionIndex;
  itsUnitID = unitIndex;
  // The centres are copied when the line is built, so later region changes do not move the drawn
  // points.
  srcTilePt = new Point(((Region)Board.inst().itsRegions.elementAt(itsSrcRegionID)).getCenterPt());
  destTilePt = new Point(((Region)Board.inst().itsRegions.elementAt(itsDestRegionID)).getCenterPt());
}

//-----------------------------------------------------------------------------
}
