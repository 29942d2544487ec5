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
		if (!isVisible())
			return;

		if (e.getActionCommand().equals("End Turn") && itsAccount.isAnyAvailable() &&
			JOptionPane.showConfirmDialog(App.gFrame, "You have unplaced units that will be lost.  Continue?", "", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;

		super.actionPerformed(e);
	}

	int getCurrentUnitType()
	{
		if (itsPalBtns[6].isSelected())
			return 0;
		if (itsPalBtns[7].isSelected())
			return 1;
		if (itsPalBtns[8].isSelected())
			return 2;
		if (itsPalBtns[9].isSelected())
			return 3;
		if (itsPalBtns[10].isSelected())
			return 6;
		if (itsPalBtns[11].isSelected())
			return 7;

		return -1;
	}

	DefenderUnitTab()
	{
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

		itsPalBtns[6] = new JRadioButton(MyUtil.inst().getLocalImageIcon("dfootoff.gif"));
		itsPalBtns[6].setSelectedIcon(MyUtil.inst().getLocalImageIcon("dfooton.gif"));
		itsPalBtns[6].setToolTipText("Footman");
		itsAccount.setTButton(itsPalBtns[6], 0);

		itsPalBtns[7] = new JRadioButton(MyUtil.inst().getLocalImageIcon("dpikeoff.gif"));
		itsPalBtns[7].setSelectedIcon(MyUtil.inst().getLocalImageIcon("dpikeon.gif"));
		itsPalBtns[7].setToolTipText("Pikeman");
		itsAccount.setTButton(itsPalBtns[7], 1);

		itsPalBtns[8] = new JRadioButton(MyUtil.inst().getLocalImageIcon("darcheroff.gif"));
		itsPalBtns[8].setSelectedIcon(MyUtil.inst().getLocalImageIcon("darcheron.gif"));
		itsPalBtns[8].setToolTipText("Archer");
		itsAccount.setTButton(itsPalBtns[8], 2);

		itsPalBtns[9] = new JRadioButton(MyUtil.inst().getLocalImageIcon("dcrossbowoff.gif"));
		itsPalBtns[9].setSelectedIcon(MyUtil.inst().getLocalImageIcon("dcrossbowon.gif"));
		itsPalBtns[9].setToolTipText("Crossbowman");
		itsAccount.setTButton(itsPalBtns[9], 3);

		itsPalBtns[10] = new JRadioButton(MyUtil.inst().getLocalImageIcon("dhorsemanoff.gif"));
		itsPalBtns[10].setSelectedIcon(MyUtil.inst().getLocalImageIcon("dhorsemanon.gif"));
		itsPalBtns[10].setToolTipText("Horseman");
		itsAccount.setTButton(itsPalBtns[10], 6);

		itsPalBtns[11] = new JRadioButton(MyUtil.inst().getLocalImageIcon("dknightoff.gif"));
		itsPalBtns[11].setSelectedIcon(MyUtil.inst().getLocalImageIcon("dknighton.gif"));
		itsPalBtns[11].setToolTipText("Knight");
		itsAccount.setTButton(itsPalBtns[11], 7);

		for (int i = 0; i < 16; i++)
		{
			itsPalBtns[i].setHorizontalAlignment(SwingConstants.CENTER);
			itsPalBtns[i].setVerticalAlignment(SwingConstants.CENTER);
			itsPalBtns[i].setMargin(new Insets(0, 0, 0, 0));
			itsPalBtns[i].setVerticalTextPosition(SwingConstants.BOTTOM);
			itsPalBtns[i].setHorizontalTextPosition(SwingConstants.CENTER);
			itsPalBtns[i].setFont(font);

			itsPalGroup.add(itsPalBtns[i]);
			panel1.add(itsPalBtns[i]);
			itsPalBtns[i].addActionListener(this);

			// skip palette slots 12 to 14
			if (i + 1 == 12)
				i += 3;
		}

		itsAccount.setUnitTab(this);
	}
}
