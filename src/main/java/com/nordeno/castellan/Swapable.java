/*
 * Interface for objects that report swap-out readiness and then swap out.
 */
package com.nordeno.castellan;

interface Swapable
{
    public boolean swapOutReady();
    public void swapOut();
}
