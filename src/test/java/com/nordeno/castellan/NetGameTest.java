/*
 * Runs network games between two copies of the program and checks the wire rules. Most jobs start
 * a second JVM on this class's main, whose loop reads one command per stdin line, drives its own
 * windows and answers with one line beginning '@ok' or '@err'. A reader thread queues those
 * answers and peer() blocks on each one, so the test and the peer advance step by step. Both
 * copies compare state() strings to show they agree. The last tests speak the length-prefixed,
 * serialized NetMsg framing of write() and read() straight over a socket, playing the far side by
 * hand.
 */
package com.nordeno.castellan;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// The network game's jobs between this program (the test's) and a second
// copy in a process of its own (this class's main, driven by lines on its
// stdin), over 127.0.0.1:3373; then the rules, against a bare socket peer.
class NetGameTest {
	/**
	 * The second copy's process: null until startPeer, and killed in stop after each test.
	 */
	private Process itsPeer;
	private PrintStream itsPeerIn;
	/**
	 * Answers from the peer with the leading '@' already stripped; the reader thread fills it and
	 * peer() drains it.
	 */
	private LinkedBlockingQueue<String> itsPeerOut = new LinkedBlockingQueue<String>();
	/**
	 * The peer's working folder. It is created once per test instance and reused by a restarted
	 * peer, so a game stored by a killed peer is still found by stored() on restore.
	 */
	private File itsPeerDir;

	@AfterEach
	void stop() throws Exception {
		// waitFor blocks until the process has ended, before the Swing-side cleanup runs.
		if (itsPeer != null)
			itsPeer.destroyForcibly().waitFor();
		TestApp.edt(() -> {
			if (Game.inst() != null && Game.inst().itsClock != null)
				Game.inst().itsClock.stop();
		});
		TestApp.toSplash();
	}

	// ----- the second copy

