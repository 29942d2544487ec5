/*
 * Records one unit opening or shutting a door during a turn's script, replayed on the board and
 * animated over twenty frames.
 */
package com.nordeno.castellan;

import java.awt.Point;

class GateScriptLine extends ScriptLine
	{
	static final long serialVersionUID = -4674401178677387276L;

	Point getSourceTilePt() { return srcTilePt; }

	void enact(Board board)
		{
		((Shutable)board.itsRegions.elementAt(itsSrcRegionID)).toggleDoor();
		((Unit)board.itsUnits.elementAt(itsUnitID)).hideOrder(false);
		}
		
	void retract(Board board)
		{
		// Toggling is its own inverse, so retract reuses enact and then shows the order again.
		enact(board);
		((Unit)board.itsUnits.elementAt(itsUnitID)).showOrder(false);
		}
		
	boolean isVisible()
		{
		return MapUtils.isVisible(Map.inst(), srcTilePt.x, srcTilePt.y);
		}
		
	boolean play(int frame)
		{
		Shutable door;
	
		// The sound and trace colour happen only on frame 0; returning true from frame 20 on marks
		// the line as finished.
		if (frame >= 20) return true;
		
		if (frame == 0)
			{
			Trace trace = ((Unit) Board.inst().itsUnits.elementAt(itsUnitID)).getTrace();
			trace.fillAll(SpecialOrder.kSpecialColor);
			
			door = (Shutable) Board.inst().itsRegions.elementAt(itsSrcRegionID);
			SoundMgr.inst().play(door.getShutSound());
			}
			
		return false;
		}
		
	GateScriptLine(int srcRegionID, int unitID)
		{
		itsSrcRegionID = srcRegionID;
		itsUnitID = unitID;
		
		// Copied so the recorded point does not follow later moves of the unit's own Point.
		srcTilePt = new Point(((Unit) Board.inst().itsUnits.elementAt(itsUnitID)).itsTilePt);
		}
		
	private int itsSrcRegionID;
	private int itsUnitID;
	private Point srcTilePt;
	}
