/**
 *      Stand-in for the game's server (castle-server.example), which is not
 *      part of this project.  It answers the requests of CWClient so that the
 *      program's own code can run, and lists the open ads on a page.
 *
 *      Start:  java stubs/CastleServer.java <port>
 *      Then run the program with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 *
 *      Accounts are read from accounts.txt beside this file, a name and a
 *      password a line.  Ads and reported results are kept in memory, logged
 *      to standard output and shown on the list page (/castlewan/GameList).
 */

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

class CastleServer
{
    static final String kBadLoginStr = "badlogin";
    static final String kSelfAttackStr = "selfattack";

    static class Ad
    {
        int adID;
        String owner, host, port, description, email;
    }

    static File itsAccountsFile;
    static Vector<Ad> itsAds = new Vector<Ad>();
    static Vector<String> itsResults = new Vector<String>();
    static int itsNextAdID = 1;

    public static void main(String[] args) throws IOException
    {
        File dir = new File(System.getProperty("jdk.launcher.sourcefile",
                "stubs/CastleServer.java")).getAbsoluteFile().getParentFile();
        itsAccountsFile = new File(dir, "accounts.txt");

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1",
                Integer.parseInt(args[0])), 0);
        server.createContext("/", CastleServer::handle);
        server.start();
        System.out.println("Castle server stand-in on 127.0.0.1:" + args[0]);
    }

    static synchronized void handle(HttpExchange ex) throws IOException
    {
        String path = ex.getRequestURI().getPath();
        String servlet = path.substring(path.lastIndexOf('/') + 1);
        HashMap<String, String> args = new HashMap<String, String>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null)
            for (String pair : query.split("&"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    args.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        String user = args.get("username");
        boolean goodLogin = checkLogin(user, args.get("password"));
        String reply;

        if (servlet.equals("GameList"))
        {
            reply(ex, "text/html", gameList());
            return;
        }
        else if (!goodLogin)
            reply = kBadLoginStr;
        else if (servlet.equals("Advertise"))
        {
            removeAds(user, args.get("port"));
            Ad ad = new Ad();
            ad.adID = itsNextAdID++;
            ad.owner = user;
            ad.host = ex.getRemoteAddress().getAddress().getHostAddress();
            ad.port = args.get("port");
            ad.description = args.get("description");
            ad.email = args.get("email");
            itsAds.addElement(ad);
            System.out.println("advertise " + ad.adID + " " + ad.owner + " " + ad.host + ":" + ad.port
                    + " email=" + ad.email + " \"" + ad.description + "\"");
            reply = "ok";
        }
        else if (servlet.equals("Unadvertise"))
        {
            removeAds(user, args.get("port"));
            reply = "ok";
        }
        else if (servlet.equals("GameConnect"))
        {
            reply = "noad";
            for (int i = 0; i < itsAds.size(); i++)
            {
                Ad ad = itsAds.elementAt(i);
                if (String.valueOf(ad.adID).equals(args.get("adID")))
                    reply = ad.owner.equals(user) ? kSelfAttackStr : ad.host + ":" + ad.port;
            }
        }
        else if (servlet.equals("ReportResults"))
        {
            String result = "result gameID=" + args.get("gameID") + " username=" + user
                    + " opponent=" + args.get("opponent") + " role=" + args.get("role")
                    + " winner=" + args.get("winner");
            itsResults.addElement(result);
            System.out.println(result);
            reply = "ok";
        }
        else if (servlet.equals("SimpleValidate"))
            reply = "ok";
        else
            reply = "unknown";

        System.out.println(servlet + " " + user + ": " + reply);
        reply(ex, "text/plain", reply);
    }

    static boolean checkLogin(String user, String password) throws IOException
    {
        if (user == null || password == null)
            return false;
        for (String line : Files.readAllLines(itsAccountsFile.toPath()))
        {
            String[] words = line.trim().split("\\s+");
            if (words.length == 2 && words[0].equals(user) && words[1].equals(password))
                return true;
        }
        return false;
    }

    static void removeAds(String owner, String port)
    {
        for (Iterator<Ad> it = itsAds.iterator(); it.hasNext(); )
        {
            Ad ad = it.next();
            if (ad.owner.equals(owner) && ad.port.equals(port))
            {
                it.remove();
                System.out.println("unadvertise " + ad.adID + " " + owner);
            }
        }
    }

    static String gameList()
    {
        StringBuffer b = new StringBuffer("<html><head><title>Open games</title></head><body>\n"
                + "<h2>Open network games</h2>\n");
        if (itsAds.isEmpty())
            b.append("<p>No games are listed at the moment.</p>\n");
        else
        {
            b.append("<p>Click a game to attack its Castellan.</p>\n<ul>\n");
            for (int i = 0; i < itsAds.size(); i++)
            {
                Ad ad = itsAds.elementAt(i);
                b.append("<li><a href=\"http://gamestarter/" + ad.adID + "|" + ad.owner + "\">"
                        + ad.description.replace("&", "&amp;").replace("<", "&lt;")
                        + "</a> (" + ad.owner + ")</li>\n");
            }
            b.append("</ul>\n");
        }
        if (!itsResults.isEmpty())
        {
            b.append("<h2>Reported results</h2>\n<ul>\n");
            for (int i = 0; i < itsResults.size(); i++)
                b.append("<li>" + itsResults.elementAt(i) + "</li>\n");
            b.append("</ul>\n");
        }
        return b.append("</body></html>").toString();
    }

    static void reply(HttpExchange ex, String type, String text) throws IOException
    {
        byte[] bytes = text.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
