/*
 * Base for elevated regions. After the normal region setup, prepare records the region at the
 * bottom of each stair tile inside this region. setTowerConnected marks the region as joined to a
 * tower and passes the mark on to each adjacent wall region. Because it returns at once when
 * already marked, repeated or mutual calls do no further work.
 */
package com.nordeno.castellan;

import java.awt.Point;
import java.util.Vector;

abstract class RaisedRegion
	extends Region {
	private Vector itsStairConnectRegions = new Vector();;
	private boolean itsTowerConnected = false;;
	
	
	void prepare() {
		super.prepare();
		for (int i = 0; i < itsTilePts.size(); i++) {
			Point pt = (Point)itsTilePts.elementAt(i);
			if (Map.inst().itsTiles[pt.x][pt.y] instanceof StairTile) {
				StairTile sTile = (StairTile)Map.inst().itsTiles[pt.x][pt.y];
				Point ptBot = sTile.getBottomConnectPt(Map.inst(), pt.x, pt.y);
				// No duplicate check is made, so a lower region reached by two stair tiles appears
				// twice in the list.
				itsStairConnectRegions.addElement(Map.inst().itsTiles[ptBot.x][ptBot.y].itsRegion);
			}
		}
	}
	
	
	Vector getStairConnectRegions() {
		return itsStairConnectRegions;
	}
	
	
	boolean isTowerConnected() {
		return itsTowerConnected;
	}
	
	
	void setTowerConnected() {
		if (isTowerConnected()) {
			return;
		}
		itsTowerConnected = true;
		Vector adjRegions = getAdjRegions();
		for (int i = 0; i < adjRegions.size(); i++) {
			Region adjRegion = (Region)adjRegions.elementAt(i);
			if (adjRegion instanceof WallRegion) {
				((WallRegion)adjRegion).setTowerConnected();
			}
		}
	}


	RaisedRegion(int type) {
		super(type);
	}
}
