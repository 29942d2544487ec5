/*
 * Saves, loads and opens for review whole games as gzip-compressed Java serialization of a
 * GameSave object, driven by menu commands that reach actionPerformed. A single instance, built
 * when the class loads, owns one JFileChooser and remembers the last file chosen together with the
 * Game it was chosen for, so Store reuses that file only while the same game is running. Writing
 * chains file, gzip and object streams; reading runs the same chain backwards with kGameFilter set
 * before the object is read. Each path shows the wait cursor, reports failures in an error dialog,
 * and closes the streams and restores the default cursor in a finally block.
 */
package com.nordeno.castellan;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class StoreGame implements ActionListener {
   static final String kStoreFileSuffix = "csg";
   static final String kFileSeparator = System.getProperty("file.separator");
   private static final String kDefaultFileName = "Stored." + kStoreFileSuffix;
   private static final String kStoreDirectory = "Games";
   // The classes a stored game, a map or a network message may hold.
   static final ObjectInputFilter kGameFilter = ObjectInputFilter.Config.createFilter("com.nordeno.castellan.*;java.lang.*;java.util.*;java.awt.*;!*");
   /**
    * Built when the class is initialized, so App.topLevelWindows must exist by then.
    */
   private static StoreGame itsInst = new StoreGame();
   private JFileChooser fc;
   /**
    * itsFile is honoured only while itsFileGame is still the running game; see hasFile.
    */
   private File itsFile = null;
   private Game itsFileGame = null;

   public static StoreGame inst() { return itsInst; }


   /////
   //
   // Simple accessors
   //
   /////

   public boolean hasFile() { return itsFile != null && itsFileGame == Game.inst(); }




   /////
   //
   // Misc.
   //
   /////

   public void actionPerformed(ActionEvent evt) {
      // Commands are matched by exact string; any other command is ignored.
      String command = evt.getActionCommand();
      if(command.equals("Store")) {
         store();
      } else if(command.equals("Store As")) {
         storeAs();
      } else if(command.equals("Restore")) {
         restore();
      } else if(command.equals("Review")) {
         review();
      } else if(command.equals("Halt")) {
         Game.inst().haltGame();
      }
   }


   /**
    * With no remembered file for the current game this becomes Store As, which records the choice
    * and calls back here, now taking the write branch.
    */
   public boolean store() {
      if(!hasFile())
         return storeAs();
      else
         return writeStoreFile(itsFile);
   }


   /**
    * Returns true only if the snapshot was written and closed without an IOException. Closing the
    * object stream also closes the gzip and file streams beneath it, which is why the finally
    * block closes fout only when os was never built.
    */
   private boolean writeStoreFile(File storeFile) {
      ObjectOutputStream os = null;
      FileOutputStream fout = null;
      try {
         // Change the cursor.
         App.gFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         fout = new FileOutputStream(storeFile);
         GZIPOutputStream zout = new GZIPOutputStream(fout);
         os = new ObjectOutputStream(zout);
         // A fresh GameSave is built at the moment of writing.
         os.writeObject(new GameSave());
         os.flush();
         os.close();
         return true;
      } catch(IOException ee) {
         String message = "Could not store game: " + storeFile + "\n(Reason: " + ee + ")";
         JOptionPane.showMessageDialog(App.gFrame, message, "Error", JOptionPane.ERROR_MESSAGE);
         return false;
      } finally {
         try {
            if(os != null)
               os.close();
            else if(fout != null)
               fout.close();
         } catch(IOException ee1) {  }
         App.gFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
   }


   /**
    * Preselects the remembered file, or Stored.csg in the chooser's current directory; cancelling
    * returns false and keeps the old file.
    */
   public boolean storeAs() {
      File defaultFile;
      if(hasFile()) {
         defaultFile = itsFile;
      } else {
         File defaultDir = fc.getCurrentDirectory();
         defaultFile = new File(defaultDir, kDefaultFileName);
      }
      fc.rescanCurrentDirectory();
      fc.setSelectedFile(defaultFile);
      int returnVal = fc.showSaveDialog(App.gFrame);
      if(returnVal == JFileChooser.APPROVE_OPTION) {
         // Recording the game together with the file makes hasFile true, so the store() call below
         // writes instead of reopening the dialog.
         itsFile = fc.getSelectedFile();
         itsFileGame = Game.inst();
         return store();
      } else {
         return false;
      }
   }


   /**
    * Writes without any dialog to Saved-<yyyymmdd>-<autoStoreID>.csg, inside Games only if that
    * directory exists under the working directory. With conservative storing on, the previous turn
    * is appended: auto-store ID 3 at turn 5 gives Saved-<date>-3-4.csg. Errors still surface
    * through writeStoreFile's dialog, and its result is dropped.
    */
   public void autoStore() {
      String saveDirectory = new String();
      File dir = new File(kStoreDirectory+kFileSeparator);
      if(dir.exists())
         saveDirectory += kStoreDirectory+kFileSeparator;
      Calendar cal = Calendar.getInstance();
      // tY, tm and td give a four-digit year and a zero-padded month and day.
      String dateString = String.format("%1$tY%1$tm%1$td", cal);
      String nameBaseString = saveDirectory + "Saved-" + dateString + "-" + Game.inst().itsAutoStoreID;
      if(Prefs.inst().getStoreConservatively())
         nameBaseString += "-" + (Game.inst().getCurTurn()-1);
      String fileNameString = nameBaseString + "." + kStoreFileSuffix;
      File storeFile = new File(fileNameString);
      writeStoreFile(storeFile);
   }


   /**
    * Asks the current swapable view whether it may be replaced before opening the chooser; a
    * refusal or a cancelled dialog returns false.
    */
   public boolean restore() {
      Swapable swapable = (Swapable) App.gFrame.getSwapable();
      if(!swapable.swapOutReady())
         return false;
      fc.rescanCurrentDirectory();
      int returnVal = fc.showOpenDialog(App.gFrame);
      if(returnVal == JFileChooser.APPROVE_OPTION)
         return restoreFile(fc.getSelectedFile());
      return false;
   }


   /**
    * The old view is swapped out only after the GameSave has been read, so a missing, unreadable
    * or rejected file leaves the current game in place. After that the map is rebuilt from its
    * save, PlaceKeeper is cleared, and the stored game restores itself onto the new map.
    */
   public boolean restoreFile(File storeFile) {
      ObjectInputStream oin = null;
      FileInputStream fin = null;
      try {
         // Change cursor.
         App.gFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         fin = new FileInputStream(storeFile);
         GZIPInputStream zin = new GZIPInputStream(fin);
         oin = new ObjectInputStream(zin);
         oin.setObjectInputFilter(kGameFilter);
         GameSave gs = (GameSave) oin.readObject();
         App.gFrame.swapOutOld();
         Map map = new Map(gs.itsMapSave);
         map.restore();
         PlaceKeeper.inst().clearAll();
         gs.itsGame.restoreGame(map);
         return true;
      } catch (FileNotFoundException ee) {
         String message = "Could not find file \"" + storeFile + "\".";
         JOptionPane.showMessageDialog(App.gFrame, message, "Error", JOptionPane.ERROR_MESSAGE);
         return false;
      } catch (Exception ee) {
         String message = "Could not open file: " + storeFile + "\n(Reason: " + ee + ")";
         JOptionPane.showMessageDialog(App.gFrame, message, "Error", JOptionPane.ERROR_MESSAGE);
         return false;
      } finally {
         try {
            if(oin != null)
               oin.close();
            else if(fin != null)
               fin.close();
         } catch(IOException ee) {}
         App.gFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
   }


   /////
   //
   // Constructor.
   //
   /////


   private StoreGame() {
      // Starts in the working directory and is registered with App.topLevelWindows; the
      // stored-game filter is both added and selected.
      fc = new JFileChooser(System.getProperty("user.dir"));
      App.topLevelWindows.addElement(fc);
      StoredGameFileFilter filter = new StoredGameFileFilter();
      fc.addChoosableFileFilter(filter);
      fc.setFileFilter(filter);
   }


   /**
    * Opens a save for replay without making it the live game; Reviewer receives the map save and
    * game directly.
    */
   private void review() {
      Swapable swapable = (Swapable) App.gFrame.getSwapable();
      if(!swapable.swapOutReady())
         return;
      fc.rescanCurrentDirectory();
      int returnVal = fc.showOpenDialog(App.gFrame);
      if(returnVal != JFileChooser.APPROVE_OPTION)
         return;
      File storeFile = fc.getSelectedFile();
      ObjectInputStream oin = null;
      FileInputStream fin = null;
      try {
         // Change the cursor.
         App.gFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         fin = new FileInputStream(storeFile);
         GZIPInputStream zin = new GZIPInputStream(fin);
         oin = new ObjectInputStream(zin);
         oin.setObjectInputFilter(kGameFilter);
         GameSave gs = (GameSave) oin.readObject();
         // An empty script list means no completed turns; the return still runs the finally block,
         // closing the stream and restoring the cursor.
         if(gs.itsGame.getScriptListSize() == 0) {
            JOptionPane.showMessageDialog(App.gFrame, "This stored game has no completed turns to review.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
         }
         Reviewer.swapIn(gs.itsMapSave, gs.itsGame);
      } catch (FileNotFoundException ee) {
         String message = "Could not find file \"" + storeFile + "\".";
         JOptionPane.showMessageDialog(App.gFrame, message, "Error", JOptionPane.ERROR_MESSAGE);
      } catch(ClassNotFoundException ee) {
         // A missing class is passed to Assert instead of being shown to the user.
         Assert.a("Class not found on review.");
      } catch(IOException | ClassCastException ee) {
         String message = "Could not open file: " + storeFile + "\n(Reason: " + ee + ")";
         JOptionPane.showMessageDialog(App.gFrame, message, "Error", JOptionPane.ERROR_MESSAGE);
      } finally {
         // Change cursor.
         try {
            if(oin != null)
               oin.close();
            else if(fin != null)
               fin.close();
         } catch(IOException ee) {}
         App.gFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
   }
};
