/*
 * A step into a region is allowed only when a foot unit may enter it and the ground between the
 * two regions is traversable.
 */
package com.nordeno.castellan;

class EmptyTraversable extends Traversable {

  boolean traversable(Region fromRegion, Region toRegion) {
    if (!FootUnit.footCanEnterRegion(toRegion))
      return false;
    if (!isGroundTraversable(fromRegion, toRegion))
      return false;
    return true;
  }

} // /////////////////////////////////////////////////////////////////
