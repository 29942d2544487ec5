package com.nordeno.castellan;

import java.awt.Point;
import java.util.Vector;

// Turns the tiles of a map into the board of regions that a game is
// played on.  The tiles are scanned in absolute coordinates, so the same
// map gives the same regions (and ids) on every run and at every rotation.
class BoardMaker
implements GamePlayConstants
{
	static void makeBoard(Map map) {
		// The map counts as having no regions until the whole build below has finished.
		map.setHasRegions(false);
		Vector regions = Board.inst().itsRegions;
		for (int y = 0; y < map.itsLen; y++) {
			for (int x = 0; x < map.itsLen; x++) {
				if (MapUtils.onBoard(map, x, y)) {
					Tile t = map.itsTiles[x][y];
					// Clear what an earlier build left, so every tile starts free and unflagged.
					t.itsRegion = null;
					for (int d = 0; d <= 3; d++) {
						t.setEdgeFlag(d, (byte)(Tile.kBitRegion | Tile.kBitPortal | Tile.kBitBonus), false);
					}
				}
			}
		}

		// Water first: it clears the region of every tile it looks at
		WaterRegion.makeAll(map);
		makeStructs(map, 0);	// gates claim their two towers
		makeStructs(map, 1);	// buildings and towers, at their origin
		makeStructs(map, 2);	// walls
		makeStructs(map, 3);	// bridges
		makeStructs(map, 4);	// roads
		DirtRegion.makeAll(map);
		ForestRegion.makeAll(map);
		MarshRegion.makeAll(map);
		makeStructs(map, 5);	// stairs, and whatever is left

		// split may insert a region right after i; size() is read on every pass, so that region is
		// visited and split as well.
		for (int i = 0; i < regions.size(); i++) {
			split(map, (Region)regions.elementAt(i), i);
		}
		joinSmall(map, regions);

		// IDs are given only after splitting and joining, so each one equals the region's index;
		// calcAdjacency needs them.
		for (int i = 0; i < regions.size(); i++) {
			((Region)regions.elementAt(i)).itsID = i;
		}
		for (int i = 0; i < regions.size(); i++) {
			calcAdjacency(map, (Region)regions.elementAt(i));
		}

		// Pole order N, E, S, W sets the portal index; kPortalCnt must not exceed these four
		// points.
		Point[] poles = { map.itsNPole, map.itsEPole, map.itsSPole, map.itsWPole };
		for (int i = 0; i < Board.kPortalCnt; i++) {
			Region r = map.itsTiles[poles[i].x][poles[i].y].itsRegion;
			Board.inst().itsPortals[i] = r;
			r.isPortal = true;
		}

		// Outside and near flags come before prepare; calcConnected needs the prepared gates, so
		// it comes after.
		calcOutside(regions);
		for (int i = 0; i < regions.size(); i++) {
			((Region)regions.elementAt(i)).prepare();
		}
		calcConnected(regions);

		for (int i = 0; i < regions.size(); i++) {
			Region r = (Region)regions.elementAt(i);
			RegionUtils.traceEdges(map, r.itsTilePts, new Vector(), Tile.kBitRegion, true);
			if (r.isPortal) {
				RegionUtils.traceEdges(map, r.itsTilePts, new Vector(), Tile.kBitPortal, true);
			}
		}
		map.setHasRegions(true);
	}


	// One pass over the board making the regions of one kind of structure.
	private static void makeStructs(Map map, int pass) {
		for (int y = 0; y < map.itsLen; y++) {
			for (int x = 0; x < map.itsLen; x++) {
				// Tiles already claimed are skipped, so a structure spanning several tiles is made
				// once, from its first tile met.
				if (!MapUtils.onBoard(map, x, y) || map.itsTiles[x][y].itsRegion != null) {
					continue;
				}
				Tile t = map.itsTiles[x][y];
				if (pass == 0 && t instanceof GateTile) {
					GateRegion.make(map, x, y);
				} else if (pass == 1 && t instanceof BldTile) {
					BldTile b = (BldTile)t;
					int dim = b.getDim();
					// itsSubBld counts row by row inside the building: with dim 2 and itsSubBld 3
					// at (10, 6), the origin is (9, 5).
					BldRegion.make(map, x - b.itsSubBld % dim, y - b.itsSubBld / dim);
				} else if (pass == 2 && t instanceof WallTile) {
					WallRegion.make(map, x, y);
				} else if (pass == 3 && t instanceof BridgeTile) {
					Region r = new RoadRegion(Region.kBridgeRegion);
					Board.inst().itsRegions.addElement(r);
					fill(map, r, x, y);
				} else if (pass == 4 && t instanceof RoadTile) {
					RoadRegion.make(map, x, y);
				} else if (pass == 5) {
					Region r = null;
					if (t instanceof StairTile) {
						Point p = ((StairTile)t).getTopConnectPt(map, x, y);
						// A negative x means the stair has no top connection; the tile then
						// becomes a dirt region of its own.
						if (p.x >= 0) {
							r = map.itsTiles[p.x][p.y].itsRegion;
						}
					}
					if (r == null) {
						r = new DirtRegion();
						Board.inst().itsRegions.addElement(r);
					}
					RegionUtils.getTile(map, x, y, r);
				}
			}
		}
	}


	// Add the free bridge tiles connected to (x, y) to the region.
	private static void fill(Map map, Region r, int x, int y) {
		RegionUtils.getTile(map, x, y, r);
		// size() is read on every pass, so tiles added while filling are expanded too (a
		// breadth-first flood).
		for (int i = 0; i < r.itsTilePts.size(); i++) {
			for (int d = 0; d <= 3; d++) {
				Point n = new Point((Point)r.itsTilePts.elementAt(i));
				MapUtils.movePointAbs(n, d);
				if (MapUtils.onBoard(map, n.x, n.y) && map.itsTiles[n.x][n.y] instanceof BridgeTile &&
						map.itsTiles[n.x][n.y].itsRegion == null) {
					RegionUtils.getTile(map, n.x, n.y, r);
				}
			}
		}
	}


	// Block-made regions may hold tiles that do not touch (e.g. dirt on both
	// sides of a wall); each further connected part becomes a region of its own.
	private static void split(Map map, Region r, int index) {
		// Flood from the first tile through r's own tiles only; r must not be empty, or
		// firstElement throws.
		Vector part = new Vector();
		part.addElement(r.itsTilePts.firstElement());
		for (int i = 0; i < part.size(); i++) {
			for (int d = 0; d <= 3; d++) {
				Point n = new Point((Point)part.elementAt(i));
				MapUtils.movePointAbs(n, d);
				if (r.itsTilePts.contains(n) && !part.contains(n)) {
					part.addElement(n);
				}
			}
		}
		// All tiles reached: r is connected and stays as it is.
		if (part.size() == r.itsTilePts.size()) {
			return;
		}

		Region rest = newLike(r);
		for (int i = 0; i < r.itsTilePts.size(); i++) {
			Point p = (Point)r.itsTilePts.elementAt(i);
			if (!part.contains(p)) {
				RegionUtils.getTile(map, p.x, p.y, rest);
				// Step back so the element moved into this index is not skipped.
				r.itsTilePts.removeElementAt(i--);
			}
		}
		// Placed right after r so that makeBoard's loop splits it next if it is still not
		// connected.
		Board.inst().itsRegions.insertElementAt(rest, index + 1);
	}


	private static Region newLike(Region r) {
		if (r instanceof WaterRegion)
			return new WaterRegion();
		if (r instanceof ForestRegion)
			return new ForestRegion();
		if (r instanceof MarshRegion)
			return new MarshRegion();
		if (r instanceof DirtRegion)
			return new DirtRegion();
		// Only water, forest, marsh and dirt regions may be split.
		Assert.a(false, "Region can't be split.");
		return null;
	}


	// Join regions that are too small into a neighbour of the same kind,
	// until nothing changes.
	private static void joinSmall(Map map, Vector regions) {
		boolean changed = true;
		while (changed) {
			changed = false;
			for (int i = 0; i < regions.size(); i++) {
				Region r = (Region)regions.elementAt(i);
				if (!r.tooSmall()) {
					continue;
				}
				Vector nbrs = getNeighbors(map, r);
				for (int j = 0; j < nbrs.size(); j++) {
					Region n = (Region)nbrs.elementAt(j);
					// Only regions of the same class and type join, and never a pair that has
					// already failed.
					if (n.getClass() != r.getClass() || n.itsType != r.itsType ||
							r.itsNoJoinRegions.contains(n)) {
						continue;
					}
					if (fits(r, n) && r.canJoin(map, n)) {
						for (int k = 0; k < r.itsTilePts.size(); k++) {
							Point p = (Point)r.itsTilePts.elementAt(k);
							RegionUtils.getTile(map, p.x, p.y, n);
						}
						// r's tiles now belong to n; stepping back and breaking restarts the
						// neighbour search on the shrunken list.
						regions.removeElementAt(i--);
						changed = true;
						break;
					}
					// Reached only when the join failed, so this pair is not tried again on the
					// next round.
					r.itsNoJoinRegions.addElement(n);
				}
			}
		}
	}


	// True if both regions together fit in the largest size they may have.
	private static boolean fits(Region r, Region n) {
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
		Vector pts = new Vector(r.itsTilePts);
		pts.addAll(n.itsTilePts);
		for (int i = 0; i < pts.size(); i++) {
			Point p = (Point)pts.elementAt(i);
			minX = Math.min(minX, p.x);
			minY = Math.min(minY, p.y);
			maxX = Math.max(maxX, p.x);
			maxY = Math.max(maxY, p.y);
		}
		// Only r's limit is used. Tiles with x from 3 to 7 span 5 and fit only if the limit is at
		// least 5.
		long max = r.getMaxDim();
		return maxX - minX + 1 <= max && maxY - minY + 1 <= max;
	}


	// Regions that touch a tile of r, in the order they are met.
	private static Vector getNeighbors(Map map, Region r) {
		Vector nbrs = new Vector();
		Point n = new Point();
		for (int i = 0; i < r.itsTilePts.size(); i++) {
			for (int d = 0; d <= 3; d++) {
				n.setLocation((Point)r.itsTilePts.elementAt(i));
				MapUtils.movePointAbs(n, d);
				if (MapUtils.onBoard(map, n.x, n.y)) {
					Region nr = map.itsTiles[n.x][n.y].itsRegion;
					// Each neighbour is listed once, in the order first met.
					if (nr != r && !nbrs.contains(nr)) {
						nbrs.addElement(nr);
					}
				}
			}
		}
		return nbrs;
	}


	private static void calcAdjacency(Map map, Region r) {
		Vector nbrs = getNeighbors(map, r);
		// Cleared first so that a rebuild does not duplicate entries; itsID must already be set on
		// every region.
		r.itsAdjRegionIDs.removeAllElements();
		for (int i = 0; i < nbrs.size(); i++) {
			r.itsAdjRegionIDs.addElement(new Integer(((Region)nbrs.elementAt(i)).itsID));
		}
	}


	// Outside the castle is what can be reached from the portals without
	// crossing a wall, tower, gate or building.
	private static void calcOutside(Vector regions) {
		Vector queue = new Vector();
		for (int i = 0; i < Board.kPortalCnt; i++) {
			Region r = Board.inst().itsPortals[i];
			// A region that serves more than one pole is queued only once.
			if (!r.isOutsideCastle) {
				r.isOutsideCastle = true;
				queue.addElement(r);
			}
		}
		for (int i = 0; i < queue.size(); i++) {
			Vector adj = ((Region)queue.elementAt(i)).getAdjRegions();
			for (int j = 0; j < adj.size(); j++) {
				Region n = (Region)adj.elementAt(j);
				// Forts and buildings stop the spread and are never marked here, except when a
				// portal itself is one.
				if (!n.isOutsideCastle && !n.isFort() && !(n instanceof BldRegion)) {
					n.isOutsideCastle = true;
					queue.addElement(n);
				}
			}
		}

		// Outside regions close to the castle
		for (int i = 0; i < regions.size(); i++) {
			Region r = (Region)regions.elementAt(i);
			if (r.isOutsideCastle) {
				continue;
			}
			// Every outside region within kNearCastleDistance of an inside region counts as near
			// the castle.
			RegionIterator it = new RegionCntIterator(r, kNearCastleDistance, false);
			while (!it.isDone()) {
				it.next();
				if (it.currentItem().isOutsideCastle) {
					it.currentItem().isNearCastle = true;
				}
			}
		}
	}


	// Regions a unit can walk to from a portal, and the neutral zone around
	// each portal.  Needs the gates prepared.
	private static void calcConnected(Vector regions) {
		for (int i = 0; i < Board.kPortalCnt; i++) {
			Region portal = Board.inst().itsPortals[i];
			portal.isPortalConnected = true;
			// A count of Integer.MAX_VALUE sets no limit: every region reachable on foot is
			// connected.
			RegionIterator it = new RegionCntTravIterator(portal, new FootTraversable(), Integer.MAX_VALUE, false);
			while (!it.isDone()) {
				it.next();
				it.currentItem().isPortalConnected = true;
			}
			it = new RegionCntIterator(portal, kNeutralZoneSize, false);
			while (!it.isDone()) {
				it.next();
				it.currentItem().isNeutralZone = true;
			}
		}
	}
}
