/*
 * Contract for a door that can be toggled, named, reserved and given a shutting sound.
 */
package com.nordeno.castellan;

interface Shutable
{
    boolean canBeToggled();

    void toggleDoor();

    String getDoorName();

    boolean isOpen();

    void reserve(boolean reserve);

    boolean isReserved();

    int getShutSound();
}
