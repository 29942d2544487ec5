package com.nordeno.castellan;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

// Test helper: starts the program as App.main does (once per test class:
// each class runs in a JVM of its own), with user.home in a new folder, and
// drives it as a user would: menu items, dialog buttons, file choosers.
final class TestApp {
	/**
	 * Upper bound for every waitFor poll, 30 seconds.
	 */
	static final long kWaitMillis = 30000;

	static void start() throws Exception {
		// Only the first call in a JVM starts the program; later calls return at once.
		if (App.gFrame != null)
			return;
		File home = Files.createTempDirectory("castellan-home").toFile();
		System.setProperty("user.home", home.getPath());
		System.setProperty("user.dir", home.getPath());
		App.main(new String[0]);
		// Polled because App.main can return before the frame is showing.
		waitFor("the main window", () -> App.gFrame != null && App.gFrame.isShowing());
	}

	// Starts the program if needed and brings it back to the splash, with
	// no dialog open, no game and no changed map.
	static void toSplash() throws Exception {
		start();
		edt(() -> {
			// Every other showing window is closed, modal dialogs included, so the next step
			// starts from one frame.
			for (Window w : Window.getWindows())
				if (w != App.gFrame && w.isShowing())
					w.dispose();
			if (App.gBuilder != null)
				App.gBuilder.setDirty(false);
			if (Game.inst() != null) {
				// The clock may be null, so it is only stopped when set.
				if (Game.inst().itsClock != null)
					Game.inst().itsClock.stop();
				Game.inst().clearGame();
			}
			App.gFiles.close(false);
			Splash.swapIn();
		});
	}

	static File home() {
		return new File(System.getProperty("user.home"));
	}

	// Runs on the Swing thread and waits for the result.
	static <T> T edt(Callable<T> c) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		// invokeAndWait throws if called on the Swing thread itself, so this must be called from
		// the test thread. Exceptions from c are caught there and rethrown here, on the caller's
		// thread.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(c.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	// Chooses a menu item without waiting: it may open a modal dialog.
	static void menu(int menuIndex, int itemIndex) {
		// invokeAndWait would block until a modal dialog opened by the item closed. Indices start
		// at 0; a bad index fails on the Swing thread, not in the test.
		SwingUtilities.invokeLater(() -> App.gFrame.getJMenuBar().getMenu(menuIndex).getItem(itemIndex).doClick());
	}

	static void waitFor(String what, BooleanSupplier cond) throws Exception {
		long end = System.currentTimeMillis() + kWaitMillis;
		// The condition is read on the Swing thread every 50 ms. It is checked before the
		// deadline, so a condition that is already true returns at once.
		while (!edt(() -> cond.getAsBoolean())) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("Timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	// Waits for a showing dialog that holds the given text (a label, a
	// button, a message or its title) and returns it.
	static Window dialog(String text) throws Exception {
		AtomicReference<Window> found = new AtomicReference<Window>();
		waitFor("a dialog with \"" + text + "\"", () -> {
			for (Window w : Window.getWindows())
				if (w != App.gFrame && w.isShowing() && holds(w, text)) {
					found.set(w);
					return true;
				}
			return false;
		});
		return found.get();
	}

	static boolean noDialog() {
		for (Window w : Window.getWindows())
			if (w != App.gFrame && w.isShowing())
				return false;
		return true;
	}

	// Presses the button with the given text in the dialog holding <text>.
	static void press(String text, String button) throws Exception {
		// The dialog is matched by substring, the button by exact text; the first match in
		// depth-first order wins.
		AbstractButton b = find(dialog(text), AbstractButton.class, button);
		if (b == null)
			throw new AssertionError("No button " + button);
		// Not waited for, because the click may open another modal dialog.
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	// Approves <file> in the file chooser being shown.
	static void choose(File file) throws Exception {
		AtomicReference<JFileChooser> fc = new AtomicReference<JFileChooser>();
		waitFor("a file chooser", () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && find(w, JFileChooser.class, null) != null) {
					fc.set(find(w, JFileChooser.class, null));
					return true;
				}
			return false;
		});
		SwingUtilities.invokeLater(() -> {
			// approveSelection uses the selected file, so it must be set first.
			fc.get().setSelectedFile(file);
			fc.get().approveSelection();
		});
	}

	static <T extends Component> T find(Component c, Class<T> type, String text) {
		// A null text matches any component of the type. The component itself is tested before its
		// children.
		if (type.isInstance(c) && (text == null || text.equals(textOf(c))))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, type, text);
				if (t != null)
					return t;
			}
		return null;
	}

	private static boolean holds(Component c, String text) {
		String s = textOf(c);
		// Component text matches by substring, but a dialog title only by exact match.
		if (s != null && s.contains(text))
			return true;
		if (c instanceof java.awt.Dialog && text.equals(((java.awt.Dialog) c).getTitle()))
			return true;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				if (holds(child, text))
					return true;
		return false;
	}

	private static String textOf(Component c) {
		if (c instanceof AbstractButton)
			return ((AbstractButton) c).getText();
		if (c instanceof JLabel)
			return ((JLabel) c).getText();
		if (c instanceof JTextComponent)
			return ((JTextComponent) c).getText();
		// A null message gives "null"; any other object gives its toString.
		if (c instanceof JOptionPane)
			return String.valueOf(((JOptionPane) c).getMessage());
		return null;
	}
}
