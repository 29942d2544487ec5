package com.nordeno.castellan;

// "tied to region"
interface Enviro {

   /**
    * Called for every action phase. Implementations act only on the phases they handle.
    */
   void writeAction(int action, Script script); 
   
   // returns if safe to remove
   public boolean expired();

} /////////////////////////////////////////////////////////////////////////////
