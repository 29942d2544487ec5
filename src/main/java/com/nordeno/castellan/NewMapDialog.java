/*
 * A modal dialog for starting a new castle map. The user picks a standard or historical castle
 * with radio buttons. OK builds a Map, using the stored hill, water and forest values for a
 * standard one, while Cancel leaves the result null. The caller reads the result with getResult
 * after the constructor returns. The historical choice is kept in a static field, so the next
 * dialog opens with the same selection.
 */
package com.nordeno.castellan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

class NewMapDialog extends JDialog implements ActionListener
{
  private static int hillVal = 50;
  private static int waterVal = 50;
  private static int forestVal = 50;
  /**
   * Static, so the choice made in one dialog preselects the radio buttons in the next.
   */
  private static boolean makeHistorical = false;

  private JRadioButton itsStandardBtn;
  private JRadioButton itsHistoricalBtn;
  private JSlider itsHillSlider;
  private JSlider itsWaterSlider;
  private JSlider itsForestSlider;

  private ButtonGroup itsRadios = new ButtonGroup();
  private Map resultMap = null;

  /**
   * The radio buttons also send their label text here; only "OK" and "Cancel" act, so changing the
   * selection has no effect until OK.
   */
  public void actionPerformed(ActionEvent ev)
  {
    String cmd = ev.getActionCommand();
    if (cmd.equals("OK"))
    {
      dispose();

      makeHistorical = itsHistoricalBtn.isSelected();
      if (makeHistorical) resultMap = new Map();
      else
        resultMap = new Map(hillVal, waterVal, forestVal);
    }
    else if (cmd.equals("Cancel"))
    {
      dispose();
      resultMap = null;
    }
  }

  public Map getResult()
  {
    return resultMap;
  }

  NewMapDialog()
  {
    super(App.gFrame, "New Castle", true);

    // Init:
    getContentPane().setLayout(new BorderLayout(20, 10));

    JPanel panel = new JPanel()
    {
      public Insets getInsets()
      {
        // Gives the centre panel margins of 10 at the top and 20 on the left and right.
        return new Insets(10, 20, 0, 20);
      }
    };
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    getContentPane().add("Center", panel);

    JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.add(p2);
    itsStandardBtn = new JRadioButton("Standard Castle", true);
    itsStandardBtn.addActionListener(this);
    itsRadios.add(itsStandardBtn);
    p2.add(itsStandardBtn);

    JPanel p7 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.add(p7);
    itsHistoricalBtn = new JRadioButton("Historical Castle", false);
    itsHistoricalBtn.addActionListener(this);
    itsRadios.add(itsHistoricalBtn);
    p7.add(itsHistoricalBtn);
    // Overrides the defaults passed to the constructors above with the remembered choice.
    itsStandardBtn.setSelected(!makeHistorical);
    itsHistoricalBtn.setSelected(makeHistorical);

    // Buttons:
    JPanel p = new JPanel();
    p.setLayout(new FlowLayout(FlowLayout.CENTER, 25, 15));
    getContentPane().add("South", p);

    JButton b = new JButton("OK");
    b.addActionListener(this);
    p.add(b);

    b = new JButton("Cancel");
    b.addActionListener(this);
    p.add(b);

    // Wrap up:
    pack();
    MyUtil.centerWindow(this);

    // Because the dialog is modal, show() blocks until OK or Cancel disposes it, so resultMap is
    // set by the time the constructor returns.
    show();
  }
}
