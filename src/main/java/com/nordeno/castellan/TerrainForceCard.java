/*
 * A ForceCard that brings reinforcements to regions of one terrain type. On the defender's turn
 * only, execute gathers every board region of that type into placeRegions before running the base
 * card logic, and showDefender names the terrain in its dialog. Defender cards always use road
 * regions; other cards choose forest, marsh or road at random in the constructor.
 */
package com.nordeno.castellan;

import java.util.Vector;

///////////////////////////////////////////////////////////////////////////////

class TerrainForceCard extends ForceCard
{
    /////////////////////////////////////////////////////////////// statics

    static final long serialVersionUID = -8148767461811333230L;

    ///////////////////////////////////////////////////// member variables

    private int regionType;

    ///////////////////////////////////////////////////////////// Execute

    void execute()
    {
        // execute and cleanup both return at once on any other team's turn, so the base card logic
        // runs only for the defender.
        if(Game.getCurTeam() != Game.kDefender)
            return;

        // The inherited list is rebuilt on each call, so running the card again does not add
        // duplicate regions.
        placeRegions = new Vector();

        for(int i = 0 ; i < Board.inst().itsRegions.size() ; i++)
        {
            Region placeRgn = (Region)(Board.inst().itsRegions.elementAt(i));
            if(placeRgn.itsType == regionType)
                placeRegions.addElement(placeRgn);
        }

        // Runs only after placeRegions is filled, so the base logic places into just the matching
        // regions.
        super.execute();
    }

    void cleanup()
    {
        if(Game.getCurTeam() != Game.kDefender)
            return;

        super.cleanup();
    }

    protected void showDefender()
    {
        // When the board has no region of this type, the base dialog is shown instead of the
        // terrain message.
        if(placeRegions.size() == 0)
        {
            super.showDefender();
            return;
        }

        switch(regionType)
        {
            case Region.kForestRegion:

                showDialog(Game.kDefender, "Reinforcements have arrived in the forest.");

                break;

            case Region.kMarshRegion:

                showDialog(Game.kDefender, "Reinforcements have arrived in the marsh.");

                break;

            case Region.kRoadRegion:

                showDialog(Game.kDefender, "Reinforcements have arrived on the road.");

                break;
        }
    }

    //////////////////////////////////////////////// constructor functions

    TerrainForceCard(boolean isDefCard)
    {
        super(isDefCard);

        if(isDefCard)  // if it's a def card it's definitely a road
            regionType = Region.kRoadRegion;
        else
        {
            // rand is in 0..99: 0-69 gives forest (70%), 70-89 marsh (20%), 90-99 road (10%). For
            // example, 85 selects marsh.
            int rand = (MyUtil.nonNegRandInt() % 100);

            if(rand < 70)       regionType = Region.kForestRegion;     // forest
            else if(rand < 90)  regionType = Region.kMarshRegion;     // marsh
            else                regionType = Region.kRoadRegion;     // road
        }
    }
}
