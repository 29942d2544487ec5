package com.nordeno.castellan;

import java.io.File;

import javax.swing.filechooser.FileFilter;

// Shows folders and stored game files in StoreGame's file chooser.
class StoredGameFileFilter extends FileFilter {

	/**
	 * Folders pass so the chooser can browse into them; files match by their suffix alone.
	 */
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().endsWith("." + StoreGame.kStoreFileSuffix);
	}

	public String getDescription() {
		return "Castellan stored games (*." + StoreGame.kStoreFileSuffix + ")";
	}
}
