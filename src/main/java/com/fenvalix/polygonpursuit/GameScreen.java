package com.fenvalix.polygonpursuit;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.fenvalix.polygonpursuit.languages.english.EnglishStrings;
import com.fenvalix.polygonpursuit.mobiles.th4.BaseCanvas;
import com.fenvalix.polygonpursuit.mobiles.th4.SoundManager;

/**
 * Canvas that draws one frame per drawFrame call, dispatching on GameStore.screen. It keeps
 * the images and layout shared by all screens in static fields.
 */
public final class GameScreen extends BaseCanvas {

	/** Logical screen states used by the main game flow. */
	public final static int SCREEN_SPLASH = 1;
	public final static int SCREEN_MAIN_MENU = 2;
	public final static int SCREEN_MENU_INIT = 3;
	public final static int SCREEN_IN_GAME = 4;
	public final static int SCREEN_LEVEL_CLEAR = 5;
	public final static int SCREEN_LOSE_LIFE = 6;
	public final static int SCREEN_HELP = 7;
	public final static int SCREEN_QUIT = 8;
	public final static int SCREEN_GAME_OVER = 9;
	public final static int SCREEN_GAME_FINISHED = 10;
	public final static int SCREEN_STATS = 11;
	public final static int SCREEN_TRIAL_MESSAGE = 12;

	/** Set by any key press, cleared after each frame or when a key is consumed. */
	public static boolean keyActive = false;
	/** Per-frame input state polled by the screens. */
	public boolean[] keysPressed = new boolean[20];

	/** Per-level gameplay controller. */
	public Level level = null;

	private static int currentPattern = -1;
	public static int screenWidth;
	public static int screenHeight;
	public static int globalFrameCounter;
	public static boolean isFocused = true;

	public static int menuTrack = -1;
	public static int finishLevelSound = -1;
	public static int loseLifeSound = -1;
	public static int beepSound = -1;

	/** Anchor of the HUD table image. */
	public static int hudY;
	public static int hudAnchor;

	/** Fill progress bar drawn in the HUD. */
	public static int barX;
	public static int barWidth;
	public static int barY;
	public static int barMarkerOffset;

	public int transitionFrame;
	/** Blink phase of the game-over box. */
	private int overlayPulse = 0;
	/** Requests a full redraw of the play area with the level title. */
	public boolean introPending;
	public int splashState = 0;
	/** Pending trial-notice state consumed by the frame renderer. */
	private boolean trialNoticePending = false;

	public static Box boardRect = new Box(0, 0, 0, 0);
	public Menu menu;
	protected static BitmapFont font = new BitmapFont("/res/typo.png", "/res/typo.jft");
	public static final Font bigFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

	public static Image menuImage = null;
	public static Image arrowImage = null;
	public static Image controlsImage = null;
	public static Image pieceImage = null;
	public static Image tableImage = null;
	public static Image animsImage = null;
	public static Image markerImage = null;
	public static Image patternImage = null;
	/** Level backdrop revealed inside the filled regions. */
	public static Image backImage = null;

	/** Three packed (right, bottom) offset pairs for the remaining-lives icons. */
	private int[] lifeIconLayout = {34, 13, 28, 20, 20, 13};

	public static int menuLeft;
	public static int menuRight;
	public static int menuTop;
	public static int boardBottom;

	/** Per-level tuning tables. */
	public static final int[] levelFillTargets = {80, 80, 82, 82, 83, 83, 84, 85, 86, 87, 88, 89, 89, 90, 91, 91, 91, 92, 92, 93};
	public static final int[] levelEnemyCounts = {2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5};
	public static final int[] levelSpeeds = {14, 14, 15, 16, 16, 16, 16, 17, 17, 17, 17, 18, 19, 20, 20, 20, 20, 21, 21, 21};
	public static final int[] levelTimeLimits = {60, 60, 60, 60, 60, 50, 50, 50, 50, 50, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45};

	/**
	 * Digit keys land in slots NUMERIC_OFFSET to NUMERIC_OFFSET+9, so 10 exactly fills the 20-slot
	 * keysPressed: KEY_NUM9 maps to 9+10 = 19. A larger offset or a smaller array overflows on the
	 * high digits.
	 */
	public static final int NUMERIC_OFFSET = 10;

	/**
	 * The size is fixed at 128x160, not read from the canvas. Hard-coded positions such as the
	 * score panel spanning x 5 to 123 match it.
	 */
	public GameScreen()  {
		screenWidth = 128;
		screenHeight = 160;
		barMarkerOffset = 0;
		loadSounds();
	}
	
	/** Draws the version expiration notice once when it is pending. */
	protected final void drawExpiredNotice(Graphics g) {
		if(trialNoticePending){
			g.setFont(Font.getFont(64, Font.STYLE_PLAIN, 8));
			int fontH = g.getFont().getHeight();
			g.setClip(0,0,screenWidth,screenHeight);
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(0xffffff);
			int top = screenHeight/2-fontH;
			g.drawString("Version expired.", screenWidth/2, top, Graphics.HCENTER | Graphics.TOP);
			g.drawString("contact@studio.example", screenWidth/2, top+fontH*2, Graphics.HCENTER | Graphics.TOP);
			GameStore.screen = SCREEN_TRIAL_MESSAGE;
			trialNoticePending = false;
		}
	}

