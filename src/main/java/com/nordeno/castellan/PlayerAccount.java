/*
 * Tracks how many units of each type a side may still place, and mirrors each count on an optional
 * button. Buying decrements a count, while refunds and bonuses increment it. setInitialAmount
 * loads a fresh pool from the game's quota. Each count change redraws its button if one is set.
 */
package com.nordeno.castellan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import javax.swing.AbstractButton;

class PlayerAccount implements Serializable,GamePlayConstants {

   static final long serialVersionUID = -8814751446534026180L;

   //the number of each unit type that the player has available in their
   // pay cache.
   private int[] itsBalance = new int[Unit.kUnitCnt];
   
   private transient UnitTab itsUnitTab;

   // Counter display
   private transient AbstractButton[] itsTButtons = new AbstractButton[Unit.kUnitCnt];

 // load support
   private void readObject(ObjectInputStream pIn) 
   throws IOException,ClassNotFoundException {
      pIn.defaultReadObject();
	// Deserialization leaves transient fields unset, so the button array is rebuilt here with no
	// buttons in it.
	itsTButtons = new AbstractButton[Unit.kUnitCnt];
   }

   //------------------------------------------------------------
   // instance functionality
   //------------------------------------------------------------

   void setUnitTab(UnitTab pUnitTab) {
      itsUnitTab = pUnitTab;
   }

   void setTButton(AbstractButton pTButton,int pType) {
      itsTButtons[pType] = pTButton;
      drawBalance(pType);
   }

   boolean canPurchaseUnit(int pType) {
      return getBalance(pType) > 0;
   }

   int getBalance(int pType) {
      return itsBalance[pType];
   }

   void purchaseUnit(int pType) {
      Assert.a(canPurchaseUnit(pType),"Can't buy unit.");
      itsBalance[pType]--;
      drawBalance(pType);
   }

   void refundUnit(int pType) {
      itsBalance[pType]++;
      drawBalance(pType);
   }
   
   void bonusUnit(int pType) {
      refundUnit(pType);
   }

   private void drawBalance(int pType) {
      if (itsTButtons[pType] != null) {
		  // Shows the count and disables the button once the count reaches zero.
		  itsTButtons[pType].setText(itsBalance[pType] + "");
		  itsTButtons[pType].setEnabled(itsBalance[pType] > 0);
	  }
   }

   boolean isAnyAvailable() {
      for (int i = 0; i < itsBalance.length; i++) {
       if (itsBalance[i] > 0) {
          return true;
       }
      }
      return false;
   }

   void setInitialAmount(int pSide) {
	   // Values are copied from the quota array one by one, so the counts don't share the array.
	   int[] initial = Game.inst().getTeamQuota(pSide);
	   // endue with new unit pool
	   for (int type=0; type<Unit.kUnitCnt; type++) {
		   itsBalance[type] = initial[type];
	   }

	   // check for building bonuses
		if (pSide == Game.kDefender) {
			if (Board.inst().buildingTypeExists(BldTile.kFletcher)) {
				itsBalance[Unit.kArcher] += 2;
			}

			if (Board.inst().buildingTypeExists(BldTile.kCarpenter)) {
				itsBalance[Unit.kPike] += 2;
			}

			if (Board.inst().buildingTypeExists(BldTile.kCarpenter) &&
					Board.inst().buildingTypeExists(BldTile.kFletcher)) {
				itsBalance[Unit.kCrossbow] += 1;
			}

			if (Board.inst().buildingTypeExists(BldTile.kBlacksmith)) {
				itsBalance[Unit.kKnight] += 1;
			}
		}

		// draw balances
		for (int jj=0; jj<Unit.kUnitCnt; jj++) {
			drawBalance(jj);
		}
   }

   void clearAllAvailable() {
      for (int i = 0; i < itsBalance.length; i++) {
         // Entries that are already zero are neither changed nor redrawn.
         if (itsBalance[i] > 0) {
            itsBalance[i] = 0;
            drawBalance(i);
         }
      }
   }
  
}
