/*
 * Turns mouse clicks on the map and the unit tab's special buttons into orders for units of the
 * side to play. The constructor registers the one instance that inst() returns; it holds the
 * selection (units all in one region, each with a white trace), the current mode, and the regions
 * outlined as targets of a special order. In Action mode a click on an own unit selects it, and a
 * click elsewhere gives each selected unit a default, missile or advance order. A special button
 * switches the mode and outlines valid targets, and the next click gives that order to the whole
 * selection. Each order given is counted, and the tab's buttons are re-enabled from the selection
 * after every change.
 */
package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

// turns the player's clicks on the map into orders for the units of the side to play
class OrderMaker extends MouseAdapter implements ActionListener {
    private static final Color kSelectColor = Color.white;

    /**
     * Set by the constructor and cleared by clearInst, so inst() returns null before the first
     * OrderMaker and after clearing.
     */
    private static OrderMaker itsInst;

    private Vector itsSelected = new Vector();     // Units, all in one region
    private Vector itsSelectTraces = new Vector();
    private String itsMode = "Action";             // or the command of a special button
    private Vector itsMarked = new Vector();       // Regions a special order can target
    /**
     * Counts every order given since resetOrderCount, including a second order to a unit that
     * already had one.
     */
    private int itsOrderCount;
    /**
     * Keeps the listener from being added to or removed from the map twice.
     */
    private boolean listening;

    static OrderMaker inst() {
        return itsInst;
    }

    static void clearInst() {
        // Stops listening and removes the selection traces before forgetting the instance.
        if (itsInst != null) {
            itsInst.stopListening();
            itsInst.deselectAllUnits();
        }
        itsInst = null;
    }

    void startListening() {
        // Each call starts in Action mode; marking an empty vector clears any outline left by an
        // unfinished special order.
        itsMode = "Action";
        mark(new Vector());
        if (!listening) {
            Map.inst().addMouseListener(this);
            listening = true;
        }
    }

    void stopListening() {
        if (listening) {
            Map.inst().removeMouseListener(this);
            listening = false;
        }
    }

    void resetOrderCount() {
        itsOrderCount = 0;
    }

    int getOrderCount() {
        return itsOrderCount;
    }

    void deselectAllUnits() {
        // The two vectors stay parallel, trace i belonging to unit i, so both are emptied together
        // after the traces leave the trace manager.
        for (int i = 0; i < itsSelectTraces.size(); ++i)
            TraceMgr.inst().removeTrace((Trace) itsSelectTraces.elementAt(i), true);
        itsSelectTraces.removeAllElements();
        itsSelected.removeAllElements();
        updateButtons();
    }

    // a newly placed unit of the side to play becomes the selection
    void newPlacement(Unit u, boolean draw) {
        // Placements outside play, or by the side not playing, leave the selection alone.
        if (!Game.isPlaying() || u.getControllingTeam() != Game.getCurTeam())
            return;
        deselectAllUnits();
        select(u, draw);
    }

    private void select(Unit u, boolean draw) {
        SelectTrace trace = new SelectTrace(u.itsTilePt.x, u.itsTilePt.y, kSelectColor);
        itsSelected.addElement(u);
        itsSelectTraces.addElement(trace);
        TraceMgr.inst().addTrace(trace, draw);
        updateButtons();
    }

    private void updateButtons() {
        UnitTab tab = UnitTab.inst();
        // With no tab or no buttons yet there is nothing to enable.
        if (tab == null || tab.itsPalBtns == null)
            return;
        boolean any = itsSelected.size() > 0;
        Region r = any ? ((Unit) itsSelected.firstElement()).getRegion() : null;
        // Delete needs every selected unit to allow it; with no selection, any is false and so is
        // canDelete.
        boolean canDelete = any;
        for (int i = 0; i < itsSelected.size(); ++i)
            canDelete &= ((Unit) itsSelected.elementAt(i)).canDelete();
        // Each special order decides from the whole selection and its shared region, taken from
        // the first unit, whether it is possible.
        tab.setButtonEnabled(UnitTab.kBtnSmash, any && SmashOrder.enabled(itsSelected, r));
        tab.setButtonEnabled(UnitTab.kBtnIgnite, any && IgniteOrder.enabled(itsSelected, r));
        tab.setButtonEnabled(UnitTab.kBtnExtinguish, any && ExtinguishOrder.enabled(itsSelected, r));
        tab.setButtonEnabled(UnitTab.kBtnDumpOil, any && DumpOilOrder.enabled(itsSelected, r));
        tab.setButtonEnabled(UnitTab.kBtnMoveGate, any && MoveDoorOrder.enabled(itsSelected, r));
        tab.setButtonEnabled(UnitTab.kBtnDelete, canDelete);
    }

