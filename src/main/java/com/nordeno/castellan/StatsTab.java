/*
 * Keeps per-team, per-unit-category counts of active units, casualties and a third row, and
 * mirrors each count into a grid of right-aligned labels on an absolutely positioned panel, with
 * turn, timeout and game text stacked beneath. The constructor registers the one live instance for
 * inst(), seeds the attacker's third row (captioned "Unplaced") from the attacker quota, and
 * builds every label; close() drops that reference. Callers report unit events through
 * addNew/removeNew and addCasualty/removeCasualty, each of which adjusts two counters and rewrites
 * their labels, and report turn changes through updateInfo. getTotalActive reads the active counts
 * back.
 */
package com.nordeno.castellan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

class StatsTab extends JComponent {
   /**
    * Pixel layout constants: columns step by kColSep and rows by kRowSep, and the attacker block
    * is drawn kAOffset pixels below the defender block.
    */
   private static final int kRowSep = 18;
   private static final int kColSep = 29;
   private static final int kLabelWidth = 55;
   private static final int kLabelHeight = 14;
   private static final int kLabelBaseX = 8;
   private static final int kBaseY = 32;
   private static final int kIconWidth = 25;
   private static final int kIconHeight = 25;
   private static final int kIconBaseY = 2;
   /**
    * Right edge of the first data column: a data label for category ii spans
    * kDataBaseX+ii*kColSep-kDataWidth to kDataBaseX+ii*kColSep, so ii=1 gives 93 to 111, beneath
    * the icon at 94 to 119.
    */
   private static final int kDataBaseX = 82;
   private static final int kDataWidth = 18;
   private static final int kIconBaseX = 65;
   private static final int kAOffset = 68;
   private static Font labelFont = new Font("SanSerif-10", Font.PLAIN, 10);
   private static StatsTab itsInst;
   /**
    * Row indexes into the stats and label arrays; kStatRows is declared before the arrays, so it
    * already holds 3 when their initializers run in textual order.
    */
   private int kActiveRow = 0;
   private int kCasualtyRow = 1;
   private int kOtherRow = 2;
   private int kStatRows = 3;
   /**
    * Indexed [category][row]; every count starts at zero except the attacker third row, which the
    * constructor fills from the quota.
    */
   private int[][] defenderStats = new int[Unit.kCategoryCnt][kStatRows];
   private int[][] attackerStats = new int[Unit.kCategoryCnt][kStatRows];
   private JLabel[][] defenderLabels = new JLabel[Unit.kCategoryCnt][kStatRows];
   private JLabel[][] attackerLabels = new JLabel[Unit.kCategoryCnt][kStatRows];
   private JLabel turnLabel;
   private JLabel timeoutLabel;
   private JLabel gameLabel;
   /**
    * Turn last passed to updateInfo, starting at 1; removeNew tests this value, while addNew asks
    * the game for its current turn.
    */
   private int visTurn;


   /////
   //
   // Accessors.
   //
   /////

   static StatsTab inst() { return itsInst; }



   ////
   //
   // Misc.
   //
   ////

   void close() { itsInst = null; }



   /////
   //
   // State changes.
   //
   ////

   void updateInfo(int turn, int cTimeouts, int iTimeouts) {
      // The turn text is always rewritten, but the timeout text only when iTimeouts is
      // non-negative, so a negative value leaves the previous timeout text in place, which is
      // empty until first set.
      visTurn = turn;
      String turnString = new StringBuffer("Turn: ").append(visTurn).toString();
      turnLabel.setText(turnString);
      if(iTimeouts >= 0) {
         // For cTimeouts 1 and iTimeouts 2 this yields "Timeouts: I2, C1".
         String timeoutString = new StringBuffer().append("Timeouts: ")
            .append("I").append(iTimeouts)
            .append(", ")
            .append("C").append(cTimeouts).toString();
         timeoutLabel.setText(timeoutString);
      }
      // Now, update stats.
      if(Game.inst() != null)
         gameLabel.setText(Game.inst().getStatsInfo());
   }