	public final void layoutMenu(){
		loadMenuResources();
		// On 128x160 these arguments evaluate to 18, 55, 91 and 64.
		boardRect.setBounds(screenWidth/7, screenHeight*10/29, screenWidth*5/7, screenHeight*10/25);

		menuLeft = boardRect.x1 + 4 + 5;
		menuRight = boardRect.x1 + boardRect.x2 - 4 - 5;
		menuTop = boardRect.y1;
		boardBottom = boardRect.y1 + boardRect.y2;
	}

	/**
	 * Order matters. initLayout reads tableImage, so loadGameResources must run first.
	 * loadLevelAssets needs the play-area size set by initLayout. Menu images are dropped first so
	 * they are not held alongside the game images.
	 */
	public final void startGame(){
		SoundManager.releaseAll();
		releaseMenuResources();
		loadGameResources();
		initLayout();
		// -1 matches no pattern index, so the next loadLevelAssets always rebuilds patternImage.
		currentPattern = -1;
		
		loadLevelAssets(0,level.stageInWorld);

		System.gc();
	}
	
	/** Fills the whole canvas with one flat color. */
	public final void fillScreen(Graphics g, int color){
		g.setClip(0,0,screenWidth, screenHeight);
		g.setColor(color);
		g.fillRect(0,0,screenWidth, screenHeight);
	}

	/** Renders the scene selected by {@link GameStore#screen}. */
	protected final void drawFrame(Graphics g) {
		
		// Runs before the screen switch. It sets SCREEN_TRIAL_MESSAGE, which has no case below, so
		// the notice stays on screen from then on.
		drawExpiredNotice(g);
		
		// key 0 toggles the sound
		if(consumeKey(NUMERIC_OFFSET + 0)){
			updateSound(true);
		}
		
		switch (GameStore.screen) {
		case SCREEN_SPLASH:
			drawSplash(g);
			break;
		case SCREEN_MAIN_MENU:
			drawMainMenu(g);
			currentPattern = -1;
			break;
		case SCREEN_MENU_INIT:
			// One-shot state: it starts the music, builds the menu, then hands over to
			// SCREEN_MAIN_MENU.
			SoundManager.playMusic(menuTrack, -1);
			initMainMenu(g);
			GameStore.screen = SCREEN_MAIN_MENU;
			break;
		case SCREEN_IN_GAME:
			if(level.paused){
				SoundManager.releaseAll();
				drawPausePanel(g);
			}else{				
				render(g);
			}
			break;
		case SCREEN_LEVEL_CLEAR:
			drawLevelClear(g);
			break;
		case SCREEN_LOSE_LIFE:
			drawTextBox(g, EnglishStrings.messages[0]);
			break;
		case SCREEN_HELP:
			drawHelp(g);
			break;
		case SCREEN_GAME_OVER:
			drawGameOver(g);
			break;
		case SCREEN_GAME_FINISHED:
			drawGameFinished(g);
			break;
		case SCREEN_STATS:
			drawStats(g);
			break;
		}
		
		// level is dereferenced on every frame, including the splash and menus, so it must be set
		// before the first frame is drawn.
		level.updateScreen(GameStore.screen);	
		// A press counts as "any key" for one frame only. The slots in keysPressed persist until
		// consumed or cleared.
		keyActive = false;
		globalFrameCounter ++;
	}
	
	/** Frames the supplied message in a centered dialog box. */
	public final void drawTextBox(Graphics g, String text) {
		int tw = font.measureWidth(text);
		int th = font.getHeight();
		int w = tw+40;
		int h = th+30;
		// The extra 40 and 30 pad the text by 20 and 15, matching the text offset. A 48-pixel
		// message gives an 88-wide box at x 20.
		int x = (screenWidth - w) >> 1, y = (screenHeight - h) >> 1;

		drawBox(g, x, y, w, h);
		font.drawText(g, text, x+20, y+15);
	}

	/** Draws a message box centered on the screen. */
	public final void drawCenteredBox(Graphics g, int w, int h){
		drawBox(g, (screenWidth - w) >> 1, (screenHeight - h) >> 1, w, h);
	}

	/** Draws a blue box with a white double border. */
	public final void drawBox(Graphics g, int x, int y, int w, int h) {
		g.setColor(0xFF);
		g.setClip(x - 1, y - 1, w + 2, h + 2);

		g.fillRect(x, y, w, h);

		g.setColor(0xFFFFFF);
		g.drawRect(x, y, w, h);
		g.drawRect(x + 1, y + 1, w - 2, h - 2);
	}