	void startPeer() throws Exception {
		if (itsPeerDir == null)
			itsPeerDir = Files.createTempDirectory("castellan-peer").toFile();
		// Uses the same java binary and class path as this JVM, with this class as the main class,
		// so the peer runs the classes under test.
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), NetGameTest.class.getName());
		// Error output is merged into standard output so the one reader thread drains both; lines
		// without a leading '@' are dropped.
		pb.directory(itsPeerDir).redirectErrorStream(true);
		itsPeer = pb.start();
		itsPeerIn = new PrintStream(itsPeer.getOutputStream(), true);
		// Clearing stops answers left by an earlier peer from being taken as replies to new
		// commands.
		itsPeerOut.clear();
		// The thread holds this process rather than the field, so after a restart each reader
		// still reads its own process; it ends when that stream closes.
		Process p = itsPeer;
		new Thread(() -> {
			try {
				BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
				for (String s; (s = r.readLine()) != null; )
					if (s.startsWith("@"))
						itsPeerOut.add(s.substring(1));
			} catch (Exception e) {}
		}).start();
		// 'ready' matches no command, so the peer just echoes '@ok' once its TestApp.start has
		// returned and its loop is reading; this call waits for start-up.
		peer("ready");
	}

	String peer(String cmd) throws Exception {
		itsPeerIn.println(cmd);
		// Waits up to 60 seconds per command. A timeout yields null and fails the first assertion;
		// an '@err' answer fails the second.
		String s = itsPeerOut.poll(60, TimeUnit.SECONDS);
		assertNotNull(s, "the peer's answer to " + cmd);
		assertTrue(s.startsWith("ok"), "peer: " + cmd + ": " + s);
		// Drops the 'ok' and the space after it, leaving the command's result, e.g. 'no game' from
		// state.
		return s.substring(2).trim();
	}

	public static void main(String[] args) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		TestApp.start();
		for (String s; (s = in.readLine()) != null; ) {
			// Splits at the first space only, so 'press title|button' keeps spaces inside the
			// title; menu's two numbers are split again below.
			String[] a = s.split(" ", 2);
			String res = "";
			try {
				if (a[0].equals("attack"))
					call();
				else if (a[0].equals("press"))
					TestApp.press(a[1].split("\\|")[0], a[1].split("\\|")[1]);
				else if (a[0].equals("menu"))
					TestApp.menu(Integer.parseInt(a[1].split(" ")[0]), Integer.parseInt(a[1].split(" ")[1]));
				else if (a[0].equals("place"))
					placeInvader();
				else if (a[0].equals("finish"))
					finishTurn();
				else if (a[0].equals("next"))
					nextTurn();
				else if (a[0].equals("card"))
					card();
				else if (a[0].equals("talk"))
					talk(a[1]);
				else if (a[0].equals("state"))
					res = state();
				else if (a[0].equals("transcript"))
					res = transcript();
				else if (a[0].equals("page"))
					res = TestApp.edt(() -> page());
				else if (a[0].equals("id"))
					res = "" + Game.inst().itsAutoStoreID;
				else if (a[0].equals("restore")) {
					// Restores the game this peer stored under the given id in its own working
					// folder, then answers Yes to the question about the previous network
					// location.
					TestApp.menu(2, 12);
					TestApp.choose(stored(a[1]));
					TestApp.press("previous network location", "Yes");
				}
				// Every line, known command or not, gets exactly one answer line, so peer() never
				// waits on a command the loop ignores.
				System.out.println("@ok " + res);
			} catch (Throwable t) {
				System.out.println("@err " + t);
			}
		}
		// Reached when the peer's stdin ends, including when its parent kills the stream.
		System.exit(0);
	}

	// ----- both copies

	static void call() throws Exception {
		// Menu 2, item 2 asks for an address; the address is typed on the Swing thread before Call
		// is pressed.
		TestApp.menu(2, 2);
		Window w = TestApp.dialog("Address of the Castellan");
		TestApp.edt(() -> TestApp.find(w, JTextField.class, null).setText("127.0.0.1"));
		TestApp.press("Address of the Castellan", "Call");
	}

	static void defend() throws Exception {
		// Builds a fresh map and castle, then chooses menu 2, item 3; returns once the waiting
		// dialog shows.
		BoardCastle.newMap(true);
		BoardCastle.build(true, true);
		TestApp.menu(2, 3);
		TestApp.dialog("Waiting for a challenger");
	}

	static void placeInvader() throws Exception {
		// The Invader's unit goes on the first tile point of the portal region at 39,2; a null
		// result from place fails the test.
		Point p = TestApp.edt(() -> (Point)LocalGameTest.portal(39, 2).itsTilePts.elementAt(0));
		assertNotNull(LocalGameTest.place(6, p.x, p.y));
	}

	// End Turn, with Yes to whatever it asks.
	static void finishTurn() throws Exception {
		LocalGameTest.endTurn();
		// Each poll clicks Yes in any showing window other than the main frame, and the wait stops
		// once the orders tab is hidden.
		TestApp.waitFor("the end of the turn", () -> {
			for (Window w : Window.getWindows())
				if (w != App.gFrame && w.isShowing() && TestApp.find(w, JButton.class, "Yes") != null)
					TestApp.find(w, JButton.class, "Yes").doClick();
			return !UnitTab.inst().isShowing();
		});
	}

	// Sees the movie out and reads the next card.
	static void nextTurn() throws Exception {
		LocalGameTest.movieButton("Turn");
		card();
	}

	static void card() throws Exception {
		// A one-element array lets the polling lambda hand the dialog it found back out.
		Window[] w = new Window[1];
		TestApp.waitFor("the card", () -> {
			for (Window d : Window.getWindows())
				if (d.isShowing() && d instanceof java.awt.Dialog && ((java.awt.Dialog)d).getTitle().endsWith("Lookout Report"))
					w[0] = d;
			return w[0] != null;
		});
		// invokeLater only queues the click; the wait below then polls until no dialog is left and
		// the orders tab shows.
		SwingUtilities.invokeLater(() -> TestApp.find(w[0], JButton.class, "OK").doClick());
		TestApp.waitFor("the orders", () -> TestApp.noDialog() && UnitTab.inst().isShowing());
	}

	static void talk(String str) throws Exception {
		TestApp.edt(() -> {
			TestApp.find(App.gPlayer.itsParleyTab, JTextField.class, null).setText(str);
			TestApp.find(App.gPlayer.itsParleyTab, JButton.class, "Send").doClick();
		});
	}

	// The game a copy stores on its own in its working folder.
	static File stored(String id) {
		// The name is 'Saved-', today's year, month and day, a dash, the id and '.csg'. It is
		// resolved against the working folder, which for the peer is itsPeerDir.
		return new File(String.format("Saved-%1$tY%1$tm%1$td-", java.util.Calendar.getInstance()) + id + ".csg").getAbsoluteFile();
	}

	// What both copies must agree on: turn, card, timeouts, units.
	static String state() throws Exception {
		return TestApp.edt(() -> {
			Game g = Game.inst();
			if (g == null)
				return "no game";
			// Each unit becomes team, name and region id. Sorting makes the string independent of
			// each copy's unit order, so assertEquals can compare the two copies.
			Vector units = new Vector();
			for (int i = 0; i < Board.inst().itsUnits.size(); i++) {
				Unit u = (Unit)Board.inst().itsUnits.elementAt(i);
				units.addElement(u.getTeam() + u.getName() + u.getRegion().itsID);
			}
			Collections.sort(units);
			return "turn " + g.getCurTurn() + " card " + g.curCard.getClass().getSimpleName() + " to " + g.getDefenderTO()
				+ "," + g.getAttackerTO() + " units " + units;
		});
	}

	// on the Swing thread
	static String page() {
		// Empty unless the splash shows; otherwise the editor pane's page URL, which is checked
		// for 'defender_victory' after a resignation.
		return App.gFrame.getSwapable() instanceof Splash
			? String.valueOf(TestApp.find(App.gFrame.getSwapable(), JEditorPane.class, null).getPage()) : "";
	}

	static String transcript() throws Exception {
		// Newlines become '/' so that a transcript of several lines fits into the peer's single
		// answer line.
		return TestApp.edt(() -> TestApp.find(App.gPlayer.itsParleyTab, JTextPane.class, null).getText().trim().replace('\n', '/'));
	}

	// Job 1 up to both orders tabs: the Castellan here, the Invader there.
	void startGame() throws Exception {
		// This copy is the Castellan and the peer the Invader; both Lookout Reports must be closed
		// before the states are compared.
		startPeer();
		defend();
		peer("attack");
		TestApp.press("Challenge from", "Accept");
		TestApp.press("Castellan's Lookout Report", "OK");
		peer("press Invader's Lookout Report|OK");
		assertEquals(state(), peer("state"));
	}

	// Job 2's turn: each places, ends the turn, watches the movie.
	void playTurn() throws Exception {
		// The Castellan places first. The peer places and ends its turn before this side ends its
		// own, then both play out the movie.
		LocalGameTest.place(6, 33, 32);
		peer("place");
		peer("finish");
		finishTurn();
		nextTurn();
		peer("next");
	}

	// ----- jobs

	@Test
	void challengeDeclinedThenAccepted() throws Exception {
		startPeer();
		defend();
		peer("attack");
		// Declining leaves the peer with no game and this side still waiting, so the second call
		// below can be accepted.
		TestApp.press("Challenge from 127.0.0.1", "Decline");
		peer("press declined your challenge|OK");
		assertEquals("no game", peer("state"));
		TestApp.dialog("Challenge declined");
		assertNull(Game.inst(), "the Castellan still waits");

		peer("attack");
		TestApp.press("Challenge from", "Accept");
		TestApp.press("Castellan's Lookout Report", "OK");
		peer("press Invader's Lookout Report|OK");
		assertTrue(Game.inst() instanceof DefendNetGame);
		assertEquals(state(), peer("state"), "the castle arrived");
	}

	// The advertising question closed with the close box backs out.
	@Test
	void advertisingClosedBacksOut() throws Exception {
		BoardCastle.newMap(true);
		BoardCastle.build(true, true);
		TestApp.edt(() -> {	// as on a standard map: the quotas count down
			java.lang.reflect.Field q = BuilderAccount.class.getDeclaredField("itsQuotas"), h = Map.class.getDeclaredField("historical");
			q.setAccessible(true);
			h.setAccessible(true);
			// Each quota k becomes kQuota[k] minus its current value, e.g. 2 of 10 turns into 8,
			// and the map's 'historical' flag is cleared.
			int[] quotas = (int[])q.get(Map.inst().itsAccount);
			for (int k = 0; k < quotas.length; k++)
				quotas[k] = BuilderAccount.kQuota[k] - quotas[k];
			h.set(Map.inst(), false);
			return null;
		});
		TestApp.menu(2, 3);
		Window w = TestApp.dialog("Advertise for an opponent?");
		// A WINDOW_CLOSING event stands for the close box. The one-second sleep gives any login or
		// waiting dialog time to appear before the check.
		TestApp.edt(() -> w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		TestApp.waitFor("the question to close", () -> !w.isShowing());
		Thread.sleep(1000);
		assertTrue(TestApp.noDialog(), "no login and no waiting");
		assertNull(Game.inst());
	}

	@Test
	void turnsEndAlike() throws Exception {
		startGame();
		playTurn();
		playTurn();
		// Two turns played from turn 1 leave turn 3, with a foot unit for each team that both
		// copies agree on.
		assertEquals(3, Game.inst().getCurTurn());
		assertTrue(state().contains("0foot") && state().contains("1foot"), state());
		assertEquals(state(), peer("state"));
	}

	@Test
	void talkTimeoutResign() throws Exception {
		startGame();
		talk("hello Invader");
		peer("talk hello Castellan");
		// Polls up to 50 times, 100 ms apart, for both lines to arrive.
		for (int i = 0; i < 50 && !transcript().equals("hello Invader/hello Castellan"); i++)
			Thread.sleep(100);
		assertEquals("hello Invader/hello Castellan", transcript());
		assertTrue(peer("transcript").contains("hello Invader"));

		// Menu 2, item 5 calls a timeout. Both sides resume, and the Castellan's count reaching 1
		// must match on the peer.
		TestApp.menu(2, 5);
		TestApp.dialog("Timeout called.");
		peer("press Timeout called.|Resume");
		TestApp.press("Timeout called.", "Resume");
		TestApp.waitFor("the count", () -> Game.inst().getDefenderTO() == 1);
		assertEquals(state(), peer("state"));

		// The peer resigns through menu 2, item 7; each side must then end on the Castellan's
		// victory page.
		peer("menu 2 7");
		peer("press Really resign|Yes");
		TestApp.press("The Invader has withdrawn.", "OK");
		TestApp.waitFor("the Castellan's victory page", () -> Game.inst() == null && page().contains("defender_victory"));
		assertTrue(peer("page").contains("defender_victory"), "the Invader's page");
	}

	@Test
	void lostConnectionThenResume() throws Exception {
		startGame();
		playTurn();
		String peerId = peer("id");
		// Both ids are read before the kill: the peer's to restore its own file, and this side's
		// to find the one stored here.
		int id = Game.inst().itsAutoStoreID;
		itsPeer.destroyForcibly().waitFor();
		TestApp.press("connection to the other player was lost", "OK");
		TestApp.waitFor("the halt", () -> Game.inst() == null);
		assertTrue(stored("" + id).exists(), stored("" + id).getPath());

		TestApp.menu(2, 12);
		TestApp.choose(stored("" + id));
		TestApp.dialog("Waiting for the Invader to reconnect");
		// The new peer reuses itsPeerDir, so 'restore' finds the killed copy's file; both copies
		// resume at turn 2 and must still agree after another turn.
		startPeer();
		peer("restore " + peerId);
		card();
		peer("card");
		assertEquals(2, Game.inst().getCurTurn());
		assertEquals(state(), peer("state"));
		playTurn();
		assertEquals(state(), peer("state"));
	}

	@Test
	void haltAskedThenRefused() throws Exception {
		startGame();
		// On the first halt request, the peer answers No.
		TestApp.menu(2, 6);
		peer("press asks to halt|No");
		TestApp.press("refused to halt", "OK");
		assertTrue(Game.inst() instanceof DefendNetGame);

		// The peer ticks 'Refuse all network halt requests' in its preferences, so the next
		// request is refused without showing the peer a question.
		peer("menu 1 3");
		peer("press Refuse all network halt requests|Refuse all network halt requests");
		peer("press Refuse all network halt requests|OK");
		TestApp.menu(2, 6);
		TestApp.press("refused to halt", "OK");

		// Now the peer asks and this side agrees. The peer's game may end a moment later, hence
		// the poll.
		peer("menu 2 6");
		TestApp.press("asks to halt", "Yes");
		TestApp.waitFor("the halt", () -> Game.inst() == null);
		for (int i = 0; i < 50 && !peer("state").equals("no game"); i++)
			Thread.sleep(100);
		assertEquals("no game", peer("state"));
	}

	// ----- rules, against a bare socket

	static void write(DataOutputStream out, int id, Object obj) throws Exception {
		// A frame is the NetMsg serialized on its own, sent as its byte count (an int) followed by
		// the bytes. Closing the ObjectOutputStream first makes sure all its bytes are in b.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ObjectOutputStream o = new ObjectOutputStream(b);
		o.writeObject(new Net.NetMsg(id, obj, null));
		o.close();
		out.writeInt(b.size());
		out.write(b.toByteArray());
		out.flush();
	}

	static Net.NetMsg read(DataInputStream in) throws Exception {
		// Reads one frame as written above. readFully blocks until the whole body is in, and a
		// closed stream throws EOFException, which otherVersionIsRefused relies on.
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return (Net.NetMsg)new ObjectInputStream(new ByteArrayInputStream(b)).readObject();
	}

	@Test
	void sentInOrderCallbacksOnSwingThread() throws Exception {
		TestApp.toSplash();
		Vector done = new Vector();
		// Port 0 takes any free port. s is handed to Net, and far plays the other end.
		try (ServerSocket ss = new ServerSocket(0)) {
			Socket s = new Socket("127.0.0.1", ss.getLocalPort());
			Socket far = ss.accept();
			TestApp.edt(() -> {
				try { Net.setSocket(s); } catch (Exception e) { throw new RuntimeException(e); }
				for (int i = 0; i < 50; i++) {
					Integer n = new Integer(i);
					// Fifty sends in a row: the far end must receive 0 to 49 in order, and each
					// callback must run on the Swing thread in the same order.
					Net.sendMsg(Net.kTimeoutMsg, n, false,
						(key, val) -> done.addElement(key + val + SwingUtilities.isEventDispatchThread()));
				}
			});
			DataInputStream in = new DataInputStream(far.getInputStream());
			for (int i = 0; i < 50; i++)
				assertEquals(new Integer(i), read(in).obj);
			TestApp.waitFor("the callbacks", () -> done.size() == 50);
			for (int i = 0; i < 50; i++)
				assertEquals("Message Sent" + i + "true", done.elementAt(i));
			// Closing the far end must make Net report that it is no longer connected.
			far.close();
			TestApp.waitFor("the closed connection", () -> !Net.isConnected());
		}
	}

	@Test
	void otherVersionIsRefused() throws Exception {
		defend();
		try (Socket s = new Socket("127.0.0.1", Net.kDefaultPort)) {
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			DataInputStream in = new DataInputStream(s.getInputStream());
			// A handshake with version '00' and 'challenge'. The Castellan replies with its own
			// version, then with a decline, then closes the connection.
			write(out, Net.kHandshakeMsg, new String[] {"00", null, "challenge"});
			assertEquals(Net.kProtocolVersionStr, ((String[])read(in).obj)[0]);
			assertEquals(NetGame.kDeclineStr, read(in).obj);
			assertThrows(java.io.EOFException.class, () -> read(in));
		}
		TestApp.dialog("An incompatible program called.");
	}

	// A bare Castellan on 3373 that takes this program's call and accepts.
	static Socket acceptCall(ServerSocket ss, DataOutputStream[] out) throws Exception {
		call();
		Socket s = ss.accept();
		out[0] = new DataOutputStream(s.getOutputStream());
		DataInputStream in = new DataInputStream(s.getInputStream());
		// The caller's handshake carries 'challenge' at index 2. The reply, a matching version
		// plus accept, makes the caller wait for the castle.
		assertEquals("challenge", ((String[])read(in).obj)[2]);
		write(out[0], Net.kHandshakeMsg, new String[] {Net.kProtocolVersionStr, null, "challenge"});
		write(out[0], Net.kControlMsg, NetGame.kAcceptStr);
		TestApp.dialog("Receiving castle");
		return s;
	}

	@Test
	void lostWhileTheCastleComes() throws Exception {
		TestApp.toSplash();
		DataOutputStream[] out = new DataOutputStream[1];
		try (ServerSocket ss = new ServerSocket(Net.kDefaultPort)) {
			// The socket is closed right after acceptance while the castle is awaited; the caller
			// must drop the call and return to the splash.
			acceptCall(ss, out).close();
			TestApp.waitFor("the call's end", () -> Game.inst() == null && TestApp.noDialog() && !Net.isConnected());
			assertTrue(App.gFrame.getSwapable() instanceof Splash);
		}
	}

	@Test
	void storedGamesThatDifferAreRefused() throws Exception {
		BoardCastle.newMap(true);
		BoardCastle.build(true, true);
		MapSave map = TestApp.edt(() -> new MapSave(Map.inst()));
		TestApp.toSplash();
		DataOutputStream[] out = new DataOutputStream[1];
		try (ServerSocket ss = new ServerSocket(Net.kDefaultPort); Socket s = acceptCall(ss, out)) {
			// Sends a castle from a map built here, then game id 77; a synch carrying 78 must make
			// the caller refuse the game.
			write(out[0], Net.kMapSaveMsg, map);
			write(out[0], Net.kEstablishNetGameIDMsg, new Integer(77));
			TestApp.dialog("Invader's Lookout Report");
			TestApp.waitFor("the game's id", () -> ((NetGame)Game.inst()).netGameID == 77);
			write(out[0], Net.kNetGameIDSynchMsg, new Integer(78));
			TestApp.press("does not match", "OK");
			TestApp.waitFor("the splash", () -> Game.inst() == null && App.gFrame.getSwapable() instanceof Splash);
		}
	}
}