   /**
    * Counts a newly placed unit. For the defender it raises the active count and, after the first
    * turn, the hidden third row; for the attacker it moves one from Unplaced to Active, so a foot
    * quota of 5 becomes 4 unplaced and 1 active. The defender branch needs Game.inst() to be set.
    */
   void addNew(Unit newUnit) {
      int category = newUnit.getCategory();
      // Team 0 is the defender, anything else the attacker.
      if(newUnit.getTeam() == Game.kDefender) {
         ++defenderStats[category][kActiveRow];
         defenderLabels[category][kActiveRow].setText(new StringBuffer("")
             .append(defenderStats[category][kActiveRow]).toString());
         if(Game.inst().getCurTurn() > 1) {
            ++defenderStats[category][kOtherRow];
            defenderLabels[category][kOtherRow].setText(new StringBuffer("")
                .append(defenderStats[category][kOtherRow]).toString());
         }
      } else {
         ++attackerStats[category][kActiveRow];
         attackerLabels[category][kActiveRow].setText(new StringBuffer("")
             .append(attackerStats[category][kActiveRow]).toString());
         --attackerStats[category][kOtherRow];
         attackerLabels[category][kOtherRow].setText(new StringBuffer("")
             .append(attackerStats[category][kOtherRow]).toString());
      }
   }


   /**
    * Inverse of addNew: it undoes the active increment and returns an attacker unit to Unplaced;
    * the defender third row is decremented only when visTurn exceeds 1.
    */
   void removeNew(Unit newUnit) {
      int category = newUnit.getCategory();
      if(newUnit.getTeam() == Game.kDefender) {
         --defenderStats[category][kActiveRow];
         defenderLabels[category][kActiveRow].setText(new StringBuffer("")
             .append(defenderStats[category][kActiveRow]).toString());
         if(visTurn > 1) {
            --defenderStats[category][kOtherRow];
            defenderLabels[category][kOtherRow].setText(new StringBuffer("")
                .append(defenderStats[category][kOtherRow]).toString());
         }
      } else {
         --attackerStats[category][kActiveRow];
         attackerLabels[category][kActiveRow].setText(new StringBuffer("")
             .append(attackerStats[category][kActiveRow]).toString());
         ++attackerStats[category][kOtherRow];
         attackerLabels[category][kOtherRow].setText(new StringBuffer("")
             .append(attackerStats[category][kOtherRow]).toString());
      }
   }


   /**
    * Moves one unit of the casualty's category from Active to Casualties for its team, leaving the
    * sum of the two unchanged.
    */
   void addCasualty(Unit casualty) {
      int category = casualty.getCategory();
      if(casualty.getTeam() == Game.kDefender) {
         ++defenderStats[category][kCasualtyRow];
         -- defenderStats[category][kActiveRow];
         defenderLabels[category][kCasualtyRow].setText(new StringBuffer("")
                .append(defenderStats[category][kCasualtyRow]).toString());
         defenderLabels[category][kActiveRow].setText(new StringBuffer("")
                .append(defenderStats[category][kActiveRow]).toString());
      } else {
         ++attackerStats[category][kCasualtyRow];
         --attackerStats[category][kActiveRow];
         attackerLabels[category][kCasualtyRow].setText(new StringBuffer("")
                .append(attackerStats[category][kCasualtyRow]).toString());
         attackerLabels[category][kActiveRow].setText(new StringBuffer("")
                .append(attackerStats[category][kActiveRow]).toString());
      }
   }