	/** Draws the saved statistics over the menu backdrop. */
	public final void drawStats(Graphics g) {
		g.setClip(0,0,screenWidth,screenHeight);
		g.drawImage(menuImage, 0, screenHeight, Graphics.LEFT| Graphics.BOTTOM);
		g.setColor(0);
		int tw = 0;
		g.fillRect(5, 50, 118, 77);

		long[] sc;
		// Missing stats fall back to zeros. Only entries 1 and 2 are shown.
		if ((sc = GameStore.loadStats()) == null) {
			sc = new long[3];
			sc[0] = 0L;
			sc[1] = 0L;
			sc[2] = 0L;
		}

		g.setClip(0, 0, screenWidth, screenHeight);

		tw = font.measureWidth(EnglishStrings.statsLabels[0]);
		font.drawText(g, EnglishStrings.statsLabels[0], (screenWidth - tw) >> 1, 52);

		tw = font.measureWidth(EnglishStrings.statsLabels[1]);
		font.drawText(g, EnglishStrings.statsLabels[1], (screenWidth - tw) >> 1, 72);
		tw = font.measureWidth(String.valueOf(sc[1]));
		font.drawText(g, String.valueOf(sc[1]), (screenWidth - tw) >> 1, 86);

		tw = font.measureWidth(EnglishStrings.statsLabels[2]);
		font.drawText(g, EnglishStrings.statsLabels[2], (screenWidth - tw) >> 1, 102);
		tw = font.measureWidth(String.valueOf(sc[2]));
		font.drawText(g, String.valueOf(sc[2]), (screenWidth - tw) >> 1, 116);
	}

	/** Draws the two-choice panel and frames the selected option. */
	private final void drawPausePanel(Graphics g) {
		// The panel is at least 80 wide. On a 128 screen it is 80x54 at (24, 53), with the choices
		// centered at 30% and 70% of its width, x 48 and 80.
		int dw = Math.max(80, screenWidth>>1), dh = 54;
		int th = font.getHeight();
		int dx = (screenWidth - dw) >> 1;
		int dy = (screenHeight - dh) >> 1;
		
		drawCenteredBox(g, dw, dh);
		
		g.setClip(0, 0, screenWidth, screenHeight);
		int tw = font.measureWidth(EnglishStrings.panelTexts[0]);
		font.drawText(g, EnglishStrings.panelTexts[0], dx+((dw-tw)>>1), dy + 10);
		
		int leftW = font.measureWidth(EnglishStrings.panelTexts[1]);
		int leftX = dx+3*dw/10-(leftW>>1);
		int rowY = dy+25+th;
		font.drawText(g, EnglishStrings.panelTexts[1], leftX, rowY);
		int rightW = font.measureWidth(EnglishStrings.panelTexts[2]);
		int rightX = dx+7*dw/10-(rightW>>1);
		font.drawText(g, EnglishStrings.panelTexts[2], rightX, rowY);
		
		g.setColor(0xFFFFFF);
		g.setClip(0, 0, screenWidth, screenHeight);
		// An open panel frames the left choice, otherwise the right one.
		if (level.pauseChoice) {
			g.drawRect(leftX - 4, rowY - 3, leftW + 8, th + 5);
			return;
		}
		g.drawRect(rightX - 4, rowY - 3, rightW + 8, th + 5);
	}
	
	/**
	 * Draws the play area for one frame: backdrop, filled regions,
	 * outline, the path being drawn, the actors and the HUD.
	 */
	private final void render(Graphics g) {
		// A full redraw paints only the pattern, HUD and level title this frame, then returns.
		// Actors appear from the next frame.
		if (introPending) {
			fillScreen(g, 0);
			splashState = 0;
			introPending = false;
			Util.drawClipped(g, patternImage, 0, 0, Level.areaWidth, Level.areaHeight, 0, 0);
			drawStatusSprites(g);
			
			drawTextBox(g, "LEVEL "+ (level.levelIndex + 1));
			return;
		}

		// Nothing of the play area is drawn while tickCount is below 20.
		if(level.tickCount < 20) return;
		level.walker.drawPatternAround(g, level);
		for (int i = 0; i < level.activeCount; i++)
			level.bouncers[level.activeIndices[i]].drawPatternAround(g, level);
		
		if (level.fillDirty) {
			g.setClip(Level.fillStartX, Level.fillStartY, Level.areaWidth, Level.areaHeight);
			Util.drawClipped(g, patternImage, 0, 0, Level.areaWidth, Level.areaHeight, 0, 0);
			if (level.fillBoxesDirty) {
				Point src = null;
				Point dst = null;
				// Corners are inclusive, hence the +1. (10, 20) to (14, 29) repaints a 5x10 block.
				for (int i = 0; i < level.fillBoxes.size(); i += 2) {
					src = (Point) level.fillBoxes.elementAt(i);
					dst = (Point) level.fillBoxes.elementAt(i + 1);
					Util.drawClipped(g, backImage, src.x, src.y, dst.x-src.x + 1,
							dst.y-src.y + 1, src.x, src.y);
				}
				level.fillBoxesDirty = false;
			}
	
			level.fillDirty = false;
		}
	
		if (level.levelActive) {
			drawFilledAround(g, level.walker);
			for (int i = 0; i < level.activeCount; i++)
				drawFilledAround(g, level.bouncers[level.activeIndices[i]]);
		}
		
		if (level.regionClosed) {
			g.setClip(Level.fillStartX, Level.fillStartY, Level.areaWidth, Level.areaHeight);
			drawFilledRegions(g, level.pendingRegion);
			level.pendingRegion = null;
			level.regionClosed = false;
		}
		
		g.setClip(0, 0, screenWidth, screenHeight);
		Point src = null;
		Point dst = null;
		// The outline is closed: the last point joins point 0, so four points give edges 0-1, 1-2,
		// 2-3 and 3-0. An empty outline draws nothing.
		for (int i = 0; i < level.boundary.size(); i++) {
			src = (Point) level.boundary.elementAt(i);
			dst = (Point) level.boundary.elementAt(i + 1 == level.boundary.size() ? 0 : i + 1);
			Util.drawLine(g, src.x, src.y, dst.x, dst.y, 0xFFFFFF);
		}
	
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0xFFFFFF);
		g.drawRect(0, 0, screenWidth - 1, Level.areaHeight - 1);
		// The trail is an open path and needs at least two points for a segment.
		if(level.trail.size() > 1){
			for (int i = 0; i < level.trail.size() - 1; i++) {
				src = (Point) level.trail.elementAt(i);
				dst = (Point) level.trail.elementAt(i + 1);
				Util.drawLine(g, src.x, src.y, dst.x, dst.y, 0xFF0000);
			}
		}
		level.walker.draw(g);
		for (int i = 0; i < level.activeCount; i++)
			level.bouncers[level.activeIndices[i]].draw(g);
		
