/*
 * Singleton that holds the active traces and draws them into the map's fore buffer, copying only
 * the changed rectangle to the screen. Removing a trace restores its area from the back buffer,
 * redraws every visible trace, then copies that area. It also keeps a shared list of reserved tile
 * points, so callers picking a tile in a region prefer one not yet taken; removeTrace calls
 * unreservePt so a trace can give its point back.
 */
package com.nordeno.castellan;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

class TraceMgr
{
	private static TraceMgr itsInst = new TraceMgr();
	public static TraceMgr inst() { return(itsInst); }

	//	****************INSTANCE*****************
	private Vector itsTraces = new Vector();
	/**
	 * Scratch rectangle shared by addTrace and removeTrace; it is valid only right after
	 * getDrawExtent fills it.
	 */
	private Rectangle tRect;

	private Vector itsReservedTiles;

	/**
	 * Each visible trace gets its own Graphics from the fore buffer, which is disposed afterwards;
	 * nothing is clipped.
	 */
	void drawTraces()
	{
		Map TheMap = Map.inst();
		for(int i=0; i<itsTraces.size(); i++)
		{
			Trace ut = (Trace)itsTraces.elementAt(i);
			if(ut.isVisible(TheMap))
			{
				Graphics g = TheMap.itsForeBuffer.getGraphics();
				ut.draw(TheMap, g);
				g.dispose();
			}
		}
	}
	void clearAllTraces()
	{
		itsTraces.removeAllElements();
	}
	/**
	 * With repaint set, only the new trace is drawn on top of the fore buffer, and then just its
	 * extent, clamped to positive coordinates, is copied to the screen.
	 */
	void addTrace(Trace newTrace, boolean repaint)
	{
		itsTraces.addElement(newTrace);
		if(repaint)
		{
			Map TheMap = Map.inst();
			Graphics g = TheMap.itsForeBuffer.getGraphics();
			newTrace.draw(TheMap, g);
			g.dispose();
			newTrace.getDrawExtent(TheMap, tRect);
			MyUtil.shrinkRectToPositive(tRect);
			g = TheMap.getGraphics();
			g.drawImage(TheMap.itsForeBuffer,
					tRect.x, tRect.y, tRect.x + tRect.width, tRect.y + tRect.height,
					tRect.x, tRect.y, tRect.x + tRect.width, tRect.y + tRect.height, TheMap);
			g.dispose();
		}
	}
	void removeTrace(Trace toRemove, boolean repaint)
	{
		itsTraces.removeElement(toRemove);
		toRemove.unreservePt();

		if(repaint)
		{
			Map TheMap = Map.inst();
			//	Get square of visible section of trace
			toRemove.getDrawExtent(TheMap, tRect);
			MyUtil.shrinkRectToPositive(tRect);
			Graphics g = TheMap.itsForeBuffer.getGraphics();
			// The back buffer holds the map without traces, so this erases the removed trace's
			// area before the remaining traces are redrawn.
			g.drawImage(TheMap.itsBackBuffer,
					tRect.x, tRect.y, tRect.x + tRect.width, tRect.y + tRect.height,
					tRect.x, tRect.y, tRect.x + tRect.width, tRect.y + tRect.height, TheMap);
			g.dispose();
			//	Draw all traces to foreBuffer, paying no attention to clipping
			drawTraces();
			//	Draw foreBuffer to screen
			g = TheMap.getGraphics();
			g.drawImage(TheMap.itsForeBuffer,
					tRect.x, tRect.y, tRect.x + tRect.width, tRect.y + tRect.height,
					tRect.x, tRect.y, tRect.x + tRect.width, tRect.y + tRect.height, TheMap);
			g.dispose();
		}
	}
	/**
	 * Uses Manhattan distance and returns the nearest tile that isn't reserved, or else the
	 * nearest tile even if it is reserved; ties keep the first tile in region order. Example: from
	 * (5,5), a reserved tile (5,7) at distance 2 loses to a free tile (8,5) at distance 3. A
	 * one-tile region returns its tile without checking the exclusion or the reservations. The
	 * result is a new copy and is appended to the reserved list, so the same point can be reserved
	 * twice; unreserveTile removes one equal entry.
	 */
	Point reserveClosestTile(Region theRegion, Point checkPt, Point excludePt)
	{
		int distFromChecker;
		int minDist = Integer.MAX_VALUE, minUnresDist = Integer.MAX_VALUE;
		Point candidate = null, unresCandidate = null;
		Point regionPt;

		//	Area, not point
		if(theRegion.itsTilePts.size() != 1)
			for(int i=0; i<theRegion.itsTilePts.size(); i++)
			{
				regionPt = (Point)theRegion.itsTilePts.elementAt(i);

				if(excludePt != null && regionPt.equals(excludePt))
					continue;
				//checkPt should not == excludePt
				distFromChecker = Math.abs(regionPt.x - checkPt.x) + Math.abs(regionPt.y - checkPt.y);

				if(distFromChecker < minDist)
				{
					minDist = distFromChecker;
					candidate = regionPt;
				}
				if(distFromChecker < minUnresDist && !itsReservedTiles.contains(regionPt))
				{
					minUnresDist = distFromChecker;
					unresCandidate = regionPt;
				}
			} /* for numTiles */
		else
			candidate = (Point)theRegion.itsTilePts.firstElement();

		candidate = new Point((unresCandidate != null) ? unresCandidate : candidate);
		itsReservedTiles.addElement(candidate);
		return(candidate);
	}
	Point reserveClosestTile(Region theRegion, Point checkPt)
	{
		return(reserveClosestTile(theRegion, checkPt, null));
	}
	void unreserveTile(Point unPt)
	{
		itsReservedTiles.removeElement(unPt);
	}
	//	Private constructor
	private TraceMgr() {tRect = new Rectangle(); itsReservedTiles = new Vector();}
}
