/*
 * Memoises region-to-region paths. getPath looks up a (from, to) pair of region indices and, on a
 * miss, asks RPathFinder for a path over Board.inst().itsRegions using an EmptyTraversable,
 * storing only non-null results. Entries stay until clearPaths empties the table.
 */
package com.nordeno.castellan;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

class PathCacher {
    private static PathCacher itsInst = new PathCacher();
    Hashtable iPaths = new Hashtable();

    public static PathCacher inst() { return itsInst; }

    // Returns the path (or null if none found) that moves the
    // army from the "from" index to the "to" index position.
    int[] getPath(int fromIndex, int toIndex)
    {
        // Point compares by value, so a newly built key finds the stored entry.
        Point key = new Point(fromIndex, toIndex);
        Object path = iPaths.get(key);

        if (path == null) {

            Vector goals = new Vector();
            goals.addElement(Board.inst().itsRegions.elementAt(toIndex));
            Region srcReg = (Region) Board.inst().itsRegions.elementAt(fromIndex);
            
            int[] regionIndices = RPathFinder.getPath(Board.inst(), srcReg,
                goals, new EmptyTraversable());
            
            // A failed search is not stored, so the same pair is searched again on each call.
            if (regionIndices != null)
                iPaths.put(key, regionIndices);

            return regionIndices;
        }
        else {
            return (int[])path;
        }
    }

    void clearPaths()
    {
        iPaths.clear();
    }

    private PathCacher() {}
}