		drawStatusSprites(g);
	}
	
	/**
	 * Draws the timed LEVEL CLEAR sequence, then the backdrop with a blinking PRESS ANY KEY once
	 * the hero has sunk.
	 */
	private final void drawLevelClear(Graphics g) {
		// autoStartMillis holds a millisecond timestamp, so the sequence runs on wall time. The
		// box appears after 1000 ms, and the outline, enemies and hero flash after 1810 ms.
		int elapsed = (int) (System.currentTimeMillis() - level.autoStartMillis);
		int temp;
		if(!level.timedOut){
			if (elapsed > 1810){
				level.walker.drawPatternAround(g, level);
				drawFilledAround(g, level.walker);
				for (int i = 0; i < level.activeCount; i++)
					drawFilledAround(g, level.bouncers[level.activeIndices[i]]);
				
				Point src = null;
				Point dst = null;
				for (int i = 0; i < level.boundary.size(); i++) {
					src = (Point) level.boundary.elementAt(i);
					dst = (Point) level.boundary.elementAt(i + 1 == level.boundary.size() ? 0 : i + 1);
					g.setClip(0, 0, screenWidth, screenHeight);
					Util.drawLine(g, src.x, src.y, dst.x, dst.y, 0xFFFFFF);
				}
			
				g.setClip(0, 0, screenWidth, screenHeight);
				g.setColor(0xFFFFFF);
				g.drawRect(0, 0, screenWidth - 1, Level.areaHeight - 1);
				
				for (int i = 0; i < level.activeCount; i++)
					level.bouncers[level.activeIndices[i]].draw(g);
			}
			if (elapsed > 1000) {
				temp = font.measureWidth(EnglishStrings.messages[6]);
				int h = font.getHeight();
				
				// Capped at screenWidth - 10, which leaves at least 5 pixels each side.
				int w = Math.min(temp + 40, screenWidth-10);
				int h1 = h + 30;
				int x1 = (screenWidth - w) >> 1, y1 = 25;
				drawBox(g, x1, y1, w, h1);
				// screenWidth - temp >> 1 parses as (screenWidth - temp) >> 1 because shift binds
				// looser than minus. A 60-pixel message starts at x 34.
				font.drawText(g, EnglishStrings.messages[6], screenWidth - temp >> 1, 40);
					
				if (elapsed > 1810) {
					level.walker.drawSinking(g, 10 - level.idleCycles, level.idleCycles);
				}
			}
		}else{
			if(transitionFrame > 10) {
				g.setClip(0, 0, screenWidth, screenHeight);
				g.drawImage(backImage, 0, 0, Graphics.LEFT | Graphics.TOP);
				// Row 2 selects the controller frame drawn at -53 by drawControllerIcon.
				level.walker.row=2;
			}
			// Restarts the timer as the box first appears, so the first blink cycle starts with
			// it.
			if(transitionFrame == 50){
				level.autoStartMillis = System.currentTimeMillis();
			}
			if(transitionFrame > 50){
				int tw = font.measureWidth(EnglishStrings.messages[8]);
				int h = font.getHeight();
				int w = Math.min(tw + 40, screenWidth-10);
				int h1 = h + 30;
				int x1 = (screenWidth - w) >> 1, y1 = 25;
				drawBox(g, x1, y1, w, h1);
				// The timestamp resets once 1000 ms have passed. The message is hidden for 500 ms
				// and shown for 500 ms, blinking once a second.
				if(elapsed > 500){
					font.drawText(g, EnglishStrings.messages[8], screenWidth - tw >> 1, 40);
					if(elapsed > 1000){
						level.autoStartMillis = System.currentTimeMillis();
					}
				}
			}
			transitionFrame++;
		}
		drawStatusSprites(g);
	}
	
	/** Draws the game-finished box over the backdrop, with the hero below it. */
	private final void drawGameFinished(Graphics g) {
		int tw, th, w, h, x, y;
		tw = font.measureWidth(EnglishStrings.messages[4]);
		th = font.getHeight();

		w = tw+40;
		// Room for two lines: 15 padding, the title, a 10-pixel gap, the message, and the
		// remaining padding.
		h = 2*th+30+7;
		x = (screenWidth - w) >> 1;
		y = (screenHeight - h) >> 1;
		g.setClip(0, 0, screenWidth, screenHeight);
		g.drawImage(backImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		drawBox(g, x, y, w, h);
		font.drawText(g, EnglishStrings.messages[4], x+20, y + 15 + th + 10);
		
		tw = font.measureWidth(EnglishStrings.messages[7]);
		font.drawText(g, EnglishStrings.messages[7], x+((w-tw)>>1), y+15);
		
		// The hero is parked 15 pixels below the box and animated in row 0.
		level.walker.row = 0;
		level.walker.setPosition(screenWidth >> 1, y+h+15);
		level.walker.advanceFrame();
		level.walker.draw(g);
		drawStatusSprites(g);
	}

	/** Draws the ball and the two paddles of the Pong demo. */
	private final void drawPong(Graphics g){
		Level.ball.draw(g);
		Level.paddles[0].draw(g);
		Level.paddles[1].draw(g);
	}
	
	/** Draws the HUD: table, fill progress bar, remaining lives and controller icon. */
	private final void drawStatusSprites(Graphics g){
		g.setClip(0, 0, screenWidth, screenHeight);
		g.drawImage(tableImage, 0, hudY, hudAnchor);
		// Scales areaCaptured to barWidth. On a 128x128 play area with 8192 pixels filled,
		// 66*8192/16384 = 33. The divisor is zero until initLayout has sized the area.
		int tw = (barWidth * level.areaCaptured) / (Level.areaWidth*Level.areaHeight);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.drawImage(markerImage, barX+barMarkerOffset, barY, Graphics.BOTTOM | Graphics.HCENTER);
		g.setColor(0xFF0000);
		// The bar is 6 pixels high, starting 10 above barY. With barY = 157 it covers rows 147 to
		// 152.
		g.setClip(barX, barY - 8 - 2, tw, 6);
		g.fillRect(barX, barY - 8 - 2, tw, 6);

		// One icon per life beyond the current one, at most three. With one life or fewer, none is
		// drawn.
		for (int i = 0; i < Math.min(3, level.lives - 1) ; i++)
		{
			int x= i<<1;
			int y= x+1;
			g.setClip(screenWidth - lifeIconLayout[x], screenHeight - lifeIconLayout[y], 12, 12);
			g.drawImage(pieceImage, screenWidth - lifeIconLayout[x], screenHeight - lifeIconLayout[y], Graphics.TOP | Graphics.LEFT);
		}
		drawControllerIcon(g);
	}
	
	/** Paints the newly filled regions by decomposing them into rectangles. */
	public final void drawFilledRegions(Graphics g, Vector v) {
		Point min = null;
		Point max = null;
		Point p1 = null, p2 = null;
		Vector y_table;
		Vector temp;
		
		y_table = (Vector) level.pool.obtain(level.boundary.getClass());

		y_table.removeAllElements();
		for (int i = 0; i < v.size(); i++)
			y_table.addElement(v.elementAt(i));
		
		temp = (Vector) level.pool.obtain(level.boundary.getClass());
		temp.removeAllElements();
		// Repeats until every entry has been taken out of y_table.
		while (y_table.size() != 0) {
			int start_x = level.takeMinX(temp, y_table);
			
			while (temp.size() != 0) {
				p1 = level.minYPoint(temp);
				temp.removeElement(p1);
				p2 = level.minYPoint(temp);
				temp.removeElement(p2);

				int end_x = level.minXInRange(y_table, p1.y, p2.y);
				g.setClip(start_x, p1.y, end_x, p2.y);
				Util.drawClipped(g, backImage, start_x, p1.y, end_x - start_x + 1, p2.y - p1.y + 1, start_x, p1.y);

				min = (Point) level.pool.obtain(p1.getClass());
				min.setPosition(start_x, p1.y);
				level.fillBoxes.addElement(min);
				max = (Point) level.pool.obtain(p2.getClass());
				max.setPosition(end_x, p2.y);
				level.fillBoxes.addElement(max);
				
				if (y_table.size() != 0){
					level.splitEdge(y_table, end_x, p1.y, p2.y);
				}
			}
		}

		level.pool.release(y_table);
		level.pool.release(temp);
	}

	/** Redraws the filled rectangles that overlap the area around an actor. */
	private final void drawFilledAround(Graphics g, Actor actor) {
		int minx, maxx, miny, maxy;
		Point src, dst;
		Point point = actor.position;
		
		minx = point.x - 5 - 2;
		maxx = point.x + 5 + 2;
		miny = point.y - 5 - 2;
		maxy = point.y + 5 + 2;
		
		src = null;
		dst = null;
		for (int i = 0; i < level.fillBoxes.size(); i += 2) {
			src = (Point) level.fillBoxes.elementAt(i);
			dst = (Point) level.fillBoxes.elementAt(i + 1);
			
			if (maxx >= src.x && minx <= dst.x && miny <= dst.y && maxy >= src.y)
				Util.drawClipped(g, backImage, src.x, src.y, dst.x-src.x+1, dst.y-src.y+1, src.x, src.y);
		}
	}

	/**
	 * Draws the splash/logo sequence and advances its frame counter; a key
	 * press skips ahead.
	 */
	private final void drawSplash(Graphics g) {
		Image logo;
		String text;
		int tw;
		
		// splashState 0 draws the first logo, 20 the second, and past 40 the menu starts. A key
		// jumps to 20, or to 40 once the second logo is up. A press on the first frame is ignored.
		// A failed image load leaves the screen black.
		if (splashState == 0) {
			fillScreen(g,0);
			try {
				logo = Image.createImage("/res/alcatel.png");
				g.drawImage(logo, (screenWidth) >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
				logo = null;
				System.gc();
			} catch (Exception ioe){
			}
		}else if(keyActive){
			if(splashState < 20)
				splashState = 20;
			else splashState = 40;
		}
		if(splashState == 20){
			fillScreen(g,0);
			try {				
				logo = Image.createImage("/res/beto.png");
				g.drawImage(logo, (screenWidth) >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
				text = "PRESENTS";
				tw = font.measureWidth(text);
				font.drawText(g, text, (screenWidth -tw) >> 1, (screenHeight >> 1) + logo.getHeight() +10);
				
				logo = null;
				
				System.gc();
			} catch (Exception ioe){}
		}
		if(splashState > 40) {
			GameStore.screen = SCREEN_MENU_INIT;
		}
		splashState++;
	}

	/** Draws the menu backdrop and builds the main menu items. */
	private final void initMainMenu(Graphics g){
		// setColor ignores the top byte, so this is opaque black.
		fillScreen(g,0xFF000000);
		g.setClip(0,0,screenWidth, screenHeight);
		g.drawImage(menuImage, 0, screenHeight, Graphics.LEFT| Graphics.BOTTOM);
		drawPong(g);
		
		int size = EnglishStrings.menuItems.length;
		menu = new Menu(size);
		
		for (int i = 0; i<size;i++){
			menu.addItem(EnglishStrings.menuItems[i]);
		}
	}
	
	/** Polls main-menu input and highlights the pressed direction on the controller image. */
	private final void drawMainMenu(Graphics g) {
		// fire
		if (consumeKey(6)){
			switch (menu.getSelected()){
			case 0:
				startGame();
				GameStore.screen = SCREEN_IN_GAME;
				// startGame has nulled menuImage, so the return skips the drawing below that uses
				// it.
				return;
			case 1:
				GameStore.screen = SCREEN_STATS;
				break;
			case 2:
				GameStore.screen = SCREEN_HELP;
				break;
			case 3:
			default:
				SoundManager.releaseAll();
				stopMusic();

				GameStore.screen = SCREEN_QUIT;
				break;
			}
		}
		g.setClip(0,0,screenWidth, screenHeight);
		g.drawImage(menuImage, 0, screenHeight, Graphics.LEFT| Graphics.BOTTOM);

		drawPong(g);
		menu.draw(g);

		// On 128x160 the highlight cell is at (58, 127), 11 wide and 14 high. Shifting
		// controlsImage left by 0 to 3 cell widths shows the up, left, right or down frame.
		int x = screenWidth * 10 / 22;
		int maxy = screenHeight * 175 / 220;
		int width = screenWidth / 11;
		int height = screenHeight / 11;

		// left
		if (consumeKey(1)) {
			menu.selectPrevious();
			g.setClip(x, maxy, width, height);
			g.drawImage(controlsImage, x-width, maxy, Graphics.TOP | Graphics.LEFT);
		}
		// right
		if (consumeKey(0)) {
			menu.selectNext();
			g.setClip(x, maxy, width, height);
			g.drawImage(controlsImage, x-2*width, maxy, Graphics.TOP | Graphics.LEFT);
		}
		// up
		if(keysPressed[2]){ 
			g.setClip(x, maxy, width, height);
			g.drawImage(controlsImage, x, maxy, Graphics.TOP | Graphics.LEFT);
		}
		// down
		if(keysPressed[5]){
			g.setClip(x, maxy, width, height);
			g.drawImage(controlsImage, x-3*width, maxy, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	/** Draws the help text box. */
	private final void drawHelp(Graphics g) {
		int gap = font.getHeight(), y1;
		
		fillScreen(g,0);
		
		y1 = screenHeight/6;
		drawBox(g, 10, y1, screenWidth-20, 7*screenHeight/10);
			
		g.setClip(0,0,screenWidth, screenHeight);
		
		font.drawText(g, EnglishStrings.helpLines[0], screenWidth - font.measureWidth(EnglishStrings.helpLines[0]) >> 1, 10);
		for (int i = 1; i < EnglishStrings.helpLines.length; i++) {
			font.drawText(g, EnglishStrings.helpLines[i], 20, y1 + 10 + (i-1) * (gap<<1));
		}
		g.setClip(0,0,screenWidth, screenHeight);
		g.setColor(0xFFFFFF);
		g.setFont(bigFont);
		// Placed on the row of the last help line, 3 pixels higher.
		g.drawString("#", 20, y1 + 9 + (EnglishStrings.helpLines.length - 2) * (gap<<1) - 2, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Read-and-clear. A consumed press also clears keyActive, so the splash skip cannot see the
	 * same press again as "any key".
	 */
	public final boolean consumeKey(int a) {
		boolean t = keysPressed[a];
		keysPressed[a] = false;
		if (t)
			keyActive = false;
		return t;
	}
	
	public final void clearKeys()
	{
		for(int i=0;i<20;i++)
			keysPressed[i] = false;
		keyActive = false;
	}

	/**
	 * Key slots: 0 right, 1 left, 2 up, 3 and 4 soft keys, 5 down, 6 fire,
	 * 7 star, 8 pound, digits from {@link #NUMERIC_OFFSET}.
	 */
	public final void keyPressed(int keyCode) {
		
		keyActive = true;
	    boolean go_on = true;

        // Digits 2, 4, 5, 6 and 8 set direction and fire slots, not digit slots. Only 0, 1, 3, 7
        // and 9 set slots from NUMERIC_OFFSET. The negative codes are not standard Canvas key
        // codes.
        switch(keyCode) {
		case -22:
			keysPressed[4]=true;
			break;
		case -21:
			keysPressed[3]=true;
			break;
		case Canvas.KEY_POUND:
			keysPressed[8] = true;
			break;
		case Canvas.KEY_STAR:
			keysPressed[7] = true;
			break;
		case Canvas.KEY_NUM0:
			keysPressed[NUMERIC_OFFSET + 0] = true;
			break;
		case Canvas.KEY_NUM2:
			keysPressed[2] = true;
			break;
		case Canvas.KEY_NUM4:
			keysPressed[1] = true;
			break;
		case Canvas.KEY_NUM5:
			keysPressed[6] = true;
			break;
		case Canvas.KEY_NUM6:
			keysPressed[0] = true;
			break;
		case Canvas.KEY_NUM8:
			keysPressed[5] = true;
			break;
		default:
		// Check if a number is pressed and keypad is numeric
			if ((keyCode >= Canvas.KEY_NUM0) && (keyCode <= Canvas.KEY_NUM9))
				keysPressed[(keyCode-Canvas.KEY_NUM0) + NUMERIC_OFFSET] = true;
			else
			// Other keys
				go_on = false;
	     }

	     // go_on stays true for every code mapped above, so only unmapped codes are translated
	     // through getGameAction.
	     if (go_on) {
		     // Key already mapped, no game action needed
		     return;
		 }

	    switch (getGameAction(keyCode)) {
			case UP:
				keysPressed[2] = true;
				break;
			case LEFT:
				keysPressed[1] = true;
				break;
			case RIGHT:
				keysPressed[0] = true;
				break;
			case DOWN:
				keysPressed[5] = true;
				break;
			case FIRE:
				keysPressed[6] = true;
				break;
	     }
	} 

	protected final void hideNotify() {
	    try {
	        isFocused = false;
	    } catch (Exception e) {
			System.err.println("HIDE");
		}
	}
	
	/** Resumes the current screen, requesting a play-area redraw when in game. */
	protected final void showNotify() {
		try {
			isFocused = true;
			// Back in game, the play area and its filled regions are marked for a full repaint.
			if(GameStore.screen==SCREEN_IN_GAME){
				level.fillDirty = true;
				level.fillBoxesDirty = true;
			}
		} catch (Exception e) {
			System.err.println(new StringBuffer().append("Exeception : ").append(e).toString());
			System.err.println("SHOW");
		}
	}

	/** Loads the images used by the menu screens. */
	public final static void loadMenuResources(){
		try {
			menuImage = Image.createImage("/res/menu.png");
			arrowImage = Image.createImage("/res/arrow.png");
			controlsImage = Image.createImage("/res/manette.png");
		} catch (Exception e) {
			System.out.println("Error loading menu resources : "+e);
		}
	}
	
	/** Releases menu-only images before gameplay assets are loaded. */
	public final static void releaseMenuResources(){
		menuImage = null;
		arrowImage = null;
		controlsImage = null;
		System.gc();
	}
	
	/** Loads the HUD, controller and sprite images used in game. */
	public final static void loadGameResources(){
		try {
			tableImage = Image.createImage("/res/table.png");
			markerImage = Image.createImage("/res/boardMarker.png");
			animsImage = Image.createImage("/res/anims.png");
			
			controlsImage = Image.createImage("/res/manette2.png");
			
			Image.createImage("/res/metal.png");
			pieceImage = Image.createImage("/res/piece.png");
		} catch (IOException ioe) {
			System.out.println("GameResourcesLoad failed"+ioe);
		}
	}
	
	/** Drops every gameplay image reference. */
	public final static void releaseGameResources(){
		tableImage = null;
		animsImage = null;
		pieceImage = null;
		markerImage = null;
		controlsImage = null;
		patternImage = null;
		backImage = null;
		System.gc();
	}
	
	protected final static void loadBackground(int world){
		System.gc();
		backImage = null;
		try{				
			backImage = Image.createImage("/res/back"+(world+1)+".png");
		}catch(Exception ioe){}
	}
	
	/** Loads the level backdrop and, if it changed, tiles the pattern over the play area. */
	public final static void loadLevelAssets(int pattern,int background) {
		try {
			loadBackground(background);
			
			if (currentPattern != pattern) {
				Image temp = Image.createImage("/res/pattern"+pattern+".png");
				int patternBlockWidth = temp.getWidth();
				int patternBlockHeight = temp.getHeight();
			
				patternImage = Image.createImage(Level.areaWidth, Level.areaHeight);
				Graphics blockGraphics = patternImage.getGraphics();
			
				for (int x = 0; x < Level.areaWidth; x += patternBlockWidth) {
					for (int y = 0; y < Level.areaHeight; y += patternBlockHeight) {
						blockGraphics.drawImage(temp, x, y, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
			currentPattern = pattern;
		}catch(IOException ioe){
			System.out.println("Pattern");
			GameStore.midlet.destroyApp(true);
		}
	}
	
	/** Computes the HUD anchors and the even-sized play area. */
	public final static void initLayout() {
		barX = 24;
		barY = screenHeight - 3;
		barWidth = 66;
		hudY = screenHeight;
		hudAnchor = Graphics.LEFT | Graphics.BOTTOM;
		
		Level.fillStartX = 0;
		Level.fillStartY = 0;
		
		Level.areaWidth = screenWidth;
		// Width and height are rounded down to even. 128 stays 128, and a 31-pixel table on a
		// 160-pixel screen gives 129, trimmed to 128. tableImage must already be loaded.
		Level.areaWidth -= Level.areaWidth & 1;
		Level.areaHeight = screenHeight - tableImage.getHeight();
		Level.areaHeight -= Level.areaHeight & 1;
	}

	/** Draws the controller frame matching the hero's current row. */
	private final void drawControllerIcon(Graphics g){
		// The clip shows one 15-pixel frame of controlsImage, chosen by shifting 15 per frame. 7
		// shows frame 0, -8 frame 1, -23 frame 2, -38 frame 3 and -53 frame 4.
		g.setClip(7, screenHeight - 20, 15, 20);
		switch (level.walker.row) {
		case 0:
			g.drawImage(controlsImage, -38, screenHeight - 20, Graphics.TOP | Graphics.LEFT);
			return;
		case 1:
			g.drawImage(controlsImage, -23, screenHeight - 20, Graphics.TOP | Graphics.LEFT);
			return;
		case 2:
			g.drawImage(controlsImage, -53, screenHeight - 20, Graphics.TOP | Graphics.LEFT);
			return;
		case 3:
			g.drawImage(controlsImage, -8, screenHeight - 20, Graphics.TOP | Graphics.LEFT);
			return;
		default:
			g.drawImage(controlsImage, 7, screenHeight - 20, Graphics.TOP | Graphics.LEFT);
			return;
		}
	}
	
	/** Loads the music and sound effects. */
	private final static void loadSounds(){
		finishLevelSound = SoundManager.loadSound("/res/LevelClear.wav");
		menuTrack = SoundManager.loadMusic("/res/ArcadeBoyTheme.mid");
		loseLifeSound = SoundManager.loadSound("/res/loselife.wav");
		beepSound = SoundManager.loadSound("/res/beep.wav");
	}

	private final void stopMusic() {
		SoundManager.stopMusic(menuTrack);
		// menuTrack then holds -1. Only loadSounds, called from the constructor, assigns it a
		// track.
		menuTrack = -1;
		SoundManager.stopSound(loseLifeSound);
		SoundManager.stopSound(finishLevelSound);
		SoundManager.stopSound(beepSound);
	}

	/** Draws the game-over box with its blinking second line. */
	private final void drawGameOver(Graphics g) {
		int tw, th, w, h, x, y;
		tw = font.measureWidth(EnglishStrings.messages[3]);
		th = font.getHeight();

		w = Math.min(tw+40, screenWidth-10);
		h = 2*th+30+7;
		x = (screenWidth - w) >> 1;
		y = (screenHeight - h) >> 1;
		drawBox(g, x, y, w, h);

		// After the first pass, the second line is hidden while overlayPulse runs 1 to 10 and
		// shown from 11 to 21, then it resets: a 21-frame blink.
		if(overlayPulse > 10){
			font.drawText(g, EnglishStrings.messages[3], screenWidth - tw >> 1, y + 15 + th + 10);
			if(overlayPulse > 20) overlayPulse = 0;
		}
		overlayPulse++;
		tw = font.measureWidth(EnglishStrings.messages[2]);
		font.drawText(g, EnglishStrings.messages[2], screenWidth - tw >> 1, y + 15);
	}
	
	/** Toggles the sound on request, and restarts the menu music on menu screens. */
	public final void updateSound(boolean allowKeyCheck){
		// true toggles sound and clears the digit-0 slot itself, so one press toggles once. false
		// only restarts the menu music when sound is on. Music restarts only on the menu, help and
		// stats screens.
		if(allowKeyCheck){
			keysPressed[NUMERIC_OFFSET + 0] = false;
			if (SoundManager.enabled) {
				SoundManager.releaseAll();
				SoundManager.enabled = false;
			} else {
				SoundManager.enabled = true;
				switch (GameStore.screen) {
				 case SCREEN_MENU_INIT:
				 case SCREEN_HELP:
				 case SCREEN_STATS:
				 case SCREEN_MAIN_MENU:
					SoundManager.playMusic(menuTrack, -1);
					 break;
				}
			}
		}else{
			if (SoundManager.enabled) {
				switch (GameStore.screen) {
				 case SCREEN_HELP:
				 case SCREEN_STATS:
				 case SCREEN_MAIN_MENU:
				 case SCREEN_MENU_INIT:
					SoundManager.playMusic(menuTrack, -1);
					 break;
				}
			}
		}
	}
}
