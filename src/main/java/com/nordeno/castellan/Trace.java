/*
 * Base class for map overlays that TraceMgr draws, measures and removes; the fill, unreserve and
 * sub-trace hooks default to doing nothing or returning the trace itself.
 */
package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

abstract class Trace
{
	abstract boolean isVisible(Map theMap);
	abstract void draw(Map theMap, Graphics g);
	abstract void getDrawExtent(Map theMap, Rectangle toFill);
	void fillAll(Color fillColor) {}
	void unreservePt() {}
	Trace getSubTrace(int n) { return(this); }
}
