/*
 * Frames a Scrollee with scrollbars and a rotate button, positioning every child by hand.
 * Scrollbar values count units, not pixels. Whenever a bar moves, the bounds change or scrollTo
 * runs, the visible unit rectangle is recomputed and pushed into the scrollee, which then
 * repaints.
 */
package com.nordeno.castellan;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;

// Implements decorator for Scrollee.
// ==============================================================================
class Scroller extends JComponent implements AdjustmentListener, ActionListener {
  private Scrollee itsScrollee;
  private JScrollBar itsHBar, itsVBar;
  private JButton itsRotButton;
  /**
   * Set while scrollTo moves both bars, so their adjustment events do not trigger a recalculation
   * each.
   */
  private boolean ignoreScrollChange = false;
  /**
   * Last bounds passed to setBounds, so layout is redone only when they change.
   */
  private Rectangle oldBounds = new Rectangle();

  public void adjustmentValueChanged(AdjustmentEvent e) {
    if (!ignoreScrollChange) {
      recalcVisUnitRect();
      itsScrollee.repaint();
    }
  }

  public void actionPerformed(ActionEvent evt) {
    if (evt.getSource() == itsRotButton) {
      itsScrollee.rotate();
    }
  }

  /****************************************** scrollTo ******************************************/
  void scrollTo(int unitX, int unitY) {
    ignoreScrollChange = true;
    // setValues keeps the current visible amount and range and changes only the position.
    itsHBar.setValues(unitX, itsHBar.getVisibleAmount(), itsHBar.getMinimum(), itsHBar.getMaximum());
    itsVBar.setValues(unitY, itsVBar.getVisibleAmount(), itsVBar.getMinimum(), itsVBar.getMaximum());
    ignoreScrollChange = false;
    // The rectangle is recomputed once, after both bars have moved.
    recalcVisUnitRect();
    itsScrollee.repaint();
  }

  /****************************************** setSizes ******************************************/
  private void setSizes() {
    Dimension d = itsHBar.getPreferredSize();
    int hBarHeight = d.height;
    d = itsVBar.getPreferredSize();
    int vBarWidth = d.width;
    Insets parIn = getInsets();
    Dimension parD = getSize();
    // The horizontal bar spans the bottom minus the vertical bar's width. The rotate button fills
    // the corner where the two bars meet.
    itsHBar.setBounds(parIn.left, parD.height - parIn.bottom - hBarHeight, parD.width - parIn.left - parIn.right
        - vBarWidth, hBarHeight);
    itsVBar.setBounds(parD.width - parIn.right - vBarWidth, parIn.top, vBarWidth, parD.height - parIn.top - parIn.bottom
        - hBarHeight);
    itsRotButton.setBounds(itsVBar.getBounds().x, itsHBar.getBounds().y, vBarWidth, hBarHeight);
    itsScrollee.setBounds(parIn.left, parIn.top,
        parD.width - parIn.left - parIn.right - vBarWidth, parD.height - parIn.top - parIn.bottom - hBarHeight);

    Dimension unitSize = itsScrollee.getUnitDimensions();
    Dimension unitPixSize = itsScrollee.getUnitPixDimensions();
    // Determine visible extent (new).
    int hExt = itsScrollee.getSize().width / unitPixSize.width;
    int vExt = itsScrollee.getSize().height / unitPixSize.height;
    // The bar range is 0 to the scrollee's unit count.
    itsHBar.setValues(itsHBar.getValue(), hExt, 0, unitSize.width);
    itsVBar.setValues(itsVBar.getValue(), vExt, 0, unitSize.height);
    itsHBar.setBlockIncrement(hExt);
    itsVBar.setBlockIncrement(vExt);

    recalcVisUnitRect();
  }

  /****************************************** recalcVisUnitRect ******************************************/
  private void recalcVisUnitRect() {
    Rectangle r = new Rectangle();
    r.x = itsHBar.getValue();
    r.y = itsVBar.getValue();
    Dimension unitPixSize = itsScrollee.getUnitPixDimensions();
    // Ceiling includes a partly visible unit, so the same 500/64 case gives 8 here.
    r.width = (int) Math.ceil((float) itsScrollee.getSize().width / unitPixSize.width);
    r.height = (int) Math.ceil((float) itsScrollee.getSize().height / unitPixSize.height);
    itsScrollee.setVisUnitRect(r);
  }

  /****************************************** setBounds ******************************************/
  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    // Layout is skipped when the bounds are unchanged.
    if ((oldBounds.x != x) || (oldBounds.y != y) || (oldBounds.width != width)
        || (oldBounds.height != height)) {

      setSizes();
      oldBounds.x = x;
      oldBounds.y = y;
      oldBounds.width = width;
      oldBounds.height = height;
    }
  }

  /****************************************** Scroller ******************************************/
  Scroller(Scrollee scrollee) {
    itsScrollee = scrollee;
    // A null layout is needed because setSizes places every child itself.
    setLayout(null);
    itsRotButton = new JButton(MyUtil.inst().getLocalImageIcon("rotate.gif"));
    add(itsRotButton);
    itsRotButton.addActionListener(this);
    itsRotButton.setToolTipText("Rotate Display");

    itsHBar = new JScrollBar(JScrollBar.HORIZONTAL);
    add(itsHBar);
    itsHBar.setUnitIncrement(1);
    itsHBar.addAdjustmentListener(this);
    itsVBar = new JScrollBar(JScrollBar.VERTICAL);
    add(itsVBar);
    itsVBar.setUnitIncrement(1);
    itsVBar.addAdjustmentListener(this);
    add(itsScrollee);
    // Links the scrollee back to this Scroller before the first scrollTo.
    itsScrollee.setScroller(this);

    Point startPoint = itsScrollee.getStartUnitPoint();
    scrollTo(startPoint.x, startPoint.y);
  }

  // class Scroller
}
