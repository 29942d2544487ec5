/*
 * Breadth-first walk over region adjacency from a start region, limited to endCnt rings. next
 * makes the head of the queue current and marks it visited. While curCnt is below the limit it
 * also queues neighbours not yet queued or visited. lastRowRegion marks the end of the current
 * ring: passing it increments curCnt and moves the mark to the new queue tail. Unless manualClear
 * is set, the constructor already makes the start region current.
 */
package com.nordeno.castellan;

import java.util.Vector;

class RegionCntIterator
implements RegionIterator
{
	private Vector itsVisitedRegions;
	private Vector itsQueue;
	private Region curRegion;
	private Region lastRowRegion;
	private int itsEndCnt;
	private int curCnt;
	
	
	
	public void next() {
		curRegion = (Region)itsQueue.firstElement();
		itsQueue.removeElementAt(0);
		itsVisitedRegions.addElement(curRegion);
				
		// With endCnt 1, only the start region's neighbours are queued; they are visited but never
		// expanded, so the walk reaches distance endCnt.
		if (curCnt < itsEndCnt) {
			Vector adjRegions = curRegion.getAdjRegions();
			for (int i = 0; i < adjRegions.size(); i++) {
				Region region = (Region)adjRegions.elementAt(i);
				if (!itsQueue.contains(region) && !itsVisitedRegions.contains(region)) {
					itsQueue.addElement(region);
				}
			}
			
			if (curRegion == lastRowRegion) {
				++curCnt;
				
				// Queue is empty once every region has been visited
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
	
	
	RegionCntIterator(Region startRegion, int endCnt, boolean manualClear) {
		itsVisitedRegions = new Vector();
		itsQueue = new Vector();
		
		itsEndCnt = endCnt;
		curCnt = 0;
		itsQueue.addElement(startRegion);
		lastRowRegion = startRegion;
		
		if (!manualClear) {
			next();
		}
	}
}
