/*
 * Builds the attacker's unit palette: nine icon radio buttons, one per attacker unit type, sit
 * above an End Turn button. The tab listens to every button. The attacker's account is given each
 * button with its unit type, and is then given the tab once all buttons exist. getCurrentUnitType
 * maps the selected button back to its Unit constant.
 */
package com.nordeno.castellan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

class AttackerUnitTab extends UnitTab
{
    /**
     * Buttons are checked in a fixed order and the first selected one decides the type; -1 means
     * no unit button is selected.
     */
    int getCurrentUnitType()
    {
        if (itsPalBtns[kBtnFoot].isSelected()) return Unit.kFoot;
        else if (itsPalBtns[kBtnPike].isSelected()) return Unit.kPike;
        else if (itsPalBtns[kBtnArcher].isSelected()) return Unit.kArcher;
        else if (itsPalBtns[kBtnCrossbow].isSelected()) return Unit.kCrossbow;

        else if (itsPalBtns[kBtnHorseman].isSelected()) return Unit.kHorseman;
        else if (itsPalBtns[kBtnKnight].isSelected()) return Unit.kKnight;
        else if (itsPalBtns[kBtnCatapult].isSelected()) return Unit.kCatapult;
        else if (itsPalBtns[kBtnRam].isSelected()) return Unit.kRam;
        else if (itsPalBtns[kBtnSiege].isSelected()) return Unit.kSiegeTower;
        else return -1;
    }

    AttackerUnitTab()
    {
        // Reads the attacker account from the current game, so Game.inst() must already be set
        // when the tab is built.
        itsAccount = Game.inst().attackerAccount;

        // panel for end turn button
        JPanel aBottomPan = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // The SOUTH and CENTER positions assume the tab is laid out with a BorderLayout.
        add(aBottomPan, BorderLayout.SOUTH);
        itsEndBtn = new JButton("End Turn");
        itsEndBtn.addActionListener(this);
        aBottomPan.add(itsEndBtn);

        // panel for unit palette
        JPanel aPalPan = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        add(aPalPan, BorderLayout.CENTER);

        // footman button
        itsPalBtns[kBtnFoot] = new JRadioButton(MyUtil.inst().getLocalImageIcon("afootoff.gif"));
        itsPalBtns[kBtnFoot].setSelectedIcon(MyUtil.inst().getLocalImageIcon("afooton.gif"));
        itsPalBtns[kBtnFoot].setToolTipText("Footman");
        itsAccount.setTButton(itsPalBtns[kBtnFoot], Unit.kFoot);

        // pikeman button
        itsPalBtns[kBtnPike] = new JRadioButton(MyUtil.inst().getLocalImageIcon("apikeoff.gif"));
        itsPalBtns[kBtnPike].setSelectedIcon(MyUtil.inst().getLocalImageIcon("apikeon.gif"));
        itsPalBtns[kBtnPike].setToolTipText("Pikeman");
        itsAccount.setTButton(itsPalBtns[kBtnPike], Unit.kPike);

        // archer button
        itsPalBtns[kBtnArcher] = new JRadioButton(MyUtil.inst().getLocalImageIcon("aarcheroff.gif"));
        itsPalBtns[kBtnArcher].setSelectedIcon(MyUtil.inst().getLocalImageIcon("aarcheron.gif"));
        itsPalBtns[kBtnArcher].setToolTipText("Archer");
        itsAccount.setTButton(itsPalBtns[kBtnArcher], Unit.kArcher);

        // crossbowman button
        itsPalBtns[kBtnCrossbow] = new JRadioButton(MyUtil.inst().getLocalImageIcon("acrossbowoff.gif"));
        itsPalBtns[kBtnCrossbow].setSelectedIcon(MyUtil.inst().getLocalImageIcon("acrossbowon.gif"));
        itsPalBtns[kBtnCrossbow].setToolTipText("Crossbowman");
        itsAccount.setTButton(itsPalBtns[kBtnCrossbow], Unit.kCrossbow);

        // horseman button
        itsPalBtns[kBtnHorseman] = new JRadioButton(MyUtil.inst().getLocalImageIcon("ahorsemanoff.gif"));
        itsPalBtns[kBtnHorseman].setSelectedIcon(MyUtil.inst().getLocalImageIcon("ahorsemanon.gif"));
        itsPalBtns[kBtnHorseman].setToolTipText("Horseman");
        itsAccount.setTButton(itsPalBtns[kBtnHorseman], Unit.kHorseman);

        // knight button
        itsPalBtns[kBtnKnight] = new JRadioButton(MyUtil.inst().getLocalImageIcon("aknightoff.gif"));
        itsPalBtns[kBtnKnight].setSelectedIcon(MyUtil.inst().getLocalImageIcon("aknighton.gif"));
        itsPalBtns[kBtnKnight].setToolTipText("Knight");
        itsAccount.setTButton(itsPalBtns[kBtnKnight], Unit.kKnight);

        // ram button
        itsPalBtns[kBtnRam] = new JRadioButton(MyUtil.inst().getLocalImageIcon("ramoff.gif"));
        itsPalBtns[kBtnRam].setSelectedIcon(MyUtil.inst().getLocalImageIcon("ramon.gif"));
        itsPalBtns[kBtnRam].setToolTipText("Ram");
        itsAccount.setTButton(itsPalBtns[kBtnRam], Unit.kRam);

        // catapult button
        itsPalBtns[kBtnCatapult] = new JRadioButton(MyUtil.inst().getLocalImageIcon("catapultoff.gif"));
        itsPalBtns[kBtnCatapult].setSelectedIcon(MyUtil.inst().getLocalImageIcon("catapulton.gif"));
        itsPalBtns[kBtnCatapult].setToolTipText("Catapult");
        itsAccount.setTButton(itsPalBtns[kBtnCatapult], Unit.kCatapult);

        // siege tower button
        itsPalBtns[kBtnSiege] = new JRadioButton(MyUtil.inst().getLocalImageIcon("siegeoff.gif"));
        itsPalBtns[kBtnSiege].setSelectedIcon(MyUtil.inst().getLocalImageIcon("siegeon.gif"));
        itsPalBtns[kBtnSiege].setToolTipText("Siege Tower");
        itsAccount.setTButton(itsPalBtns[kBtnSiege], Unit.kSiegeTower);

        // One 10-point plain font is shared by every palette button.
        Font aTextFont = new Font("SanSerif-10", Font.PLAIN, 10);

        // Every slot from 0 to kBtnCnt-1 must have been filled above, or this loop would fail on a
        // null button.
        for (int i = 0; i < kBtnCnt; ++i)
        {
            itsPalBtns[i].setHorizontalAlignment(SwingConstants.CENTER);
            itsPalBtns[i].setVerticalAlignment(SwingConstants.CENTER);
            // A zero margin with centred icons keeps the buttons packed tightly in the zero-gap
            // row, with any text placed below the icon.
            itsPalBtns[i].setMargin(new Insets(0,0,0,0));
            itsPalBtns[i].setVerticalTextPosition(SwingConstants.BOTTOM);
            itsPalBtns[i].setHorizontalTextPosition(SwingConstants.CENTER);
            itsPalBtns[i].setFont(aTextFont);
            // Each button joins the shared palette group, is placed in the palette row, and
            // reports clicks to this tab.
            itsPalGroup.add(itsPalBtns[i]);
            aPalPan.add(itsPalBtns[i]);
            itsPalBtns[i].addActionListener(this);
        }

        // The tab is handed to the account last, after every button has been built and wired.
        itsAccount.setUnitTab(this);
    }
}
