/*
 * Card that, when executed, places a new defender monk in the first acceptable region next to a
 * non-destroyed chapel, then reports the outcome to the defender. If no such region accepts the
 * monk, the base class's defender message is shown instead.
 */
package com.nordeno.castellan;

import java.util.Vector;

//-------------------------------------------------------------------------
class MonkCard extends Card {
//-------------------------------------------------------------------------

    //---------------------------------------------------------------------
    void execute() {
    //---------------------------------------------------------------------
        MonkUnit newMonk = new MonkUnit(Game.kDefender);
        // monkPlaced is cleared on every execute, and both loops exit once it is set.
        newMonk.speciallyPlaced = true;
        monkPlaced = false;

        BldRegion bldRegion;
        Region adjRegion;

        // find a surviving chapel
        for (int i = 0; i < Board.inst().itsKeyRegions.size(); i++) {
            if (monkPlaced) {
                break;
            }

            // Every key region is cast to BldRegion, so itsKeyRegions must hold only building
            // regions. Non-chapels and destroyed chapels are skipped.
            bldRegion = (BldRegion) Board.inst().itsKeyRegions.elementAt(i);
            if (bldRegion.getBldType() != BldTile.kChapel || 
                    bldRegion.isDestroyed()) {
                continue;
            }

            // place the monk in the first open adjacent region
            Vector adjRegions = bldRegion.getAdjRegions();
            for (int j = 0; j < adjRegions.size(); j++) {
                if (monkPlaced) {
                    break;
                }

                adjRegion = (Region) adjRegions.elementAt(j);
                StringBuffer notUsed = new StringBuffer();
                // isDefenderPlaceable is switched on only around the placeOK check and placement,
                // and switched off afterwards whether or not the monk was placed. The StringBuffer
                // passed to placeOK is never read.
                adjRegion.isDefenderPlaceable = true;
                // Platform regions are skipped even if they would accept the monk.
                if (!adjRegion.isPlatform() && adjRegion.placeOK(newMonk, notUsed)) {
                    adjRegion.placeUnit(newMonk, true);
                    monkPlaced = true;
                }
                adjRegion.isDefenderPlaceable = false;
            }
        }
    }

    //---------------------------------------------------------------------
    void executeDirectEffects() {}
    /**
     * Reads monkPlaced from the last execute, so it must be called after execute to report
     * correctly.
     */
    protected void showDefender() {
        if (monkPlaced) {
            showDialog(Game.kDefender, "A mad monk has emerged from the chapel.");
        } else {
            super.showDefender();
        }
    }

    private boolean monkPlaced;

    static final long   serialVersionUID = -8093132194817738990L;

//-------------------------------------------------------------------------
}   // class MonkCard
//-------------------------------------------------------------------------
