package com.nordeno.castellan;

import java.awt.Point;
import java.io.Serializable;

/**
 * MapSave
 * serializable snapshot of a map's state; holds references to the map's tiles, dimensions,
 * poles and account
 */
class MapSave implements Serializable {
	/**
	 * Fixed so previously saved streams still deserialize. Changing it makes older saves
	 * unreadable.
	 */
	static final long serialVersionUID = -2723946773244939626L;

	Tile[][] itsTiles;
	int itsLen, itsWidth, itsHeight;
	Point itsNPole, itsEPole, itsSPole, itsWPole;
	boolean historical;
	BuilderAccount itsAccount;

	MapSave(Map theMap) {
		// These are references, so the snapshot shares the map's tile array and pole Points.
		itsTiles = theMap.itsTiles;
		itsLen = theMap.itsLen;
		itsWidth = theMap.itsWidth;
		itsHeight = theMap.itsHeight;
		itsNPole = theMap.itsNPole;
		itsEPole = theMap.itsEPole;
		itsSPole = theMap.itsSPole;
		itsWPole = theMap.itsWPole;
		historical = theMap.isHistorical();
		itsAccount = theMap.itsAccount;
	}
}
