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
    int getCurrentUnitType()
    {
        if (itsPalBtns[6].isSelected()) return 0;
        else if (itsPalBtns[7].isSelected()) return 1;
        else if (itsPalBtns[8].isSelected()) return 2;
        else if (itsPalBtns[9].isSelected()) return 3;

        else if (itsPalBtns[10].isSelected()) return 6;
        else if (itsPalBtns[11].isSelected()) return 7;
        else if (itsPalBtns[13].isSelected()) return 9;
        else if (itsPalBtns[12].isSelected()) return 10;
        else if (itsPalBtns[14].isSelected()) return 11;
        else return -1;
    }

    AttackerUnitTab()
    {
        itsAccount = Game.inst().attackerAccount;

        // panel for end turn button
        JPanel aBottomPan = new JPanel(new FlowLayout(FlowLayout.CENTER));
        add(aBottomPan, BorderLayout.SOUTH);
        itsEndBtn = new JButton("End Turn");
        itsEndBtn.addActionListener(this);
        aBottomPan.add(itsEndBtn);

        // panel for unit palette
        JPanel aPalPan = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        add(aPalPan, BorderLayout.CENTER);

        // footman button
        itsPalBtns[6] = new JRadioButton(MyUtil.inst().getLocalImageIcon("afootoff.gif"));
        itsPalBtns[6].setSelectedIcon(MyUtil.inst().getLocalImageIcon("afooton.gif"));
        itsPalBtns[6].setToolTipText("Footman");
        itsAccount.setTButton(itsPalBtns[6], 0);

        // pikeman button
        itsPalBtns[7] = new JRadioButton(MyUtil.inst().getLocalImageIcon("apikeoff.gif"));
        itsPalBtns[7].setSelectedIcon(MyUtil.inst().getLocalImageIcon("apikeon.gif"));
        itsPalBtns[7].setToolTipText("Pikeman");
        itsAccount.setTButton(itsPalBtns[7], 1);

        // archer button
        itsPalBtns[8] = new JRadioButton(MyUtil.inst().getLocalImageIcon("aarcheroff.gif"));
        itsPalBtns[8].setSelectedIcon(MyUtil.inst().getLocalImageIcon("aarcheron.gif"));
        itsPalBtns[8].setToolTipText("Archer");
        itsAccount.setTButton(itsPalBtns[8], 2);

        // crossbowman button
        itsPalBtns[9] = new JRadioButton(MyUtil.inst().getLocalImageIcon("acrossbowoff.gif"));
        itsPalBtns[9].setSelectedIcon(MyUtil.inst().getLocalImageIcon("acrossbowon.gif"));
        itsPalBtns[9].setToolTipText("Crossbowman");
        itsAccount.setTButton(itsPalBtns[9], 3);

        // horseman button
        itsPalBtns[10] = new JRadioButton(MyUtil.inst().getLocalImageIcon("ahorsemanoff.gif"));
        itsPalBtns[10].setSelectedIcon(MyUtil.inst().getLocalImageIcon("ahorsemanon.gif"));
        itsPalBtns[10].setToolTipText("Horseman");
        itsAccount.setTButton(itsPalBtns[10], 6);

        // knight button
        itsPalBtns[11] = new JRadioButton(MyUtil.inst().getLocalImageIcon("aknightoff.gif"));
        itsPalBtns[11].setSelectedIcon(MyUtil.inst().getLocalImageIcon("aknighton.gif"));
        itsPalBtns[11].setToolTipText("Knight");
        itsAccount.setTButton(itsPalBtns[11], 7);

        // ram button
        itsPalBtns[12] = new JRadioButton(MyUtil.inst().getLocalImageIcon("ramoff.gif"));
        itsPalBtns[12].setSelectedIcon(MyUtil.inst().getLocalImageIcon("ramon.gif"));
        itsPalBtns[12].setToolTipText("Ram");
        itsAccount.setTButton(itsPalBtns[12], 10);

        // catapult button
        itsPalBtns[13] = new JRadioButton(MyUtil.inst().getLocalImageIcon("catapultoff.gif"));
        itsPalBtns[13].setSelectedIcon(MyUtil.inst().getLocalImageIcon("catapulton.gif"));
        itsPalBtns[13].setToolTipText("Catapult");
        itsAccount.setTButton(itsPalBtns[13], 9);

        // siege tower button
        itsPalBtns[14] = new JRadioButton(MyUtil.inst().getLocalImageIcon("siegeoff.gif"));
        itsPalBtns[14].setSelectedIcon(MyUtil.inst().getLocalImageIcon("siegeon.gif"));
        itsPalBtns[14].setToolTipText("Siege Tower");
        itsAccount.setTButton(itsPalBtns[14], 11);

        Font aTextFont = new Font("SanSerif-10", Font.PLAIN, 10);

        for (int i = 0; i < 16; ++i)
        {
            itsPalBtns[i].setHorizontalAlignment(SwingConstants.CENTER);
            itsPalBtns[i].setVerticalAlignment(SwingConstants.CENTER);
            itsPalBtns[i].setMargin(new Insets(0,0,0,0));
            itsPalBtns[i].setVerticalTextPosition(SwingConstants.BOTTOM);
            itsPalBtns[i].setHorizontalTextPosition(SwingConstants.CENTER);
            itsPalBtns[i].setFont(aTextFont);
            itsPalGroup.add(itsPalBtns[i]);
            aPalPan.add(itsPalBtns[i]);
            itsPalBtns[i].addActionListener(this);
        }

        itsAccount.setUnitTab(this);
    }
}
