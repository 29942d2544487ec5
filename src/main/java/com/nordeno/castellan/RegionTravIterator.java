/*
 * Breadth-first walk with no depth limit over adjacent regions that the Traversable accepts from
 * the current region. Because queued and visited regions are skipped, each region is queued at
 * most once. Unlike the counted traversable walk, adjacent regions are used directly, without
 * getConnectRegion. Unless manualClear is set, the constructor makes the source region current.
 */
package com.nordeno.castellan;

import java.util.Vector;

class RegionTravIterator
implements RegionIterator
{
	private Vector itsVisitedRegions;
	private Vector itsQueue;
	private Traversable itsTrav;
	private Region curRegion;
	
	
	public void next() {
		curRegion = (Region)itsQueue.firstElement();
		itsQueue.removeElementAt(0);
		itsVisitedRegions.addElement(curRegion);

		Vector adjRegions = curRegion.getAdjRegions();
		for (int i = 0; i < adjRegions.size(); i++) {
			Region region = (Region)adjRegions.elementAt(i);
			if (!itsQueue.contains(region) && !itsVisitedRegions.contains(region) &&
					itsTrav.traversable(curRegion, region)) {
				itsQueue.addElement(region);
			}
		}
	}
	
	
	public boolean isDone() {
		return itsQueue.size() == 0;
	}
	
	
	public Region currentItem() {
		return curRegion;
	}
	
	
	RegionTravIterator(Region srcRegion, Traversable trav, boolean manualClear) {
		itsVisitedRegions = new Vector();
		itsQueue = new Vector();
		itsTrav = trav;
		
		itsQueue.addElement(srcRegion);
		if (!manualClear) {
			next();
		}
	}
}
