/*
 * Replays one unit's move in a script, or its bounce back. prepareEnact and enact take the unit
 * out of the source region and add it to the destination. prepareRetract and retract undo this,
 * putting the unit back on its recorded source tile. For a bounce, neither region changes and only
 * the order display is hidden or shown again. play colours the unit's trace and plays the move
 * sound on the first frame, then holds for a fixed pause.
 */
package com.nordeno.castellan;

import java.awt.Point;

class MoveScriptLine extends ScriptLine
{
  static final long serialVersionUID = -5591449497633024988L;

  private static final int kMovePauseFrames = 25;

  private int itsUnitID;
  private int itsSrcRegionID;
  private int itsDestRegionID;
  private boolean bounce;
  private Point srcTilePt;
  private Point destTilePt;

  Point getSourceTilePt()
  {
    return srcTilePt;
  }

  void prepareEnact(Board board)
  {
    // A bounce leaves both regions untouched, so there is nothing to remove here or in
    // prepareRetract.
    if (bounce) return;
    Region reg = (Region)board.itsRegions.elementAt(itsSrcRegionID);
    reg.removeUnit((Unit)board.itsUnits.elementAt(itsUnitID), false);
  }

  void enact(Board board)
  {
    Region reg = (Region)board.itsRegions.elementAt(itsDestRegionID);
    Unit unit = (Unit)board.itsUnits.elementAt(itsUnitID);
    if (!bounce)
      reg.addUnit(unit, false);
    unit.hideOrder(false);
  }

  void prepareRetract(Board board)
  {
    if (bounce) return;
    Region reg = (Region)board.itsRegions.elementAt(itsDestRegionID);
    reg.removeUnit((Unit)board.itsUnits.elementAt(itsUnitID), false);
  }

  void retract(Board board)
  {
    Region reg = (Region)board.itsRegions.elementAt(itsSrcRegionID);
    Unit unit = (Unit)board.itsUnits.elementAt(itsUnitID);
    if (!bounce)
      reg.addUnit(unit, srcTilePt, false);
    unit.showOrder(false);
  }

  /**
   * Returns false for frames 0 to 24 and true from frame 25 on; only frame 0 colours the trace
   * (red for a bounce, green otherwise) and plays the sound.
   */
  boolean play(int frame)
  {
    if (frame < kMovePauseFrames)
    {
      if (frame == 0)
      {
        Unit unit = (Unit)Board.inst().itsUnits.elementAt(itsUnitID);
        Trace trace = unit.getTrace();
        if (trace == null)
          MyUtil.db(
            "No arrow for move. Unit: " + unit
            + " regionID: " + itsSrcRegionID);
        else
          trace.fillAll(bounce ? MoveOrder.kBounceColor : MoveOrder.kMoveColor);
        SoundMgr.inst().play(SoundMgr.kMove);
      }
      return false;
    }
    else return true;
  }

  boolean isVisible()
  {
    // The line counts as visible if either end of the move is visible on the map.
    return MapUtils.isVisible(Map.inst(), srcTilePt.x, srcTilePt.y)
      || MapUtils.isVisible(Map.inst(), destTilePt.x, destTilePt.y);
  }

  public String toString()
  {
    return "MovementScriptLine: " + itsUnitID + " "
      + itsSrcRegionID + " " + itsDestRegionID;
  }

  MoveScriptLine(
    int unitID, int from, int to, boolean bounce)
  {
    itsUnitID = unitID;
    itsSrcRegionID = from;
    itsDestRegionID = to;
    this.bounce = bounce; 
    // Copied at construction, so later changes to the unit's itsTilePt leave srcTilePt as the tile
    // that retract restores.
    srcTilePt = new Point(((Unit)Board.inst().itsUnits.elementAt(unitID)).itsTilePt);
    destTilePt = ((Region)Board.inst().itsRegions.elementAt(itsDestRegionID)).getCenterPt();
  }
}
