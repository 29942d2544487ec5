/*
 * Holds one tile's position and its elevation before a change, so the old height can be restored.
 */
package com.nordeno.castellan;

class ElevUndoInfo {
  int x, y, oldElev;

//--------------------------------------------------------------------------   
  public ElevUndoInfo(int ax, int ay, int aoldElev) {
    x = ax;
    y = ay;
    oldElev = aoldElev;
  }

} // ////////////////////////////////////////////////////////////////////
