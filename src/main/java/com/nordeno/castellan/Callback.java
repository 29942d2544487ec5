package com.nordeno.castellan;

/**
 *      Generic callback, passed a signal name and an argument.
 */
interface
Callback

{

    /**
     * What theArg holds depends on theSignal and on each implementer.
     */
    void
    callback
        (
            String                          theSignal,
            Object                          theArg
        );


}


/* ................................ End of file ............................ */
