package com.nordeno.castellan;

// A point with double coordinates, e.g. the mass center of a region.
class DblPoint
{
	/**
	 * The fields are open and may be changed after construction.
	 */
	double x;
	double y;

	DblPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
