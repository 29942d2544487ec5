/*
 * Fixed-size Swing label for one scene entry. It paints its title in bold when enacted and adds a
 * marker icon when selected. A mouse press fires an ActionEvent, with the title as command, to
 * every registered listener. setEnacted and setSelected only store flags and do not call repaint.
 */
package com.nordeno.castellan;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

class SceneLabel extends JComponent implements MouseListener {
  private static Font plainFont = new Font("Serif", Font.PLAIN, 12);
  private static Font boldFont = new Font("Serif", Font.BOLD, 12);
  /**
   * Loaded once and shared by all labels.
   */
  private static ImageIcon selImgIcon = MyUtil.inst().getLocalImageIcon("actmarker.gif");

  private String itsTitle;
  /**
   * Scene index given at construction and returned by getScene.
   */
  private int itsScene;
  private boolean enacted;
  private boolean selected;

  /****************************************** setEnacted ******************************************/
  void setEnacted(boolean inEnacted) {
    enacted = inEnacted;
  }

  /****************************************** setSelected ******************************************/
  void setSelected(boolean inSelected) {
    selected = inSelected;
  }

  /****************************************** getScene ******************************************/
  int getScene() {
    return itsScene;
  }

  /****************************************** paintComponent ******************************************/
  protected void paintComponent(Graphics g) {
    g.setColor(Color.white);
    // Fills the whole component so no earlier painting shows through.
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(Color.black);
    if (selected) {
      // The icon sits at (4,3), and the title starts at x 27 to leave room for it.
      selImgIcon.paintIcon(this, g, 4, 3);
    }
    g.setFont(enacted ? boldFont : plainFont);
    g.drawString(itsTitle, 27, 12);
  }

  /****************************************** getPreferredSize ******************************************/
  public Dimension getPreferredSize() {
    // Minimum and maximum return the same size, so layouts keep every label at 170x17.
    return new Dimension(170, 17);
  }

  /** Functions required for component. */
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  /************************************* ActionEvent support ***********************/
  // There is a specific multicaster for actionevents.
  private ActionListener itsActionListener = null;

  void addActionListener(ActionListener l) {
    // The multicaster chains listeners. The field stays null when none are registered, which
    // sendEvent checks.
    itsActionListener = AWTEventMulticaster.add(itsActionListener, l);
  }

  void removeActionListener(ActionListener l) {
    itsActionListener = AWTEventMulticaster.remove(itsActionListener, l);
  }

  /****************************************** sendEvent ******************************************/
  void sendEvent(String description) {
    ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, description);
    if (itsActionListener != null) {
      itsActionListener.actionPerformed(e);
    }
  }

  /************************************* MouseListener ***********************/
  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
    // The event fires on press, not on click, so a press that ends outside the label still counts.
    sendEvent(itsTitle);
  }

  public void mouseReleased(MouseEvent e) {
  }

  /****************************************** SceneLabel ******************************************/
  SceneLabel(String title, int index) {
    itsTitle = title;
    itsScene = index;
    // The label listens to its own mouse events.
    addMouseListener(this);
  }

  // class SceneLabel
}
