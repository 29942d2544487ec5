package com.nordeno.castellan;

import java.util.Vector;

/**
 *      A squad whose units all move to a goal region to burn it.
 *
 *      @see      Squad
 */
class
BurnSquad
    extends Squad
{
    static final long serialVersionUID = 1L;

    private int                iGoalRegionID;


    /**
     * One MoveRole toward the goal region per unit, in unit order. An empty squad gives an empty
     * vector.
     */
    Vector
    makeMoves()

		///< Order every unit to move to the goal region

    {
        Vector          orders = new Vector();
        for(int u=0; u < iUnits.size(); u++) {
            Unit            bmu = (Unit)iUnits.elementAt(u);
            orders.addElement(new Role.MoveRole(bmu, iGoalRegionID));
        }
        return orders;
    }

                    BurnSquad
                    (
                        InvCommander  theOwner,
                        int           theBaseRegionID,
                        Vector        theMembers,
                        int           theGoalRegionID
                    )
                    {
                        // The base region goes to Squad; only the goal region is kept here.
                        super(theOwner, theBaseRegionID, theMembers);
                        iGoalRegionID = theGoalRegionID;
                    }
}



/* ................................ End of file ............................ */
