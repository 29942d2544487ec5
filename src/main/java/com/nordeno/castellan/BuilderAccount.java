package com.nordeno.castellan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 *      Keeps track of how much gold Defender has, and how many of each of the building types
 *      he has left.
 */
class
BuilderAccount
    implements Serializable, UndoMgr.Undoer
{
            /**
             * Changing this value makes previously serialized accounts unreadable.
             */
            static final long                           serialVersionUID = -7684681596254495375L;
                                                        //  Game elements:

            static final int                            kNullAcct         = -1;
            /**
             * Account indices. Each one indexes kCost, kQuota, itsQuotas and itsQuotaButtons, so
             * the order here must match the order of the array entries.
             */
            static final int                            kSWall            = 0;
            static final int                            kTWall            = 1;
            static final int                            kGate             = 2;
            static final int                            kStair            = 3;
            static final int                            kLoop             = 4;
            static final int                            kSMTower        = 5;
            static final int                            kSLTower        = 6;
            static final int                            kRMTower        = 7;
            static final int                            kRLTower        = 8;
            static final int                            kHall             = 9;
            static final int                            kChapel           = 10;
            static final int                            kBarracks         = 11;
            static final int                            kStables          = 12;
            static final int                            kFletcher         = 13;
            static final int                            kCarpenter        = 14;
            static final int                            kBlacksmith       = 15;
            static final int                            kWell              = 16;
            static final int                            kOilPot           = 17;
            static final int                            kRoad              = 18;
                                                        //  Number of accounts.
            static final int                            kItemCnt         = kRoad+1;
            /**
             * Gold per item bought over quota, one entry per account from kSWall to kRoad (19
             * entries, equal to kItemCnt). For example, a gate bought over quota costs
             * kCost[kGate] = 80 plus any extra cost.
             */
            static final int []                         kCost
                                                        = 
                                                            {
                                                                15, 30, 80, 10, 20,
                                                                75, 100, 90, 120, 300,
                                                                200, 100, 100, 150, 150,
                                                                150, 40, 50, 20
                                                            };
                                                        //  Starting quota of each item.

            static final int []                         kQuota
                                                        = 
                                                            {
                                                                25, 0, 1, 2, 2, 3, 0, 0, 0, 1, 1, 4, 2, 0, 0, 0,1,1,10
                                                            };
            static final int                            kForestRmvG      = 5;
            static final int                            kMarshRmvG       = 10;
            static final int                            kWaterRmvG       = 15;

            /**
             * Set by the constructor even in History mode, where gold is never charged or shown.
             */
            private static final int                    kInitGold         = 1000;
            /**
             * Undo record types. Each operation records the type of its reverse, so performUndo
             * can simply call that reverse. For example, debitGold records kCreditGold.
             */
            private static final int                    kCreditGold       = 0;
            private static final int                    kDebitGold       = 1;
            private static final int                    kCreditAcct       = 2;
            private static final int                    kDebitAcct       = 3;

                                                        //  How much gold Defender has.
			private int                                 itsGold;
                                                        //  How many of each on hand.
			private int []                              itsQuotas= new int[kItemCnt];

            /**
             * The buttons and the gold label are transient and are not serialized. The label stays
             * null until setGoldLabel is called, and drawGold needs it outside History mode.
             */
            private transient AbstractButton []         itsQuotaButtons
                                                        = new AbstractButton [kItemCnt];
            private transient JLabel                    itsGoldLabel;

            private void
            readObject
                    (
                        ObjectInputStream               in
                    )
                            throws IOException, ClassNotFoundException

				///< Restores this object from the passed in ObjectInputStream.

            {
                // This restores itsGold and itsQuotas. The transient button array comes back null,
                // so it is rebuilt here empty, and setQButton must be called again for each
                // account before drawQuota runs.
                in.defaultReadObject();
                itsQuotaButtons = new AbstractButton [kItemCnt];
            }

            /**
             * In History mode this returns true without changing gold or recording an undo.
             * Spending down to exactly zero gold is allowed.
             */
            boolean
            debitGold
                    (
                        int                             theAmt
                    )

                //  Remove a given amount of money from Defender's treasury
                //  and adjust his gold on screen.
                //
                //  Returns false if Defender doesn't have enough gold.

            {                                           //  If we're in History mode, we're
                                                        //  not deducting gold.
                if(Map.inst().isHistorical())
                    return true;

				//    See if you have enough gold
                if((itsGold-theAmt) < 0)
                {
                	// Nothing has changed and no undo item is added.
                	App.gBuilder.setMsg("Not enough gold to complete");
					return false;				///<  not enough gold - no op
                }
                itsGold = itsGold - theAmt;
                drawGold();
	            // The undo record is added only after the change succeeds, so a refused debit
	            // leaves nothing to undo.
	            UndoMgr.inst().addItem
                    (
                        this,
                        kCreditGold,
                        new Integer(theAmt)
                    );
					return true;				///< otherwise, make operation
            }

            void
            creditGold
                    (
                        int                             theAmt
                    )

                //  Adds a given amount of money to Defender's treasury
                //  and adjust his gold on screen.

            {                                           //  If we're in History mode, we're
                                                        //  not adding gold.
                if(Map.inst().isHistorical())
                    return;

				///	Add back gold to Defender's wallet
                itsGold = itsGold + theAmt;
                // This also records an undo with no balance check, so undoing it debits the same
                // amount.
                drawGold();
	            UndoMgr.inst().addItem
                    (
                        this,
                        kDebitGold,
                        new Integer(theAmt)
                    );
            }

            /**
             * Outside History mode a quota may go negative; that counts the items bought over
             * quota. For example, with a quota of 2 stairs, a third stair leaves -1 and costs 10
             * plus the extra cost. In History mode the count goes up, no gold is checked or
             * charged, and the result is always true. An undo record is still added.
             */
            boolean
            debitAcct
                    (
                        int                             theAcct,
                        int                             theExtraCost
                    )

                //  Take one item from this account and charge for it.

				///	Removes one from the quota of 'theAcct' and charges
				///	'theExtraCost', plus the item cost if over quota.
				///
                ///	\param theAcct is the type of account
				///	\param theExtraCost is an additional cost to be
				///	added to the item

            {                                           //  If we're in History mode, we don't
                                                        //  decrement our quotas, we count
                                                        //  what has been built.
                if(Map.inst().isHistorical())
                    itsQuotas[theAcct] = itsQuotas[theAcct]+1;
                else                                    //  Below quota, so only the extra cost is paid.
                    if(itsQuotas[theAcct] > 0)
                    {
						//    See if you have enough gold
                        if((itsGold-theExtraCost) < 0)
                        {
	                	    App.gBuilder.setMsg("Not enough gold to complete");
							return false;				///<  not enough gold - no op
                        }
                        itsQuotas[theAcct]--;
                        itsGold -= theExtraCost;
                        drawGold();
                    }
                    else                            //  Over quota, so the item cost is paid too.
                    {                                   
						// For example, a hall over quota with an extra cost of 10 costs 300 + 10 =
						// 310.
						int theCost = kCost[theAcct]+theExtraCost;
						//    See if you have enough gold
                        if((itsGold-theCost) < 0)   // not enough gold - no op
                        {
	                	    App.gBuilder.setMsg("Not enough gold to complete");
							return false;		
                        }
                        itsQuotas[theAcct]--;
                        itsGold -= theCost;
                        drawGold();
                    }

                // Redrawn in both modes, so the button for theAcct must already be set through
                // setQButton.
                drawQuota(theAcct);
	            // Stores both the account and the extra cost, so creditAcct refunds exactly what
	            // was charged.
	            UndoMgr.inst().addItem
                    (
                        this,
                        kCreditAcct,
                        new BAUndo(theAcct,theExtraCost)
                    );
				return true;
            }

            boolean
            debitAcct
                    (
                        int                             theAcct
                    )
            {
                return debitAcct(theAcct,0);
            }

            /**
             * In History mode this only counts down and refunds no gold. An undo record is added
             * in either mode.
             */
            void
            creditAcct
                    (
                        int                             theAcct,
                        int                             theExtraCost
                    )

                //  The reverse of 'debitAcct'.

            {                                           //  In History mode, we count down what
                                                        //  has been built and refund no gold.
                if(Map.inst().isHistorical())
                    itsQuotas[theAcct] = itsQuotas[theAcct]-1;
                else
                {                                       //  Bought over quota, so refund the item cost.
                    // A negative quota means the last item was bought over quota, so its kCost is
                    // refunded. The count then moves back up by one, as it does in the
                    // within-quota branch.
                    if(itsQuotas[theAcct] < 0)
                    {
                        itsGold = itsGold+kCost[theAcct];
                        itsQuotas[theAcct] = itsQuotas[theAcct]+1;
                    }
                    else                            //  Bought within quota.
                        itsQuotas[theAcct] = itsQuotas[theAcct]+1;

                    // The extra cost is refunded in both branches, matching what debitAcct
                    // charged.
                    itsGold += theExtraCost;

                    drawGold();
                }

                drawQuota(theAcct);
	            // Records kDebitAcct, so undoing this credit buys the item again.
	            UndoMgr.inst().addItem
                    (
                        this,
                        kDebitAcct,
                        new BAUndo(theAcct,theExtraCost)
                    );
            }

            void
            creditAcct
                    (
                        int                             theAcct
                    )
            {
                creditAcct(theAcct,0);
            }

            void                    
            setGoldLabel
                    (
                        JLabel                          theLabel
                    )

                //  Passed a label on which to blit Defender's gold.
                //  Also draws it.

            {
                // Drawn at once. Outside History mode the label must be set before any gold
                // change.
                itsGoldLabel = theLabel;
                drawGold();
            }

            void                    
            setQButton
                    (
                        AbstractButton  theButton,
                        int                             theAcct
                    )

                //  Passed a button with which to blit this quota.
                //  Also draws it.

            {
                // theAcct must be from 0 to kItemCnt-1.
                itsQuotaButtons[theAcct] = theButton;
                drawQuota(theAcct);
            }

            private void
            drawGold()

                //  Update the text on the gold label to show
                //  how much gold Defender has.

            {
                // In History mode the label is left untouched.
                if(!Map.inst().isHistorical())
                    itsGoldLabel.setText(" Gold: "+itsGold);
            }

            private void
            drawQuota
                    (
                        int                             theAcct
                    )

                //  Draw the quota for 'theAcct'.  If it's negative,
                //  Defender is over quota, so show 0.

            {
                // A negative count (over quota) is shown as 0, not as a negative number.
                if(itsQuotas[theAcct] >= 0)
                    itsQuotaButtons[theAcct].setText(""+(itsQuotas[theAcct]));
                else
                    itsQuotaButtons[theAcct].setText("0");
            }

            /**
             * Outside History mode, built = starting quota minus what is left. For example, walls
             * with kQuota 25 and a current count of -3 give 25 - (-3) = 28 built.
             */
            int
            getNumberBuilt
                    (
                        int                             theAcct
                    )

				///< How many have been built.
                ///< For History scenarios, the array starts at 0 and counts up.
                ///< Otherwise, the array starts at kQuota and counts down.

            {
                if(Map.inst().isHistorical())
                    return itsQuotas[theAcct];
                else
                    return kQuota[theAcct]-itsQuotas[theAcct];
            }

			/**
			 * Each reverse call adds its own undo item of the opposite type. The two if-chains
			 * test distinct type values, so at most one call runs. This always returns false.
			 */
			public boolean
			performUndo
					(
						Map							theMap,
						int 						theType,
						Object 						theInfo
					)

				///< Plumbing for Undo mechanism

			{
                if(theType == kCreditGold)
                    creditGold(((Integer)theInfo).intValue());
                else if(theType == kDebitGold)
                    debitGold(((Integer)theInfo).intValue());
                if(theType == kCreditAcct) {
                    creditAcct
						(
                        	((BAUndo)theInfo).itsAccount,
                        	((BAUndo)theInfo).itsExtraCost
						);
				}
                else if(theType == kDebitAcct)
                    debitAcct
						(
                        	((BAUndo)theInfo).itsAccount,
                        	((BAUndo)theInfo).itsExtraCost
						);
				return false;
		    }

                                /**
                                 * History mode is read once, here. A change afterwards does not
                                 * reset the quotas.
                                 */
                                BuilderAccount()

                //  Defender starts with kInitGold gold and the standard
                //  quotas, or with none in History mode.

            {
                itsGold = kInitGold;
                // In History mode quotas start at 0 and count up what is built; otherwise they
                // start at kQuota and count down.
                for(int k = 0; k < kItemCnt ; k++)
                    itsQuotas[k] = (Map.inst().isHistorical()) ? 0 : kQuota[k];
            }
}
