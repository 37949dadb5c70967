/*
 * Runs one game session and the animated menu behind it. updateScreen takes a screen id and runs
 * one step of that screen, while setState and leaveState are called as screens are entered and
 * left to set up or record what updateScreen then reads. In play, updateGame moves the bouncers
 * inside the boundary polygon and advances the walker, and advanceWalker grows a trail of corner
 * Points while the walker is off the boundary. When the walker reaches the boundary again,
 * fillRegions splits the free area along the trail, measures one side as a sum of rectangles, and
 * replaces boundary and pendingRegion with the two sides. Points and Vectors come from the shared
 * ObjectPool, so boundary, trail and pendingRegion can hold the same Point objects.
 */
package com.fenvalix.polygonpursuit;

import com.fenvalix.polygonpursuit.mobiles.th4.SoundManager;
import java.util.Vector;

public final class Level {

    private GameScreen screen;
    /**
     * Index into the GameScreen per-level tables; setState(SCREEN_LEVEL_CLEAR) advances it, so
     * after the last level it equals levelFillTargets.length.
     */
    public int levelIndex;
    public int lives;
    public boolean paused;
    public int timeLeft;
    private long levelStartTime;
    /**
     * Ticks since startLevel reset it; updateGame beeps on tick 1 and runs no checks or movement
     * until tick 10.
     */
    public int tickCount;
    public int worldIndex = 0;
    public int stageInWorld;
    /**
     * frameCounter value on entering LEVEL_CLEAR or LOSE_LIFE; updateScreen waits more than 20 or
     * 15 frames past it before accepting a key.
     */
    private int eventFrame;
    /**
     * Static, so it keeps counting across Level instances; advanced once per updateScreen call
     * except for screen id 12.
     */
    private static int frameCounter = 0;
    /**
     * Added to the level speed of every bouncer: 5 once timeLeft reaches zero, 0 before that.
     */
    private int extraSpeed = 0;
    private long savedTime;
    private int gamesPlayed;
    private int bestLevel;
    public boolean levelActive;
    public boolean regionClosed;
    public boolean fillDirty;
    public boolean fillBoxesDirty;
    public static int fillStartX;
    public static int fillStartY;
    public static int areaWidth;
    public static int areaHeight;
    /**
     * Sum of the areas returned by fillRegions since initBoard; compared as a whole percentage of
     * areaWidth * areaHeight against the level target.
     */
    public int areaCaptured;
    /**
     * Wall indices from findWall where the current trail started and where it ended; buildBoundary
     * uses both to splice the trail into the boundary, and currentIndex is -1 except while a
     * region is being closed.
     */
    private int previousIndex;
    private int currentIndex;
    public Walker walker = null;
    private int stepSize = 2;
    public EdgeBouncer[] bouncers;
    /**
     * Bouncer indices still in play, packed into the first activeCount slots; removeBouncer shifts
     * later slots down, and marked is indexed by slot, not by bouncer.
     */
    public int[] activeIndices;
    public int activeCount;
    /**
     * Corner Points of the free area, starting as the rectangle from initBoard; fillRegions
     * replaces it with the side that was not captured.
     */
    public Vector boundary = null;
    /**
     * Corner Points of the walker's path since it left the boundary; element 0 is where it left,
     * and size 1 means it is still on the boundary.
     */
    public Vector trail = null;
    public ObjectPool pool = null;
    /**
     * Polygon most recently captured by fillRegions, built by buildBoundary from boundary and
     * trail.
     */
    public Vector pendingRegion = null;
    public Vector fillBoxes = null;
    /**
     * Pause menu selection: false resumes and true quits to the menu when key 6 confirms.
     */
    public boolean pauseChoice = false;
    public static boolean ballLaunched = false;
    public static Paddle[] paddles;
    public static Ball ball;
    public static boolean playerSteering = false;
    public int idleFrames = 50;
    /**
     * Set every menu frame: 1 for key 2, 2 for key 5, 0 when neither is pressed.
     */
    public static int inputDir = 0;
    /**
     * State of the automatic walk on the level clear screen: autoStartMillis is when endLevel
     * started it, idleStep cycles the walker row once centred, and idleCycles counts full cycles
     * until timedOut lets a key continue.
     */
    public boolean timedOut = false;
    public long autoStartMillis = 0L;
    public int idleStep = 0;
    public int idleCycles = 0;
    public boolean quitRequested;
    /**
     * Per slot of activeIndices, whether fillRegions found that bouncer inside the measured side;
     * all entries are cleared on each call and only the first activeCount are read.
     */
    private boolean[] marked = new boolean[10];

