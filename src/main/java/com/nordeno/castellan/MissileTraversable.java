/*
 * Decides whether a search from a base region may step between regions, using the missile's range
 * and the origin level. Regions adjacent to the base always pass; otherwise the step needs some
 * tile of the target region within itsRange of the base region's centre. Any region higher than
 * the origin level is recorded as a dead end, and steps out of a dead end are refused.
 */
package com.nordeno.castellan;

import java.awt.Point;
import java.util.Vector;

//-------------------------------------------------------------------------
class MissileTraversable extends Traversable {
//-------------------------------------------------------------------------
	
	//---------------------------------------------------------------------
	boolean traversable(Region fromRegion, Region toRegion) {
	//---------------------------------------------------------------------
		// regions above the origin level are dead ends
		if (toRegion.getLevel() > itsOriginLevel) {
			// A higher region is still judged below; being a dead end only blocks later steps out
			// of it. The same region may be added more than once.
			itsDeadEnds.addElement(toRegion);
		}
		
		// Adjacency is checked by boxed region ID, so direct neighbours of the base pass
		// regardless of range or dead ends.
		if (itsBaseRegion.itsAdjRegionIDs.contains(new Integer(toRegion.itsID))) {
			return true;
		} else if (itsDeadEnds.contains(fromRegion)) {
			return false;
		} else {
			boolean toRegionInRange = false;
			Point testPt;
			// A single tile within range is enough. For example, with itsRange 3, a region with
			// just one tile at distance 3 from the base centre passes.
			for (int i = 0; i < toRegion.itsTilePts.size(); i++) {
				testPt = (Point) toRegion.itsTilePts.elementAt(i);
				if (MyUtil.distance(itsBasePt.x, itsBasePt.y, testPt.x, testPt.y)
						<= itsRange) {
					toRegionInRange = true;
					break;
				}
			}
			return toRegionInRange;
		}
	}

	//---------------------------------------------------------------------
	MissileTraversable(Region baseRegion, int range, int originLevel) {
	//---------------------------------------------------------------------
		itsBaseRegion = baseRegion;
		itsRange = range;
		itsOriginLevel = originLevel;
		itsBasePt = itsBaseRegion.getCenterPt();
	}

	/**
	 * Centre point of the base region, taken in the constructor; all range distances are measured
	 * from it.
	 */
	private Point	itsBasePt;
	private Region	itsBaseRegion;
	private int		itsRange;
	private int 	itsOriginLevel;
	private Vector 	itsDeadEnds = new Vector();

//-------------------------------------------------------------------------
}	// class MissileTraversable
//-------------------------------------------------------------------------
