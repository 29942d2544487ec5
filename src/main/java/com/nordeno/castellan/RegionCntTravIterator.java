/*
 * Breadth-first walk like the counted one, limited to endCnt rings from the start region. Each
 * adjacent region is first mapped through getConnectRegion, and a neighbour is queued only if it
 * is non-null, not yet seen and accepted by the Traversable from the current region. lastRowRegion
 * tracks ring ends to advance curCnt. Unless manualClear is set, the constructor makes the start
 * region current.
 */
package com.nordeno.castellan;

import java.util.Vector;

class RegionCntTravIterator
implements RegionIterator
{
	private Vector itsVisitedRegions;
	private Vector itsQueue;
	private Traversable itsTrav;
	private int itsEndCnt;
	private int curCnt;
	private Region curRegion;
	private Region lastRowRegion;

	
	public void next() {
		curRegion = (Region)itsQueue.firstElement();
		itsQueue.removeElementAt(0);
		itsVisitedRegions.addElement(curRegion);

		if (curCnt < itsEndCnt) {
			Vector adjRegions = curRegion.getAdjRegions();
			for (int i = 0; i < adjRegions.size(); i++) {
				Region adjRegion = (Region)adjRegions.elementAt(i);
				// The region actually entered may differ from the adjacent one, and null means it
				// cannot be entered from here.
				Region region = adjRegion.getConnectRegion(curRegion);
				
				if (region != null && !itsQueue.contains(region) &&
						!itsVisitedRegions.contains(region) &&
						itsTrav.traversable(curRegion, region)) {
					itsQueue.addElement(region);
				}
			}
			
			if (curRegion == lastRowRegion) {
				++curCnt;

				// Queue may be empty when nothing further is traversable
				if (!isDone()) {
					lastRowRegion = (Region)itsQueue.lastElement();
				}
			}
		}
	}

	
	// Override
	public boolean isDone() {
		return itsQueue.size() == 0;
	}
	
	
	public Region currentItem() {
		return curRegion;
	}
	
	
	RegionCntTravIterator(Region startRegion, Traversable trav,
										 int endCnt, boolean manualClear) {
		itsVisitedRegions = new Vector();
		itsQueue = new Vector();
		itsTrav = trav;
		
		itsEndCnt = endCnt;
		curCnt = 0;
		itsQueue.addElement(startRegion);
		lastRowRegion = startRegion;
		
		if (!manualClear) {
			next();
		}
	}
}
