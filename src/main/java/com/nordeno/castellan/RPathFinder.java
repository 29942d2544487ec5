package com.nordeno.castellan;

import java.awt.Point;
import java.util.Vector;

/**
 * A* search over board regions.
 */
class RPathFinder
	implements AIConstants
{
	static private double	kBigRegionDistance = 10.0;

	/**
	 * Returns region IDs from start to the first target reached, or null when no target can be
	 * reached. A start that is itself a target gives a one-element path.
	 */
	static int[] getPath(
		Board board, Region start, Vector targets, Traversable traversable)
	{
		Vector open = new Vector();			// Paths that could still be improved.
		Vector closed = new Vector();			// Nodes fully considered in extended paths.

		// Create a new start node.

		PathNode start1 = new PathNode(start, null);
		start1.g = 0;
		start1.h = heuristic(start1.r, targets);

		open.addElement(start1);

		while (!open.isEmpty())
		{
			// Get the path in open with the lowest estimated cost.
			// Remove this path from open.

			PathNode min = getLowestF(open);

			// We're done if we hit one of the goals.

			for (int n = 0; n < targets.size(); n++)
			{
				// Goals are tested when taken from open, not when generated, so a cheaper route
				// found later can still win.
				Region goal = (Region)targets.elementAt(n);

				if (min.r == goal)
					return min.simplePath();
			}

			// Check each region adjacent to the last node on the path.

			// Extend the path to include that region.

			Vector v = min.r.getAdjRegions();

			for (int n = 0; n < v.size(); n++)
			{
				Region link = (Region)v.elementAt(n);
				Region r = link.getConnectRegion(min.r);

				// If the region is not traversable, skip it.

				if (r == null || !traversable.traversable(min.r, r))
					continue;

				// Compute the cost of the path as extended ( = parent's g + traversal cost).

				int gTry = min.g + traversalCost(r);
				PathNode otherNode;

				// Is the region already in open with g <= gTry?
				// Yes, then forget the extended path.

				if ((otherNode = findNode(open, r)) != null && otherNode.g <= gTry)
					continue;

				// Is the region already in closed with g <= gTry?
				// Yes, then forget the extended path.

				if ((otherNode = findNode(closed, r)) != null && otherNode.g <= gTry)
					continue;

				// Otherwise, create a new node.

				PathNode nu = new PathNode(r, min);
				nu.g = gTry;
				nu.h = heuristic(r, targets);

				// Remove the old node from the lists if it's there.
				otherNode = findNode(open, r);

				if (otherNode != null)
					removeNode(open, r);

				// A closed node beaten by gTry is reopened, so that region is searched again at
				// the lower cost.
				otherNode = findNode(closed, r);

				if (otherNode != null)
					removeNode(closed, r);

				// Add the newly created path-node to the open list.

				open.insertElementAt(nu, 0);
			}

			// Add the newly extended path in open to closed.

			closed.insertElementAt(min, 0);
		}

		return null;
	}
	static int[] getPath(
		Board board, int startIdx, int endIdx, Traversable traversable)
	{
		Region rStart = (Region)board.itsRegions.elementAt(startIdx);
		Region rEnd = (Region)board.itsRegions.elementAt(endIdx);

		Vector targets = new Vector();
		targets.addElement(rEnd);

		return getPath(board, rStart, targets, traversable);
	}
	static private PathNode findNode(Vector v, Region r)
	{
		for (int n = 0; n < v.size(); n++)
		{
			PathNode p =(PathNode)v.elementAt(n);
			if (p.r == r)
				return p;
		}

		return null;
	}
	/**
	 * Asserts when no node holds the region.
	 */
	static private void removeNode(Vector v, Region r)
	{
		for (int n = 0; n < v.size(); n++)
		{
			if (((PathNode)v.elementAt(n)).r == r)
			{
				v.removeElementAt(n);
				return;
			}
		}

		Assert.a("Node not found to be removed.");
	}
	/**
	 * The cost of entering r is 10, or 15 for water or marsh, or 8 for a fort. It is multiplied by
	 * 5 if r holds one unit and by 2 if it holds fewer than the maximum. A marsh holding one unit
	 * costs 75.
	 */
	static private int traversalCost(Region r)
	{
		int iCost = 10;

		if (r.itsType == Region.kWaterRegion)
			iCost = 15;
		else if (r.itsType == Region.kMarshRegion)
			iCost = 15;
		else if (r.isFort())
			iCost = 8;

		if (r.getMaxUnits() == 1)
			iCost *= 5;
		else if (r.getMaxUnits() < Region.kMaxRegionUnitCnt)
			iCost *= 2;

		return iCost;
	}
	/**
	 * v must not be empty, or removeElementAt(-1) throws. Ties keep the earliest index, and new
	 * nodes go to the front of open, so the newest node wins on equal f.
	 */
	static private PathNode getLowestF(Vector v)
	{
		// Find lowest estimated total cost of any node in the list.
		// Remove from the list and return that element.
		// Simple solution: right now it never gets very big.

		int	iF = Integer.MAX_VALUE;
		int iLowest = -1;
		PathNode rLow = null;

		for (int n = 0; n < v.size(); n++)
		{
			PathNode p = (PathNode)v.elementAt(n);

			if (p.getF() < iF)
			{
				rLow = p;
				iLowest = n;
				iF = p.getF();
			}
		}

		v.removeElementAt(iLowest);

		return rLow;
	}
	/**
	 * Manhattan distance between centers in units of 10 px, times 10. For example, dx 23 and dy 14
	 * give 3.7, which rounds to 4, so 40. The nearest target counts.
	 */
	static private int heuristic(Region from, Vector targets)
	{
		int iMin = Integer.MAX_VALUE;                     

		for (int n = 0; n < targets.size(); n++)
		{
			Region r = (Region)targets.elementAt(n);

			Point p0 = from.getCenterPt();
			Point p1 = r.getCenterPt();

			int iDX = Math.abs(p1.x - p0.x); 
			int iDY = Math.abs(p1.y - p0.y); 

			int iDist = (int)Math.round((iDX + iDY) / kBigRegionDistance) * 10;

			if (iDist < iMin)
				iMin = iDist;
		}

		return iMin;
	}
	static class PathNode
	{
		Region r;
		int g, h;		// Movement cost and estimated remaining cost.
		PathNode parent;

		/**
		 * Filled from the end, so the start region comes first.
		 */
		int[] simplePath()
		{
			int[] buf = new int[pathLen()];
			PathNode pos = this;
			int n = buf.length - 1;

			for (;;)
			{
				buf[n--] = pos.r.itsID;
				if (pos.parent == null)
					break;
				pos = pos.parent;
			}

			return buf;
		}
		int pathLen()
		{
			int n;
			PathNode pos;

			for (pos = this, n = 0; pos != null; pos = pos.parent)
				n++;

			return n;
		}
		/**
		 * Returns the region after the start, or null when the path holds only the start.
		 */
		Region nextStep()
		{
			// Region of the first step after the start of the path.
			PathNode oldPos, pos = this;
			Region r0 = null;
			Region r1 = null;

			for (pos = this; pos != null; )
			{
				oldPos = pos;
				pos = pos.parent;
				r1 = r0;
				r0 = oldPos.r;
			}

			return r1;
		}
		/**
		 * Lists from this node back to the start, each ID followed by ", ".
		 */
		public String toString()
		{
			String str = "";

			for (PathNode pos = this; pos != null; pos = pos.parent)
				str = str + pos.r.itsID + ", ";

			return str;
		}
		int getF()
		{
			return g + h;
		}
		PathNode(Region r1, PathNode p1)
		{
			r = r1;
			parent = p1;
		}
	}
}
