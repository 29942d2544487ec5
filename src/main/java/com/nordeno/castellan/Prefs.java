/*
 * Keeps the user's preferences in one PrefsList and saves it as a serialized object in
 * castellan.prefs in the user's home directory. readFile must run before any getter or setter,
 * because the list stays null until then. Setters change only memory until writeFile runs. The
 * Preferences action opens a dialog on the same list.
 */
package com.nordeno.castellan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.ToolTipManager;

class Prefs implements ActionListener {


//---------------------------------------------------------------
// static signleton access
//---------------------------------------------------------------

   private static Prefs itsInst = new Prefs();

   public static Prefs inst() {
	   return itsInst;
   }

   private static final String kPrefsFileName = "castellan.prefs";

   /**
    * Null until readFile runs; each read replaces it as a whole.
    */
   private PrefsList itsPrefsList;

   //-----------------------------------------------------------------
   // Setters/getters
   //-----------------------------------------------------------------

   void setRemoteHost(String pRemote) {
      itsPrefsList.remoteHost = pRemote;
   }

   String getRemoteHost() {
      return itsPrefsList.remoteHost;
   }

   void setDifficulty(int pLevel) {
      itsPrefsList.difficulty = pLevel;
   }

   int getDifficulty() {
      return itsPrefsList.difficulty;
   }

   void setAdvPref(int pAdv) {
      itsPrefsList.advPref = pAdv;
   }

   int getAdvPref() {
      return itsPrefsList.advPref;
   }

   // misc preferences

   boolean getUseCrossLF() {
      return itsPrefsList.useCrossLF;
   }

   boolean getShowToolTips() {
      return itsPrefsList.showToolTips;
   }

   boolean getPlaySounds() {
      return itsPrefsList.playSounds;
   }

   boolean getIgnoreHalt() {
      return itsPrefsList.ignoreHalt;
   }

   // power user prefs

   boolean getAutoStore() {
      return itsPrefsList.autoStore;
   }

   boolean getStoreConservatively() {
      return itsPrefsList.storeConservatively;
   }

   // network prefs
   void setLogin(String pUsername,String pPassword) {
      itsPrefsList.username = pUsername;
      itsPrefsList.password = pPassword;
   }

   String getUsername() {
      return itsPrefsList.username;
   }

   String getPassword() {
      return itsPrefsList.password;
   }

   // low level file routines

   void readFile() {
      // Any failure, such as a missing file or an incompatible stored class, falls back to a new
      // PrefsList with its defaults.
      ObjectInputStream ois = null;
      FileInputStream fis = null;

      try {
         fis = new FileInputStream(getPrefsFilename());
         ois = new ObjectInputStream(fis);
         itsPrefsList = (PrefsList)ois.readObject();
      } catch(Exception e) {
         itsPrefsList = new PrefsList();
      } finally {
         try {
            // Closing the object stream also closes the file stream beneath it, so only one of the
            // two is closed.
            if (ois != null) {
               ois.close();
            } else if (fis != null) {
               fis.close();
            }
         } catch(IOException e) { }
      }
   }

   void writeFile() {
      ObjectOutputStream oos = null;
      // If writing fails, the preferences stay only in memory and no error is shown.
      try {
         FileOutputStream fos = new FileOutputStream(getPrefsFilename());
         oos = new ObjectOutputStream(fos);
         oos.writeObject(itsPrefsList);
         oos.flush();
         
      } catch(IOException e) {
      } finally {
         try {
            if (oos != null) {
               oos.close();
            }
         } catch(IOException e) { }
      }
   }

   private String getPrefsFilename() {
      // The file sits directly in the user.home directory, joined by the platform's file
      // separator.
      return System.getProperty("user.home") + System.getProperty("file.separator") +
            kPrefsFileName;
   }

   // action performed, for showing dialog

   public void actionPerformed(ActionEvent pEvent) {
      if (pEvent.getActionCommand().equals("Preferences")) {
         showPrefs();
      }
   }

   void showPrefs() {
	   // The dialog receives this same list object.
	   new PrefsDialog(itsPrefsList);
	   // take care of non called-on-demand changes
	   ToolTipManager.sharedInstance().setEnabled(itsPrefsList.showToolTips);
   }

   // singleton assurance

   private Prefs() {
   }

} /* p r e f s */
