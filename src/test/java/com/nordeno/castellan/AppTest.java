/*
 * Drives the whole application through its menus and dialogs from the test thread. State is read
 * back on the Swing thread through TestApp.edt, and TestApp.waitFor polls until each asynchronous
 * step has finished. Helpers open a new map, make one edit and close the map, so the tests can
 * check the splash, save and open, the prompt about unsaved changes, preferences and quitting.
 * Menus are addressed by index pairs, menu then item, so these tests depend on the order of the
 * File and Edit menus. Quitting is observed by turning System.exit into a recorded status.
 */
package com.nordeno.castellan;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.security.Permission;

import javax.swing.JCheckBox;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The start, the File menu, Preferences and Quit, driven through the menus.
class AppTest {

	/**
	 * Every test begins at the splash screen, whatever an earlier test left open.
	 */
	@BeforeEach
	void start() throws Exception {
		TestApp.toSplash();
	}

	/**
	 * Uses File > New (menu 0, item 0), optionally picks the historical kind in the "Standard
	 * Castle" dialog, then presses OK. It returns only once the builder is the frame's shown
	 * content, so callers may use Map.inst at once.
	 */
	private void newMap(boolean historical) throws Exception {
		TestApp.menu(0, 0);
		if (historical)
			TestApp.press("Standard Castle", "Historical Castle");
		TestApp.press("Standard Castle", "OK");
		// The builder must both exist and be the frame's shown content before the test goes on.
		TestApp.waitFor("the builder", () -> App.gBuilder != null && App.gFrame.getSwapable() == App.gBuilder);
	}

	/**
	 * Counts the tabs of the first tabbed pane found in the builder: one for a standard map, two
	 * for a historical one.
	 */
	private int builderTabs() throws Exception {
		return TestApp.edt(() -> TestApp.find(App.gBuilder, JTabbedPane.class, null).getTabCount());
	}

	// Builds a low wall in the middle of a flat historical map.
	private void build() throws Exception {
		// A button-1 press and then a release, dispatched on the Swing thread to the map's pixel
		// centre, act as one click with the selected tool.
		TestApp.edt(() -> {
			Map m = Map.inst();
			int x = m.getWidth() / 2, y = m.getHeight() / 2;
			m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
		// The later save, close and undo checks all rest on this dirty flag, so every build must
		// set it.
		assertTrue(TestApp.edt(() -> Map.inst().isDirty()), "an edit marks the map changed");
	}

	private void close() throws Exception {
		// Close is the third File item (index 2).
		TestApp.menu(0, 2);
	}

	private boolean atSplash() throws Exception {
		// Only at the splash is the shown content a Splash and no builder left.
		return TestApp.edt(() -> App.gFrame.getSwapable() instanceof Splash && App.gBuilder == null);
	}

	@Test
	void startShowsSplashAndMenus() throws Exception {
		assertEquals("Castellan", TestApp.edt(() -> App.gFrame.getTitle()));
		JMenuBar bar = TestApp.edt(() -> App.gFrame.getJMenuBar());
		String[] names = { "File", "Edit", "Game", "Options" };
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], bar.getMenu(i).getText());
		assertTrue(atSplash());
	}

	@Test
	void newMapOpensBuilderAndCancelStays() throws Exception {
		TestApp.menu(0, 0);
		TestApp.press("Standard Castle", "Cancel");
		// Cancel on the new-map dialog must leave the splash as it was.
		TestApp.waitFor("the dialog to close", TestApp::noDialog);
		assertTrue(atSplash());

		newMap(false);
		assertEquals(1, builderTabs());
		assertFalse(TestApp.edt(() -> Map.inst().isHistorical()));
		// Searches from the four poles for road tiles that reach the buildable ground.
		assertTrue(TestApp.edt(() -> roadReachesBuildableGround(Map.inst())), "a standard map starts with a road");
		close();
		TestApp.waitFor("the splash", () -> App.gBuilder == null);

		newMap(true);
		assertEquals(2, builderTabs(), "a historical map has the Terrain tab");
	}

	@Test
	void saveCloseOpenGivesSameMap() throws Exception {
		newMap(true);
		build();
		File file = new File(TestApp.home(), "castle.cmap");
		// File item 5 asks for a file name through the chooser, which TestApp.choose answers.
		TestApp.menu(0, 5);
		TestApp.choose(file);
		// The save completes asynchronously, so the test waits for both the file and a clean map
		// before reading the title.
		TestApp.waitFor("the save", () -> file.exists() && !Map.inst().isDirty());
		assertEquals("Castellan - castle.cmap", TestApp.edt(() -> App.gFrame.getTitle()));
		// This snapshot of tile classes and elevations is compared with the map read back from the
		// file.
		String saved = TestApp.edt(() -> describe(Map.inst()));

		close();
		TestApp.waitFor("the splash", () -> App.gBuilder == null);
		TestApp.menu(0, 1);
		TestApp.choose(file);
		TestApp.waitFor("the builder", () -> App.gBuilder != null);
		assertEquals(saved, TestApp.edt(() -> describe(Map.inst())));

		// Save on a named map writes without asking.
		build();
		// A changed file length is taken as proof that Save (item 4) rewrote the file without a
		// chooser.
		long before = file.length();
		TestApp.menu(0, 4);
		TestApp.waitFor("the save", () -> !Map.inst().isDirty());
		assertTrue(TestApp.noDialog());
		assertNotEquals(before, file.length());

		// Undo after a save leaves changes to ask about.
		TestApp.menu(1, 0);
		// Undoing the edit made after the save makes the map differ from the file again, so it
		// must turn dirty.
		TestApp.waitFor("the undo", () -> Map.inst().isDirty());
	}