   /**
    * Reverses addCasualty, moving one unit back from Casualties to Active.
    */
   void removeCasualty(Unit casualty) {
      int category = casualty.getCategory();
      if(casualty.getTeam() == Game.kDefender) {
         -- defenderStats[category][kCasualtyRow];
         ++defenderStats[category][kActiveRow];
         defenderLabels[category][kCasualtyRow].setText(new StringBuffer("")
            .append(defenderStats[category][kCasualtyRow]).toString());
         defenderLabels[category][kActiveRow].setText(new StringBuffer("")
            .append(defenderStats[category][kActiveRow]).toString());
      } else {
         -- attackerStats[category][kCasualtyRow];
         ++attackerStats[category][kActiveRow];
         attackerLabels[category][kCasualtyRow].setText(new StringBuffer("")
            .append(attackerStats[category][kCasualtyRow]).toString());
         attackerLabels[category][kActiveRow].setText(new StringBuffer("")
            .append(attackerStats[category][kActiveRow]).toString());
      }
   }


   /**
    * Sums the active counts of categories 0 to 2 for the given team; a team that is neither
    * kAttacker nor kDefender gives 0.
    */
   int getTotalActive(int team) {
      int total = 0;
      // Do not count the catapult.
      for(int ii=0; ii<=2; ++ii) {  
         if(team == Game.kAttacker) {
            total += attackerStats[ii][kActiveRow];
         } else if(team == Game.kDefender) {
            total += defenderStats[ii][kActiveRow];
         }
      }
      return total;
   }



   /////
   //
   // Constructor.
   //
   /////

