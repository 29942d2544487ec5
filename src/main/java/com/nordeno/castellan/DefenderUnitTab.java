/*
 * Builds the defender's unit-placement tab: an End Turn button, a warning label, and a palette of
 * six unit radio buttons, each registered with the current game's defender account under its unit
 * type. End Turn asks for confirmation while the account still has units available.
 * getCurrentUnitType turns the selected palette button into a unit type.
 */
package com.nordeno.castellan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

class DefenderUnitTab extends UnitTab
{
	private JLabel warningLabel;

	public void actionPerformed(ActionEvent e)
	{
		// Events that arrive while the tab is hidden are dropped, so neither the confirmation nor
		// the base handling runs.
		if (!isVisible())
			return;

		// If the player declines, the method returns before super.actionPerformed, so the turn
		// does not end. Other commands, and End Turn with nothing left to place, go straight to
		// the base class.
		if (e.getActionCommand().equals("End Turn") && itsAccount.isAnyAvailable() &&
			JOptionPane.showConfirmDialog(App.gFrame, "You have unplaced units that will be lost.  Continue?", "", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;

		super.actionPerformed(e);
	}

	/**
	 * Checks the six buttons in a fixed order. Because they share one ButtonGroup, at most one is
	 * selected. Returns -1 when none of them is.
	 */
	int getCurrentUnitType()
	{
		if (itsPalBtns[kBtnFoot].isSelected())
			return Unit.kFoot;
		if (itsPalBtns[kBtnPike].isSelected())
			return Unit.kPike;
		if (itsPalBtns[kBtnArcher].isSelected())
			return Unit.kArcher;
		if (itsPalBtns[kBtnCrossbow].isSelected())
			return Unit.kCrossbow;
		if (itsPalBtns[kBtnHorseman].isSelected())
			return Unit.kHorseman;
		if (itsPalBtns[kBtnKnight].isSelected())
			return Unit.kKnight;

		return -1;
	}

	DefenderUnitTab()
	{
		// Game.inst() must already be set when the tab is built; the account is read once here and
		// kept.
		itsAccount = Game.inst().defenderAccount;
		Font font = new Font("SanSerif-10", Font.PLAIN, 10);

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		add(panel, BorderLayout.SOUTH);

		itsEndBtn = new JButton("End Turn");
		itsEndBtn.addActionListener(this);
		panel.add(itsEndBtn);

		panel = new JPanel(new BorderLayout());
		add(panel, BorderLayout.CENTER);

		JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel.add(panel1, BorderLayout.SOUTH);
		warningLabel = new JLabel();
		warningLabel.setFont(font);
		panel1.add(warningLabel);

		panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.add(panel1, BorderLayout.CENTER);

		// Each button gets an off icon, an on icon shown while selected, a tooltip, and a link to
		// the account for its unit type.
		itsPalBtns[kBtnFoot] = new JRadioButton(MyUtil.inst().getLocalImageIcon("dfootoff.gif"));
		itsPalBtns[kBtnFoot].setSelectedIcon(MyUtil.inst().getLocalImageIcon("dfooton.gif"));
		itsPalBtns[kBtnFoot].setToolTipText("Footman");
		itsAccount.setTButton(itsPalBtns[kBtnFoot], Unit.kFoot);

		itsPalBtns[kBtnPike] = new JRadioButton(MyUtil.inst().getLocalImageIcon("dpikeoff.gif"));
		itsPalBtns[kBtnPike].setSelectedIcon(MyUtil.inst().getLocalImageIcon("dpikeon.gif"));
		itsPalBtns[kBtnPike].setToolTipText("Pikeman");
		itsAccount.setTButton(itsPalBtns[kBtnPike], Unit.kPike);

		itsPalBtns[kBtnArcher] = new JRadioButton(MyUtil.inst().getLocalImageIcon("darcheroff.gif"));
		itsPalBtns[kBtnArcher].setSelectedIcon(MyUtil.inst().getLocalImageIcon("darcheron.gif"));
		itsPalBtns[kBtnArcher].setToolTipText("Archer");
		itsAccount.setTButton(itsPalBtns[kBtnArcher], Unit.kArcher);

		itsPalBtns[kBtnCrossbow] = new JRadioButton(MyUtil.inst().getLocalImageIcon("dcrossbowoff.gif"));
		itsPalBtns[kBtnCrossbow].setSelectedIcon(MyUtil.inst().getLocalImageIcon("dcrossbowon.gif"));
		itsPalBtns[kBtnCrossbow].setToolTipText("Crossbowman");
		itsAccount.setTButton(itsPalBtns[kBtnCrossbow], Unit.kCrossbow);

		itsPalBtns[kBtnHorseman] = new JRadioButton(MyUtil.inst().getLocalImageIcon("dhorsemanoff.gif"));
		itsPalBtns[kBtnHorseman].setSelectedIcon(MyUtil.inst().getLocalImageIcon("dhorsemanon.gif"));
		itsPalBtns[kBtnHorseman].setToolTipText("Horseman");
		itsAccount.setTButton(itsPalBtns[kBtnHorseman], Unit.kHorseman);

		itsPalBtns[kBtnKnight] = new JRadioButton(MyUtil.inst().getLocalImageIcon("dknightoff.gif"));
		itsPalBtns[kBtnKnight].setSelectedIcon(MyUtil.inst().getLocalImageIcon("dknighton.gif"));
		itsPalBtns[kBtnKnight].setToolTipText("Knight");
		itsAccount.setTButton(itsPalBtns[kBtnKnight], Unit.kKnight);

		// When i + 1 equals kBtnRam, i grows by 3 and the loop then adds 1 more, so slots kBtnRam
		// through kBtnRam + 2 are never visited. Every slot the loop does visit is dereferenced,
		// so it must already hold a button.
		for (int i = 0; i < kBtnCnt; i++)
		{
			itsPalBtns[i].setHorizontalAlignment(SwingConstants.CENTER);
			itsPalBtns[i].setVerticalAlignment(SwingConstants.CENTER);
			itsPalBtns[i].setMargin(new Insets(0, 0, 0, 0));
			itsPalBtns[i].setVerticalTextPosition(SwingConstants.BOTTOM);
			itsPalBtns[i].setHorizontalTextPosition(SwingConstants.CENTER);
			itsPalBtns[i].setFont(font);

			// Joining itsPalGroup makes the palette buttons mutually exclusive, which
			// getCurrentUnitType relies on.
			itsPalGroup.add(itsPalBtns[i]);
			panel1.add(itsPalBtns[i]);
			itsPalBtns[i].addActionListener(this);

			// skip palette slots 12 to 14
			if (i + 1 == kBtnRam)
				i += 3;
		}

		// Registered last, after every palette button has been passed to the account through
		// setTButton.
		itsAccount.setUnitTab(this);
	}
}
