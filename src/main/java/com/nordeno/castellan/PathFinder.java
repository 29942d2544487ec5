/*
 * Finds a path over the map tiles with an A* search from one source point to the nearest of
 * several target points. roadPath drives the search and keeps open and closed node lists as
 * Vectors. getLowestF picks and removes the next node, traversable and traversalCost judge each of
 * the four neighbouring steps, and heuristic estimates the cost still to go. The returned PathNode
 * is the target that was reached, and its parent links lead back to the start.
 */
package com.nordeno.castellan;

import java.awt.Point;
import java.util.Vector;

class PathFinder {

    /**
     * Cost per step in heuristic, and the cost of any tile that matches no other case in
     * traversalCost.
     */
    private static int kStdCost = 2;
    private static int kAbortLoops = 1600;

private static PathNode findNode(Vector nodeList, int pX, int pY) {
    for (int i = 0; i < nodeList.size(); i++) {
        PathNode node = (PathNode)nodeList.elementAt(i);
        if (node.x == pX && node.y == pY) {
            return node;
        }
    }
    return null;
}

private static void removeNode(Vector nodeList, int pX, int pY) {
    // this is a little dodgy because it removes objects based
    // on position which may be fine for A* but may have unexpected
    // results in other instances

    for (int i = 0; i < nodeList.size(); i++) {
        PathNode node = (PathNode)nodeList.elementAt(i);
        if (node.x == pX && node.y == pY) {
            nodeList.removeElementAt(i);
            return;
        }
    }
    Assert.a("Node not found to be removed.");
}

/**
 * pDirectionCameFrom is the step direction from roadPath: 0 is y-1, 1 is x+1, 2 is y+1, 3 is x-1.
 * A destination with slope 4 or more is blocked. From a tile of slope 0 or 2 only steps along y
 * pass, from slope 1 or 3 only steps along x pass, and any other source slope allows all four.
 */
private static boolean traversable(Map pMap, int pFromX, int pFromY,
        int pToX, int pToY, int pDirectionCameFrom) {
	Tile fromTile = pMap.itsTiles[pFromX][pFromY];
	Tile toTile = pMap.itsTiles[pToX][pToY];

    if (toTile.itsSlope >= 4) {
        return false;
    }

    switch(fromTile.itsSlope) {
        case 0:
        case 2:
            switch(pDirectionCameFrom) {
                case 1:	// east
                case 3: // west
                    return false;
            }
            break;
        case 1:
        case 3:
            switch(pDirectionCameFrom) {
                case 0: // north
                case 2: // south
                    return false;
            }
            break;
    }
    return true;
}

/**
 * Cases are tested in order, so a tile with slope 0 or more costs 3 before its forest, marsh or
 * water type is checked.
 */
private static int traversalCost(Map pMap, int pFromX, int pFromY,
        int pToX, int pToY) {
	Tile toTile = pMap.itsTiles[pToX][pToY];

    if (toTile instanceof RoadTile) {
        return 1;
    }
    else if (toTile.itsSlope >= 0) {
        return 3;
    }
    else if (toTile instanceof ForestTile) {
        return 4;
    }
    else if (toTile instanceof MarshTile) {
        return 6;
    }
    else if (toTile instanceof WaterTile) {
        return 6;
    }
    else {
        return kStdCost;
    }

}

/**
 * Keeps the first node with the smallest g + h, since the test is a strict less-than. roadPath
 * inserts at the front, so on a tie the newest node wins. The list must not be empty, or
 * removeElementAt(-1) throws.
 */
private static PathNode getLowestF(Vector nodeList) {
    int lowestF = Integer.MAX_VALUE;
    int index = -1;
    PathNode node = null;

    for (int i = 0; i < nodeList.size(); i++) {
        PathNode aNode = (PathNode)nodeList.elementAt(i);
        if (aNode.getF() < lowestF) {
            node = aNode;
            index = i;
            lowestF = aNode.getF();
        }
    }
    nodeList.removeElementAt(index);
    return node;
}

/**
 * Manhattan distance to the closest target times kStdCost, e.g. (2,1) to (5,3) gives 2*(3+2)=10.
 * An empty list yields Integer.MAX_VALUE.
 */
private static int heuristic(int pX, int pY, Vector pTargetList) {
    int estimate = Integer.MAX_VALUE;

    for (int i = 0; i < pTargetList.size(); i++) {
        Point pt = (Point)pTargetList.elementAt(i);
        int distance = kStdCost * (Math.abs(pt.x - pX) + Math.abs(pt.y - pY));
        if (distance < estimate) {
            estimate = distance;
        }
    }
    return estimate;
}

static PathNode roadPath(Map pMap, Point pSource, Vector pTargetList) {
    Vector open = new Vector();
    Vector closed = new Vector();

    PathNode startNode = new PathNode(pSource.x, pSource.y, null);
    startNode.g = 0;
    startNode.h = heuristic(pSource.x, pSource.y, pTargetList);

    open.addElement(startNode);

	int dir;
	int ii = 0;

	do {
		if (open.isEmpty()) {
			return null;
		}
		PathNode node = getLowestF(open);

		// The goal test runs on the node taken from open, not on neighbours as they are added.
		for (int i = 0; i < pTargetList.size(); i++) {
            Point target = (Point)pTargetList.elementAt(i);
			if (node.x == target.x && node.y == target.y) {
				return node;
			}
		}

		for (dir = 0; dir <= 3; dir++) {
			int dx = node.x, dy = node.y;
			switch (dir) {
				case 0: dy--; break;
				case 1: dx++; break;
				case 2: dy++; break;
				case 3: dx--; break;
			}

			if (MapUtils.onBoard(pMap, dx, dy) &&
					traversable(pMap, node.x, node.y, dx, dy, dir)) {

				int cost = node.g + traversalCost(pMap, node.x, node.y,
						dx, dy);

				PathNode openNode = findNode(open, dx, dy);
				// A neighbour is opened only if it beats any copy already in open and any in
				// closed. A cheaper route to a closed node moves it back to open.
				if (openNode == null || openNode.g > cost) {

					PathNode closedNode = findNode(closed, dx, dy);
					if (closedNode == null || closedNode.g > cost) {

						PathNode newNode = new PathNode(dx, dy, node);
						newNode.g = cost;
						newNode.h = heuristic(dx, dy, pTargetList);

						if (openNode != null) {
							removeNode(open, dx, dy);
						}
						if (closedNode != null) {
							removeNode(closed, dx, dy);
						}
						open.insertElementAt(newNode, 0);
					}
				}
			}
		}
		closed.insertElementAt(node, 0);
		// Each pass expands one node, so after kAbortLoops + 1 expansions (1601) the search gives
		// up and returns null.
		ii++;
	} while (ii <= kAbortLoops);
	return null; // infinite loop avoidance
}

   static class PathNode {
      int x;
      int y;
      int g;
      int h;

      PathNode parent;

   int getF() { return g + h; }

	PathNode(int pX, int pY, PathNode pParent) {
		x = pX;
		y = pY;
		parent = pParent;
	}
   }
}
