/*
 * Checks the game's core rules through its own classes: wall finding and bouncing on a 128-pixel
 * square board, ball and paddle play, high-score records, the record stores, the bitmap font, the
 * object pool and stage numbering. The game is booted and its midlet paused once before the tests
 * and restarted after all of them, because the tests read and change static state such as Level's
 * ball and paddles, GameStore's stores and SoundManager.enabled. The input direction and the sound
 * flag are set back before the tests that change them return.
 */
package com.fenvalix.polygonpursuit;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fenvalix.polygonpursuit.mobiles.th4.SoundManager;

/** The rules the game rests on, each through the project's own classes, with the game loop held. */
public class RulesTest {

	@BeforeClass
	public static void holdTheGame() throws Exception {
		// Booting must come first, since pausing goes through GameStore.midlet; the 200 ms sleep
		// gives the loop time to settle before any test runs.
		Play.boot();
		GameStore.midlet.pauseApp();
		Play.sleep(200);
	}

	@AfterClass
	public static void releaseTheGame() {
		GameStore.midlet.startApp();
	}

	/**
	 * Corners run clockwise from the origin, so edge i is the one that ends at corner i: edge 0 is
	 * the closing left side and edge 1 is the top.
	 */
	private static Vector board() {
		Vector v = new Vector();
		v.addElement(new Point(0, 0));
		v.addElement(new Point(128, 0));
		v.addElement(new Point(128, 128));
		v.addElement(new Point(0, 128));
		return v;
	}

	@Test
	public void findWallGivesTheEdgeAndBlocksTheSideOutOfTheBoard() {
		Walker w = new Walker(64, 0, 2);
		assertEquals(1, w.findWall(board()));
		assertTrue(w.blockedUp && !w.blockedDown && !w.blockedLeft && !w.blockedRight);

		w.setPosition(128, 128);
		assertEquals(2, w.findWall(board()));
		assertTrue(w.blockedRight && w.blockedDown && !w.blockedUp && !w.blockedLeft);

		w.setPosition(0, 64);
		assertEquals(0, w.findWall(board()));
		assertTrue(w.blockedLeft && !w.blockedRight);

		w.setPosition(64, 64);
		assertEquals(-1, w.findWall(board()));
		assertFalse(w.blockedUp || w.blockedDown || w.blockedLeft || w.blockedRight);
	}

	@Test
	public void bouncerTurnsBackFromTheEdgeItMovesIntoOnly() {
		// It starts 3 pixels below the top and moves up, so only dy flips to 1. Once it has moved
		// away, a second check changes nothing.
		EdgeBouncer b = new EdgeBouncer(64, 3, 4, 1, -1);
		b.bounceOffEdges(board());
		assertEquals(1, b.dy);
		assertEquals(1, b.dx);
		b.move(16);
		b.bounceOffEdges(board());
		assertEquals(1, b.dy);

		b = new EdgeBouncer(3, 64, 4, -1, 1);
		b.bounceOffEdges(board());
		assertEquals(1, b.dx);
		b.bounce(1);
		assertEquals(1, b.dx);
	}

	@Test
	public void ballReturnsOffAPaddleAndIsRelaunchedAfterAMiss() {
		Paddle left = Level.paddles[0], right = Level.paddles[1];
		right.setPosition(right.position.x, 60);
		left.setPosition(left.position.x, 10);
		Level.ballLaunched = true;
		Ball b = new Ball(GameScreen.menuRight - 5, 62);
		b.move();
		assertTrue(Level.ballLaunched);
		b.setPosition(GameScreen.menuLeft + 2, 100);
		b.move();
		assertEquals(GameScreen.menuLeft - 2, b.position.x);
		assertFalse(Level.ballLaunched);
		assertEquals(1, Paddle.missedSide);

		Play.level.updateScreen(GameScreen.SCREEN_MAIN_MENU);
		assertTrue(Level.ballLaunched);
		assertTrue(Math.abs(Level.ball.position.x - (right.origin.x - 4)) <= 4);
		assertTrue(Math.abs(Level.ball.position.y - (right.origin.y + 8)) <= 7);

		// A touched paddle takes one step a frame on either side.
		Level.inputDir = 2;
		Level.ball.setPosition(10, 60);
		left.setPosition(left.position.x, 60);
		left.move(true, 0);
		assertEquals(60 + Math.abs(left.speed), left.position.y);
		Level.inputDir = 0;
	}

	@Test
	public void highScoreReadsItsRecordAndPadsItsText() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF("Bob");
		out.writeLong(120);
		out.writeLong(3);
		out.writeLong(99);
		out.writeUTF("Al");
		HighScore s = new HighScore();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		s.read(in);
		assertEquals("Bob     ,000120,0003", s.toString());
		assertEquals("Al", in.readUTF());
	}

	@Test
	public void storeKeepsStatsAndOptionsAndDefaultsWhenEmpty() throws Exception {
		RecordStore.deleteRecordStore("Arcade_stats");
		assertNull(GameStore.loadStats());
		assertTrue(GameStore.saveStats(new long[]{5, 6, 7}));
		assertTrue(GameStore.saveStats(new long[]{8, 9, 10}));
		assertArrayEquals(new long[]{8, 9, 10}, GameStore.loadStats());
		assertFalse(GameStore.saveStats(null));

		RecordStore.deleteRecordStore("Arcadeoption");
		SoundManager.enabled = false;
		GameStore.loadOptions();
		assertTrue(SoundManager.enabled);
		SoundManager.enabled = false;
		GameStore.saveOptions();
		SoundManager.enabled = true;
		GameStore.loadOptions();
		assertFalse(SoundManager.enabled);
		SoundManager.enabled = true;
	}

	@Test
	public void fontMeasuresWhatItDraws() {
		String text = "LEVEL 1 x?";
		Image img = Image.createImage(120, 20);
		Graphics g = img.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 120, 20);
		GameScreen.font.drawText(g, text, 0, 0);
		int[] row = new int[120];
		img.getRGB(row, 0, 120, 0, 4, 120, 1);
		int right = -1;
		for (int x = 0; x < row.length; x++)
			if ((row[x] & 0xFFFFFF) != 0) right = x;
		assertEquals(GameScreen.font.measureWidth(text), right + 1);
	}

	@Test
	public void poolHandsBackWhatWasReleasedOfTheAskedType() {
		ObjectPool pool = new ObjectPool();
		Point p = new Point(3, 4);
		pool.release(p);
		Vector v = (Vector) pool.obtain(Vector.class);
		assertNotNull(v);
		assertSame(p, pool.obtain(Point.class));
		assertNotSame(p, pool.obtain(Point.class));
		v.addElement(p);
		pool.releaseAll(v);
		assertEquals(0, v.size());
		assertSame(p, pool.obtain(Point.class));
	}

	@Test
	public void stageGivesTheWorldAndItsBackground() {
		// Each row is {stage, world, stage in world}. Worlds hold five stages, and stages 10 to 19
		// count from 5, so stage 14 gives world 2 and stage 9.
		int[][] expected = {{0, 0, 0}, {4, 0, 4}, {5, 1, 0}, {9, 1, 4}, {10, 2, 5}, {14, 2, 9}, {15, 3, 5}, {19, 3, 9}};
		for (int i = 0; i < expected.length; i++) {
			Play.level.setStage(expected[i][0]);
			assertEquals(expected[i][1], Play.level.worldIndex);
			assertEquals(expected[i][2], Play.level.stageInWorld);
		}
	}
}
