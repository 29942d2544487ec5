package com.nordeno.castellan;

import java.awt.Point;
import java.util.Vector;

// Helpers for building regions and outlining groups of tiles.
class RegionUtils
{
	// Put the tile at (x, y) into the region.
	static void getTile(Map map, int x, int y, Region region) {
		region.itsTilePts.addElement(new Point(x, y));
		// Both links are set: the region lists the point and the tile points back at the region.
		map.itsTiles[x][y].itsRegion = region;
	}


	// Set or clear the edge flag on every side of the tiles that borders
	// a tile outside the group, and list the tiles for redrawing.
	static void traceEdges(Map map, Vector tilePts, Vector redrawPts, byte flag, boolean on) {
		Point n = new Point();
		for (int i = 0; i < tilePts.size(); i++) {
			Point p = (Point)tilePts.elementAt(i);
			// Points off the board are skipped, neither flagged nor listed for redraw.
			if (!MapUtils.onBoard(map, p.x, p.y)) {
				continue;
			}
			for (int d = 0; d <= 3; d++) {
				n.setLocation(p);
				MapUtils.movePointAbs(n, d);
				// A side is flagged only where its neighbour is outside the group; sides between
				// group tiles are left as they were.
				if (!tilePts.contains(n)) {
					map.itsTiles[p.x][p.y].setEdgeFlag(d, flag, on);
				}
			}
			if (!redrawPts.contains(p)) {
				redrawPts.addElement(p);
			}
		}
	}


	// Mean position of the region's tiles.
	static DblPoint calcMassCenter(Region r) {
		double x = 0;
		double y = 0;
		int cnt = r.itsTilePts.size();
		for (int i = 0; i < cnt; i++) {
			Point p = (Point)r.itsTilePts.elementAt(i);
			x += p.x;
			y += p.y;
		}
		// An empty region divides 0 by 0 and gives NaN.
		return new DblPoint(x / cnt, y / cnt);
	}


	// The region's tile nearest to its mass center.
	static Point calcCenterPt(Region r) {
		DblPoint c = calcMassCenter(r);
		Point best = null;
		double minDist = Double.MAX_VALUE;
		// Ties keep the earlier tile; an empty region returns null.
		for (int i = 0; i < r.itsTilePts.size(); i++) {
			Point p = (Point)r.itsTilePts.elementAt(i);
			double dist = (p.x - c.x) * (p.x - c.x) + (p.y - c.y) * (p.y - c.y);
			if (dist < minDist) {
				best = p;
				minDist = dist;
			}
		}
		return best;
	}


	// ID of the region a scared victim flees into, as far as it can get
	// from the attacker, or -1 if it has nowhere to go.
	static int getScareRegionID(Unit victim, Region victimRegion, Region attackerRegion) {
		Region best = null;
		int maxDist = -1;
		RegionIterator it = victim.getAdvanceIterator(victimRegion);
		while (!it.isDone()) {
			it.next();
			Region r = it.currentItem();
			// The victim never stays put or flees into the attacker's region.
			if (r == victimRegion || r == attackerRegion || r.isFull() ||
					!victim.canEnterRegion(r)) {
				continue;
			}
			if (r.getControlTeam() != -1 && r.getControlTeam() != victim.getTeam()) {
				continue;
			}
			if (victim.getCategory() == Unit.kMachineCategory && MachineUnit.getMachine(r.itsUnits) != null) {
				continue;
			}
			// Strictly greater, so the first region found at the largest distance wins.
			int dist = MyUtil.distance(r.getCenterPt(), attackerRegion.getCenterPt());
			if (dist > maxDist) {
				best = r;
				maxDist = dist;
			}
		}
		return (best == null) ? -1 : best.itsID;
	}
}
