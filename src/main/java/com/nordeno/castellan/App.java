/*
 * Starts the program. main checks the Java version and reads the preferences, then builds the
 * window, file manager and menus on the Swing event thread and shows the splash screen. quit
 * writes the preferences and exits, but only if the current screen is ready to be swapped out.
 */
package com.nordeno.castellan;

import java.awt.Cursor;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

// The program's entry point, and the static holder of its main parts.
class App {
	static AppFrame gFrame;
	static AppMenus gMenus;
	static Builder gBuilder;
	static Player gPlayer;
	static FileMgr gFiles;
	static Cursor[] cursors;
	static Vector topLevelWindows;

	public static void main(String[] args) {
		if (!MyUtil.checkRequiredVersion()) {
			System.exit(1);
		}
		Prefs.inst().readFile();
		// The windows are built on the event dispatch thread, where Swing components are meant to
		// be created.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				start();
			}
		});
	}

	private static void start() {
		try {
			UIManager.setLookAndFeel(Prefs.inst().getUseCrossLF()
					? UIManager.getCrossPlatformLookAndFeelClassName()
					: UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}
		ToolTipManager.sharedInstance().setEnabled(Prefs.inst().getShowToolTips());

		// topLevelWindows must exist before FileMgr's constructor runs, because that constructor
		// adds its file chooser to it.
		topLevelWindows = new Vector();
		cursors = new Cursor[] { Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR) };

		gFrame = new AppFrame();
		topLevelWindows.addElement(gFrame);
		gFiles = new FileMgr();
		gMenus = new AppMenus(gFrame);
		Splash.swapIn();

		gFrame.setSize(1000, 750);
		gFrame.setVisible(true);
	}

	static void quit() {
		// If the current screen is not ready to be swapped out, quitting stops here and the
		// preferences are not written.
		if (!((Swapable) gFrame.getSwapable()).swapOutReady()) {
			return;
		}
		Prefs.inst().writeFile();
		System.exit(0);
	}
}
