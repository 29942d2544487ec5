/*
 * Records one unit's smash of a region with a fixed damage and replays it. enact applies the
 * damage to the target when the target is Smashable and remembers it. retract applies the negated
 * damage to that remembered target, so it depends on the matching enact having run. play lasts 40
 * ticks: tick 0 fills the unit's arrow trace when the damage is positive, and tick 20 draws the
 * hit at the arrow's destination tile.
 */
package com.nordeno.castellan;

import java.awt.Point;

//////////////////////////////////////////////////////////////////////
//                          SmashScriptLine

class SmashScriptLine extends ScriptLine
{
    static final long serialVersionUID = 7324147986634094276L;

    private int itsSrcRegionID;
    private int itsDestRegionID;
    private int itsUnitID;
    private int itsDamage;
    private int itsMaxDamage;

    // derived
    private Point srcTilePt;
    private Point destTilePt;

    /**
     * Transient, so after deserialization it is null and retract changes no region until enact
     * runs again.
     */
    private transient Smashable smashee;

    Point getSourceTilePt()
    {
        return srcTilePt;
    }

    void enact(Board _board)
    {
        // mark the order as being acted on
        Unit unit = (Unit) _board.itsUnits.elementAt(itsUnitID);
        unit.hideOrder(false);

        // get the regionToDestroy
        smashee = null;
        // With smashee cleared above, retract undoes nothing when the target region is not
        // Smashable.
        Region regionToDestroy = (Region) Board.inst().itsRegions.elementAt(itsDestRegionID);

        if (regionToDestroy instanceof Smashable)
        {
            smashee = (Smashable) regionToDestroy;
            smashee.takeDamage(itsDamage);
        }
    }

    void retract(Board _board)
    {
        ((Unit) _board.itsUnits.elementAt(itsUnitID)).showOrder(false);

        if (smashee != null)
        {
            // Passes the negated amount, the reverse of the call in enact.
            smashee.takeDamage(-itsDamage);
        }
    }

    boolean isVisible()
    {
        // Visible if either end of the smash is on screen.
        return MapUtils.isVisible(Map.inst(), srcTilePt.x, srcTilePt.y) ||
            MapUtils.isVisible(Map.inst(), destTilePt.x, destTilePt.y);
    }

    boolean play(int _elapsed)
    {
        // Returns false until 40 ticks have passed; the two actions fire only when _elapsed is
        // exactly 0 or 20.
        int duration = 40;

        if(_elapsed < duration)
        {
            if(_elapsed == 0)
            {
                Unit unit = (Unit) Board.inst().itsUnits.elementAt(itsUnitID);
                final ArrowTrace mySmashDir = (ArrowTrace) unit.getTrace();

                // show attack damage
                final float portionOfMaxDamage = (float)itsDamage/itsMaxDamage;
                // Example: a ram with no defenders has damage 0, so the share is 0 and the arrow
                // stays unfilled.
                if(portionOfMaxDamage > 0)
                    mySmashDir.fillAll(SpecialOrder.kSpecialColor);
            }
            else if (_elapsed == 20)
            {
                // show hit
                Unit unit = (Unit) Board.inst().itsUnits.elementAt(itsUnitID);
                final ArrowTrace mySmashDir = (ArrowTrace) unit.getTrace();

                drawHit(mySmashDir.getDestTilePoint(), unit.getSmashHitType(), false);
            }

            return false;
        }
        else
            return true;
    }

    SmashScriptLine(int _srcRegionID, int _destRegionID, int _unitID, int _damage, int _maxDamage)
    {
        itsSrcRegionID = _srcRegionID;
        itsDestRegionID = _destRegionID;
        itsUnitID = _unitID;
        itsDamage = _damage;
        itsMaxDamage = _maxDamage;

        // Region centers are copied once here and kept with the line for the visibility test.
        srcTilePt = new Point(((Region) Board.inst().itsRegions.elementAt(_srcRegionID)).getCenterPt());
        destTilePt = new Point(((Region) Board.inst().itsRegions.elementAt(_destRegionID)).getCenterPt());
    }
}
