/*
 * Contract for a structure that takes damage points and can be destroyed.
 */
package com.nordeno.castellan;

interface Smashable
{
    boolean canBeSmashed();

    void takeDamage(int amount);

    boolean isDestroyed();

    int getCurrentPoints();
}
