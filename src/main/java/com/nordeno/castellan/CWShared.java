/*
 * Holds the server location, servlet names and reply strings that CWClient joins into request URLs
 * and compares server answers against, plus a one-way string scrambler.
 */
package com.nordeno.castellan;

/**
 *      Constants and helpers for talking to the game server.
 */
class
CWShared


// - constants --------------------------------------------------*/

{
                                                        //  Server location.
    static final String                         kServerProtocol = "http";
    /**
     * Protocol, this host and kServerPort build every request URL, whose path is kServletDir
     * followed by one of the servlet names below.
     */
    static final String                         kServerName = "castle-server.example";
    static final String                         kServletDir = "/castlewan/";
    static final int                            kServerPort = 80;

    static final String                         kAdServlet = "Advertise";
    static final String                         kUnAdServlet = "Unadvertise";
    static final String                         kGameConnectServlet = "GameConnect";
    static final String                         kReportResultsServlet = "ReportResults";
    static final String                         kValidateServlet = "SimpleValidate";

    static final String                         kFakeHost = "gamestarter";
                                                        //  Server replies.
    static final String                         kBadLoginStr = "badlogin";
    /**
     * Replies are matched with equals on the whole response body, so only an exact match counts.
     */
    static final String                         kSelfAttackStr = "selfattack";


// - public APIs ------------------------------------------------*/

    static String
    scramble
        (
            String                      theStr
        )

		///< Garble the input

    {                                               //  Has to be at least a certain length
        // Strings shorter than six characters get a fixed five-character suffix, so "abc" becomes
        // eight characters long.
        if(theStr.length() < 6)
            theStr += "GONzo";

        long                            evens = 1178;
        long                            odds = 9287;
        
        for(int c = 0; c < theStr.length(); c++)
        {
            // Even indexes feed one sum and odd indexes the other; getNumericValue gives 10 for
            // 'a' and -1 for characters with no numeric value.
            if(c % 2 == 0)
                evens += Character.getNumericValue(theStr.charAt(c))*379+23;
            else
                odds += Character.getNumericValue(theStr.charAt(c))*193-14;
        }

        // A minus sign can appear if either sum goes negative.
        return ""+evens+"1"+odds;
    }








}



/* ................................ End of file ............................ */