    /**
     * Runs one frame of the screen whose id is key; keyActive is cleared after every id, including
     * those that ignore it, so a press left unhandled this call is not seen by later calls.
     */
    public final void updateScreen(int key) {
        // Screen id 12 has no case below; a key press there exits the midlet, and the early return
        // skips clearing keyActive and advancing frameCounter.
        if (key == 12) {
            if (GameScreen.keyActive) {
                GameStore.midlet.destroyApp(true);
            }
            return;
        }
        switch (key) {
            case GameScreen.SCREEN_MAIN_MENU:
                // Key 2 or key 5 turns steering on and restarts the idle count; the steering flag
                // goes to stepActors, and paddles[0] runs at speed 2 instead of 3 while it is on.
                if (screen.consumeKey(2)) {
                    idleFrames = 0;
                    playerSteering = true;
                    inputDir = 1;
                } else if (this.screen.consumeKey(5)) {
                    this.idleFrames = 0;
                    playerSteering = true;
                    inputDir = 2;
                } else {
                    // playerSteering stays on until 50 consecutive calls pass with neither key 2
                    // nor key 5.
                    if (this.idleFrames >= 50) {
                        playerSteering = false;
                    }
                    inputDir = 0;
                    idleFrames++;
                }
                if (playerSteering) {
                    paddles[0].speed = 2;
                } else {
                    paddles[0].speed = 3;
                }
                stepActors(playerSteering);
                break;
            case GameScreen.SCREEN_IN_GAME:
                if (!this.paused) {
                    updateGame();
                } else {
                   handlePauseKey();
                }
                break;
            case GameScreen.SCREEN_HELP:
            case GameScreen.SCREEN_STATS:
                // Any key returns to the menu, unless the key at NUMERIC_OFFSET in keysPressed is
                // still held.
                if (GameScreen.keyActive && !screen.keysPressed[GameScreen.NUMERIC_OFFSET]) {
                    GameStore.screen = GameScreen.SCREEN_MENU_INIT;
                    GameScreen.keyActive = false;
                }
                break;
            case GameScreen.SCREEN_LEVEL_CLEAR:
                // Until timedOut the walker walks itself; afterwards a key at least 21 frames
                // after entering this screen continues. levelIndex was already advanced on entry,
                // so with three levels, clearing index 2 makes it 3 and the game is finished.
                if (timedOut) {
                    if (frameCounter - eventFrame > 20
                            && GameScreen.keyActive
                            && !screen.keysPressed[GameScreen.NUMERIC_OFFSET]) {
                        screen.clearKeys();
                        if (levelIndex < GameScreen.levelFillTargets.length) {
                            showResult();
                        } else {
                            GameStore.screen = GameScreen.SCREEN_GAME_FINISHED;
                        }
                    }
                } else {
                    autoMove();
                }
                break;
            case GameScreen.SCREEN_LOSE_LIFE:
                if (frameCounter - eventFrame > 15
                        && GameScreen.keyActive
                        && !screen.keysPressed[GameScreen.NUMERIC_OFFSET]) {
                    screen.clearKeys();
                    // lives was already decremented on entering this screen; at zero the game is
                    // over, otherwise showResult returns to the in-game screen.
                    if (lives != 0) {
                        showResult();
                    } else {
                        GameStore.screen = GameScreen.SCREEN_GAME_OVER;
                    }
                }
                break;
            case GameScreen.SCREEN_GAME_OVER:
                if (GameScreen.keyActive && !screen.keysPressed[GameScreen.NUMERIC_OFFSET]) {
                    // Game resources are released and menu resources loaded only when not already
                    // in that state.
                    if (GameScreen.markerImage != null) {
                        GameScreen.releaseGameResources();
                    }
                    if (GameScreen.menuImage == null) {
                        GameScreen.loadMenuResources();
                    }
                    GameStore.screen = GameScreen.SCREEN_MENU_INIT;
                }
                break;
            case GameScreen.SCREEN_GAME_FINISHED:
                if (GameScreen.keyActive && !screen.keysPressed[GameScreen.NUMERIC_OFFSET]) {
                    if (GameScreen.markerImage != null) {
                        GameScreen.releaseGameResources();
                    }
                    if (GameScreen.menuImage == null) {
                        GameScreen.loadMenuResources();
                    }
                    SoundManager.releaseAll();
                    SoundManager.playMusic(GameScreen.menuTrack, -1);
                    GameStore.screen = GameScreen.SCREEN_MENU_INIT;
                }
                break;
            // Screen id 0 moves straight on to the splash screen.
            case 0:
                GameStore.screen = GameScreen.SCREEN_SPLASH;
        }
        GameScreen.keyActive = false;
        frameCounter++;
    }

    /**
     * Used after a cleared level and after a lost life to switch back to the in-game screen with
     * introPending raised.
     */
    protected final void showResult() {
        GameStore.screen = GameScreen.SCREEN_IN_GAME;
        screen.introPending = true;
    }

    /**
     * One tick of play in order: end-of-level checks, walker and bouncer collisions, the timer,
     * bouncer movement and collisions, then the walker's own step. Each check that changes the
     * screen returns at once, so nothing moves on that tick.
     */
    private final void updateGame() {
        ++tickCount;
        if (tickCount == 1) {
            SoundManager.playSound(GameScreen.beepSound, 1);
        }
        if (tickCount < 10) {
            return;
        }
        // Fill check in whole percent: with a 200x150 area, 22,500 captured gives 22500 * 100 /
        // 30000 = 75, which meets a target of 75.
        if (areaCaptured * 100 / (areaWidth * areaHeight)
                >= GameScreen.levelFillTargets[levelIndex]) {
            SoundManager.releaseAll();
            SoundManager.playSound(GameScreen.finishLevelSound, 1);
            endLevel();
            return;
        }
        // Removing every bouncer also ends the level, whatever the fill.
        if (activeCount == 0) {
            SoundManager.releaseAll();
            SoundManager.playSound(GameScreen.finishLevelSound, 1);
            endLevel();
            return;
        }
        if (hitsTrail(walker)) {
            SoundManager.releaseAll();
            SoundManager.playSound(GameScreen.loseLifeSound, 1);
            GameStore.screen = GameScreen.SCREEN_LOSE_LIFE;
            screen.clearKeys();
            return;
        }
        // timeLeft here is the value from the previous tick, since it is refreshed only below.
        if (timeLeft <= 0) {
            extraSpeed = 5;
        } else {
            extraSpeed = 0;
        }
        for (int i = 0; i < activeCount; ++i) {
            if (walker.overlaps(bouncers[activeIndices[i]])) {
                SoundManager.releaseAll();
                SoundManager.playSound(GameScreen.loseLifeSound, 1);
                GameStore.screen = GameScreen.SCREEN_LOSE_LIFE;
                screen.clearKeys();
                return;
            }
            if (hitsTrail(bouncers[activeIndices[i]])) {
                SoundManager.releaseAll();
                SoundManager.playSound(GameScreen.loseLifeSound, 1);
                GameStore.screen = GameScreen.SCREEN_LOSE_LIFE;
                screen.clearKeys();
                return;
            }
        }
        // The cast applies to the elapsed milliseconds before the division, so 12,345 ms counts as
        // 12 seconds; timeLeft goes negative once the limit passes.
        timeLeft = GameScreen.levelTimeLimits[levelIndex]
                - (int) (System.currentTimeMillis()
                - levelStartTime) / 1000;
        // Each bouncer bounces off the boundary, is tested against every later slot so each pair
        // is checked once per tick, then moves at the level speed plus extraSpeed.
        for (int i = 0; i < activeCount; ++i) {
            bouncers[activeIndices[i]].bounceOffEdges(boundary);
            for (int j = i + 1; j < activeCount; ++j) {
                if (bouncers[activeIndices[i]].overlaps(bouncers[activeIndices[j]])) {
                    // When both velocity components differ, both bounce(1) and bounce(0) are
                    // applied to each; when only dx differs, bounce(1); otherwise bounce(0).
                    if (bouncers[activeIndices[i]].dx != bouncers[activeIndices[j]].dx
                            && bouncers[activeIndices[i]].dy != bouncers[activeIndices[j]].dy) {
                        bouncers[activeIndices[i]].bounce(1);
                        bouncers[activeIndices[j]].bounce(1);
                        bouncers[activeIndices[i]].bounce(0);
                        bouncers[activeIndices[j]].bounce(0);
                    } else if (bouncers[activeIndices[i]].dx
                            != bouncers[activeIndices[j]].dx) {
                        bouncers[activeIndices[i]].bounce(1);
                        bouncers[activeIndices[j]].bounce(1);
                    } else {
                        bouncers[activeIndices[i]].bounce(0);
                        bouncers[activeIndices[j]].bounce(0);
                    }
                }
            }
            bouncers[activeIndices[i]].move(GameScreen.levelSpeeds[levelIndex]
                    + extraSpeed);
        }
        // advanceWalker runs before steering so steerWalker sees whether the walker is off the
        // boundary (1) or has just closed a region (2); the chosen row then drives stepDirection
        // on this same tick.
        steerWalker(advanceWalker(walker));
        walker.stepDirection(stepSize);
    }