	// True if a chain of road tiles leads from a portal pole into the
	// ground where the castle may be built.
	private static boolean roadReachesBuildableGround(Map m) {
		java.util.Vector todo = new java.util.Vector();
		boolean[][] seen = new boolean[m.itsLen][m.itsLen];
		for (java.awt.Point p : new java.awt.Point[] { m.itsNPole, m.itsEPole, m.itsSPole, m.itsWPole })
			todo.add(new java.awt.Point(p));
		while (!todo.isEmpty()) {
			java.awt.Point p = (java.awt.Point) todo.remove(0);
			if (!MapUtils.onBoard(m, p.x, p.y) || seen[p.x][p.y] || !(m.itsTiles[p.x][p.y] instanceof RoadTile))
				continue;
			seen[p.x][p.y] = true;
			if (MapUtils.onBuildableBoard(m, p.x, p.y))
				return true;
			for (int dir = 0; dir < 4; dir++) {
				java.awt.Point next = new java.awt.Point(p);
				MapUtils.movePointAbs(next, dir);
				todo.add(next);
			}
		}
		return false;
	}

	/**
	 * Writes each non-null tile's class name followed by its elevation, in x then y order; for
	 * example, a DirtTile at elevation 0 adds "DirtTile0". Two maps give the same string only if
	 * all their tiles match in class and elevation.
	 */
	private static String describe(Map m) {
		StringBuilder s = new StringBuilder();
		for (int x = 0; x < m.itsLen; x++)
			for (int y = 0; y < m.itsLen; y++)
				if (m.itsTiles[x][y] != null)
					s.append(m.itsTiles[x][y].getClass().getSimpleName()).append(m.itsTiles[x][y].itsElev);
		return s.toString();
	}

	@Test
	void changedMapIsAskedAbout() throws Exception {
		newMap(true);
		build();
		close();
		// Close on a dirty map asks first, and Cancel must keep both the builder and the unsaved
		// edit.
		TestApp.press("Save changes", "Cancel");
		TestApp.waitFor("the prompt to close", TestApp::noDialog);
		assertTrue(TestApp.edt(() -> App.gBuilder != null && Map.inst().isDirty()), "Cancel stays");

		TestApp.menu(0, 0);
		// Answering No discards the edit, and then the new-map dialog comes up and is cancelled.
		TestApp.press("Save changes", "No");
		TestApp.press("Standard Castle", "Cancel");
		TestApp.waitFor("the dialog to close", TestApp::noDialog);

		newMap(true);
		build();
		TestApp.menu(0, 1);
		File file = new File(TestApp.home(), "asked.cmap");
		// Open (File item 1) on a dirty map asks too; Yes leads to a save chooser first, so the
		// file exists before the open proceeds.
		TestApp.press("Save changes", "Yes");
		TestApp.choose(file);
		TestApp.waitFor("the open chooser", () -> file.exists());
		assertFalse(TestApp.edt(() -> Map.inst().isDirty()), "Yes saves");
	}

	@Test
	void preferencesKeptAfterQuit() throws Exception {
		// Edit item 3 opens Preferences; the sound box is cleared there and kept with OK.
		TestApp.menu(1, 3);
		JCheckBox sounds = TestApp.find(TestApp.dialog("Preferences"), JCheckBox.class, "Play sounds");
		TestApp.edt(() -> sounds.setSelected(false));
		TestApp.press("Preferences", "OK");
		TestApp.waitFor("the dialog to close", TestApp::noDialog);
		assertFalse(Prefs.inst().getPlaySounds());

		assertEquals(0, quit(() -> App.quit()));
		// Re-reading the file that the quit wrote must bring back the cleared setting.
		Prefs.inst().readFile();
		assertFalse(Prefs.inst().getPlaySounds(), "read back on the next start");
	}

	@Test
	void closeBoxQuits() throws Exception {
		// A WINDOW_CLOSING event on the frame must quit with status 0, just as the menu does.
		assertEquals(0, quit(() -> App.gFrame.dispatchEvent(
				new java.awt.event.WindowEvent(App.gFrame, java.awt.event.WindowEvent.WINDOW_CLOSING))));
		assertTrue(new File(TestApp.home(), "castellan.prefs").exists());
	}

	// Runs <r> on the Swing thread and returns the status it exits with.
	@SuppressWarnings("removal")
	private static int quit(Runnable r) throws Exception {
		// The status starts at -1, so a run that never calls exit returns -1.
		int[] status = { -1 };
		// This manager allows every permission, but records the status of any exit and throws
		// instead, so the test JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int s) {
				status[0] = s;
				throw new SecurityException("exit");
			}
		});
		try {
			TestApp.edt(() -> {
				try {
					// The exception thrown by checkExit is caught here, on the Swing thread where
					// quit ran.
					r.run();
				} catch (SecurityException e) {
				}
			});
		} finally {
			// The manager is removed even if the run fails, so later tests run without it.
			System.setSecurityManager(null);
		}
		return status[0];
	}
}
