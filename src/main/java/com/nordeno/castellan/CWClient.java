package com.nordeno.castellan;

import java.awt.Cursor;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.JOptionPane;

/**
 *      Client for HTTP activities with the game server.
 *      Reporting results and advertising games for now.
 *
 *      @see      CWShared
 */
class
CWClient
{


// - constants --------------------------------------------------*/

    private static final int             kMaxDescriptionLen
            = 30;


// - statics ----------------------------------------------------*/

    private static CWClient		        itsInst = new CWClient();

    /**
     * Single shared instance. Login state and credentials persist across all calls.
     */
    static public CWClient              inst() { return itsInst; };


// - fields -----------------------------------------------------*/

    private String                      username = null;
    /**
     * Sent as a query parameter in every request URL.
     */
    private String                      password = null;
    /**
     * Set true only after the server accepts a request and false after a bad-login reply. When it
     * is true, getLoginParams skips the dialog, and unadvertise requires it.
     */
    private boolean                     loggedIn = false;


// - exposed methods --------------------------------------------*/

    String
    getUsername() { return username; }

    boolean
    advertise
        (
            boolean                     sendNotificationEmail
        )

        //  Advertise a game on the server.
        //
        //  Returns false only if the user cancels a dialog; a
        //  failure to reach the server is reported but still
        //  returns true.

    {
        String[]                    results = new String [1];
        AdDialog                    dialog = new AdDialog();
        // results[0] receives the description. Cancelling returns false before any request is
        // sent.
        if(!dialog.getResults(results))
            return false;


	    if(!getLoginParams() )
	        return false;

        App.gFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try
        {                                          // now talk to the server
            // Repeats until the reply is not kBadLoginStr. The arguments are rebuilt on each pass
            // because reLogin may change username and password. Cancelling the retry restores the
            // cursor and returns false.
            while(true) {
                StringBuffer            args = new StringBuffer(CWShared.kServletDir+CWShared.kAdServlet+"?");
                                                    //  argument specification is
                                                    //  "username=user&password=pwd&email=Y&port=n&description=text".
                addArg(args, "username", username);
                addArg(args, "password", password);
                addArg(args, "email",
                        (sendNotificationEmail) ? "Y" : "N");
                addArg(args, "port", String.valueOf(Net.kDefaultPort));

                // For example, a 45-character description is cut to its first 30 characters.
                // Repeating this on a retry changes nothing.
                results[0] = results[0].substring
                                                //  keep advertisements short
                                (0, Math.min(results[0].length(), kMaxDescriptionLen));
                addArg(args, "description", results[0]);

        	    URL             u = new URL
                                    (
                                        CWShared.kServerProtocol,
                                        CWShared.kServerName,
                                        CWShared.kServerPort,
                                        args.toString()
                                    );
                InputStream     s = (InputStream) u.getContent();
                                                    //  Check for bad login
                if(MyUtil.streamToString(s).equals(CWShared.kBadLoginStr))
                {
                    loggedIn = false;
                    if(!reLogin())
                    {
                        App.gFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        return false;
                    }
                }
                else
                {
                    loggedIn = true;
                    break;
                }
            }
        }
        catch(MalformedURLException e)
        {
            // The error is reported, loggedIn is left as it was, and the method still returns
            // true.
            MyUtil.errorMsg("Bad ad URL: "+e);         //  otherwise signal error
        }
        catch(IOException e)
        {
            JOptionPane.showMessageDialog
                    (
                        App.gFrame,
                        "Could not connect to advertise game.",
                        "Error", JOptionPane.ERROR_MESSAGE
                    );
        }

        App.gFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        return true;
    }

    void
    unadvertise()

        //  Un-advertise a game - same as advertising,
        //  but with fewer arguments.

    {
        // Without a prior accepted login there is nothing to remove, so no request is made.
        if(!loggedIn) return;                       //  the ad never reached the server
        StringBuffer            args = new StringBuffer(CWShared.kServletDir+CWShared.kUnAdServlet+"?");
        addArg(args, "username", username);
        addArg(args, "password", password);
        addArg(args, "port", String.valueOf(Net.kDefaultPort));

        App.gFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try
        {
    	    URL             u = new URL
                                (
                                    CWShared.kServerProtocol,
                                    CWShared.kServerName,
                                    CWShared.kServerPort,
                                    args.toString()
                                );
            ((InputStream) u.getContent()).close();
                                                //  (ignore bad login mesage)
        }
        catch(MalformedURLException e)
        {
            MyUtil.errorMsg("Bad unad URL: "+e);
        }
        catch(IOException e)
        {
            MyUtil.errorMsg("Could not unadvertise game.");
        }

        App.gFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    void
    reportResults
        (
            int                         theGameID,
            String                      theUserName,
            String                      theOpponentName,
            int                         theRole,
            int                         theWinner
        )

        //  Call the server with the results of a net game.
        //
        //  Synchronous.

    {
        // theUserName is sent instead of the username field, but the password still comes from the
        // field.
        Assert.a(loggedIn, "Reporting results when not logged in.");

        StringBuffer            args = new StringBuffer(CWShared.kServletDir+CWShared.kReportResultsServlet+"?");
        addArg(args, "username", theUserName);
        addArg(args, "opponent", theOpponentName);
        addArg(args, "password", password);
        addArg(args, "gameID", String.valueOf(theGameID));
        addArg(args, "role", String.valueOf(theRole));
        addArg(args, "winner", String.valueOf(theWinner));

        App.gFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try
        {
    	    URL             u = new URL
                                (
                                    CWShared.kServerProtocol,
                                    CWShared.kServerName,
                                    CWShared.kServerPort,
                                    args.toString()
                                );
            ((InputStream) u.getContent()).close();
                                                //  (ignore bad login mesage)
        }
        catch(MalformedURLException e)
        {
            MyUtil.errorMsg("Bad report URL: "+e);
        }
        catch(IOException e)
        {
            MyUtil.errorMsg("Could not report results.");
        }

        App.gFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    void
    connectGame
        (
            String                      theGameInfo
        )

        //  Connect to a game that has been chosen.
        //  theGameInfo holds the ad ID (after a leading marker character)
        //  and a name, separated by '|'.  The server answers with the
        //  host and port to connect to, as "host:port".

    {
                                                    //  recover game info
        int                         delim = theGameInfo.indexOf("|");
        // theGameInfo must contain '|' after at least one leading character, or substring throws.
        // For example, "x42|Keep" gives adID "42" and adName "Keep".
        String                      adID = theGameInfo.substring(1, delim);
        String                      adName = theGameInfo.substring(delim+1, theGameInfo.length());

	    if(!getLoginParams() )
	        return;

        App.gFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try
        {
            String          target;
            // Same retry pattern as in advertise. The last reply stays in target for parsing after
            // the loop.
            while(true) {
                StringBuffer            args = new StringBuffer(CWShared.kServletDir+CWShared.kGameConnectServlet+"?");
                                                    //  argument specification is
                                                    //  "username=user&password=pwd&adID=32342343"
                addArg(args, "username", username);
                addArg(args, "password", password);
                addArg(args, "adID", adID);
        	    URL             u = new URL
                                    (
                                        CWShared.kServerProtocol,
                                        CWShared.kServerName,
                                        CWShared.kServerPort,
                                        args.toString()
                                    );
                InputStream     s = (InputStream) u.getContent();
                target = MyUtil.streamToString(s);
                                                    //  Check for bad login
                if(target.equals(CWShared.kBadLoginStr))
                {
                    loggedIn = false;
                    if(!reLogin())
                    {
                        App.gFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        return;
                    }
                }
                else
                {                                   //  Check for user attacking himself.
                    // This reply ends the attempt without changing loggedIn or starting a game.
                    if(target.equals(CWShared.kSelfAttackStr))
                    {
                        JOptionPane.showMessageDialog
                                (
                                    App.gFrame,
                                    "Attacker and defender have same username.  Can't continue.",
                                    "Error", JOptionPane.ERROR_MESSAGE
                                );
                        App.gFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        return;
                    }
                    loggedIn = true;
                    break;
                }
            }

                                                    //  extract host and port from the reply
            String                  host = "";
            int                     port = 0;
            int                     colon = target.lastIndexOf(':');
            try
            {
                host = target.substring(0, colon);
                port = Integer.parseInt(target.substring(colon+1));
            }
            catch(Exception e)
            {
            }

            new AttackNetGame
                (
                    host,
                    port,
                    adName
                );
        }
        catch(MalformedURLException e)
        {
            MyUtil.errorMsg("Bad connect URL: "+e);    //  otherwise signal error
        }
        catch(IOException e)
        {
            JOptionPane.showMessageDialog
                    (
                        App.gFrame,
                        "Could not connect to game.",
                        "Error", JOptionPane.ERROR_MESSAGE
                    );
        }

        App.gFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Returns false only when a dialog is cancelled. A failed connection also counts as a
     * rejection and prompts again.
     */
    boolean
    validateUser
        (
            String                      theUsername
        )

        //  Makes sure we are logged in as 'theUsername', asking
        //  for the password until the server accepts it.
        //
        //  Synchronous.

    {
        // An already accepted login for the same name needs no request.
        if(loggedIn && theUsername.equals(username))
            return true;
                                                    //  Try the saved login first.
        username = Prefs.inst().getUsername();
        password = Prefs.inst().getPassword();
        // A saved login is used only if it belongs to theUsername and has a password.
        if(!theUsername.equals(username) || (password == null))
        {                                           //  Saved login is for someone else or
                                                    //  has no password, so ask the user.
            LoginDialog             dialog = new LoginDialog("", theUsername, false);
            String[]                results = new String[2];
            if(!dialog.getResults(results))
                return false;
            username = results[0];
            password = results[1];
        }

        while(true)                                 // validate
        {
            if(validate())
                loggedIn = true;
            else                                    //  If pass is bad, prompt again, default to game username
            {
                LoginDialog             dialog1 = new LoginDialog("Incorrect login.  Try again:", theUsername, false);
                String[]                results1 = new String[2];
                if(!dialog1.getResults(results1))
                    return false;
                username = results1[0];
                password = results1[1];

                continue;
            }

            return true;
        }
    }

    private boolean
    validate()

        //  Just does a simple validation with the server, to
        //  see if a username/password was correct.
        //
        //  Assumes both are set.

    {
        // Returns false both for a bad login and for any connection or URL error.
        App.gFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try
        {
            StringBuffer            args = new StringBuffer(CWShared.kServletDir+CWShared.kValidateServlet+"?");
            addArg(args, "username", username);
            addArg(args, "password", password);
    	    URL                     u = new URL
                                        (
                                            CWShared.kServerProtocol,
                                            CWShared.kServerName,
                                            CWShared.kServerPort,
                                            args.toString()
                                        );
            InputStream             s = (InputStream) u.getContent();
            return !MyUtil.streamToString(s).equals(CWShared.kBadLoginStr);
        }
        catch(MalformedURLException e)
        {
            MyUtil.errorMsg("Bad ad URL: "+e);
        }
        catch(IOException e)
        {
            JOptionPane.showMessageDialog
                    (
                        App.gFrame,
                        "Could not validate user.",
                        "Error", JOptionPane.ERROR_MESSAGE
                    );
        }
        finally
        {
            // Restores the cursor on every path, including the early return.
            App.gFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        return false;
    }

    private boolean
    getLoginParams()

        //  Only pull up a login dialog.  Our user may already be
        //  cached, so don't save prefs here.  In fact
        //  this method cannot be used to change users without
        //  manually flushing the loggedIn flag.

    {
        // Once logged in, the cached username and password are reused without asking.
        if(loggedIn)
            return true;

    	                                            //  Get prefs - user may already be known
        username = Prefs.inst().getUsername();
        password = Prefs.inst().getPassword();

        // A saved username with no password still opens the dialog, prefilled with that name.
        if(password == null)                        //  No saved password, so ask the user
        {
            LoginDialog             dialog = new LoginDialog("", username, true);
                                                    //  Get initial login info from user
            String[]                results = new String[2];
            if(!dialog.getResults(results))
                return false;
            username = results[0];
            password = results[1];
        }

        return true;
    }

    /**
     * Returns false if the user cancels, leaving the old username and password in place.
     */
    private boolean
    reLogin()

        //  Like getLoginParams, does not save the prefs.
        //  Presents a dialog that says the previous
        //  login failed.

    {
        LoginDialog                 dialog = new LoginDialog("Incorrect login.  Try again:", username, true);
        String[]                    results = new String[2];
        if(!dialog.getResults(results))
            return false;
        username = results[0];
        password = results[1];

        return true;
    }

    private void
    addArg
        (
            StringBuffer                b,
            String                      theName,
            String                      theValue
        )

    {
        // The buffer must end with '?' before the first call. That yields
        // "...?username=a&password=b". theValue must not be null, since URLEncoder.encode rejects
        // it. Encoding uses the platform default charset.
        if(b.charAt(b.length()-1) != '?')
	        b.append('&');                              //  don't put & before first parameter
        b.append(theName);
        b.append('=');
        b.append(URLEncoder.encode(theValue));
    }




// - ctor/dtor --------------------------------------------------*/

    private
    CWClient()
    {
    }


}



/* ................................ End of file ............................ */