    /**
     * Walks the walker to the centre of the area after a level ends, moving vertically until the y
     * matches and then horizontally, one stepSize step per call.
     */
    private final void autoMove() {
        // Half the size rounded down to an even value: areaHeight 151 gives 75, then 75 - 1 = 74;
        // areaHeight 160 gives 80.
        int targetY = (areaHeight >> 1) - (areaHeight >> 1 & 1);
        int targetX = (areaWidth >> 1) - (areaWidth >> 1 & 1);
        int currentX = walker.position.x;
        int currentY = walker.position.y;
        int elapsed = (int) (System.currentTimeMillis() - autoStartMillis);
        // Returns before 1000 ms; between 1000 and 1800 ms the check below also does nothing, so
        // motion starts after 1800 ms.
        if (elapsed < 1000) {
            return;
        }
        if (elapsed > 1800) {
            if (currentY == targetY) {
                if (currentX != targetX) {
                    if (targetX < currentX) {
                        walker.row = 3;
                    } else {
                        walker.row = 1;
                    }
                    walker.stepDirection(stepSize);
                } else {
                    // At the centre the row cycles 0 to 3 each call without stepping; after the
                    // 11th full cycle, 44 calls, timedOut is set and updateScreen starts accepting
                    // a key.
                    walker.row = idleStep;
                    idleStep++;
                    if (idleStep > 3) {
                        idleStep = 0;
                        idleCycles++;
                    }
                    if (idleCycles > 10) {
                        timedOut = true;
                    }
                }
            } else {
                if (targetY < currentY) {
                    walker.row = 2;
                } else {
                    walker.row = 0;
                }
                walker.stepDirection(stepSize);
            }
        }
    }

    /**
     * Pause menu: key 0 picks resume, key 1 picks quit and key 6 confirms; only the first of these
     * found pressed is handled per call.
     */
    private final void handlePauseKey() {
        if (screen.consumeKey(0)) {
            if (this.pauseChoice) {
                this.pauseChoice = false;
            }
        } else if (screen.consumeKey(1)) {
            if (!pauseChoice) {
                pauseChoice = true;
            }
        } else if (screen.consumeKey(6)) {
            paused = false;
            if (pauseChoice) {
                if (GameScreen.markerImage != null) {
                    GameScreen.releaseGameResources();
                }
                if (GameScreen.menuImage == null) {
                    GameScreen.loadMenuResources();
                }
                SoundManager.releaseAll();
                SoundManager.playMusic(GameScreen.menuTrack, -1);
                GameStore.screen = GameScreen.SCREEN_MENU_INIT;
                pauseChoice = false;
            } else {
                // Resuming sets both dirty flags, as onShow does for fillBoxesDirty.
                fillDirty = true;
                fillBoxesDirty = true;
            }
            screen.clearKeys();
        } 
    }

    /**
     * Prepares the screen with id state as it is entered; garbage collection and key clearing run
     * first for every id.
     */
    public final void setState(int state) {
        System.gc();
        screen.clearKeys();
        switch (state) {
            case GameScreen.SCREEN_SPLASH:
                initPaddles();
                return;
            case GameScreen.SCREEN_MAIN_MENU:
                levelIndex = 0;
                stageInWorld = 0;
                worldIndex = 0;
                lives = 4;
                // PLAY runs one updateGame before setState(4) starts the level, on the last game's
                // board; a zero count makes that call skip its checks.
                tickCount = 0;
                return;
            case GameScreen.SCREEN_MENU_INIT:
                // launchBall acts only while ballLaunched is false, so a return to the menu leaves
                // the demo ball as it is unless that flag was cleared.
                launchBall();
                levelIndex = 0;
                stageInWorld = 0;
                worldIndex = 0;
                lives = 4;
                return;
            case GameScreen.SCREEN_IN_GAME:
                // startLevel reads levelIndex for the fill target and bouncer count, so levelIndex
                // must be final before this state is entered; the timer starts only after the
                // board is built.
                startLevel();
                timeLeft = GameScreen.levelTimeLimits[levelIndex];
                levelStartTime = System.currentTimeMillis();
                paused = false;
                pauseChoice = false;
                setStage(levelIndex);
                GameScreen.loadLevelAssets(worldIndex, stageInWorld);
                return;
            case GameScreen.SCREEN_LEVEL_CLEAR:
                // Incremented on entry, so the LEVEL_CLEAR handling in updateScreen already
                // compares the next level's index.
                eventFrame = frameCounter;
                ++levelIndex;
                return;
            case GameScreen.SCREEN_LOSE_LIFE:
                eventFrame = frameCounter;
                // Starting from 4, the fourth loss brings lives to 0, which updateScreen turns
                // into game over.
                --lives;
                return;
            case GameScreen.SCREEN_HELP:
                return;
            case GameScreen.SCREEN_QUIT:
                quitRequested = true;
                GameStore.midlet.destroyApp(true);
                return;
            case GameScreen.SCREEN_GAME_OVER:
                ++gamesPlayed;
                startLevel();
                return;
            case GameScreen.SCREEN_GAME_FINISHED:
                ++gamesPlayed;
        }
    }

    /**
     * Both paddles share one height, (y2 - 20) / 2 + y1, since the subtraction binds before the
     * shift: y1 = 20 and y2 = 180 give 80 + 20 = 100. The left paddle sits 5 in from x1 with the
     * ball 4 right and 8 below it; the right paddle sits at x2 + x1 - 9.
     */
    private final void initPaddles() {
        int yPos = (GameScreen.boardRect.y2
                - 20 >> 1) + GameScreen.boardRect.y1;
        int xPos = GameScreen.boardRect.x1 + 5;
        paddles = new Paddle[2];
        paddles[0] = new Paddle(xPos, yPos);
        ball = new Ball(xPos + 4, yPos + 8);
        xPos = GameScreen.boardRect.x2
                + GameScreen.boardRect.x1 - 5 - 4;
        paddles[1] = new Paddle(xPos, yPos);
    }

