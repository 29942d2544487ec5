package com.nordeno.castellan;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The jobs that go through the game server (issue 8): CWClient against the
// stand-in in stubs/, started on a free loopback port and reached through
// Java's proxy settings, as the README says.
class GameServerTest {
	static Process gServer;
	static StringBuffer gLog = new StringBuffer();
	static String gPort;

	@BeforeAll
	static void startServer() throws Exception {
		// The same free port is the stub server's listen port and, below, the HTTP proxy port.
		gPort = String.valueOf(freePort());
		File src = new File(System.getProperty("basedir", "."), "stubs/CastleServer.java");
		// Runs the stub's single source file with the test JVM's own java; error output is merged
		// so one reader sees all of it.
		gServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", src.getPath(), gPort)
				.redirectErrorStream(true).start();
		BufferedReader in = new BufferedReader(new InputStreamReader(gServer.getInputStream()));
		String line;
		// Blocks until the banner line; a null line means the process ended before printing it,
		// which the assertion reports.
		while ((line = in.readLine()) != null && !line.startsWith("Castle server stand-in"))
			;
		assertNotNull(line, "the stand-in started");
		// Keeps draining the child's output so it cannot stall on a full pipe; tests search gLog
		// for the requests the server logged.
		Thread t = new Thread(() -> {
			try {
				String l;
				while ((l = in.readLine()) != null)
					gLog.append(l).append('\n');
			} catch (Exception e) {
			}
		});
		// A daemon thread does not keep the test JVM alive after the child is destroyed.
		t.setDaemon(true);
		t.start();
		// Every http URL the JVM opens now goes to the stub as its proxy, so castle-server.example
		// never has to resolve.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", gPort);
	}

	@AfterAll
	static void stopServer() {
		gServer.destroy();
	}

	// Each test starts as a program that has not logged in yet.
	@BeforeEach
	void fresh() throws Exception {
		TestApp.toSplash();
		// Set again each time because the unreachable-server test points the proxy at a dead port.
		System.setProperty("http.proxyPort", gPort);
		// Cleared by reflection so every test meets the login dialog again.
		java.lang.reflect.Field f = CWClient.class.getDeclaredField("loggedIn");
		f.setAccessible(true);
		f.setBoolean(CWClient.inst(), false);
	}

