/*
 * Trace made of two arrows from one source to two destinations; each call is passed to both
 * arrows, and their extents are joined into one rectangle.
 */
package com.nordeno.castellan;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

class DoubleArrowTrace extends Trace {

  private ArrowTrace itsArrow1, itsArrow2;

  //--------------------------------------------------------------------------       
  boolean isVisible(Map map) {
    // Visible when either arrow is.
    return itsArrow1.isVisible(map) || itsArrow2.isVisible(map);
  }
 
  //--------------------------------------------------------------------------
  void draw(Map map, Graphics graphics) {
    // build up layer in foreBuffer for horiz. xparency
    Graphics g = map.itsForeBuffer.getGraphics();
    // Each arrow gets its own Graphics on the fore buffer, disposed after use, so the first
    // arrow's drawing state does not carry into the second; the graphics argument is not used.
    itsArrow1.draw(map, g);
    g.dispose();
    g = map.itsForeBuffer.getGraphics();
    itsArrow2.draw(map, g);
    g.dispose();
  }

  //--------------------------------------------------------------------------       
  void getDrawExtent(Map map, Rectangle drawExtent) {
    Rectangle arrow1Rect = new Rectangle();
    itsArrow1.getDrawExtent(map, arrow1Rect);
    Rectangle arrow2Rect = new Rectangle();
    itsArrow2.getDrawExtent(map, arrow2Rect);
    // The union covers both arrows.
    drawExtent.setBounds(arrow1Rect.union(arrow2Rect));
  }
 
  //--------------------------------------------------------------------------
  void fillAll(Color color) {
    itsArrow1.fillAll(color);
    itsArrow2.fillAll(color);
  }
 
  //--------------------------------------------------------------------------
  void unreservePt() {
    itsArrow1.unreservePt();
    itsArrow2.unreservePt();
  }  
 
  //--------------------------------------------------------------------------
  Trace getSubTrace(int which) {
   // 0 gives the first arrow and any other value the second.
   if (which == 0)
     return itsArrow1;
   else return itsArrow2;
  }

  //--------------------------------------------------------------------------
  DoubleArrowTrace(Point srcPt, Point destPt1, Point destPt2, Color color,
                   boolean allocated) {                    
    // Both arrows share the source point and the allocated flag.
    itsArrow1 = new ArrowTrace(srcPt, destPt1, color, allocated);
    itsArrow2 = new ArrowTrace(srcPt, destPt2, color, allocated);
  }

}   ////////////////////////////////////////////////////////////////////////