    private void giveOrder(Unit u, Order o) {
        // Clears any earlier prompt or "can't reach" text.
        App.gPlayer.setMsg(" ");
        u.setOrder(o);
        u.showOrder(true);
        ++itsOrderCount;
    }

    /**
     * Orders refer to regions by their index in the board's list; indexOf gives -1 for a region
     * not in it.
     */
    private static int regionID(Region r) {
        return Board.inst().itsRegions.indexOf(r);
    }

    /**
     * Consumes the iterator, so each caller passes a fresh one.
     */
    private static boolean contains(RegionIterator iter, Region r) {
        while (!iter.isDone()) {
            iter.next();
            if (iter.currentItem() == r)
                return true;
        }
        return false;
    }

    private void backToAction() {
        if (UnitTab.inst() != null)
            UnitTab.inst().selectAction();
        updateButtons();
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // A button pressed with nothing selected only returns the tab to Action.
        if (itsSelected.size() == 0) {
            backToAction();
            return;
        }
        Unit first = (Unit) itsSelected.firstElement();
        Region src = first.getRegion();
        if (cmd.equals("Move Door")) {
            // Move Door goes only to the first selected unit, needs no target click, and uses that
            // unit's own region.
            giveOrder(first, new MoveDoorOrder(regionID(src)));
            backToAction();
        } else if (cmd.equals("Unplace")) {
            // The selection is cloned first because deselectAllUnits empties the vector the loop
            // walks.
            Vector units = (Vector) itsSelected.clone();
            deselectAllUnits();
            for (int i = 0; i < units.size(); ++i) {
                Unit u = (Unit) units.elementAt(i);
                u.getRegion().unplaceUnit(u, true);
                // The credit for each removed unit's type is restored to the tab.
                UnitTab.inst().restoreUnitCredit(u.getType());
            }
            backToAction();
        } else {
            // Any other command becomes the mode and its targets are outlined; e.g. "Ignite"
            // prompts "Click the region to ignite." and the next map click is read as the target.
            itsMode = cmd;
            mark(specialables(first, src));
            App.gPlayer.setMsg("Click the region to " + cmd.toLowerCase() + ".");
        }
    }

    public void mousePressed(MouseEvent e) {
        Point p = new Point();
        // Clicks outside play or off the board are ignored.
        if (!Game.isPlaying() || !MapUtils.pixToTile(Map.inst(), e.getPoint(), p))
            return;
        Tile tile = Map.inst().itsTiles[p.x][p.y];
        Region dest = tile.itsRegion;
        Unit clicked = unitAt(e.getPoint());

        // In a special mode any click, even on a unit, is taken as the target.
        if (!itsMode.equals("Action")) {
            specialOrder(dest);
            return;
        }
        if (clicked != null) {
            // shift adds units of the same region to the selection
            if (!e.isShiftDown() || itsSelected.size() == 0
                    || ((Unit) itsSelected.firstElement()).getRegion() != dest)
                deselectAllUnits();
            if (!itsSelected.contains(clicked))
                select(clicked, true);
            return;
        }
        // A click on empty ground with nothing selected, or on a tile with no region, does
        // nothing.
        if (itsSelected.size() == 0 || dest == null)
            return;
        for (int i = 0; i < itsSelected.size(); ++i) {
            Unit u = (Unit) itsSelected.elementAt(i);
            Region src = u.getRegion();
            // Each selected unit is tried on its own: its own region resets it to the default
            // order, a fightable region within missile range gives a missile order, a region the
            // advance iterator reaches gives an advance order, and anything else only sets a
            // message naming the unit.
            if (dest == src) {
                u.setDefaultOrder();
                u.showOrder(true);
                ++itsOrderCount;
            } else if (u.hasMissileAttack() && u.isFightableRegion(dest)
                    && contains(u.getMissileIterator(src), dest))
                giveOrder(u, new MissileOrder(regionID(src), regionID(dest)));
            else if (contains(u.getAdvanceIterator(src), dest))
                giveOrder(u, u.getAdvanceOrder(regionID(src), regionID(dest)));
            else
                App.gPlayer.setMsg("The " + u.getName() + " can't reach there.");
        }
    }

