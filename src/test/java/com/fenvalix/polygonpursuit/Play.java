package com.fenvalix.polygonpursuit;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/** Boots the MIDlet once per test JVM in MicroEmulator and plays it through its keys. */
final class Play {

	static GameScreen canvas;
	static Level level;

	static synchronized void boot() throws Exception {
		if (canvas != null) return;
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", GameMidlet.class.getName()});
		waitFor("the canvas", () -> GameStore.midlet != null
				&& Display.getDisplay(GameStore.midlet).getCurrent() instanceof GameScreen);
		canvas = (GameScreen) Display.getDisplay(GameStore.midlet).getCurrent();
		level = canvas.level;
	}

	static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			sleep(5);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void frames(int n) {
		int end = GameScreen.globalFrameCounter + n;
		waitFor(n + " frames", () -> GameScreen.globalFrameCounter >= end);
	}

	/** Waits for a screen, then two frames more, since entering a state clears the keys. */
	static void screen(int s) {
		waitFor("screen " + s + " (now " + GameStore.screen + ")", () -> GameStore.screen == s);
		frames(2);
	}

	static void key(int code) {
		canvas.keyPressed(code);
		frames(2);
	}

	/** Presses a key every few frames until the game reaches the screen. */
	static void keyUntil(int code, int s) {
		long end = System.currentTimeMillis() + 20000;
		while (GameStore.screen != s) {
			assertTrue("no screen " + s + " (now " + GameStore.screen + ")", System.currentTimeMillis() < end);
			canvas.keyPressed(code);
			frames(3);
		}
		frames(2);
	}

	/** From the main menu, moves to an item and fires it. */
	static void menu(int item, int s) {
		for (int i = 0; i < 3; i++) key(Canvas.KEY_NUM4);
		for (int i = 0; i < item; i++) key(Canvas.KEY_NUM6);
		key(Canvas.KEY_NUM5);
		screen(s);
	}

	/** Starts a level from the main menu and waits until its enemies move. */
	static void play(int levelIndex) {
		level.levelIndex = levelIndex;
		menu(0, GameScreen.SCREEN_IN_GAME);
		waitFor("the level to run", () -> level.tickCount > 10);
	}

	/** Holds each enemy still at the given places. */
	static void placeEnemies(int[] xy) {
		for (int k = 0; k < xy.length / 2; k++)
			level.bouncers[k].reset(xy[2 * k], xy[2 * k + 1], 4 + k, 0, 0);
	}

	/**
	 * Walks the hero left along the top edge to x, then down to the bottom edge, drawing a trail;
	 * returns where it cut.
	 */
	static int cutDown(int x) {
		Walker w = level.walker;
		canvas.keyPressed(Canvas.KEY_NUM4);
		waitFor("the hero at x " + x, () -> w.position.x <= x);
		canvas.keyPressed(Canvas.KEY_NUM8);
		waitFor("a trail", () -> level.trail.size() == 2 && w.position.y > 10);
		waitFor("the hero at the bottom", () -> w.position.y == Level.areaHeight);
		frames(3);
		return w.position.x;
	}

	/** Opens the pause panel, chooses YES and waits for the main menu. */
	static void leaveLevel() {
		waitFor("the level to run", () -> level.tickCount > 10);
		key(Canvas.KEY_POUND);
		waitFor("the pause panel", () -> level.paused);
		key(Canvas.KEY_NUM4);
		key(Canvas.KEY_NUM5);
		screen(GameScreen.SCREEN_MAIN_MENU);
	}
}
