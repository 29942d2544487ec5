/*
 * Carries out the File menu commands for castle maps. Open reads a gzipped serialized MapSave
 * through an object input filter and gives the builder a new Map; Save and Save As write the
 * current map the same way and clear the builder's dirty flag. itsFile remembers where the map
 * came from or was last saved. It sets the window title and decides whether Save must ask for a
 * name. New and Open first require the current screen to be ready to swap out, and a cancel or
 * failure returns to the splash screen.
 */
package com.nordeno.castellan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

// Handles the File menu: new, open, close and save of castle maps.
// A map file is a serialized MapSave, gzipped like the stored games.
class FileMgr implements ActionListener {
	static final String kMapFileSuffix = "cmap";
	private static final String kDefaultFileName = "Castle." + kMapFileSuffix;

	private JFileChooser itsChooser;
	private File itsFile = null;

	FileMgr() {
		itsChooser = new JFileChooser(System.getProperty("user.dir"));
		// The chooser is registered as a top-level window, so App.topLevelWindows must be created
		// before this constructor runs.
		App.topLevelWindows.addElement(itsChooser);
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals("New")) {
			newMap();
		} else if (cmd.equals("Open...")) {
			open();
		} else if (cmd.equals("Close")) {
			if (close()) {
				// The splash screen returns only when the close went ahead; a cancel in checkSave
				// leaves the map on screen.
				Splash.swapIn();
			}
		} else if (cmd.equals("Save")) {
			save();
		} else if (cmd.equals("Save As...")) {
			saveAs();
		}
	}

	private void newMap() {
		if (!((Swapable) App.gFrame.getSwapable()).swapOutReady()) {
			return;
		}
		Map map = new NewMapDialog().getResult();
		// A null result means the new-map dialog was cancelled, so the splash screen is shown
		// instead of the builder.
		if (map == null) {
			Splash.swapIn();
			return;
		}
		Builder.swapIn(map);
		setTitle();
	}

	private void open() {
		if (!((Swapable) App.gFrame.getSwapable()).swapOutReady()) {
			return;
		}
		itsChooser.rescanCurrentDirectory();
		if (itsChooser.showOpenDialog(App.gFrame) != JFileChooser.APPROVE_OPTION) {
			Splash.swapIn();
			return;
		}
		File file = itsChooser.getSelectedFile();
		MapSave ms;
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				ObjectInputStream is = new ObjectInputStream(new GZIPInputStream(in));
				// Only classes that StoreGame.kGameFilter accepts can be deserialized from the
				// file.
				is.setObjectInputFilter(StoreGame.kGameFilter);
				ms = (MapSave) is.readObject();
			} finally {
				// Only the file stream is closed. Doing it in finally also covers a failed read or
				// a bad cast.
				in.close();
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(App.gFrame, "Could not open file: " + file + "\n(Reason: " + e + ")",
					"Error", JOptionPane.ERROR_MESSAGE);
			Splash.swapIn();
			return;
		}
		// The old screen is swapped out only after the map has loaded.
		App.gFrame.swapOutOld();
		Builder.swapIn(new Map(ms));
		itsFile = file;
		setTitle();
	}

	boolean close() {
		return close(true);
	}

	/**
	 * With ask false, the map is closed without the save prompt. In both cases the file and the
	 * title are reset.
	 */
	boolean close(boolean ask) {
		if (ask && !checkSave("closing")) {
			return false;
		}
		itsFile = null;
		App.gFrame.setTitle("Castellan");
		return true;
	}

	// Asks to save a changed map before the given action; false means
	// the user cancelled it.
	boolean checkSave(String verb) {
		if (App.gBuilder == null || !App.gBuilder.isDirty()) {
			return true;
		}
		int answer = JOptionPane.showConfirmDialog(App.gFrame, "Save changes to " + getName() + " before " + verb + "?",
				"Castellan", JOptionPane.YES_NO_CANCEL_OPTION);
		if (answer == JOptionPane.YES_OPTION) {
			// Yes saves and returns the save's result, so a failed or cancelled save also cancels
			// the action. No lets the action go ahead, and Cancel or closing the prompt returns
			// false.
			return save();
		}
		return answer == JOptionPane.NO_OPTION;
	}

	boolean save() {
		if (itsFile == null) {
			// An untitled map is saved through the Save As dialog.
			return saveAs();
		}
		return writeMap(itsFile);
	}

	boolean saveAs() {
		itsChooser.rescanCurrentDirectory();
		// Preselects the current file, or the default file name in the chooser's current directory
		// for an untitled map.
		itsChooser.setSelectedFile(itsFile != null ? itsFile : new File(itsChooser.getCurrentDirectory(), kDefaultFileName));
		if (itsChooser.showSaveDialog(App.gFrame) != JFileChooser.APPROVE_OPTION) {
			return false;
		}
		File file = itsChooser.getSelectedFile();
		if (!writeMap(file)) {
			return false;
		}
		// itsFile and the title change only after a successful write, so a failed Save As keeps
		// the old name.
		itsFile = file;
		setTitle();
		return true;
	}

	private boolean writeMap(File file) {
		try {
			ObjectOutputStream os = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(file)));
			try {
				os.writeObject(new MapSave(Map.inst()));
			} finally {
				// Closing the object stream also closes the GZIP stream, which writes out the
				// compressed data's end.
				os.close();
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(App.gFrame, "Could not save map: " + file + "\n(Reason: " + e + ")",
					"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Marks the map as saved, so checkSave stops asking until the builder sets the dirty flag
		// again.
		App.gBuilder.setDirty(false);
		return true;
	}

	private String getName() {
		return itsFile == null ? "Untitled" : itsFile.getName();
	}

	private void setTitle() {
		App.gFrame.setTitle("Castellan - " + getName());
	}
}