   StatsTab() {
      // Published first so inst() returns this object while the rest is built.
      itsInst = this;
      // Game.inst() must already be set, and the attacker quota must have at least
      // Unit.kCategoryCnt entries.
      int[] quota = Game.inst().getTeamCategoryQuota(Game.kAttacker);
      for(int ii=0; ii<Unit.kCategoryCnt; ++ii)
         attackerStats[ii][kOtherRow] = quota[ii];

      // Setup panel.
      setLayout(new BorderLayout());
      // Null layout: every child below is placed by setBounds, so the constants above fully decide
      // positions.
      JPanel panel = new JPanel(null);
      add(panel, BorderLayout.CENTER);
      JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      add(southPanel, BorderLayout.SOUTH);
      Box southBox = new Box(BoxLayout.Y_AXIS);
      southPanel.add(southBox);
      turnLabel = new JLabel();
      turnLabel.setFont(labelFont);
      southBox.add(turnLabel);
      timeoutLabel = new JLabel();
      timeoutLabel.setFont(labelFont);
      southBox.add(timeoutLabel);
      gameLabel = new JLabel();
      gameLabel.setFont(labelFont);
      southBox.add(gameLabel);
      // visTurn starts at 1 so removeNew leaves the defender third row alone until updateInfo
      // reports a later turn.
      visTurn = 1;


      // Labels down left side.
      int baseY = kBaseY;
      // Row captions: the defender block has only Active and Casualties because its third row
      // stays hidden, while the attacker block adds Unplaced at y = 32+68+36 = 136.
      JLabel defenderActive = new JLabel("Active");
      panel.add(defenderActive);
      defenderActive.setFont(labelFont);
      defenderActive.setBounds(kLabelBaseX, baseY, kLabelWidth, kLabelHeight);
      baseY += kRowSep;
      JLabel defenderCasualties = new JLabel("Casualties");
      panel.add(defenderCasualties);
      defenderCasualties.setFont(labelFont);
      defenderCasualties.setBounds(kLabelBaseX, baseY, kLabelWidth, kLabelHeight);
      


      baseY = kBaseY + kAOffset;
      JLabel attackerActive = new JLabel("Active");
      panel.add(attackerActive);
      attackerActive.setFont(labelFont);
      attackerActive.setBounds(kLabelBaseX, baseY, kLabelWidth, kLabelHeight);
      baseY += kRowSep;
      JLabel attackerCasualties = new JLabel("Casualties");
      panel.add(attackerCasualties);
      attackerCasualties.setFont(labelFont);
      attackerCasualties.setBounds(kLabelBaseX, baseY, kLabelWidth, kLabelHeight);
      baseY += kRowSep;
      JLabel attackerOther = new JLabel("Unplaced");
      panel.add(attackerOther);
      attackerOther.setFont(labelFont);
      attackerOther.setBounds(kLabelBaseX, baseY, kLabelWidth, kLabelHeight);


      // Icons across the top.
      JLabel dfootIcon = new JLabel(MyUtil.inst().getLocalImageIcon("dfootoff.gif"));
      // Icons sit at x = 65 + column*29; attacker icons repeat the defender columns 68 pixels
      // lower, plus a fourth catapult column the defender block lacks.
      panel.add(dfootIcon);
      dfootIcon.setBounds(kIconBaseX, kIconBaseY, kIconWidth, kIconHeight);


      JLabel darcherIcon = new JLabel(MyUtil.inst().getLocalImageIcon("darcheroff.gif"));
      panel.add(darcherIcon);
      darcherIcon.setBounds(kIconBaseX+kColSep, kIconBaseY, kIconWidth, kIconHeight);


      JLabel dhorsemanIcon = new JLabel(MyUtil.inst().getLocalImageIcon("dhorsemanoff.gif"));
      panel.add(dhorsemanIcon);
      dhorsemanIcon.setBounds(kIconBaseX+kColSep*2, kIconBaseY, kIconWidth, kIconHeight);


      JLabel afootIcon = new JLabel(MyUtil.inst().getLocalImageIcon("afootoff.gif"));
      panel.add(afootIcon);
      afootIcon.setBounds(kIconBaseX, kIconBaseY+kAOffset, kIconWidth, kIconHeight);


      JLabel aarcherIcon = new JLabel(MyUtil.inst().getLocalImageIcon("aarcheroff.gif"));
      panel.add(aarcherIcon);
      aarcherIcon.setBounds(kIconBaseX+kColSep, kIconBaseY+kAOffset, kIconWidth, kIconHeight);


      JLabel ahorsemanIcon = new JLabel(MyUtil.inst().getLocalImageIcon("ahorsemanoff.gif"));
      panel.add(ahorsemanIcon);
      ahorsemanIcon.setBounds(kIconBaseX+kColSep*2, kIconBaseY+kAOffset, kIconWidth, kIconHeight);


      JLabel catapultIcon = new JLabel(MyUtil.inst().getLocalImageIcon("catapultoff.gif"));
      panel.add(catapultIcon);
      catapultIcon.setBounds(kIconBaseX+kColSep*3, kIconBaseY+kAOffset, kIconWidth, kIconHeight);



      // The labels where the data will be printed.
      for(int ii=0; ii<Unit.kCategoryCnt; ++ii)
         for(int jj=0; jj<kStatRows; ++jj) {
            // Labels are created from the counts as they stand, so attacker Unplaced labels
            // already show the quota; defender rows sit at y = 32+18*jj, that is 32, 50 and 68.
            defenderLabels[ii][jj] = new JLabel(new StringBuffer("")
                   .append(defenderStats[ii][jj]).toString(), JLabel.RIGHT);
            panel.add(defenderLabels[ii][jj]);
            defenderLabels[ii][jj].setFont(labelFont);
            defenderLabels[ii][jj].setBounds((kDataBaseX+ii*kColSep)-kDataWidth, kBaseY+kRowSep*jj, 
                                    kDataWidth, kLabelHeight);
            // The defender grid hides its machine-category column and its third row, though those
            // counts are still kept and updated.
            if(ii==Unit.kMachineCategory || jj==kOtherRow)
               defenderLabels[ii][jj].setVisible(false);
            attackerLabels[ii][jj] = new JLabel(new StringBuffer("")
                   .append(attackerStats[ii][jj]).toString(), JLabel.RIGHT);
            panel.add(attackerLabels[ii][jj]);
            attackerLabels[ii][jj].setFont(labelFont);
            // Attacker labels mirror the defender positions shifted down by kAOffset, giving rows
            // at 100, 118 and 136, and all stay visible.
            attackerLabels[ii][jj].setBounds((kDataBaseX+ii*kColSep)-kDataWidth, 
                                    kBaseY+kAOffset+kRowSep*jj, kDataWidth, kLabelHeight);
         }
   }
}
