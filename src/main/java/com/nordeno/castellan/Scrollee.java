/*
 * Abstract component shown inside a Scroller. Subclasses report their size in units and the pixel
 * size of one unit. The Scroller writes back the visible area in units through setVisUnitRect and
 * calls rotate when its button is pressed.
 */
package com.nordeno.castellan;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

/** Implements client-area-of-scroll-browser-like component. */
// ==============================================================================
abstract class Scrollee extends JComponent {
  /**
   * Visible area in units. setVisUnitRect replaces this reference rather than copying into it.
   */
  Rectangle itsVisUnitRect = new Rectangle();
  Scroller itsScroller;

  /****************************************** setScroller ******************************************/
  void setScroller(Scroller scroller) {
    itsScroller = scroller;
  }

  abstract Dimension getUnitDimensions();

  abstract Dimension getUnitPixDimensions();

  /****************************************** getStartUnitPoint ******************************************/
  Point getStartUnitPoint() {
    // Default starting scroll position, which the Scroller scrolls to on construction.
    return new Point(0, 0);
  }

  /****************************************** setVisUnitRect ******************************************/
  void setVisUnitRect(Rectangle r) {
    itsVisUnitRect = r;
  }

  abstract void rotate();

  // class Scrollee
}