    private final void launchBall() {
        // Runs once until ballLaunched is cleared. The flag is static, so it is shared by every
        // Level.
        if (ballLaunched ) {
            return;
        }
        ballLaunched = true;
        paddles[0].reset();
        paddles[1].reset();
        // After a miss on side 1 the ball starts 4 left of the right paddle, mirroring the 4 right
        // of the left paddle used in initPaddles; otherwise Ball.reset places it.
        if (Paddle.missedSide == 1) {
            ball.setPosition(paddles[1].position.x - 4,
                    paddles[1].position.y + 8);
        } else {
            ball.reset();
        }
        ball.applyJitter();
    }

    /**
     * One demo frame; only the right paddle receives the steering flag, while paddles[0] gets
     * false.
     */
    private final void stepActors(boolean touched) {
        launchBall();
        ball.move();
        paddles[0].move(false, 0);
        paddles[1].move(touched, 1);
    }

    /**
     * Resets per-level state, places the level's bouncers at random without overlaps, then
     * rebuilds the board through initBoard.
     */
    private final void startLevel() {
        tickCount = 0;
        levelActive = true;
        regionClosed = false;
        fillDirty = true;
        screen.introPending = true;
        fillBoxesDirty = false;
        // Position of the target mark on the fill bar: a 75 percent target on a 120-wide bar gives
        // 75 * 120 / 100 = 90.
        GameScreen.barMarkerOffset = GameScreen.levelFillTargets[levelIndex]
                * GameScreen.barWidth / 100;
        walker.resetPosition();
        walker.clearBlocks();
        walker.blockedUp = true;
        // All five slots are cleared first so the unused ones hold -1 when fewer bouncers are
        // placed.
        for (int i = 0; i < 5; ++i) {
            activeIndices[i] = -1;
        }
        // Precondition: levelEnemyCounts[levelIndex] is at most 5, the size of bouncers and
        // activeIndices.
        activeCount = GameScreen.levelEnemyCounts[levelIndex];
        for (int i = 0, x, y; i < GameScreen.levelEnemyCounts[levelIndex]; i++) {
            boolean gotPostion = false;
            // Retry random placements until this bouncer overlaps none placed before it
            while (!gotPostion) {
                // x starts at 10 and y at 35 plus a random offset bounded by areaWidth and
                // areaHeight; each velocity component is +1 or -1 from the low bit of
                // randomBelow(2).
                x = 10 + Util.randomBelow(areaWidth - 1 - 20);
                y = 35 + Util.randomBelow(areaHeight - 1 - 25 - 20);
                bouncers[i].reset(x, y, 4 + i,
                        (Util.randomBelow(2) & 1) == 0 ? 1 : -1,
                        (Util.randomBelow(2) & 1) == 0 ? 1 : -1);
                gotPostion = true;
                for (int j = 0; j < i; ++j) {
                    if (bouncers[i].overlaps(bouncers[j])) {
                        gotPostion = false;
                    }
                }
                if (gotPostion) {
                    // Only an accepted placement gets its frame reset and a slot, which at level
                    // start maps slot i to bouncer i.
                    bouncers[i].resetFrame();
                    activeIndices[i] = i;
                }
            }
        }
        initBoard();
    }

    /**
     * Switches to LEVEL_CLEAR and starts the automatic walk: the four direction blocks left from
     * play are lifted, the idle counters reset, and autoStartMillis marks the moment autoMove's
     * delay counts from.
     */
    protected final void endLevel() {
        screen.transitionFrame = 0;
        screen.introPending = true;
        walker.blockedUp = false;
        walker.blockedLeft = false;
        walker.blockedRight = false;
        walker.blockedDown = false;
        GameStore.screen = GameScreen.SCREEN_LEVEL_CLEAR;
        timedOut = false;
        idleStep = 0;
        idleCycles = 0;
        autoStartMillis = System.currentTimeMillis();
        screen.clearKeys();
    }

    /**
     * Only leaving game over or game finished records stats, with bestLevel raised to levelIndex
     * when it is higher.
     */
    public final void leaveState(int i) {
        switch (i) {
            case GameScreen.SCREEN_SPLASH:
            case GameScreen.SCREEN_IN_GAME:

                return;
            case GameScreen.SCREEN_GAME_OVER:
                if (levelIndex > bestLevel) {
                    bestLevel = levelIndex;
                }
                long[] stats = new long[]{savedTime, gamesPlayed, bestLevel};
                GameStore.saveStats(stats);
                return;
            case GameScreen.SCREEN_GAME_FINISHED:
                if (levelIndex > bestLevel) {
                    bestLevel = levelIndex;
                }
                stats = new long[]{savedTime, gamesPlayed, bestLevel};
                GameStore.saveStats(stats);
        }
    }
    /**
     * Registers itself on the screen, restores stats, and creates the walker, the five bouncers
     * and the shared Vectors before initBoard, which needs walker, pool, boundary and trail; when
     * loadStats returns null the stats stay zero.
     */
    public Level(GameScreen gameScreen) {
        screen = gameScreen;
        quitRequested = false;
        this.screen.level = this;
        pool = new ObjectPool();
        GameStore.loadScores();
        // Stats are stored as savedTime, gamesPlayed, bestLevel in this order, matching leaveState.
        long[] stats = GameStore.loadStats();
        if (stats != null) {
            savedTime = stats[0];
            gamesPlayed = (int) stats[1];
            bestLevel = (int) stats[2];
        }
        GameStore.loadOptions();
        walker = new Walker(GameScreen.screenWidth >> 1, 0, 2);
        bouncers = new EdgeBouncer[5];
        activeIndices = new int[5];
        for (int i = 0; i < 5; ++i) {
            bouncers[i] = new EdgeBouncer(0, 0, 4 + i, 0, 0);
            activeIndices[i] = -1;
        }
        trail = new Vector(1, 4);
        boundary = new Vector(4, 4);
        pendingRegion = null;
        fillBoxes = new Vector(0, 1);
        initBoard();
        levelIndex = 0;
        lives = 4;
        stageInWorld = 0;
        worldIndex = 0;
    }

