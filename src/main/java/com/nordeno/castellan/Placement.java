/*
 * Holds the region and tile chosen for one unit.
 */
package com.nordeno.castellan;

import java.awt.Point;
import java.io.Serializable;

class Placement implements Serializable {

// data

Unit itsUnit;
int itsRegionID;
Point itsTilePt;

// equality

public boolean equals(Object pThat) {
    // Equal when the same unit object and the same region ID match; the tile point is not
    // compared.
    if (pThat instanceof Placement) {
      Placement that = (Placement)pThat;
      return (that.itsUnit == itsUnit) &&
          (that.itsRegionID == itsRegionID);
    } else {
      return false;
    }
}

// life cycle

Placement(Unit pUnit,int pRegionID,Point pTilePt) {
  itsUnit = pUnit;
  itsRegionID = pRegionID;
  itsTilePt = new Point(pTilePt);
}

}
