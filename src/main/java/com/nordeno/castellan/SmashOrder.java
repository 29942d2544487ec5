/*
 * Decides where selected units may smash, and in the structure damage phase turns the order into a
 * scripted smash with a computed power. getSpecialableRegions picks targets by machine type. A
 * lone catapult with no adjacent enemy reaches smashable walls and towers found by a missile
 * traversal at its level. A lone ram reaches only adjacent gates, and a catapult next to an enemy
 * reaches nothing. Every other selection reaches any adjacent smashable region. enabled also rules
 * out platform regions, and writeAction deactivates the unit instead when its team has no unit
 * left in the region.
 */
package com.nordeno.castellan;

import java.util.Vector;

///////////////////////////////////////////////////////////////////////
//                             SmashOrder

class SmashOrder
    extends SpecialOrder
    implements GamePlayConstants
{
    static final long serialVersionUID = 7135900178439288818L;

    static boolean enabled(Vector _selectedUnits, Region _region)
    {
        Vector regionSmashableReachable = getSpecialableRegions(_selectedUnits, _region);

        // only rams and catapults among the machines can smash
        boolean machineFound = MachineUnit.hasMachine(_selectedUnits);
        // A selection whose machine is neither a ram nor a catapult cannot smash, while a
        // selection with no machine can.
        boolean ramsOrCatapults = machineFound && ((MachineUnit.getMachine(_selectedUnits) instanceof RamUnit) || (MachineUnit.getMachine(_selectedUnits) instanceof CatapultUnit));

        // Example: foot soldiers on ground next to a smashable wall give true; the same group on a
        // platform, or with no target in reach, gives false.
        return (ramsOrCatapults || !machineFound) && !_region.isPlatform() && regionSmashableReachable.size() > 0;
    }






    static Vector getSpecialableRegions(Vector _selectedUnits, Region _region)
    {
        final Vector ENABLED_REGIONS = new Vector();

        // If this result is null, every instanceof test below is false and the last branch handles
        // the selection.
        MachineUnit machine = MachineUnit.getMachine(_selectedUnits);

        // catapults have a special way of calculating smash accessible regions
        if (machine instanceof CatapultUnit && _selectedUnits.size() == 1 && ! machine.enemyAdjacent)
        {
            // use all regions of a given elevation reachable via MissileTraversibility
            MissileTraversable trav = new MissileTraversable(_region, kCatapultMissileRange, _region.getLevel());
            // Every region the traversal yields is tested; only walls and towers that canBeSmashed
            // are kept, so a catapult never picks gates this way.
            RegionTravIterator iter = new RegionTravIterator(_region, trav, false);
            while(!iter.isDone())
            {
                iter.next();
                Region region = iter.currentItem();

                // true if the region is a wall or a tower and the walls or tower can be smashed
                if (((region instanceof WallRegion)||(region instanceof TowerRegion)) && ((Smashable)region).canBeSmashed())
                    ENABLED_REGIONS.addElement(region);
            }
        }
        // rams can only be used on adjacent gates
        else if(machine instanceof RamUnit && _selectedUnits.size() == 1)
        {
            Vector adjRegions = _region.getAdjRegions();
            for(int r = 0;r < adjRegions.size();r++)
            {
                Region adjRegion = (Region)adjRegions.elementAt(r);

                if(adjRegion instanceof Smashable && ((Smashable) adjRegion).canBeSmashed())
                {
                    // Smashable walls and towers next to a ram are passed over; only gates are
                    // added.
                    if((adjRegion instanceof GateRegion))
                        ENABLED_REGIONS.addElement(adjRegion);

                }
            }
        }
        // catapults next to an enemy cannot smash anything
        else if(machine instanceof CatapultUnit && machine.enemyAdjacent)
        {
        }
        else
        {
            // Covers selections without a machine, other machines, rams in a group, and catapults
            // in a group with no enemy adjacent.
            Vector adjRegions = _region.getAdjRegions();
            for(int r = 0;r < adjRegions.size();r++)
            {
                Region adjRegion = (Region)adjRegions.elementAt(r);

                // any adjacent region that can still be smashed
                if(adjRegion instanceof Smashable && ((Smashable) adjRegion).canBeSmashed())
                    ENABLED_REGIONS.addElement(adjRegion);
            }
        }


        return ENABLED_REGIONS;
    }

    void writeAction(int _phase, Script _script, Unit _unit)
    {
        // Only the structure damage phase writes script lines; other phases add nothing.
        if(_phase == Evaluator.kStructureDamagePhase)
        {
            Region region = _unit.getRegion();
            // The unit's index in the board unit list serves as its ID in the script.
            int unitID = Board.inst().itsUnits.indexOf(_unit);

            // orderControlTeam is the team that held the source region when the order was made;
            // with none of its units left here the smash is dropped.
            if (!region.hasRemainingUnit(orderControlTeam))
            {
                _script.addLine(new DeactivateScriptLine(unitID), Script.kStructureDamageScene);
                return;
            }

            int unitPower = 0;
            int maxSmashDamage = 0;

            // a ram is more effective the more defenders in the region
            if(_unit instanceof RamUnit)
            {
                //use the number of defenders
                int nDefenders = 0;
                for(int u = 0;u < region.itsUnits.size();u++)
                {
                    Unit unit = (Unit)region.itsUnits.elementAt(u);

                    if(unit.itsStatus == Unit.kDead)
                        continue;

                    if(unit.itsOrder instanceof DefendOrder)
                        nDefenders++;
                }

                maxSmashDamage = _unit.getMaxSmashPower();
                // Example: maximum 30 with 2 living defenders gives 30*2/3 = 20; 3 defenders give
                // 30, 6 give 60, none gives 0. No random bonus applies to rams.
                unitPower = (int)(maxSmashDamage*(nDefenders/3.0f));
            }
            else if(_unit instanceof CatapultUnit)
            {
                // catapults based on regional elevation difference
                int maxDamage = _unit.getMaxSmashPower();

                // calculate elevation distance
                Region destRegion = (Region)Board.inst().itsRegions.elementAt(itsDestRegionID);
                // Each level the source stands above the target adds kCatapultElevMod; a lower
                // source subtracts it, so the maximum can reach zero or below.
                maxSmashDamage = maxDamage + (region.itsElev - destRegion.itsElev)*kCatapultElevMod;
                // The variance range is floored at 1 so the modulus never divides by zero; when
                // the range truncates to 0 or less the bonus is always 0.
                int rand = MyUtil.randInt()%Math.max((int)(maxSmashDamage*kSmashVariancePct), 1);
                unitPower = maxSmashDamage + rand;
            }
            else
            {
                maxSmashDamage = _unit.getMaxSmashPower();

                // smash damage lottery
                int rand = MyUtil.randInt()%Math.max((int)(maxSmashDamage*kSmashVariancePct), 1);
                // Same lottery as for catapults, without the elevation term.
                unitPower = maxSmashDamage + rand;
            }

            // Both the rolled power and its maximum are passed so playback can show power as a
            // share of the maximum.
            ScriptLine scriptLine = new SmashScriptLine(itsSrcRegionID, itsDestRegionID, unitID, unitPower, maxSmashDamage);
            _script.addLine(scriptLine, Script.kStructureDamageScene);
        }
    }

    SmashOrder(int _srcRegionID, int _destRegionID)
    {
        super(_srcRegionID);
        itsDestRegionID = _destRegionID;
    }
}