    /**
     * i is the advanceWalker result: 0 on the boundary with no trail, 1 off the boundary, 2 just
     * closed a region. Key 8 pauses and also consumes key 6, so the confirm key is not taken by
     * the pause menu at once; nothing steers on a closing tick.
     */
    private final void steerWalker(int i) {
        if (screen.consumeKey(8)) {
            screen.consumeKey(6);
            paused = true;
            return;
        } 
        if (i == 2) {
            return;
        } 
        if (screen.consumeKey(1)) {
            // Off the boundary a direction is refused if its flag is set; advanceWalker sets the
            // flag that guards the opposite row, so moving in row 1 sets blockedLeft, which
            // refuses row 3 here, and the walker cannot turn straight back along its trail.
            if (i != 1 || !walker.blockedLeft) {
                walker.row = 3;
            }
        } else if (screen.consumeKey(0)) {
            if (i != 1 || !walker.blockedRight) {
                walker.row = 1;
            }
        } else if (screen.consumeKey(5)) {
            if (i != 1 || !walker.blockedDown) {
                walker.row = 0;
            }
        } else if (screen.consumeKey(2)) {
            if (i != 1 || !walker.blockedUp) {
                walker.row = 2;
            }
        }
    }

    /**
     * Resets the board to the full rectangle: boundary becomes the four corners (0,0),
     * (areaWidth,0), (areaWidth,areaHeight), (0,areaHeight), trail one Point at walker.origin, and
     * areaCaptured 0.
     */
    private final void initBoard() {
        previousIndex = 1;
        this.currentIndex = -1;
        pool.releaseAll(boundary);
        // Points are requested by the walker position's class so the pool returns objects of that
        // class.
        Point p = (Point) pool.obtain(walker.position.getClass());
        p.setPosition(0, 0);
        boundary.insertElementAt(p, 0);
        p = (Point) pool.obtain(walker.position.getClass());
        p.setPosition(areaWidth, 0);
        boundary.insertElementAt(p, 1);
        p = (Point) pool.obtain(walker.position.getClass());
        p.setPosition(areaWidth, areaHeight);
        boundary.insertElementAt(p, 2);
        p = (Point) pool.obtain(walker.position.getClass());
        p.setPosition(0, areaHeight);
        boundary.insertElementAt(p, 3);
        pool.releaseAll(trail);
        p = (Point) pool.obtain(walker.position.getClass());
        p.setPosition(walker.origin.x, walker.origin.y);
        trail.addElement(p);
        if (pendingRegion != null) {
            pool.release(pendingRegion);
        }
        pool.releaseAll(fillBoxes);
        areaCaptured = 0;
        walker.row = 2;
    }

    /**
     * Records this tick's walker position against boundary and trail and returns 1 when the walker
     * is off the boundary, 2 when it has just returned to it with a trail, closing a region, and 0
     * when it is on the boundary with no trail.
     */
    private final int advanceWalker(Walker walker) {
        int wallIndex = walker.findWall(boundary);
        boolean exitedArea = false;
        boolean closedRegion = false;
        if (wallIndex == -1) {
            exitedArea = true;
        } 
        if (exitedArea) {
            // Block flags set here are not cleared by this method; endLevel and Walker.clearBlocks
            // in startLevel reset them.
            switch (walker.row) {
                case 0:
                    walker.blockedUp = true;
                    break;
                case 1:
                    walker.blockedLeft = true;
                    break;
                case 2:
                    walker.blockedDown = true;
                    break;
                case 3:
                    walker.blockedRight = true;
            }
            // The trail keeps only corner Points: moving along the last segment moves its end, and
            // a change of direction adds a Point. With trail (10,0),(10,20) and the walker at
            // (12,20), x changed after a vertical segment, so (12,20) is added; at (14,20) the
            // last Point is moved there instead.
            if (trail.size() == 1) {
                Point p = (Point) pool.obtain(this.walker.position.getClass());
                p.setPosition(walker.position.x, walker.position.y);
                trail.addElement(p);
            } else {
                Point lastPoint = (Point) trail.elementAt(trail.size() - 1);
                Point nextToLast = (Point) trail.elementAt(trail.size() - 2);
                if (lastPoint.x != walker.position.x) {
                    if (nextToLast.x != lastPoint.x) {
                            lastPoint.setPosition(walker.position.x,
                                            walker.position.y);
                    } else {
                       Point p = (Point) pool.obtain(this
                                        .walker.position.getClass());
                        p.setPosition(walker.position.x,
                                            walker.position.y);
                        trail.addElement(p);
                    }
                } else if (lastPoint.y != walker.position.y) {
                    if (nextToLast.y != lastPoint.y) {
                            lastPoint.setPosition(walker.position.x,
                                            walker.position.y);
                    } else {
                            Point p = (Point) pool.obtain(this
                                            .walker.position.getClass());
                        p.setPosition(walker.position.x,
                                            walker.position.y);
                        trail.addElement(p);
                    }
                }
            }
        } else if (trail.size() == 1) {
            // Still on the boundary with no trail: the single trail Point follows the walker and
            // previousIndex records the wall it would leave from.
            previousIndex = wallIndex;
            ((Point) trail.elementAt(0)).setPosition(walker.position.x,
                    walker.position.y);
        } else {
            // The same corner update as above adds the final Point on the wall before fillRegions
            // reads trail, previousIndex and currentIndex.
            closedRegion = true;
            currentIndex = wallIndex;
            Point lastPoint = (Point) trail.elementAt(trail.size() - 1);
            Point nextToLast = (Point) trail.elementAt(trail.size() - 2);
            if (lastPoint.x != walker.position.x) {
                if (nextToLast.x != lastPoint.x) {
                        lastPoint.setPosition(walker.position.x, walker.position.y);
                } else {
                        Point p = (Point) pool.obtain(this.walker.position.getClass());
                    p.setPosition(walker.position.x, walker.position.y);
                    trail.addElement(p);
                }
            } else if (lastPoint.y != walker.position.y) {
                if (nextToLast.y != lastPoint.y) {
                        lastPoint.setPosition(walker.position.x, walker.position.y);
                } else {
                        Point p = (Point) pool.obtain(this.walker.position.getClass());
                    p.setPosition(walker.position.x, walker.position.y);
                    trail.addElement(p);
                }
            }
            int gained = fillRegions();
            areaCaptured += gained;
            if (gained > 0) {
                SoundManager.playSound(GameScreen.beepSound, 1);
            }
            // The closing wall becomes the start wall of the next trail, which restarts as one
            // Point at the walker.
            previousIndex = currentIndex;
            currentIndex = -1;
            // The trail Points are dropped from the list, not released to the pool, because the
            // new boundary and pendingRegion hold them.
            trail.removeAllElements();
            Point p = (Point) pool.obtain(walker.position.getClass());
            p.setPosition(walker.position.x, walker.position.y);
            trail.addElement(p);
            regionClosed = true;
        }
        return exitedArea ? 1 : (closedRegion ? 2 : 0);
    }

