package com.nordeno.castellan;

import java.awt.Point;

/**
 * Lays the road a generated map starts with: from one of the four portal
 * poles straight toward the centre, a few tiles into the buildable ground,
 * so that the castle's own roads can be joined to it.  A pole whose way in
 * is dry is preferred; water on the way is crossed by a bridge.
 */
class RoadPhase
{

static private final int kRoadLen = 24;

static void make(Map map) {
	Point[] poles = { map.itsNPole, map.itsEPole, map.itsSPole, map.itsWPole };
	// Start at a random pole and try the others in turn, wrapping round. If none is dry, the
	// random pole is kept and its water gets bridged.
	int pole = MyUtil.nonNegRandInt() % 4;
	for (int i=0; i<4; i++) {
		if (isDry(map, poles[(pole + i) % 4], (pole + i + 2) % 4)) {
			pole = (pole + i) % 4;
			break;
		}
	}
	Point start = poles[pole];
	// The road runs in the direction two steps round from the pole's index. For example, pole 0
	// walks direction 2 and pole 3 walks direction 1.
	int dir = (pole + 2) % 4;

	// Level the way at the pole's elevation, then lay the road on it.
	int elev = map.itsTiles[start.x][start.y].itsElev;
	Point p = new Point(start);
	// Water keeps its own elevation; only land on the way is levelled.
	for (int i=0; i<kRoadLen; i++, MapUtils.movePointAbs(p, dir))
		if (!(map.itsTiles[p.x][p.y] instanceof WaterTile))
			MapLevels.setElev(map, p.x, p.y, elev, false);
	p.setLocation(start);
	for (int i=0; i<kRoadLen; i++, MapUtils.movePointAbs(p, dir)) {
		Tile t = map.itsTiles[p.x][p.y];
		map.itsTiles[p.x][p.y] = (t instanceof WaterTile) ? new BridgeTile(t, p.x, p.y) : new RoadTile(t, p.x, p.y);
	}
}

/* True if no water lies on the road's way in from the pole <start>.
 */
private static boolean isDry(Map map, Point start, int dir) {
	Point p = new Point(start);
	for (int i=0; i<kRoadLen; i++, MapUtils.movePointAbs(p, dir))
		if (map.itsTiles[p.x][p.y] instanceof WaterTile)
			return false;
	return true;
}

}
