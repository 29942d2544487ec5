/*
 * Shows a modal dialog that edits the given PrefsList in place. The constructor builds the
 * controls from the list's current values, then packs, centers and shows the dialog.
 * actionPerformed handles the auto-store check box, OK and Cancel. On OK it applies the look and
 * feel, copies every control's state back into the same PrefsList, and can clear the saved login.
 * Cancel closes the dialog without touching the list.
 */
package com.nordeno.castellan;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

class PrefsDialog extends JDialog implements ActionListener {

	private PrefsList itsPrefsList;
	private JRadioButton itsSysLF;
	private JRadioButton itsCrossLF;
	private JCheckBox itsShowToolTips;
	private JCheckBox itsPlaySounds;
	private JCheckBox itsPlayMusic;
	private JCheckBox itsForgetLogin;
	private JCheckBox itsIgnoreHalt;
	private JCheckBox itsAutoStore;
	private JCheckBox itsConservStore;

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		
		// The auto-store check box shares this listener, so toggling it only enables or disables
		// the per-turn option and returns early, leaving the dialog open.
		if (cmd.equals("Automatically store game in progress")) {
			itsConservStore.setEnabled(itsAutoStore.isSelected());
			return;
		} else if (cmd.equals("OK")) {
			try {
				// setLookAndFeel is called only when the chosen button differs from the stored
				// flag, so an unchanged choice skips it. The loop below still refreshes every
				// window in App.topLevelWindows either way.
				if (itsPrefsList.useCrossLF && itsSysLF.isSelected()) {
					UIManager.setLookAndFeel(UIManager
							.getSystemLookAndFeelClassName());
					itsPrefsList.useCrossLF = false;
				} else if (!itsPrefsList.useCrossLF && itsCrossLF.isSelected()) {
					UIManager.setLookAndFeel(UIManager
							.getCrossPlatformLookAndFeelClassName());
					itsPrefsList.useCrossLF = true;
				}
				for (int i=0; i < App.topLevelWindows.size(); i++)
					SwingUtilities.updateComponentTreeUI((Component)
							App.topLevelWindows.elementAt(i));
			} catch (Exception ex) {
			}

			// These copies sit after the try block, so the check box values are still saved if the
			// look-and-feel step throws.
			itsPrefsList.showToolTips = itsShowToolTips.isSelected();
			itsPrefsList.playSounds = itsPlaySounds.isSelected();
			itsPrefsList.ignoreHalt = itsIgnoreHalt.isSelected();
			itsPrefsList.autoStore = itsAutoStore.isSelected();
			itsPrefsList.storeConservatively = itsConservStore.isSelected();

			// The login is cleared through Prefs.inst() rather than through itsPrefsList, and only
			// when the box was ticked.
			if (itsForgetLogin.isSelected())
				Prefs.inst().setLogin(null, null);
		}
		
		// Cancel, or any other command except the auto-store toggle, reaches here directly and
		// leaves itsPrefsList unchanged.
		setVisible(false);
		dispose();
	}

	PrefsDialog(PrefsList ppl) {
		// Passing true makes the dialog modal over App.gFrame.
		super(App.gFrame, "Preferences", true);
		itsPrefsList = ppl;
		getContentPane().setLayout(new BorderLayout(15, 15));

		JPanel mainPanel = new JPanel() {
			public Insets getInsets() {
				return new Insets(20, 20, 10, 20);
			}
		};
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		ButtonGroup bg = new ButtonGroup();
		itsSysLF = new JRadioButton("Use system look and feel");
		bg.add(itsSysLF);
		mainPanel.add(itsSysLF);
		itsCrossLF = new JRadioButton("Use Java look and feel");
		bg.add(itsCrossLF);
		mainPanel.add(itsCrossLF);
		if (itsPrefsList.useCrossLF)
			itsCrossLF.setSelected(true);
		else
			itsSysLF.setSelected(true);
		
		mainPanel.add(Box.createVerticalStrut(15));
		
		itsPlaySounds = new JCheckBox("Play sounds");
		itsPlaySounds.setSelected(itsPrefsList.playSounds);
		mainPanel.add(itsPlaySounds);
		itsShowToolTips = new JCheckBox("Show ToolTips");
		itsShowToolTips.setSelected(itsPrefsList.showToolTips);
		mainPanel.add(itsShowToolTips);
		
		itsAutoStore = new JCheckBox("Automatically store game in progress");
		itsAutoStore.setSelected(itsPrefsList.autoStore);
		itsAutoStore.addActionListener(this);
		mainPanel.add(itsAutoStore);
		itsConservStore = new JCheckBox("Store each turn separately");
		// This matches the toggle handled in actionPerformed, so the per-turn option starts
		// disabled whenever autoStore is off.
		itsConservStore.setEnabled(itsPrefsList.autoStore);
		itsConservStore.setSelected(itsPrefsList.storeConservatively);
		mainPanel.add(itsConservStore);
		
		itsIgnoreHalt = new JCheckBox("Refuse all network halt requests");
		itsIgnoreHalt.setSelected(itsPrefsList.ignoreHalt);
		mainPanel.add(itsIgnoreHalt);
		itsForgetLogin = new JCheckBox("Forget saved username and password");
		// The forget option can be ticked only when a password is stored.
		itsForgetLogin
				.setEnabled(itsPrefsList.password != null);
		mainPanel.add(itsForgetLogin);

		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		JButton okbtn = new JButton("OK");
		bottomPanel.add(okbtn);
		okbtn.addActionListener(this);
		JButton cancelbtn = new JButton("Cancel");
		bottomPanel.add(cancelbtn);
		cancelbtn.addActionListener(this);

		pack();
		MyUtil.centerWindow(this);
		// Because the dialog is modal, this call does not return to the constructor's caller until
		// actionPerformed hides and disposes the dialog.
		show();
	}

}