    /**
     * For the walker, tests whether its position lies on the segment between two consecutive trail
     * Points, skipping the segment into the last Point; a trail of fewer than 3 Points has only
     * that segment. Other actors use crossesSegment on every segment, including the last.
     */
    private final boolean hitsTrail(Actor actor) {
        if (actor == walker) {
            Point pX = null;
            Point pY = null;
            if (trail.size() < 3) {
                return false;
            } 
            int trailEnd = trail.size() - 1;
            // pX and pY hold the previous Point only while it shares x or y with the walker, so a
            // hit needs two consecutive Points on the walker's line with the walker strictly
            // between. Trail (10,0),(10,40),(30,40),(30,20) and walker (10,20): Point 0 sets pX,
            // then Point 1 has 0 < 20 < 40 and returns true.
            for (int index = 0; index < trailEnd; ++index) {
                Point segment = (Point) trail.elementAt(index);
                if (actor.position.x != segment.x && actor.position.y
                        != segment.y) {
                    pX = null;
                    pY = null;
                } else if (actor.position.x == segment.x
                        && actor.position.y == segment.y) {
                    return true;
                } else if (actor.position.x == segment.x) {
                    if (pX != null && (actor.position.y < pX.y
                            && actor.position.y > segment.y
                            || actor.position.y > pX.y
                            && actor.position.y < segment.y)) {
                        return true;
                    }
                    pX = segment;
                    pY = null;
                } else {
                    if (pY != null && (actor.position.x < pY.x
                            && actor.position.x > segment.x
                            || actor.position.x > pY.x
                            && actor.position.x < segment.x)) {
                        return true;
                    }
                    pY = segment;
                    pX = null;
                }
            }
        } else {
            for (int i = 0; i < trail.size() - 1; ++i) {
                if (actor.crossesSegment((Point) trail.elementAt(i),
                        (Point) trail.elementAt(i + 1))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Measures the polygon from buildBoundary(true) by sweeping it left to right as rectangles,
     * marks the bouncers inside, picks the side to capture, updates boundary, pendingRegion and
     * activeIndices, and returns the captured area. For the square (0,0),(10,0),(10,10),(0,10):
     * takeMinX takes x 0 with two Points, minXInRange over y 0 to 10 gives 10, the area grows by
     * 10 * 10 = 100, and splitEdge removes both Points at x 10, emptying the list.
     */
    private final int fillRegions() {
        int i = 0;
        int x1 = 0;
        int y1 = 0;
        int count = 0;
        for (i = 0; i < marked.length; ++i) {
            marked[i] = false;
        }
        Vector p = (Vector) pool.obtain(boundary.getClass());
        p.removeAllElements();
        Vector segmentList =  buildBoundary(true);
        Vector openEdges = (Vector) pool.obtain(boundary.getClass());
        openEdges.removeAllElements();
        // Sweep the region column by column, summing rectangle areas and marking enclosed bouncers
        while (segmentList.size() != 0) {
            x1 = takeMinX(openEdges, segmentList);
            while (openEdges.size() != 0) {
                Point p1 = this.minYPoint(openEdges);
                openEdges.removeElement(p1);
                Point p2 = this.minYPoint(openEdges);
                openEdges.removeElement(p2);
                // y1 holds an x here: the nearest vertex within the pair's y span, which bounds
                // the rectangle on the right.
                y1 = minXInRange(segmentList, p1.y, p2.y);
                markInside(x1, p1.y, y1, p2.y);
                count += (y1 - x1) * (p2.y - p1.y);
                if (segmentList.size() != 0) {
                    // splitEdge updates the vertices on the line x = y1 for the span just
                    // measured, so later passes continue from that line.
                    splitEdge(segmentList, y1, p1.y, p2.y);
                }
            }
        }
        int markedTotal = 0;
        for (i = 0; i < marked.length; ++i) {
            if (marked[i]) {
                ++markedTotal;
            }
        }
        // Capture the side holding fewer bouncers; on a tie, the smaller area
        boolean keepSmaller = false;
        // With 3 bouncers and 1 marked, 2 < 3 captures the measured side; with 2 bouncers and 1
        // marked it is a tie, so a measured area of 4,000 against 30,000 free (half 15,000) is
        // captured.
        if (markedTotal * 2 == activeCount) {
            keepSmaller = count <= (areaWidth * areaHeight - areaCaptured
                    >> 1);
        } else {
            keepSmaller = 2 * markedTotal < activeCount;
        }
        int i1;                
        if (keepSmaller) {
            pool.release(pendingRegion);
            // pendingRegion must be built before boundary is reassigned, since buildBoundary reads
            // the current boundary.
            pendingRegion = buildBoundary(true);
            boundary = buildBoundary(false);
            // y1 is reused as the loop bound because removeBouncer lowers activeCount; i walks the
            // original slots that index marked, i1 the packed slots. With slots [0,1,2] and only
            // slot 1 marked, the result is [0,2].
            for (i1 = 0, i = 0, y1 = activeCount; i < y1; ++i) {
                if (marked[i]) {
                    removeBouncer(i1);
                } else {
                    ++i1;
                }
            }
        } else {
            pool.release(pendingRegion);
            pendingRegion = buildBoundary(false);
            boundary = buildBoundary(true);
            // The other side is captured, so the area returned is the rest of the free area:
            // 30,000 free minus 4,000 measured gives 26,000.
            count = areaWidth * areaHeight - areaCaptured - count;
            for (i1 = 0, i = 0, y1 = activeCount; i < y1; ++i) {
                if (!marked[i]) {
                    removeBouncer(i1);
                } else {
                    ++i1;
                }
            }
        } 
        pool.release(segmentList);
        pool.release(openEdges);
        return count;
    }

    /**
     * Removes slot i by shifting later slots down one; the vacated last slot keeps its old value
     * beyond activeCount.
     */
    private final void removeBouncer(int i) {
        for (int j = i; j < activeCount - 1; ++j) {
            activeIndices[j] = activeIndices[j + 1];
        }
        activeCount--;
    }

    /**
     * Marks bouncers in unmarked slots whose position lies in the inclusive rectangle; a bouncer
     * on an edge shared by two rectangles is marked once.
     */
    private final void markInside(int minX, int minY, int maxX, int maxY) {
        Point pos;
        for (int i = 0; i < activeCount; i++) {
            if (!marked[i]) {
                pos = bouncers[activeIndices[i]].position;
                if (pos.x >= minX && pos.x <= maxX && pos.y >= minY
                        && pos.y <= maxY) {
                    marked[i] = true;
                }
            }
        }
    }

    /**
     * Returns a new pooled Vector holding one closed polygon made of boundary vertices and the
     * trail, which runs from wall previousIndex to wall currentIndex; flipPath chooses which of
     * the two sides. The vertex ranges pair wall k with the edge entering vertex k, so wall 0
     * closes the polygon from the last vertex to vertex 0, and the trail is added forward or
     * reversed to join the vertices in order.
     */
    private final Vector buildBoundary(boolean flipPath) {
        Vector region = (Vector) pool.obtain(boundary.getClass());
        int start = Math.min(previousIndex, currentIndex);
        int end = Math.max(previousIndex, currentIndex);
        int i;
        if (flipPath) {
            // Both ends off wall 0: vertices before start, the trail, then vertices from end
            // onward.
            if (start != 0) {
                for (i = 0; i < start; ++i) {
                    region.addElement(boundary.elementAt(i));
                }
                for (i = 0; i < trail.size(); ++i) {
                    // With both ends on one wall, the direction comes from comparing the trail's
                    // ends along that wall with the vertex before it.
                    if (start == end) {
                        Point trail0 = (Point) trail.elementAt(0);
                        Point trailN = (Point) trail.lastElement();
                        Point nearby = (Point) boundary.elementAt(start - 1);
                        if (trail0.x == trailN.x) {
                            if (trail0.y < trailN.y) {
                                if (nearby.y < trail0.y) {
                                    region.addElement(trail.elementAt(i));
                                } else {
                                    region.addElement(trail.elementAt(trail.size() - 1 - i));
                                }
                            } else if (nearby.y < trail0.y) {
                                region.addElement(trail.elementAt(trail.size() - 1 - i));
                            } else {
                                region.addElement(trail.elementAt(i));
                            }
                        } else if (trail0.x < trailN.x) {
                            if (nearby.x < trail0.x) {
                                region.addElement(trail.elementAt(i));
                            } else {
                                region.addElement(trail.elementAt(trail.size() - 1 - i));
                            }
                        } else if (nearby.x < trail0.x) {
                            region.addElement(trail.elementAt(trail.size() - 1 - i));
                        } else {
                            region.addElement(trail.elementAt(i));
                        }
                    }  else if (start == previousIndex) {
                        region.addElement(trail.elementAt(i));
                    } else {
                        region.addElement(trail.elementAt(trail.size() - 1 - i));
                    }
                }
                for (i = end; i < boundary.size(); ++i) {
                    region.addElement(boundary.elementAt(i));
                }
            } else if (end == 0) {
                // Both ends on wall 0: all vertices, then the trail oriented against the last
                // vertex.
                for (i = 0; i < boundary.size(); ++i) {
                    region.addElement(boundary.elementAt(i));
                }
                for (i = 0; i < trail.size(); ++i) {
                    Point trail0 = (Point) trail.elementAt(0);
                    Point trailN = (Point) trail.lastElement();
                    Point nearbyx = (Point) boundary.lastElement();
                    if (trail0.x == trailN.x) {
                        if (trail0.y > trailN.y) {
                            if (nearbyx.y < trail0.y) {
                                region.addElement(trail.elementAt(trail.size() - 1 - i));
                            } else {
                                region.addElement(trail.elementAt(i));
                            }
                        } else if (nearbyx.y < trail0.y) {
                            region.addElement(trail.elementAt(i));
                        } else {
                            region.addElement(trail.elementAt(trail.size() - 1 - i));
                        }
                    } else if (trail0.x < trailN.x) {
                        if (nearbyx.x < trail0.x) {
                            region.addElement(trail.elementAt(i));
                        } else {
                            region.addElement(trail.elementAt(trail.size() - 1 - i));
                        }
                    } else if (nearbyx.x < trail0.x) {
                        region.addElement(trail.elementAt(trail.size() - 1 - i));
                    } else {
                        region.addElement(trail.elementAt(i));
                    }
                }
            } else {
                // Only start is on wall 0: vertices before end, then the trail.
                for (i = 0; i < end; ++i) {
                    region.addElement(boundary.elementAt(i));
                }
                for (i = 0; i < trail.size(); ++i) {
                    if (start == currentIndex) {
                        region.addElement(trail.elementAt(i));
                    } else {
                        region.addElement(trail.elementAt(trail.size() - 1 - i));
                    }
                }
            }
        } else {
            if (start != 0) {
                // The other side: vertices from start up to end, then the trail in the opposite
                // direction to the flipPath case.
                for (i = start; i < end; ++i) {
                    region.addElement(boundary.elementAt(i));
                }
                for (i = 0; i < trail.size(); ++i) {
                    if (start == end) {
                        Point trail0 = (Point) trail.elementAt(0);
                        Point trailN = (Point) trail.lastElement();
                        if (trail0.x == trailN.x) {
                            if (trail0.y < trailN.y) {
                                region.addElement(trail.elementAt(trail.size() - 1 - i));
                            } else {
                                region.addElement(trail.elementAt(i));
                            }
                        } else if (trail0.x < trailN.x) {
                            region.addElement(trail.elementAt(trail.size() - 1 - i));
                        } else {
                            region.addElement(trail.elementAt(i));
                        }
                    } else if (start == previousIndex) {
                        region.addElement(trail.elementAt(trail.size() - 1 - i));
                    } else {
                        region.addElement(trail.elementAt(i));
                    }
                }
            } else if (end == 0) {
                // Both ends on wall 0 leave a side bounded by the trail alone.
                for (i = 0; i < trail.size(); ++i) {
                    region.addElement(trail.elementAt(i));
                }
            } else {
                // Only start is on wall 0: vertices from end to the last, then the trail.
                for (i = end; i < boundary.size(); ++i) {
                    region.addElement(boundary.elementAt(i));
                }
                for (i = 0; i < trail.size(); ++i) {
                    if  (start == currentIndex) {
                        region.addElement(trail.elementAt(trail.size() - 1 - i));
                    } else {
                        region.addElement(trail.elementAt(i));
                    }
                }
            }
        }
        // Drop vertices lying on a straight line between their neighbours
        i = 0;
        Object current = null;
        Object left = null;
        Object right = null;
        // With (0,0),(5,0),(10,0),(10,10), the Point (5,0) shares y with both neighbours and is
        // removed; the scan restarts at 0 after each removal because earlier vertices may gain new
        // neighbours.
        while (i < region.size()) {
            left = region.elementAt(i != 0 ? i - 1 : region.size() - 1);
            current = region.elementAt(i);
            right = region.elementAt(i != region.size() - 1 ? i + 1 : 0);
            if (((Point) left).x != ((Point) current).x || ((Point) right).x
                    != ((Point) current).x) {
                if (((Point) left).y != ((Point) current).y
                        || ((Point) right).y != ((Point) current).y) {
                    ++i;
                    continue;
                }
            }
            region.removeElementAt(i);
            i = 0;
        }
        return region;
    }

    /**
     * Moves every Point with the smallest x from segmentList into openEdges, replacing its
     * contents, and returns that x. Points with x above GameScreen.screenWidth are never chosen;
     * on an empty list it returns screenWidth and leaves openEdges unchanged.
     */
    public final int takeMinX(Vector openEdges, Vector segmentList) {
        int best = GameScreen.screenWidth;
        Point p = null;
        for (int i = 0; i < segmentList.size(); ++i) {
            p = (Point) segmentList.elementAt(i);
            if (p.x < best) {
                best = p.x;
                openEdges.removeAllElements();
                openEdges.addElement(p);
                continue;
            }
           if (p.x == best) {
                openEdges.addElement(p);
            }
        }
        for (int i = 0; i < openEdges.size(); ++i) {
            segmentList.removeElement(openEdges.elementAt(i));
        }
        return best;
    }

    /**
     * Returns the Point with the smallest y, the first one on ties; the list must hold a Point
     * with y below GameScreen.screenHeight, since otherwise minIndex stays -1 and elementAt
     * throws.
     */
    public final Point minYPoint(Vector segmentList) {
        Point p = null;
        int minY = GameScreen.screenHeight;
        int minIndex = -1;
        for (int i = 0; i < segmentList.size(); ++i) {
            p = (Point) segmentList.elementAt(i);
            if (p.y < minY) {
                minY = p.y;
                minIndex = i;
            }
        }
        return (Point) segmentList.elementAt(minIndex);
    }


    /**
     * Smallest x among Points whose y lies in yStart to yEnd inclusive, or GameScreen.screenWidth
     * when none does.
     */
    public final int minXInRange(Vector segmentList, int yStart, int yEnd) {
        int minX = GameScreen.screenWidth;
        Point p = null;
        for (int i = 0; i < segmentList.size(); ++i) {
            if ((p = (Point) segmentList.elementAt(i)).y >= yStart && p.y
                    <= yEnd) {
                minX = Math.min(minX, p.x);
            }
        }
        return minX;
    }

    /**
     * Updates edges on the line at x for the span y1 to y2: a Point already at (x,y1) or (x,y2) is
     * removed when the Point after it in the list, wrapping to the first, has a different y, and
     * kept otherwise; a missing one is added. In the square example (10,0) is followed by (10,10)
     * and removed, then the lone (10,10) goes through the size check.
     */
    public final void splitEdge(Vector edges, int x, int y1, int y2) {
        Object p = null;
        Object prev = null;
        int first = -1;
        int last = -1;
        for (int i = 0; i < edges.size(); ++i) {
            p = (Point) edges.elementAt(i);
            if (((Point) p).x != x) {
                continue;
            } 
            // A match on y1 skips the y2 test, and a later match overwrites an earlier one, so the
            // last matching index is kept.
            if (((Point) p).y == y1) {
                first = i;
                continue;
            } 
            if (((Point) p).y == y2) {
                last = i;
            }
        }
        if (first != -1) {
            prev = (Point) edges.elementAt(first);
            Object next;
            if (first != edges.size() - 1) {
                next = (Point) edges.elementAt(first + 1);
            } else {
                next = (Point) edges.elementAt(0);
            }
            if (((Point) prev).y != ((Point) next).y) {
                edges.removeElementAt(first);
                // Removing index first shifts later elements down, so last is lowered to stay on
                // the same Point.
                if (last > first) {
                    --last;
                }
            }
        } else {
            p = (Point) pool.obtain(walker.position.getClass());
            ((Point) p).setPosition(x, y1);
            edges.addElement(p);
        }
        if (last != -1) {
            if (edges.size() == 1) {
                edges.removeElementAt(last);
                return;
            }
            p = (Point) edges.elementAt(last);
            Object next;
            if (last != edges.size() - 1) {
                next = (Point) edges.elementAt(last + 1);
            } else {
                next = (Point) edges.elementAt(0);
            }
            if (((Point) p).y != ((Point) next).y) {
                edges.removeElementAt(last);
            }
        } else {
            p = (Point) pool.obtain(walker.position.getClass());
            ((Point) p).setPosition(x, y2);
            edges.addElement(p);
        }
    }

    /**
     * Maps a level index to worldIndex and stageInWorld: 0 to 4 go to world 0 as stages 0 to 4, 5
     * to 9 to world 1 as 0 to 4, 10 to 14 to world 2 using index - 5 (12 gives stage 7), and above
     * 14 to world 3 using index - 10.
     */
    public final void setStage(int index) {
        if (index > 4) {
            if (index > 9) {
                if (index <= 14) {
                    worldIndex = 2;
                    stageInWorld = index - 5;
                } else {
                    stageInWorld = index - 10;
                    worldIndex = 3;
                }
            } else {
                stageInWorld = index - 5;
                worldIndex = 1;
            }
        } else {
            stageInWorld = index;
            worldIndex = 0;
        }
    }

    /**
     * Pauses whatever the current screen is.
     */
    public final void onHide() {
        paused = true;
    }

    /**
     * Only the in-game screen is unpaused here; elsewhere paused stays as onHide left it.
     */
    public final void onShow() {
        if (GameStore.screen == GameScreen.SCREEN_IN_GAME) {
            paused = false;
            fillBoxesDirty = true;
        }
    }
}
