/*
 * Runs one match as a single static instance: newGame or restoreGame hooks it to the player view,
 * then each turn shows a card, counts down a one-second clock and ends through the subclass's
 * finishTurn. A finished turn's Script is appended to itsScriptList and played by the Director,
 * whose callback starts the next turn or ends the game. Director, clock and card are transient, so
 * a restored game rebuilds them by replaying every stored script.
 */
package com.nordeno.castellan;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.Timer;

abstract class Game implements ActionListener, GamePlayConstants, Serializable, Callback
	{
	static final long serialVersionUID = 6561944384335091857L;

	static final int kNoTeam = -1, kDefender = 0, kAttacker = 1;
	static final String kTeamNames[] = new String[] { "Castellan", "Invader" };
	
	protected static final int kFirstTurnSecs = 60 * 5;
	protected static final int kTurnSecs = 60 * 3;
	protected static final int kLongTurnSecs = 60 * 4;
	protected static final int kTimeoutSecs = 60 * 5;
	protected static final int kLongTurnUnitCnt = 40;
	
	protected static final String kCloseStr = "using it";
	
	static final Color kDefenderColor = new Color(0xffff00);
			
	static Game inst() { return itsGame; }
	static void setGame(Game game)
			{
			// Only one game may be registered at a time; registering the same object again passes.
			Assert.a(itsGame == null || game == itsGame, "Second game started.");
			itsGame = game;
			}
			
	void clearGame()
		{
		itsGame = null;
		TraceMgr.inst().clearAllTraces();
		}
		
	final void restoreGame(Map map)
		{
		Player.swapIn(map, this);
		
		if (!resumeGame())
			{
			clearGame();
			Splash.swapIn();
			}
		}
		
	final void newGame()
		{
		winningTeam = kNoTeam;
		
		// The result lands in 100..999: the modulo gives 0..999 and anything below 100 is raised
		// by 100, so 37 becomes 137.
		itsAutoStoreID = MyUtil.nonNegRandInt() % 1000;
		if (itsAutoStoreID < 100) itsAutoStoreID += 100;
		
		Player.swapIn(Map.inst(), this);
		
		beginGame();
		}
		
	void beginGame()
		{
		itsClock = new Timer(1000, this);
		itsDirector = new Director();
		PlaceKeeper.inst().clearAll();
	
		curTurn = 1;
		beginTurn(new IntroCard());
		}
		
	boolean resumeGame()
		{
		Card $card;
		Script $script;
		int i;
		
		// The clock and Director are transient, so a deserialized game has neither until they are
		// created here.
		itsClock = new Timer(1000, this);
		itsDirector = new Director();
		
		$card = new IntroCard();
		curTurn = 1;
		
		// Replays each saved turn in order: the previous card's direct effects, then the script's
		// orders and actions, then board cleanup; with three scripts curTurn ends at 4 and the
		// third script's card opens the live turn.
		for (i = 0; i < itsScriptList.size(); ++i)
			{
			$card.executeDirectEffects();
			
			$script = (Script) itsScriptList.elementAt(i);
			$script.setAllUnitOrders();
			$script.enactAll();
			
			Board.inst().cleanupTurn();
			$card = $script.itsCard;
			
			++curTurn;
			}
		
		defenderAccount.clearAllAvailable();
		
		beginTurn($card);
		
		return true;
		}
		
	void endGame(int winner)
		{
		winningTeam = winner;
		
		// Auto-store runs before clearGame, while this game is still the registered instance.
		if (Prefs.inst().getAutoStore())
			StoreGame.inst().autoStore();
		
		itsClock.stop();
		itsDirector.cleanup();
		clearGame();
		
		if (winner != kNoTeam)
			{
			SoundMgr.inst().play(SoundMgr.kWin);
			if (winner == kDefender) Splash.swapIn(MyUtil.inst().getLocalFile("defender_victory.html"));
			else Splash.swapIn(MyUtil.inst().getLocalFile("attacker_victory.html"));
			}
			
		else Splash.swapIn();
		}
		
	abstract boolean stopRequest();
		
	void resign()
		{
		loserResigned = true;
		// The current team is the one resigning, so the other team is passed as winner.
		endGame(otherTeam(getCurTeam()));
		}
		
	void haltGame()
		{
		// Haven't saved
		
		if (!Prefs.inst().getAutoStore())
			{
			if (JOptionPane.showConfirmDialog(
					App.gFrame, 
					"Save game before halting?", 
					"", 
					JOptionPane.YES_NO_OPTION)
						== JOptionPane.YES_OPTION)
				StoreGame.inst().storeAs();
			}
			
		endGame(kNoTeam);
		}
		
	int getCurTurn() { return curTurn; }
		
	abstract String[] getGameDescription();
	
	// The last line of every game's description: how it stands or ended.
	String getResultDescription()
		{
		if (winningTeam == kNoTeam) return "In progress, turn " + curTurn;
		// totalTurns is set in showMovie; an attacker win on turn 12 by resignation reads Invader
		// won after 12 turns (resignation).
		return kTeamNames[winningTeam] + " won after " + totalTurns + " turns"
			+ (loserResigned ? " (resignation)" : "");
		}
	
	String getStatsInfo() { return ""; }
	
	abstract void finishTurn();
		
	void beginTurn(Card card)
		{
		Board.inst().cleanupTurn();
		
		StatsTab.inst().updateInfo(curTurn, defenderTO, attackerTO);
		
		curCard = card;
		curCard.execute();
		
		Map.inst().refresh();
		}
		
	void endTurn() { finishTurn(); }
		
	int getAttackerTO() {return attackerTO;}
		
	int getDefenderTO() {return defenderTO;}
	
	int getLevel() { return -1; }
	
	int[] getTeamQuota(int team)
		{
		return (team == Game.kDefender ? kDQuota : kAQuota);
		}
		
	int[] getTeamCategoryQuota(int team)
		{
		int[] $q = getTeamQuota(team);
		
		// Folds the per-kind quota into four groups: foot and pike, archer and crossbow, horseman
		// and knight, and catapult, ram and siege tower.
		return new int[]{
				$q[Unit.kFoot] + $q[Unit.kPike],
				$q[Unit.kArcher] + $q[Unit.kCrossbow],
				$q[Unit.kHorseman] + $q[Unit.kKnight],
				$q[Unit.kCatapult] + $q[Unit.kRam] + $q[Unit.kSiegeTower] };
		}

	void timeout() {}

	int getTurnTime()
		{
		int totalA, totalD;
		
		if (getCurTurn() == 1)
			return kFirstTurnSecs;
			
		totalD = StatsTab.inst().getTotalActive(kDefender);
		totalA = StatsTab.inst().getTotalActive(kAttacker);
		
		// Turn one gets 300 seconds; later turns get 240 when either side has at least 40 active
		// units, else 180, so 25 against 40 yields 240.
		return (Math.max(totalD, totalA) >= kLongTurnUnitCnt ? kLongTurnSecs : kTurnSecs);
		}
		
	protected void freeze(int secs)
		{
		itsClock.stop();
		itsDirector.freeze(true);

		// The dialog is modal and its constructor shows it, so this call blocks until the freeze
		// ends and only then are clock and Director resumed.
		new FreezeDialog(secs);
		
		itsClock.start();
		itsDirector.freeze(false);
		}
		
	final void showMovie(Script script, boolean skip)
		{
		curCard.cleanup();
		
		Order.setAllOrdersVisible(false);
		itsClock.stop();
		winningTeam = script.itsWinner;
		
		// The movie closes the current turn, so its number is kept as the turn count before
		// advancing.
		totalTurns = curTurn;
		curTurn++;
		
		itsScriptList.addElement(script);
		
		if (Prefs.inst().getAutoStore())
			StoreGame.inst().autoStore();
		
		App.gPlayer.itsTabs.insertTab(Director.kTabName, null, this.itsDirector, null, 0);
		App.gPlayer.itsTabs.setSelectedIndex(0);
		
		App.gPlayer.itsTimerLabel.setText(" ");
		App.gPlayer.setMsg(" ");
		
		SoundMgr.inst().play(SoundMgr.kMovie);
		
		// Passing this makes callback the continuation once the Director finishes.
		itsDirector.shoot(script, skip, true, this);
		}
		
	public void callback(String name, Object card)
		{
		if (name.equals("Director Exited"))
			{
			App.gPlayer.itsTabs.remove(this.itsDirector);
	        
	        // Ends with the script's winner or opens the next turn with the card the Director
	        // hands back.
	        if (winningTeam != kNoTeam) endGame(winningTeam);
			else inst().beginTurn((Card)card);
			}
		}
	
	public void actionPerformed(ActionEvent ev)
		{
		// After the tick that shows 0 ends the turn, timer drops to -1 and later ticks are ignored
		// until timer is set non-negative again.
		if (ev.getSource() == itsClock && timer >= 0)
			{
			App.gPlayer.itsTimerLabel.setText(MyUtil.secsToString(timer));
	        
			if (timer == 0) endTurn();
	        
			timer--;
			}
		}
			
	Order[] getOrders(int team)
		{
		// The result is indexed like Board.itsUnits; slots for units the team does not control
		// stay null.
		Order[] $orders = new Order[Board.inst().itsUnits.size()];
		Unit $unit;
		int i;
		
		for (i = 0; i < Board.inst().itsUnits.size(); ++i)
			{
			$unit = (Unit) Board.inst().itsUnits.elementAt(i);
			
			if ($unit.getControllingTeam() == team)
				$orders[i] = $unit.itsOrder;
			}
			
		return $orders;
		}
		
	Script getScript(int index)
		{
		Assert.a(index >= 0 && index < getScriptListSize(), "Bad script requested.");
		
		return (Script) itsScriptList.elementAt(index);
		}
		
	int getScriptListSize() {return itsScriptList.size();}
		
	static boolean isPlaying() {return itsGame != null;}
	static int getCurTeam() {return (itsGame != null ? inst().curTeam : kDefender);}
	static int otherTeam(int team) { return (team == kDefender ? kAttacker : kDefender); }
	static Color getTeamColor(int team)
		{
		return (team == kAttacker ? Color.magenta : kDefenderColor);
		}
	
	private static Game itsGame;
	
	protected transient Director itsDirector;
	protected transient Timer itsClock;

	protected transient Card curCard;
	protected int curTurn;
	
	protected int winningTeam, curTeam;
	protected int timer;
	protected int itsAutoStoreID;
	
	protected Vector itsScriptList = new Vector();
	
	protected int totalTurns;
	protected PlayerAccount defenderAccount = new PlayerAccount();
	protected PlayerAccount attackerAccount = new PlayerAccount();
		
	protected int attackerTO = -1, defenderTO = -1;
	protected boolean loserResigned;
	}
