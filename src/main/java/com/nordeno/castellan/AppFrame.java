package com.nordeno.castellan;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;

// The main window. It shows one screen at a time (the splash, the builder,
// the player or the reviewer), each a Swapable.
class AppFrame extends JFrame {
	private JComponent itsSwapable;

	AppFrame() {
		super("Castellan");
		// Closing the window goes through App.quit, so the current screen can veto it.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				App.quit();
			}
		});
	}

	void setSwapable(JComponent s) {
		// Setting the screen already shown only revalidates and repaints; it is not swapped out.
		if (s != itsSwapable) {
			swapOutOld();
			itsSwapable = s;
			getContentPane().add(s, BorderLayout.CENTER);
		}
		validate();
		repaint();
	}

	JComponent getSwapable() {
		return itsSwapable;
	}

	void swapOutOld() {
		// Does nothing when no screen is shown; otherwise the old screen gets swapOut before it is
		// removed.
		if (itsSwapable == null) {
			return;
		}
		((Swapable) itsSwapable).swapOut();
		getContentPane().remove(itsSwapable);
		itsSwapable = null;
	}
}