    // the unit of the side to play drawn under the pixel point
    private static Unit unitAt(Point pixPt) {
        // Tests only units of the side to play, region by region in the board's order, and returns
        // the first hit.
        Vector regions = Board.inst().itsRegions;
        Point base = new Point();
        for (int i = 0; i < regions.size(); ++i) {
            Vector units = ((Region) regions.elementAt(i)).itsUnits;
            for (int j = 0; j < units.size(); ++j) {
                Unit u = (Unit) units.elementAt(j);
                if (u.getControllingTeam() != Game.getCurTeam())
                    continue;
                MapUtils.getTileBasePixPt(Map.inst(), u.itsTilePt.x, u.itsTilePt.y, base);
                // pixPtIn takes the click relative to the unit's base pixel; e.g. a click at (130,
                // 90) over a base of (100, 60) is tested as (30, 30).
                if (u.pixPtIn(Map.inst(), new Point(pixPt.x - base.x, pixPt.y - base.y)))
                    return u;
            }
        }
        return null;
    }

    private Vector specialables(Unit first, Region src) {
        // Modes other than Smash, Ignite and Extinguish fall through to dump oil; only Smash looks
        // at the whole selection.
        if (itsMode.equals("Smash"))
            return SmashOrder.getSpecialableRegions(itsSelected, src);
        else if (itsMode.equals("Ignite"))
            return IgniteOrder.getSpecialableRegions(src);
        else if (itsMode.equals("Extinguish"))
            return ExtinguishOrder.getSpecialableRegions(src);
        return DumpOilOrder.getSpecialableRegions(src);
    }

    // outlines the regions (as the builder outlines a structure)
    private void mark(Vector regions) {
        // Nothing is outlined before or after, so the redraw is skipped.
        if (itsMarked.size() == 0 && regions.size() == 0)
            return;
        // The old regions' temporary edge flags are cleared before the new ones are set, so a
        // region in both lists still ends up outlined.
        for (int i = 0; i < itsMarked.size(); ++i)
            RegionUtils.traceEdges(Map.inst(), ((Region) itsMarked.elementAt(i)).itsTilePts, new Vector(), Tile.kBitTemp, false);
        itsMarked = regions;
        Map.inst().setTempEdgeColor(SpecialOrder.kSpecialColor);
        for (int i = 0; i < itsMarked.size(); ++i)
            RegionUtils.traceEdges(Map.inst(), ((Region) itsMarked.elementAt(i)).itsTilePts, new Vector(), Tile.kBitTemp, true);
        Map.inst().refresh();
    }

    /**
     * The valid targets are recomputed from the selection at click time rather than read from the
     * outline.
     */
    private void specialOrder(Region dest) {
        Unit first = (Unit) itsSelected.firstElement();
        Region src = first.getRegion();
        Vector regions = specialables(first, src);

        // A wrong click keeps the mode, so the player can click again.
        if (dest == null || !regions.contains(dest)) {
            App.gPlayer.setMsg("Can't " + itsMode.toLowerCase() + " there.");
            return;
        }
        App.gPlayer.setMsg(" ");
        for (int i = 0; i < itsSelected.size(); ++i) {
            Unit u = (Unit) itsSelected.elementAt(i);
            // Every selected unit gets its own order with the same source and target, the source
            // being the first unit's region.
            int s = regionID(src), d = regionID(dest);
            if (itsMode.equals("Smash"))
                giveOrder(u, new SmashOrder(s, d));
            else if (itsMode.equals("Ignite"))
                giveOrder(u, new IgniteOrder(s, d));
            else if (itsMode.equals("Extinguish"))
                giveOrder(u, new ExtinguishOrder(s, d));
            else
                giveOrder(u, new DumpOilOrder(s, d));
        }
        // Once the orders are given, the tab returns to Action.
        backToAction();
    }

    /**
     * Listening starts only when startListening is called.
     */
    OrderMaker() {
        itsInst = this;
    }
}