	static int freePort() throws Exception {
		// Port 0 lets the system pick a free port; the socket is closed so the child can bind it.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	// Runs a CWClient call on the Swing thread without waiting: it shows modal dialogs.
	static <T> AtomicReference<T> later(Callable<T> c) {
		// Stays null until the call returns, so waiting on it only works for calls that return
		// something other than null.
		AtomicReference<T> result = new AtomicReference<T>();
		SwingUtilities.invokeLater(() -> {
			try {
				result.set(c.call());
			} catch (Exception e) {
				// Rethrown on the Swing thread; the result then stays null and a waitFor on it
				// times out.
				throw new RuntimeException(e);
			}
		});
		return result;
	}

	// Fills the login dialog holding <text> and presses OK.
	static void login(String text, String name, String password) throws Exception {
		Window w = TestApp.dialog(text);
		TestApp.edt(() -> {
			JTextField nameField = TestApp.find(w, JTextField.class, null);
			// The name field is read-only when validateUser fixes the name; callers then pass
			// null.
			if (nameField.isEditable())
				nameField.setText(name);
			TestApp.find(w, JPasswordField.class, null).setText(password);
		});
		TestApp.press(text, "OK");
	}

	static String get(String servlet) throws Exception {
		// The host name only travels to the proxy; the stub answers every request.
		return MyUtil.streamToString(new URL("http://castle-server.example/castlewan/" + servlet).openStream());
	}

	static String listPage() throws Exception {
		return new String(new URL("http://castle-server.example/castlewan/GameList").openStream().readAllBytes());
	}

	// Job 1: the Castellan lists a game; a wrong password is asked again;
	// the game is on the list page until it is unadvertised.
	@Test
	void advertiseListsGameUntilUnadvertised() throws Exception {
		AtomicReference<Boolean> ok = later(() -> CWClient.inst().advertise(true));
		Window ad = TestApp.dialog("Description of your game (30 characters):");
		// Longer than 30 characters; the list shows the first 30, "A keep by the sea, come and
		// ta".
		TestApp.edt(() -> TestApp.find(ad, JTextField.class, null).setText("A keep by the sea, come and take it"));
		TestApp.press("Description of your game (30 characters):", "OK");
		// A wrong password brings the dialog back with the text "Incorrect login.  Try again:".
		login("Username:", "castellan", "wrong");
		login("Incorrect login.  Try again:", "castellan", "castle1");
		TestApp.waitFor("advertise to return", () -> ok.get() != null);
		assertTrue(ok.get());
		assertTrue(gLog.indexOf("127.0.0.1:3373 email=Y") >= 0, gLog.toString());
		String page = listPage();
		// The link text follows "|castellan\">"; the gamestarter link must come before it on the
		// page.
		int at = page.indexOf("|castellan\">A keep by the sea, come and ta</a>");
		assertTrue(at > 0 && page.lastIndexOf("http://gamestarter/", at) > 0, page);

		TestApp.edt(() -> CWClient.inst().unadvertise());
		assertFalse(listPage().contains("gamestarter"));
	}

	// Job 2: the Invader clicks a listed game; GameConnect's host:port reaches the call.
	@Test
	void connectGameCallsTheAdvertisedCastellan() throws Exception {
		// A real socket plays the Castellan's machine; the timeout makes accept fail instead of
		// hanging.
		ServerSocket castellan = new ServerSocket(0);
		castellan.setSoTimeout((int) TestApp.kWaitMillis);
		assertEquals("ok", get("Advertise?username=castellan&password=castle1&email=N&port="
				+ castellan.getLocalPort() + "&description=Keep"));
		// The greedy (?s).* takes the last such ad on the page; with no match the whole page comes
		// back unchanged.
		String adID = listPage().replaceAll("(?s).*http://gamestarter/(\\d+)\\|castellan.*", "$1");

		later(() -> { CWClient.inst().connectGame("/" + adID + "|castellan"); return null; });
		login("Username:", "invader", "siege2");
		// Accepting proves the client dialled the port given in the Advertise call.
		Socket call = castellan.accept();
		assertEquals("invader", TestApp.edt(() -> CWClient.inst().getUsername()));
		TestApp.press("Cancel", "Cancel");
		TestApp.waitFor("the call to end", () -> TestApp.noDialog());
		call.close();
		castellan.close();
		get("Unadvertise?username=castellan&password=castle1&port=" + castellan.getLocalPort());
	}

	// Job 2: clicking one's own ad is refused with the code's message.
	@Test
	void ownAdIsRefused() throws Exception {
		get("Advertise?username=castellan&password=castle1&email=N&port=3373&description=Mine");
		String adID = listPage().replaceAll("(?s).*http://gamestarter/(\\d+)\\|castellan.*", "$1");
		later(() -> { CWClient.inst().connectGame("/" + adID + "|castellan"); return null; });
		login("Username:", "castellan", "castle1");
		TestApp.press("Attacker and defender have same username.  Can't continue.", "OK");
		TestApp.waitFor("no dialog", () -> TestApp.noDialog());
		assertNull(Game.inst());
		get("Unadvertise?username=castellan&password=castle1&port=3373");
	}

	// Job 3: each side of a registered game reports the result with its own login.
	@Test
	void bothSidesReportResults() throws Exception {
		// Each row holds username, password, opponent and role; the winner is 0 in both reports.
		String[][] sides = { { "castellan", "castle1", "invader", "0" }, { "invader", "siege2", "castellan", "1" } };
		for (String[] side : sides) {
			// fresh() clears the login between the sides, so the second side is asked too.
			fresh();
			AtomicReference<Boolean> ok = later(() -> CWClient.inst().validateUser(side[0]));
			login("Username:", side[0], side[1]);
			TestApp.waitFor("the login", () -> ok.get() != null);
			TestApp.edt(() -> CWClient.inst().reportResults(-42, side[0], side[2], Integer.parseInt(side[3]), 0));
		}
		String page = listPage();
		assertTrue(page.contains("result gameID=-42 username=castellan opponent=invader role=0 winner=0"), page);
		assertTrue(page.contains("result gameID=-42 username=invader opponent=castellan role=1 winner=0"), page);
	}

	// Job 4: a stored registered game validates its player's login; the name is
	// fixed and a wrong password is asked again.
	@Test
	void validateUserAsksAgainOnWrongPassword() throws Exception {
		AtomicReference<Boolean> ok = later(() -> CWClient.inst().validateUser("invader"));
		Window w = TestApp.dialog("Username:");
		// validateUser was given the name, so only the password can be typed.
		assertFalse(TestApp.edt(() -> TestApp.find(w, JTextField.class, null).isEditable()));
		login("Username:", null, "bad");
		login("Incorrect login.  Try again:", null, "siege2");
		TestApp.waitFor("validateUser to return", () -> ok.get() != null);
		assertTrue(ok.get());
	}

	// Job 5: with the server unreachable each call says so and returns; an
	// accepted challenge after a failed advertise does not stop on unadvertise.
	@Test
	void unreachableServerIsReported() throws Exception {
		// A just-closed port has no listener, so every request is refused.
		System.setProperty("http.proxyPort", String.valueOf(freePort()));

		AtomicReference<Boolean> ok = later(() -> CWClient.inst().advertise(false));
		TestApp.press("Description of your game (30 characters):", "OK");
		login("Username:", "castellan", "castle1");
		TestApp.press("Could not connect to advertise game.", "OK");
		TestApp.waitFor("advertise to return", () -> ok.get() != null);
		// advertise still returns true after the failure message.
		assertTrue(ok.get());
		// Unadvertise after the failed advertise must return on its own.
		TestApp.edt(() -> CWClient.inst().unadvertise());

		later(() -> { CWClient.inst().connectGame("/1|castellan"); return null; });
		login("Username:", "castellan", "castle1");
		TestApp.press("Could not connect to game.", "OK");
		TestApp.waitFor("no dialog", () -> TestApp.noDialog());

		AtomicReference<Boolean> valid = later(() -> CWClient.inst().validateUser("castellan"));
		login("Username:", null, "castle1");
		TestApp.press("Could not validate user.", "OK");
		// A failed check asks again; Cancel makes validateUser return false.
		TestApp.press("Incorrect login.  Try again:", "Cancel");
		TestApp.waitFor("validateUser to return", () -> valid.get() != null);
		assertFalse(valid.get());
	}
}
