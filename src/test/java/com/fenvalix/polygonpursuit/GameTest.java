/*
 * Plays the booted game end to end by pressing keys, then checks the state that GameStore, Level
 * and GameScreen share after each step. The tests run in name order and depend on each other. t01
 * gets past the splash, and later tests assume the main menu. Stats saved by t06 and t08 add up,
 * and t14 quits the game, so it must stay last. Most waits are for frame counts or screen values,
 * not fixed delays, except where a check needs drawing to stop.
 */
package com.fenvalix.polygonpursuit;

import static com.fenvalix.polygonpursuit.Play.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.fenvalix.polygonpursuit.mobiles.th4.SoundManager;

/**
 * The game and the rules that need a running level, played through the MIDlet's keys in name
 * order: each leaves the game on the main menu, and the last one quits.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

	@BeforeClass
	public static void start() throws Exception {
		// boot() returns early once a canvas exists, so all tests share one running MIDlet with
		// its canvas and level.
		boot();
	}

	@Test
	public void t01SplashGivesWayToTheMenuOnAKey() {
		// The key is sent only after the splash is showing and its state has passed 2; the key
		// must then move that state to 20 or more.
		waitFor("the splash", () -> GameStore.screen == GameScreen.SCREEN_SPLASH && canvas.splashState > 2);
		key(Canvas.KEY_NUM5);
		assertTrue(canvas.splashState >= 20);
		screen(GameScreen.SCREEN_MAIN_MENU);
	}

	@Test
	public void t02MenuSelectionStopsAtBothEndsWhilePongPlays() {
		Menu m = canvas.menu;
		key(Canvas.KEY_NUM4);
		assertEquals(0, m.getSelected());
		// Selection is clamped: four presses of 6 from index 0 give 1, 2, 3, 3, so the last item
		// is index 3.
		for (int i = 1; i <= 4; i++) {
			key(Canvas.KEY_NUM6);
			assertEquals(Math.min(i, 3), m.getSelected());
		}
		key(Canvas.KEY_NUM4);
		assertEquals(2, m.getSelected());

		// The menu runs a pong game behind it: the ball must move within two frames, and keys 8
		// and 2 move the right paddle down and up.
		int ballX = Level.ball.position.x, ballY = Level.ball.position.y;
		frames(2);
		assertTrue(ballX != Level.ball.position.x || ballY != Level.ball.position.y);
		Paddle right = Level.paddles[1];
		// The paddle starts 20 below menuTop so that it has room to move either way.
		right.setPosition(right.position.x, GameScreen.menuTop + 20);
		int y = right.position.y;
		key(Canvas.KEY_NUM8);
		assertTrue(right.position.y > y);
		y = right.position.y;
		key(Canvas.KEY_NUM2);
		assertTrue(right.position.y < y);
	}

	@Test
	public void t03HelpReturnsOnAnyKeyButZero() {
		menu(2, GameScreen.SCREEN_HELP);
		boolean sound = SoundManager.enabled;
		// Key 0 toggles sound and leaves help open; pressing it twice restores the setting, which
		// t14 relies on.
		key(Canvas.KEY_NUM0);
		frames(3);
		assertEquals(GameScreen.SCREEN_HELP, GameStore.screen);
		key(Canvas.KEY_NUM0);
		assertEquals(sound, SoundManager.enabled);
		key(Canvas.KEY_NUM9);
		screen(GameScreen.SCREEN_MAIN_MENU);
	}

	@Test
	public void t04PlayCutsOffTheSideWithoutEnemies() {
		play(0);
		assertEquals(0, level.levelIndex);
		assertEquals(2, level.activeCount);
		for (int k = 0; k < 2; k++) {
			Point p = level.bouncers[level.activeIndices[k]].position;
			assertTrue(p.x > 0 && p.x < Level.areaWidth && p.y > 0 && p.y < Level.areaHeight);
		}
		// Both enemies sit at x 100, right of a cut near x 30, so the whole left strip (cut *
		// areaHeight) is captured and both enemies stay active.
		placeEnemies(new int[]{100, 40, 100, 90});
		int cut = cutDown(30);
		assertEquals(cut * Level.areaHeight, level.areaCaptured);
		assertEquals(2, level.activeCount);
		assertEquals(4, level.boundary.size());
		for (int i = 0; i < 4; i++)
			assertTrue(((Point) level.boundary.elementAt(i)).x >= cut);
		// fillBoxes holds corners in min and max pairs; the first pair must lie within the
		// captured strip.
		waitFor("the filled boxes", () -> level.fillBoxes.size() >= 2);
		Point min = (Point) level.fillBoxes.elementAt(0);
		Point max = (Point) level.fillBoxes.elementAt(1);
		assertTrue(min.x == 0 && max.x <= cut && min.y >= 0 && max.y <= Level.areaHeight);
		assertEquals(GameScreen.SCREEN_IN_GAME, GameStore.screen);

		// Hidden and shown again between two frames, the level repaints the captured side too.
		canvas.keyPressed(Canvas.KEY_NUM6);
		// The hero moves right of cut + 20, clear of the sampled pixel at (cut / 2, areaHeight /
		// 2), which must match backImage after the hide and show.
		waitFor("the hero away from the cut", () -> level.walker.position.x > cut + 20);
		canvas.hideNotify();
		canvas.showNotify();
		frames(3);
		Image shot = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
		canvas.paint(shot.getGraphics());
		int[] px = new int[2];
		shot.getRGB(px, 0, 1, cut / 2, Level.areaHeight / 2, 1, 1);
		GameScreen.backImage.getRGB(px, 1, 1, cut / 2, Level.areaHeight / 2, 1, 1);
		assertEquals(px[1], px[0]);
		leaveLevel();
	}

	@Test
	public void t05EnemyOnTheHeroOrTrailCostsALife() {
		play(0);
		placeEnemies(new int[]{level.walker.position.x, level.walker.position.y});
		screen(GameScreen.SCREEN_LOSE_LIFE);
		// The lives shown on the lose-life screen read 3 after the first hit and 2 after the
		// second, as t06 also counts from 3 to 0.
		assertEquals(3, level.lives);
		keyUntil(Canvas.KEY_NUM5, GameScreen.SCREEN_IN_GAME);
		assertEquals(3, level.lives);
		assertEquals(0, level.areaCaptured);

		waitFor("the level to run", () -> level.tickCount > 10);
		placeEnemies(new int[]{60, 60, 100, 100});
		canvas.keyPressed(Canvas.KEY_NUM8);
		waitFor("a trail", () -> level.walker.position.y > 30);
		// The enemies were first moved out of the hero's way; this one goes at the hero's x + 3
		// near the top, on the trail just drawn.
		placeEnemies(new int[]{level.walker.position.x + 3, 10});
		screen(GameScreen.SCREEN_LOSE_LIFE);
		assertEquals(2, level.lives);
		keyUntil(Canvas.KEY_NUM5, GameScreen.SCREEN_IN_GAME);
		leaveLevel();
	}

	@Test
	public void t06LastLifeLostEndsTheGameAndSavesStats() {
		play(0);
		// Four hits show 3, 2, 1 and 0. After the hit that shows 0, the key leads to game over,
		// not back into the level.
		for (int life = 3; life >= 0; life--) {
			waitFor("the level to run", () -> level.tickCount > 10);
			placeEnemies(new int[]{level.walker.position.x, level.walker.position.y});
			screen(GameScreen.SCREEN_LOSE_LIFE);
			assertEquals(life, level.lives);
			keyUntil(Canvas.KEY_NUM5, life > 0 ? GameScreen.SCREEN_IN_GAME : GameScreen.SCREEN_GAME_OVER);
		}
		keyUntil(Canvas.KEY_NUM5, GameScreen.SCREEN_MAIN_MENU);
		assertArrayEquals(new long[]{0, 1, 0}, GameStore.loadStats());
	}

	@Test
	public void t07LevelClearSinksTheHeroThenStartsTheNext() {
		play(0);
		// Both enemies sit at x 6, left of the cut at 24, so the large right side is captured,
		// enough to reach 80 percent of the area.
		placeEnemies(new int[]{6, 40, 6, 90});
		cutDown(24);
		screen(GameScreen.SCREEN_LEVEL_CLEAR);
		assertTrue(level.areaCaptured * 100 >= 80 * Level.areaWidth * Level.areaHeight);
		waitFor("PRESS ANY KEY", () -> level.timedOut);
		// While the clear screen waits for a key, the hero sits at the area centre and idleCycles
		// has passed 10.
		assertEquals(Level.areaWidth / 2, level.walker.position.x);
		assertEquals(Level.areaHeight / 2, level.walker.position.y);
		assertTrue(level.idleCycles > 10);
		keyUntil(Canvas.KEY_NUM5, GameScreen.SCREEN_IN_GAME);
		assertEquals(1, level.levelIndex);
		assertEquals(0, level.areaCaptured);
		leaveLevel();
	}

	@Test
	public void t08ClearingTheLastLevelFinishesTheGame() {
		play(GameScreen.levelFillTargets.length - 1);
		assertEquals(5, level.activeCount);
		// All five enemies are stacked at (1, 124), left of the cut at 12 and below y 110.
		placeEnemies(new int[]{1, 124, 1, 124, 1, 124, 1, 124, 1, 124});
		cutDown(12);
		// After the cut the hero climbs to y 110 and turns left, closing off the enemies' corner;
		// that second capture must clear the level.
		canvas.keyPressed(Canvas.KEY_NUM2);
		waitFor("the hero at y 110", () -> level.walker.position.y == 110);
		canvas.keyPressed(Canvas.KEY_NUM4);
		screen(GameScreen.SCREEN_LEVEL_CLEAR);
		waitFor("PRESS ANY KEY", () -> level.timedOut);
		keyUntil(Canvas.KEY_NUM5, GameScreen.SCREEN_GAME_FINISHED);
		keyUntil(Canvas.KEY_NUM5, GameScreen.SCREEN_MAIN_MENU);
		// The second value now counts both finished games, t06's and this one, and the third is
		// the level count.
		assertArrayEquals(new long[]{0, 2, GameScreen.levelFillTargets.length}, GameStore.loadStats());
	}

	@Test
	public void t09StatsShowsTheSavedGamesPlayedAndLevelMax() {
		menu(1, GameScreen.SCREEN_STATS);
		frames(2);
		long[] saved = GameStore.loadStats();
		Image shot = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
		// pauseApp stops drawing, so the sleep lets the loop halt before the test paints into its
		// own image; startApp resumes it.
		GameStore.midlet.pauseApp();
		sleep(100);
		canvas.paint(shot.getGraphics());
		GameStore.midlet.startApp();
		// Rows 90 and 120 must light exactly as many pixels as the text widths of the second and
		// third saved values.
		assertEquals(GameScreen.font.measureWidth("" + saved[1]), litWidth(shot, 90));
		assertEquals(GameScreen.font.measureWidth("" + saved[2]), litWidth(shot, 120));
		key(Canvas.KEY_NUM5);
		screen(GameScreen.SCREEN_MAIN_MENU);
	}

	/** Counts the lit pixels of a row of the stats panel. */
	private static int litWidth(Image shot, int y) {
		int[] row = new int[118];
		// Samples 118 pixels from x 5; the mask drops alpha, so only nonzero RGB counts as lit.
		shot.getRGB(row, 0, 118, 5, y, 118, 1);
		int lit = 0;
		for (int i = 0; i < row.length; i++)
			if ((row[i] & 0xFFFFFF) != 0) lit++;
		return lit;
	}

	@Test
	public void t10PausePanelResumesOnNoAndLeavesOnYes() {
		play(0);
		// # opens the pause panel and freezes tickCount. 6 selects NO and 5 resumes, while 4
		// selects YES and 5 leaves to the menu.
		key(Canvas.KEY_POUND);
		assertTrue(level.paused);
		int tick = level.tickCount;
		frames(3);
		assertEquals(tick, level.tickCount);
		key(Canvas.KEY_NUM6);
		assertFalse(level.pauseChoice);
		key(Canvas.KEY_NUM5);
		assertFalse(level.paused);
		frames(2);
		assertTrue(level.tickCount > tick);
		key(Canvas.KEY_POUND);
		key(Canvas.KEY_NUM4);
		assertTrue(level.pauseChoice);
		key(Canvas.KEY_NUM5);
		screen(GameScreen.SCREEN_MAIN_MENU);
	}

	@Test
	public void t11HostPauseStopsDrawingAndHidingPausesTheLevel() {
		// After pauseApp the frame counter must stay fixed for 300 ms; after startApp it must draw
		// between 6 and 29 frames in a second.
		GameStore.midlet.pauseApp();
		sleep(100);
		int frame = GameScreen.globalFrameCounter;
		sleep(300);
		assertEquals(frame, GameScreen.globalFrameCounter);
		GameStore.midlet.startApp();
		frames(1);
		frame = GameScreen.globalFrameCounter;
		sleep(1000);
		int drawn = GameScreen.globalFrameCounter - frame;
		assertTrue("frames in a second: " + drawn, drawn > 5 && drawn < 30);

		play(0);
		Display display = Display.getDisplay(GameStore.midlet);
		// Showing another Displayable hides the canvas, which must pause the level; showing the
		// canvas again must resume it.
		display.setCurrent(new Form("away"));
		waitFor("the level to pause", () -> level.paused);
		display.setCurrent(canvas);
		waitFor("the level to resume", () -> !level.paused);
		leaveLevel();
	}

	@Test
	public void t12CaptureOnATieTakesTheSmallerSideAndItsEnemy() {
		play(0);
		// Enemies at x 8 and x 100 sit on both sides of the cut; the left strip is captured
		// together with enemy 0, leaving only index 1 active.
		placeEnemies(new int[]{8, 64, 100, 64});
		assertEquals(cutDown(24) * Level.areaHeight, level.areaCaptured);
		assertEquals(1, level.activeCount);
		assertEquals(1, level.activeIndices[0]);
		leaveLevel();
	}

	@Test
	public void t13LiveEnemiesBounceOffEachOtherNotOffCapturedOnes() {
		// Level 4 gives three enemies; the cut at 24 captures the first, and the other two stay
		// live.
		play(4);
		placeEnemies(new int[]{8, 64, 90, 100, 110, 100});
		cutDown(24);
		assertEquals(2, level.activeCount);
		EdgeBouncer captured = level.bouncers[0], a = level.bouncers[1], b = level.bouncers[2];
		// Two live enemies 8 apart, moving toward each other, must both reverse within four
		// frames.
		a.reset(60, 60, 5, 1, 0);
		b.reset(68, 60, 6, -1, 0);
		frames(4);
		assertTrue(a.dx == -1 && b.dx == 1);
		b.reset(100, 100, 6, 0, 0);
		// A captured enemy placed in a's path must not reverse it.
		captured.reset(68, 30, 4, 0, 0);
		a.reset(60, 30, 5, 1, 0);
		frames(4);
		assertEquals(1, a.dx);
		leaveLevel();
	}

	@Test
	public void t14SoundKeyTogglesAndQuitSavesIt() throws Exception {
		// Sound is on here only because t03 toggled it twice.
		assertTrue(SoundManager.enabled);
		key(Canvas.KEY_NUM0);
		assertFalse(SoundManager.enabled);
		// Three presses of 6 reach index 3, and 5 fires it, which sets quitRequested; after that
		// the frame counter must stop.
		for (int i = 0; i < 3; i++) key(Canvas.KEY_NUM6);
		canvas.keyPressed(Canvas.KEY_NUM5);
		waitFor("the quit", () -> level.quitRequested);
		sleep(200);
		int frame = GameScreen.globalFrameCounter;
		sleep(300);
		assertEquals(frame, GameScreen.globalFrameCounter);
		// Setting enabled to true and then reloading the options shows that the quit saved sound
		// as off.
		SoundManager.enabled = true;
		GameStore.loadOptions();
		assertFalse(SoundManager.enabled);
	}
}
