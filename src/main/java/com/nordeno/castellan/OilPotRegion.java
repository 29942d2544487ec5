package com.nordeno.castellan;

// A one-tile cauldron of oil.  It is reserved while a dump-oil order
// uses it and depleted once the oil has been dumped.
class OilPotRegion extends BldRegion
{
    private boolean isReserved;
    private boolean isDepleted;

    /**
     * Every preparation frees the pot and refills its oil before orders reserve it again.
     */
    void prepare()
    {
        super.prepare();
        isReserved = false;
        isDepleted = false;
    }

    boolean isReserved()
    {
        return isReserved;
    }

    void reserve(boolean theFlag)
    {
        isReserved = theFlag;
    }

    boolean isDepleted()
    {
        return isDepleted;
    }

    void setDepleted(boolean theFlag)
    {
        isDepleted = theFlag;
    }
}
