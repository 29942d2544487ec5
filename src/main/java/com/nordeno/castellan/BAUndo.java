/*
 * Holds an account value and an extra cost together as one record.
 */
package com.nordeno.castellan;

class BAUndo
{
    int itsAccount;
    int itsExtraCost;

    BAUndo(int theAccount, int theExtraCost)
    {
        itsAccount = theAccount;
        itsExtraCost = theExtraCost;
    }
}
