package fielding;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class FieldingGame {

    /**
     * Counts paint calls; its parity drives the every-other-frame effects, such as the fielder's
     * leg toggle and the one-pixel nudges during the ball's flight.
     */
    private int frameCount;
    private Image backgroundImage;
    private Image ballImage;
    private Image scoreBatImage;
    private Image fieldImage;
    private Image popupImage;
    private Image fielderStripImage;
    private Image fielderImage;
    private Image cursorImage;
    private Image trajectoryBarImage;
    private Image lifeBallImage;
    private Image throwStripImage;
    private Image stumpsImage;
    private Image stumpFrame1Image;
    private Image stumpFrame2Image;
    private Image stumpFrame3Image;
    private Image stumpFrame4Image;

    private GameCanvas canvas;
    /**
     * Bounds of the playing field: the camera clamp uses them, and a ball sprite whose posY passes
     * fieldHeight ends the game.
     */
    private static int fieldHeight = 320;
    private static int fieldWidth = 240;
    private int cameraX;
    private int cameraY;
    private static byte gameState = 0;
    private static byte phase = 0;
    private Sprite[] balls = new Sprite[1];
    private Sprite[] bonuses = new Sprite[20];
    /**
     * Static running score, changed by stump hits, paddle hits and bonuses, and read by resetRound
     * to choose faster or slower controls.
     */
    static int score;
    /**
     * Static key flags; this class only reads them and clears some of them, for example
     * firePressed once it is handled and every Tapped flag at the end of each gameplay frame.
     */
    static boolean upPressed = false;
    static boolean downPressed = false;
    static boolean leftPressed = false;
    static boolean rightPressed = false;
    static boolean key2Pressed = false;
    static boolean key4Pressed = false;
    static boolean firePressed = false;
    static boolean key6Pressed = false;
    static boolean key8Pressed = false;
    static boolean selectStar = false;
    static boolean selectPound = false;
    static boolean selectCentre = false;
    static boolean selectSoftKey = false;
    static boolean backPressed = false;
    static boolean upTapped = false;
    static boolean downTapped = false;
    static boolean leftTapped = false;
    static boolean rightTapped = false;
    static boolean zeroReleased = false;
    static boolean poundReleased = false;
    static boolean key2Tapped = false;
    static boolean key4Tapped = false;
    static boolean key6Tapped = false;
    static boolean key8Tapped = false;
    private static int loopIndex;
    static int screenWidth;
    private static int screenHeight;
    private static int centerX;
    private static int centerY;
    private int titleOffset;
    /**
     * RGB colours passed to GameCanvas.drawText for menu text and highlights.
     */
    private int whiteColor = 0xFFFFFF;
    private int darkColor = 0x343E10;
    private int accentColor = 0x8D0115;
    private int lightColor = 0xAEB615;
    private int menuSelection;
    //STARTUP SCREEN SET HERE
    private int screenId = 13;
    /**
     * Screen reached by back or by any key on the info screens; 0 means none, which also turns off
     * back in navigateMenu and hides the back label.
     */
    private int backScreenId = 0;
    /**
     * Holds the options screen's own back target while the reset-scores confirmation (screen 10)
     * borrows backScreenId to point at options.
     */
    private int savedScreenId = 0;
    public static int soundEnabled = 1;
    public static int difficultySetting = 1;
    /**
     * 1 when the new-game screen should offer both items (a save exists) or when a level-select
     * game is running; 0 makes screen 16 show and select only its first item.
     */
    private int continueFlag = 0;
    /**
     * 0 when idle; handleInput sets it to 2 on screen 12, then paint counts it up and loads the
     * gameplay assets once it passes 10.
     */
    private int splashTimer = 0;
    private int scrollOffset;
    private String text;
    private String textLine1;
    private String textLine2;
    /**
     * Frames since the popup opened; after 30 of them a finished game shows the continue prompt in
     * place of the round's message.
     */
    private int popupFrame;
    /**
     * 1 while the round is live; any other value freezes game updates and shows the popup, which
     * the next handleInput call closes.
     */
    private int playMode;
    /**
     * Layout chosen by resetRound, 0 to 11; values above 5 reuse an image and draw it mirrored.
     */
    private int fieldIndex;
    /**
     * 0 while gameplay owns paint; any other value makes paint draw the menu screens instead.
     */
    private int transitioning;
    /**
     * Menu debounce: 0 idle, 1 right after a cursor move, 2 for one tick after that; navigateMenu
     * reacts to keys only at 0.
     */
    private int menuStep;
    /**
     * 1-based item under the keys; tick copies it into menuSelection, which is the item drawn as
     * selected and acted upon.
     */
    private int cursorIndex;
    int highScore1;
    int highScore2;
    int highScore3;
    int highScore4;
    int highScore5;
    private GameProgress progress;
    private SoundPlayer soundPlayer;
    /**
     * handleInput ignores screen changes until the clock passes this time, which it sets 300 ms
     * ahead on each pass.
     */
    private long nextTickTime;
    /**
     * Clock time after which the throw starts by itself; 0 means not yet armed, and resetRound
     * clears it.
     */
    private long ballTimer;
    /**
     * Centre of the stump hit box, with ballTargetX and ballTargetY being where the crosshair
     * points and where the ball lands.
     */
    private int stumpsY;
    private int ballTargetY;
    private int stumpsX;
    private int ballTargetX;
    /**
     * Intro step counter from 0 to 30; the intro runs while it is below 30.
     */
    private int introFrame;
    private boolean introRunning;
    private boolean introFlag = true;
    /**
     * The round passes through these flags in order: intro, then ballInFlight with powerPhase,
     * then throwPhase, then aimPhase (the flight), then ballResolved and finally roundOver.
     */
    private boolean ballInFlight;
    private boolean powerPhase;
    private boolean throwPhase;
    private boolean aimPhase;
    private boolean ballResolved;
    private boolean roundOver;
    private int fielderFrame;
    int lives;
    /**
     * Throw power from 0 to 60, also the cursor's offset along the power bar.
     */
    private int powerMeter;
    /**
     * Step of the throw animation, one per frame from 0 to 10.
     */
    private int stage;
    private int ballX;
    private int ballY;
    /**
     * Height of the ball above the ground in pixels, subtracted from its drawn y; negative values
     * draw it lower.
     */
    private int ballHeight;
    /**
     * Cell of the ball strip to draw, each cell 42 pixels wide.
     */
    private int ballFrame = 6;
    /**
     * Half sizes of the hit box around stumpsX and stumpsY; the box includes its edges.
     */
    private int stumpHalfWidth;
    private int stumpHalfHeight;
    /**
     * Flight control: 0 idle, 1 to set up the flight on the next pass, 2 while flying.
     */
    private int aimStep;
    private int ballStepY;
    private int ballStepX;
    /**
     * Set when the per-frame step loses more than 2 pixels to integer division, so an extra pixel
     * is added on even frames.
     */
    private boolean moveXFlag;
    private boolean moveYFlag;
    private int ballTime;
    private int animCounter;
    /**
     * Result animation step: 0 to 4 for a hit, 5 for the miss view.
     */
    private int stumpFrameIndex;
    /**
     * The flight length in frames.
     */
    private int ballDuration = 10;
    /**
     * Height change per frame during flight, picked from the throw power.
     */
    private int gravityStep;
    /**
     * Points for hitting the stumps on the current layout.
     */
    private int runValue;
    /**
     * 1 for a hit and 0 for a miss, deciding the sound and the message set.
     */
    private int outcome;
    /**
     * Position of the running fielder during the intro.
     */
    private int fielderX;
    private int fielderY; //for intro
    private boolean gameOver;
    /**
     * Cell of the throw strip to draw, with 10 meaning none, and the strip's shift to the left.
     */
    private int throwFrame;
    private int throwOffset;
    /**
     * From 0 to 4; raises the paddle rebound speed and, at 4, adds random sideways spin.
     */
    private int difficultyLevel;
    private int bonusTimer;
    private int hitCount;
    /**
     * Highest level open on the level-select screen; item n is playable when unlockedLevel is at
     * least n.
     */
    byte unlockedLevel;
    /**
     * 1 for games started from level select: no score-based difficulty changes, no opening popup,
     * and the game ends back at level select.
     */
    private int challengeMode;
    /**
     * Pixels the crosshair moves per frame, with slideSpeed being how much the power meter rises
     * per frame.
     */
    private int throwSpeed;
    private int slideSpeed;
    private int flickTimer;
    /**
     * Horizontal centre of the catching zone used by the ball collision test.
     */
    private int targetLine;
    /**
     * One-shot guards so each sound plays once per round; they are cleared whenever the popup is
     * shown.
     */
    private boolean wicketSoundPlayed;
    private boolean crowdSoundPlayed;
    private boolean throwSoundPlayed;
    private boolean missSoundPlayed;
    private Random rng;
    /**
     * Start-to-target distance of the flight, kept with its sign so the nudges go the right way.
     */
    private int deltaBallY;
    private int deltaBallX;

    /**
     * Creates the sprite pools, reads the screen size through GameCanvas and loads progress and
     * sounds before the first background image; screenId starts at 13, so the first paint shows
     * that image on black.
     */
    FieldingGame(GameCanvas p) {

        rng = new Random();
        moveXFlag = false;
        moveYFlag = false;
        unlockedLevel = 1;
        challengeMode = 0;

        wicketSoundPlayed = false;
        crowdSoundPlayed = false;
        throwSoundPlayed = false;
        missSoundPlayed = false;

        canvas = p;
        transitioning = 1;
        cursorIndex = 1;
        menuSelection = 1;
        highScore5 = highScore4 = highScore3 = highScore2 = highScore1 = 0;
        scrollOffset = 0;
        textLine1 = "";
        textLine2 = "";
        popupFrame = 0;
        playMode = 0;
        fieldIndex = 0;

        titleOffset = 0;

        progress = new GameProgress(this);
        soundPlayer = new SoundPlayer(this);

        screenWidth = GameCanvas.getScreenWidth();
        screenHeight = GameCanvas.getScreenHeight();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;

        // One ball sprite and twenty bonus sprites are made here once; later code reuses them and
        // never reallocates them.
        loopIndex = 0;
        while (loopIndex < 1) {
            balls[loopIndex] = new Sprite((byte) 0);
            loopIndex++;
        }

        loopIndex = 0;
        while (loopIndex < 20) {
            bonuses[loopIndex] = new Sprite((byte) 0);
            loopIndex++;
        }

        progress.load();
        soundPlayer.loadSounds();

        // loadImage already returns null on failure, so this handler has nothing to catch and
        // backgroundImage ends up null if the file is missing.
        try {
            backgroundImage = loadImage("/legal.png");
        } catch (Exception ex) {
        }
    }

    /**
     * Non-negative so that results of % can be used as case numbers, e.g. randomInt() % 12 lands
     * in 0..11.
     */
    private int randomInt() {
        return Math.abs(rng.nextInt());
    }

    /**
     * Returns null on any load failure instead of throwing, so every image field may be null.
     */
    private static Image loadImage(String s) {
        try {
            return Image.createImage(s);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Prepares a fresh round: clears every phase flag and counter, sets the control speeds,
     * decides whether the round opens with a popup, and picks a random layout with its image,
     * stump box and points.
     */
    private void resetRound() {
        phase = 0;
        gameState = 0;
        flickTimer = 0;
        targetLine = centerX;
        bonusTimer = 1;
        hitCount = 0;
        introFrame = 0;
        introRunning = true;
        introFlag = true;
        ballInFlight = false;
        powerPhase = false;
        throwPhase = false;
        aimPhase = false;
        ballResolved = false;
        roundOver = false;
        ballY = 6;
        powerMeter = 0;
        throwFrame = 2;
        throwOffset = 20;
        stage = 0;
        ballTimer = 0;
        // The ball starts 30 pixels below the screen so it is not visible until the intro places
        // it.
        ballY = screenHeight + 30;
        ballX = centerX;
        ballHeight = 0;
        outcome = 0;
        animCounter = 0;
        stumpFrameIndex = 0;
        aimStep = 0;
        gameOver = false;

        balls[0].posX = 10;
        balls[0].posY = 10;
        balls[0].posX = screenWidth / 2;
        balls[0].posY = 0;
        balls[0].velX = 0;
        balls[0].velY = 0;
        balls[0].kind = 0;
        balls[0].life = 100;

        // Once the score reaches 100, aiming slows from 2 to 1 pixel per frame and the meter rises
        // 6 instead of 3, so it fills from 0 to 60 in 10 frames instead of 20.
        throwSpeed = 2;
        slideSpeed = 3;

        if (score >= 100) {
            throwSpeed = 1;
            slideSpeed = 6;
        }

        // Callers must set challengeMode before calling: 0 opens the round with a fixed prompt in
        // the popup, while 1 starts it live.
        if (challengeMode == 0) {
            textLine1 = "Lets try from";
            textLine2 = "here";
            playMode = 0;
            popupFrame = 0;
        } else {
            playMode = 1;
        }
        FieldingGame self = this;

        // The old field image is dropped and garbage collected before the next one loads, so two
        // field images are not held at once.
        self.fieldImage = null;

        self.stumpsX = 0;
        self.stumpsY = 0;
        self.stumpHalfWidth = 0;
        self.stumpHalfHeight = 0;
        self.runValue = 0;

        System.gc();

        self.fieldIndex = self.randomInt() % 12;


        // Cases 6 to 11 reuse the images of cases 0 to 5 with stumpsX mirrored as 240 minus the
        // original (140 becomes 100, 167 becomes 73, 120 stays 120), matching the horizontal flip
        // paint uses when fieldIndex is above 5; points and box sizes stay the same.
        switch (self.fieldIndex) {
            case 0:
                self.fieldImage = loadImage("/midon.png");
                self.stumpsX = 140;
                self.stumpsY = 123;
                self.stumpHalfWidth = 5;
                self.stumpHalfHeight = 8;
                self.runValue = 1;
                break;

            case 1:
                self.fieldImage = loadImage("/deepsquareleg.png");
                self.stumpsX = 121;
                self.stumpsY = 151;
                self.stumpHalfWidth = 2;
                self.stumpHalfHeight = 6;
                self.runValue = 6;
                break;

            case 2:
                self.fieldImage = loadImage("/fineleg.png");
                self.stumpsX = 103;
                self.stumpsY = 104;
                self.stumpHalfWidth = 3;
                self.stumpHalfHeight = 6;
                self.runValue = 4;
                break;

            case 3:
                self.fieldImage = loadImage("/midwicket.png");
                self.stumpsX = 167;
                self.stumpsY = 109;
                self.stumpHalfWidth = 3;
                self.stumpHalfHeight = 8;
                self.runValue = 2;
                break;

            case 4:
                self.fieldImage = loadImage("/longon.png");
                self.stumpsX = 136;
                self.stumpsY = 106;
                self.stumpHalfWidth = 3;
                self.stumpHalfHeight = 6;
                self.runValue = 5;
                break;

            case 5:
                self.fieldImage = loadImage("/leggully.png");
                self.stumpsX = 120;
                self.stumpsY = 110;
                self.stumpHalfWidth = 3;
                self.stumpHalfHeight = 8;
                self.runValue = 3;
                break;

            case 6:
                self.fieldImage = loadImage("/midon.png");
                self.stumpsX = 100;
                self.stumpsY = 123;
                self.stumpHalfWidth = 5;
                self.stumpHalfHeight = 8;
                self.runValue = 1;
                break;

            case 7:
                self.fieldImage = loadImage("/deepsquareleg.png");
                self.stumpsX = 119;
                self.stumpsY = 151;
                self.stumpHalfWidth = 2;
                self.stumpHalfHeight = 6;
                self.runValue = 6;
                break;

            case 8:
                self.fieldImage = loadImage("/fineleg.png");
                self.stumpsX = 137;
                self.stumpsY = 104;
                self.stumpHalfWidth = 3;
                self.stumpHalfHeight = 6;
                self.runValue = 4;
                break;

            case 9:
                self.fieldImage = loadImage("/midwicket.png");
                self.stumpsX = 73;
                self.stumpsY = 109;
                self.stumpHalfWidth = 3;
                self.stumpHalfHeight = 8;
                self.runValue = 2;
                break;

            case 10:
                self.fieldImage = loadImage("/longon.png");
                self.stumpsX = 104;
                self.stumpsY = 106;
                self.stumpHalfWidth = 3;
                self.stumpHalfHeight = 6;
                self.runValue = 5;
                break;

            case 11:
                self.fieldImage = loadImage("/leggully.png");
                self.stumpsX = 120;
                self.stumpsY = 110;
                self.stumpHalfWidth = 3;
                self.stumpHalfHeight = 8;
                self.runValue = 3;
                break;
        }


        // The stump centre moves down 20 pixels because paint draws the crosshair 20 pixels above
        // ballTargetY, so the crosshair on the drawn stumps matches the box.
        self.stumpsY += 20;
        // start the aim cursor somewhere near the stumps
        self.ballTargetX = self.stumpsX - 16 + self.randomInt() % 32;
        self.ballTargetY = self.stumpsY - 16 + self.randomInt() % 32;

    }

    /**
     * Anchors are the MIDP Graphics constants: 20 is top-left, 24 top-right, 33 bottom-centre, 36
     * bottom-left, 40 bottom-right and 3 centred.
     */
    private static void drawSprite(Graphics g, Image image, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
    }

    /**
     * Draws the score and lives, plays the result animation once the ball is resolved, draws the
     * power bar and the thrower, and ends the round when the result animation is done.
     */
    private void drawPlayfield(Graphics g) {
        drawSprite(g, scoreBatImage, screenWidth, 0, 24);
        g.setColor(whiteColor);
        g.drawString(score + "", screenWidth - 22, 17, 24);
        // One ball icon per remaining life, 12 pixels apart from the top-left corner.
        for (int i = 0; i < lives; i++) {
            drawSprite(g, lifeBallImage, 2 + i * 12, 2, 20);
        }

        if (ballResolved) {

            // On a hit, the crowd sound plays once, when the animation reaches its fourth frame.
            if (outcome == 1 && !crowdSoundPlayed) {
                if (stumpFrameIndex == 3) {
                    SoundPlayer.stop(2);
                    SoundPlayer.play(2);
                    crowdSoundPlayed = true;
                }
            }
            // The animation steps every 5 frames while at 3 or below, so a hit goes from 0 to 4 in
            // 20 frames; a miss, already set to 5, never advances.
            animCounter++;
            if (animCounter == 5 && stumpFrameIndex <= 3) {
                stumpFrameIndex++;
                animCounter = 0;
            }

            switch (stumpFrameIndex) {
                case 0:
                    drawSprite(g, stumpFrame1Image, centerX - 30, centerY, 33);
                    break;

                case 1:
                    drawSprite(g, stumpFrame2Image, centerX - 30, centerY, 33);
                    break;

                case 2:
                    drawSprite(g, stumpFrame3Image, centerX - 30, centerY, 33);
                    break;

                case 3:
                    drawSprite(g, stumpFrame4Image, centerX - 30, centerY, 33);
                    break;

                case 4:
                    drawSprite(g, stumpFrame4Image, centerX - 30, centerY, 33);
                    break;

                // Miss view: the whole stumps are drawn with the ball beside them on the side it
                // missed.
                case 5:
                    drawSprite(g, stumpsImage, centerX - 30, centerY, 33);

                    int screenOffsetY = 0;
                    int screenOffsetX = 0;
                    // Example: stumpsY 143 with half height 8 gives a box from 135 to 151; ballY
                    // 128 is 7 pixels above it, more than 5, so the ball is drawn the image height
                    // plus 20 above the centre.
                    if (ballY < stumpsY - stumpHalfHeight) {
                        if (stumpsY - stumpHalfHeight - ballY > 5) {
                            screenOffsetY = -(stumpsImage.getHeight() + 20);
                        } else {
                            screenOffsetY = -(stumpsImage.getHeight() + 5);
                        }
                    } else if (ballY > stumpsY + stumpHalfHeight) {
                        if (ballY - (stumpsY + stumpHalfHeight) > 5) {
                            screenOffsetY = 15;
                        } else {
                            screenOffsetY = 5;
                        }
                    } else {
                        screenOffsetY = -(stumpsImage.getHeight() / 2);
                    }


                    // Horizontal placement works the same way: more than 5 pixels off puts the
                    // ball further from the stumps, closer in puts it nearer, and inside the box
                    // keeps it centred.
                    if (ballX < stumpsX - stumpHalfWidth) {

                        if (stumpsX - stumpHalfWidth - ballX > 5) {
                            screenOffsetX = -stumpsImage.getWidth() / 2 + 3;
                        } else {
                            screenOffsetX = -stumpsImage.getWidth() / 2 + 15;
                        }
                    } else if (ballX > stumpsX + stumpHalfWidth) {
                        if (ballX - (stumpsX + stumpHalfWidth) > 5) {
                            screenOffsetX = +(stumpsImage.getWidth() / 2) - 5;
                        } else {
                            screenOffsetX = +(stumpsImage.getWidth() / 2) - 15;
                        }
                    } else {
                        screenOffsetX = 0;
                    }



                    // A 28 by 28 clip at the computed spot with the strip shifted 56 pixels left
                    // shows the strip's window starting 56 pixels in; the clip is then restored to
                    // the whole screen.
                    g.setClip((centerX - 30 - 14) + screenOffsetX, (centerY - 14) + screenOffsetY, 28, 28);
                    g.drawImage(ballImage, (centerX - 30 - 14) + screenOffsetX - 56, (centerY - 14) + screenOffsetY, 20);
                    g.setClip(0, 0, screenWidth, screenHeight);


                    break;

            }
        }
        // The power bar and its cursor are shown only between the intro and the throw, while
        // waiting or charging.
        if (!aimPhase && !introRunning && !throwPhase && !ballResolved && !roundOver) {
            drawSprite(g, trajectoryBarImage, centerX, screenHeight - 15, 3);
            // The cursor sits at centerX - 30 + powerMeter, so power 0 is the left end, 30 the
            // centre and 60 the right end.
            drawSprite(g, cursorImage, (centerX - 30) + powerMeter, screenHeight - 2, 33);
        }

        // Each throw cell is 101 by 147 pixels; throwFrame picks the cell and throwOffset slides
        // the clip window, with frame 10 hiding the thrower for one stage.
        if (throwPhase && throwFrame != 10) {
            g.setClip(screenWidth - 101 - throwOffset, screenHeight - 147, 101, 147);
            g.drawImage(throwStripImage, (screenWidth - 101 - throwOffset) - 101 * throwFrame, screenHeight - 147, 20);
            g.setClip(0, 0, screenWidth, screenHeight);
            // The throw sound plays once, on cell 5, which stage 9 sets.
            if (throwFrame == 5 && !throwSoundPlayed) {
                SoundPlayer.stop(3);
                SoundPlayer.play(3);
                throwSoundPlayed = true;
            }
        }
        // Ends the round once: a hit arrives here after its animation passes 3, a miss at once
        // because it is set to 5. One of five message pairs is picked, the popup opens and
        // roundOver stops this block from running again.
        if (stumpFrameIndex > 3 && !roundOver) {

            if (outcome == 1) {
                switch (randomInt() % 5) {
                    case 0:
                        textLine1 = TextTable.get(50);
                        textLine2 = TextTable.get(51);
                        break;
                    case 1:
                        textLine1 = TextTable.get(52);
                        textLine2 = TextTable.get(53);
                        break;

                    case 2:
                        textLine1 = TextTable.get(54);
                        textLine2 = TextTable.get(55);
                        break;

                    case 3:
                        textLine1 = TextTable.get(56);
                        textLine2 = TextTable.get(57);
                        break;

                    case 4:
                        textLine1 = TextTable.get(58);
                        textLine2 = TextTable.get(59);
                        break;
                }
            } else {
                switch (randomInt() % 5) {
                    case 0:
                        textLine1 = TextTable.get(60);
                        textLine2 = TextTable.get(61);
                        break;
                    case 1:
                        textLine1 = TextTable.get(62);
                        textLine2 = TextTable.get(63);
                        break;

                    case 2:
                        textLine1 = TextTable.get(64);
                        textLine2 = TextTable.get(65);
                        break;

                    case 3:
                        textLine1 = TextTable.get(66);
                        textLine2 = TextTable.get(67);
                        break;

                    case 4:
                        textLine1 = TextTable.get(68);
                        textLine2 = TextTable.get(69);
                        break;
                }
            }
            playMode = 0;
            popupFrame = 0;
            roundOver = true;
        }
    }

    /**
     * Leaves gameplay for screen i: transitioning takes wwMain.startScreen, which sends paint to
     * the menu screens, and back target and cursor are cleared.
     */
    private void setScreen(int i) {
        transitioning = wwMain.startScreen;
        backScreenId = 0;
        menuSelection = 1;
        cursorIndex = 1;
        screenId = i;
    }

    /**
     * Runs the menu debounce and watches for the canvas being hidden during play.
     */
    public final void tick() {
        if (transitioning != 0) {
            if (screenId == wwMain.gameScreen) {
                transitioning = 0;
            }

            // After a cursor move, the next tick copies the cursor into menuSelection and holds
            // input for one more tick, so each move needs two ticks before navigateMenu reacts
            // again.
            if (menuStep == 1 || menuStep == 4) {
                menuStep = 2;
                menuSelection = cursorIndex;
                return;
            }
            if (menuStep == 2) {
                menuStep = 0;
            }
        } else if (!GameCanvas.canvas.isShown()) {
            transitioning = wwMain.startScreen;
            screenId = 1;
        }
    }

    /**
     * One frame: while transitioning is 0 it advances the round when playMode is 1 and then draws
     * it; otherwise it draws the current menu screen and, during the splash, loads the gameplay
     * images.
     */
    public final void paint(Graphics g) {
        frameCount++;
        if (transitioning == 0) {
            FieldingGame self = this;

            scrollOffset += 8;

            // Game state changes only while the popup is closed; with the popup open the frame is
            // still drawn and the result animation in drawPlayfield keeps running.
            if (self.playMode == 1) {

                if (zeroReleased) {
                    zeroReleased = false;
                }

                if (poundReleased) {
                    poundReleased = false;
                }

                // A first press after the intro starts charging at once, without waiting for the
                // automatic start; a second press while charging releases the throw before the
                // meter is full.
                if (firePressed) {
                    self.flickTimer = 0;
                    firePressed = false;

                    if (!self.introRunning && !self.ballInFlight) {
                        self.ballInFlight = true;
                        self.powerPhase = true;
                    } else if (self.powerPhase) {
                        self.powerPhase = false;
                        self.throwPhase = true;
                    }
                }

                // The crosshair moves throwSpeed pixels per frame only before the ball is in
                // flight, with no bounds on where it can go.
                if ((upPressed || key2Pressed || upTapped || key2Tapped)
                        && !self.introRunning && !self.ballInFlight) {
                    self.ballTargetY -= self.throwSpeed;
                }

                if ((downPressed || key8Pressed || downTapped || key8Tapped)
                        && !self.introRunning && !self.ballInFlight) {
                    self.ballTargetY += self.throwSpeed;
                }

                if ((rightPressed || key6Pressed || rightTapped || key6Tapped)
                        && !self.introRunning && !self.ballInFlight) {
                    self.ballTargetX += self.throwSpeed;
                }
                if ((leftPressed || key4Pressed || leftTapped || key4Tapped)
                        && !self.introRunning && !self.ballInFlight) {
                    self.ballTargetX -= self.throwSpeed;
                }
                key8Tapped = false;


                // Tapped flags are cleared every frame, so a tap moves the crosshair one step
                // while a held key, through its Pressed flag, keeps moving it.
                key6Tapped = key4Tapped = key2Tapped = rightTapped =
                    leftTapped = downTapped = upTapped = false;


                //update balls
                for (byte i = 0; i < 1; i++) {
                    if (self.balls[i].life <= 0) {
                        continue;
                    }

                    FieldingGame self4 = self;

                    // A ball below the field's bottom ends the game and moves to screen 2.
                    if (self.balls[i].posY > fieldHeight) {
                        self4.setScreen(2);
                    }

                    int ballPosX = self4.balls[i].posX;
                    int ballPosY = self4.balls[i].posY;

                    // handle collisions with player
                    if (self4.balls[i].velY > 0
                            && ballPosY < fieldHeight
                            && ballPosY > fieldHeight - 60
                            && ballPosX > (self4.targetLine - 15)
                            && ballPosX < (self4.targetLine + 15)) {
                        self4.hitCount++;
                        score += 2;

                        // Off-centre by more than 5 pixels pushes the ball 2 more to that side;
                        // near the centre its sideways speed is halved and then nudged by -1, 0 or
                        // +1, since randomInt() % 3 - 1 is subtracted.
                        if (ballPosX > self4.targetLine + 5) {
                            self4.balls[i].velX += 2;
                        } else if (ballPosX < self4.targetLine - 5) {
                            self4.balls[i].velX -= 2;
                        } else {
                            self4.balls[i].velX = (byte) (self4.balls[i].velX / 2);
                            self4.balls[i].velX -= self4.randomInt() % 3 - 1;
                        }

                        // At the top difficulty each catch adds a further random -2 to +2
                        // sideways.
                        if (self4.difficultyLevel == 4) {
                            self4.balls[i].velX += -2 + self4.randomInt() % 5;
                        }
                        // Only one branch runs, highest first, and each only raises the level, so
                        // a jump from 40 to 160 points at level 0 goes straight to level 3 and
                        // opens its popup.
                        if (self4.challengeMode == 0) {

                            if (score >= 200 && self4.difficultyLevel < 4) {
                                self4.difficultyLevel = 4;
                                self4.playMode = 0;
                                self4.popupFrame = 0;// reset and show popup
                                self4.textLine1 = TextTable.get(46);
                                self4.textLine2 = TextTable.get(47);
                            } else if (score >= 150 && self4.difficultyLevel < 3) {
                                self4.difficultyLevel = 3;
                                self4.playMode = 0;
                                self4.popupFrame = 0;// reset and show popup
                                self4.textLine1 = TextTable.get(44);
                                self4.textLine2 = TextTable.get(45);
                            } else if (score > 100 && self4.difficultyLevel < 2) {
                                self4.difficultyLevel = 2;
                                self4.playMode = 0;
                                self4.popupFrame = 0;// reset and show popup
                                self4.textLine1 = TextTable.get(42);
                                self4.textLine2 = TextTable.get(43);
                            } else if (score > 50 && self4.difficultyLevel < 1) {
                                self4.difficultyLevel = 1;
                                self4.playMode = 0;
                                self4.popupFrame = 0;// reset and show popup
                                self4.textLine1 = TextTable.get(40);
                                self4.textLine2 = TextTable.get(41);
                            }

                        }

                        // The ball bounces back up at 18 plus the level, e.g. -21 at level 3.
                        self4.balls[i].velY = (byte) (-18 - self4.difficultyLevel);
                    }
                }


                FieldingGame self5 = self;

                // A bonus is collected when the ball is within 9 pixels of it on both axes, since
                // both tests are strict.
                for (byte i = 0; i < 20; i++) {
                    if (self5.bonuses[i].life <= 0) {
                        continue;
                    }
                    if (self5.balls[0].posX > self5.bonuses[i].posX - 10
                            && self5.balls[0].posX < self5.bonuses[i].posX + 10) {
                        if (self5.balls[0].posY > self5.bonuses[i].posY - 10
                                && self5.balls[0].posY < self5.bonuses[i].posY + 10) { //ball has collected a bonus
                            // Kinds 0 and 1 add 4 and 6 points, kind 3 halves the score, and kinds
                            // 2 and 4 only remove the bonus; other kinds are not collected and
                            // stay.
                            switch (self5.bonuses[i].kind) {
                                default:
                                    break;

                                case 0:
                                    score += 4;
                                    self5.bonuses[i].life = 0;
                                    break;

                                case 1:
                                    score += 6;
                                    self5.bonuses[i].life = 0;
                                    break;

                                case 2:
                                    self5.bonuses[i].life = 0;
                                    break;

                                case 3:
                                    score /= 2;
                                    self5.bonuses[i].life = 0;
                                    break;

                                case 4:
                                    self5.bonuses[i].life = 0;
                                    break;
                            }
                            // Same difficulty steps as after a catch, so a bonus that lifts the
                            // score past a threshold also raises the level.
                            if (self5.challengeMode == 0) {

                                if (score >= 200 && self5.difficultyLevel < 4) {
                                    self5.difficultyLevel = 4;
                                    self5.playMode = 0;
                                    self5.popupFrame = 0;// reset and show popup
                                    self5.textLine1 = TextTable.get(46);
                                    self5.textLine2 = TextTable.get(47);
                                } else if (score >= 150 && self5.difficultyLevel < 3) {
                                    self5.difficultyLevel = 3;
                                    self5.playMode = 0;
                                    self5.popupFrame = 0;// reset and show popup
                                    self5.textLine1 = TextTable.get(44);
                                    self5.textLine2 = TextTable.get(45);
                                } else if (score > 100 && self5.difficultyLevel < 2) {
                                    self5.difficultyLevel = 2;
                                    self5.playMode = 0;
                                    self5.popupFrame = 0;// reset and show popup
                                    self5.textLine1 = TextTable.get(42);
                                    self5.textLine2 = TextTable.get(43);
                                } else if (score > 50 && self5.difficultyLevel < 1) {
                                    self5.difficultyLevel = 1;
                                    self5.playMode = 0;
                                    self5.popupFrame = 0;// reset and show popup
                                    self5.textLine1 = TextTable.get(40);
                                    self5.textLine2 = TextTable.get(41);
                                }

                            }
                        }
                    }
                    // Every live bonus loses one life point per frame, including the frame it is
                    // collected in, which takes it from 0 to -1.
                    self5.bonuses[i].life--;
                }

                // The intro timeline runs one step per frame: a standing fielder for frames 0 to
                // 4, a run from frame 5 to 19, pick-up poses at 20, 23 and 26, and idle steps
                // until 30.
                if (self.introFrame < 30) {
                    FieldingGame self6 = self;


                    switch (self.introFrame) {
                        case 0:
                            // introFlag true makes paint draw the field and the standing fielder
                            // image rather than the green fill and the running strip.
                            self6.introFlag = true;

                            self6.fielderY = screenHeight - 10;
                            self6.fielderX = screenWidth - 20;
                            break;

                        // The ball is placed at screenWidth - 95 and the fielder moves 5 pixels
                        // left and up per frame for 15 frames, so from screenWidth - 20 his x also
                        // reaches screenWidth - 95.
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            self6.introFlag = false;

                            // The two running cells alternate on even frames only, so each one
                            // shows for about two frames.
                            if (self6.frameCount % 2 == 0) {
                                if (self6.fielderFrame == 0) {
                                    self6.fielderFrame = 1;
                                } else {
                                    self6.fielderFrame = 0;
                                }
                            }

                            self6.fielderX -= 5;
                            self6.fielderY -= 5;
                            self6.ballX = screenWidth - 20 - 75;
                            self6.ballY = screenHeight - 30 - 75;
                            self6.ballFrame = 1;
                            break;

                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                            if (self6.frameCount % 2 == 0) {
                                if (self6.fielderFrame == 0) {
                                    self6.fielderFrame = 1;
                                } else {
                                    self6.fielderFrame = 0;
                                }
                            }

                            self6.fielderY -= 5;
                            self6.fielderX -= 5;
                            break;

                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                            if (self6.frameCount % 2 == 0) {
                                if (self6.fielderFrame == 0) {
                                    self6.fielderFrame = 1;
                                } else {
                                    self6.fielderFrame = 0;
                                }
                            }

                            self6.fielderY -= 5;
                            self6.fielderX -= 5;
                            break;

                        // Pick-up poses use cells 2 to 4; at frame 26 the ball moves back below
                        // the screen.
                        case 20:
                            self6.fielderFrame = 2;
                            self6.ballFrame = 1;
                            break;

                        case 23:
                            self6.fielderFrame = 3;
                            break;

                        case 26:
                            self6.fielderFrame = 4;
                            self6.ballX = centerX;
                            self6.ballY = screenHeight + 30;
                            break;
                    }

                    // introRunning stays true through frame 29; from frame 30 the else branch
                    // clears it.
                    self6.introFrame++;
                    self.introRunning = true;
                } else {
                    self.introRunning = false;

                    // Armed only once per round because 0 marks it unset; the throw then starts by
                    // itself 3.5 seconds later unless fire starts it first.
                    if (self.ballTimer == 0) {
                        self.ballTimer = System.currentTimeMillis() + 3500L;
                    }
                }

                if (!self.introRunning && !self.ballInFlight) {

                    if (self.ballTimer < System.currentTimeMillis()) {
                        self.ballInFlight = true;
                        self.powerPhase = true;
                    }
                }

                // At a rise of 3 per frame the meter reaches 60 in 20 frames; reaching 60 clamps
                // it and forces the throw at full power.
                if (self.powerPhase) {
                    self.powerMeter += self.slideSpeed;

                    if (self.powerMeter >= 60) {
                        self.powerMeter = 60;
                        self.powerPhase = false;
                        self.throwPhase = true;
                    }
                }

                // The throw animation takes one stage per frame: stages 0 to 6 wind up, stage 3
                // hides the thrower, stage 7 releases the ball, 8 and 9 follow through and 10 ends
                // throwPhase. stage then stays at 11 until resetRound.
                if (self.throwPhase) {

                    if (self.stage == 0) {
                        self.ballX = screenWidth - 33 - 20 + 23 - 20;
                        self.ballY = screenHeight - 78 - 20;
                        self.ballFrame = 6;
                        self.throwFrame = 2;
                        self.throwOffset = -3;
                    }
                    if (self.stage == 1) {
                        self.ballX = screenWidth + 30 - 10 + 23 - 20;
                        self.throwFrame = 0;
                        self.throwOffset = -13;
                    }
                    if (self.stage == 2) {

                        self.throwFrame = 1;
                        self.throwOffset = -23;
                    }
                    if (self.stage == 3) {
                        self.throwFrame = 10;
                    }
                    if (self.stage == 4) {
                        self.throwFrame = 1;
                        self.throwOffset = -23;
                    }
                    if (self.stage == 5) {

                        self.throwOffset = -13;
                        self.throwFrame = 0;
                    }
                    if (self.stage == 6) {
                        self.ballX = screenWidth - 33 - 20 + 23 - 20;
                        self.ballY = screenHeight - 78 - 20;
                        self.ballFrame = 6;
                        self.throwFrame = 2;
                        self.throwOffset = -3;
                    }
                    // At release the ball sits at (screenWidth - 104, screenHeight - 83); the
                    // flight is set up in this same frame because aimPhase is checked just below.
                    if (self.stage == 7) {
                        self.ballX = screenWidth - 44 - 40 - 20;
                        self.ballY = screenHeight - 63 - 20;
                        self.ballFrame = 6;
                        self.throwFrame = 3;
                        self.throwOffset = 17;
                        self.aimPhase = true;
                        self.aimStep = 1;
                    }
                    if (self.stage == 8) {

                        self.throwFrame = 4;
                        self.throwOffset = 37;
                    }
                    if (self.stage == 9) {

                        self.throwFrame = 5;
                        self.throwOffset = 47;
                    }

                    if (self.stage == 10) {
                        self.throwPhase = false;
                    }
                    self.stage++;

                }


                if (self.aimPhase) {
                    FieldingGame self8 = self;
                    if (self.aimStep == 1) {
                        self8.deltaBallY = self8.ballY - self8.ballTargetY;
                        self8.deltaBallX = self8.ballX - self8.ballTargetX;
                        self8.ballTime = 0;

                        // Power over 40 lobs the ball 12 pixels higher per frame, under 20 dips it
                        // downward, and 20 to 40 gives a flat throw that also earns 2 extra points
                        // on a hit.
                        if (self8.powerMeter > 40) {
                            self8.gravityStep = 12;
                        } else if (self8.powerMeter < 20) {
                            self8.gravityStep = -6;
                        } else {
                            self8.gravityStep = 0;
                        }

                        // The per-frame steps are taken over ballDuration frames. For example, deltaBallY = 57
                        // gives a step of 5 with a remainder of 7. Because the remainder is above 2, moveYFlag
                        // nudges ballY one more pixel every other frame.
                        self8.ballStepY = self8.deltaBallY / self8.ballDuration;
                        self8.moveYFlag = false;
                        self8.moveXFlag = false;
                        int remainder = self8.deltaBallY - self8.ballStepY * self8.ballDuration;

                        if (Math.abs(remainder) > 2) {
                            self8.moveYFlag = true;
                        }

                        // Division truncates toward zero, so a negative delta such as -57 gives a
                        // step of -5 and remainder -7, which is why the remainder test uses its
                        // absolute value.
                        self8.ballStepX = self8.deltaBallX / self8.ballDuration;
                        remainder = self8.deltaBallX - self8.ballStepX * self8.ballDuration;

                        if (Math.abs(remainder) > 2) {
                            self8.moveXFlag = true;
                        }

                        // ballTime is not advanced on this setup pass, so the flight itself lasts
                        // ballDuration more frames.
                        self8.aimStep = 2;
                    } else {
                        // A weak throw switches from -6 to -8 at halfway so it climbs back:
                        // heights run -6, -12, -18, -24, -30, then -22, -14, -6, before the snap
                        // at ballTime 8 sets 0.
                        if (self8.ballTime == self8.ballDuration / 2 && self8.gravityStep == -6) {
                            self8.gravityStep = -8;
                        }

                        // The height rises for the first half and falls for the second; a lob
                        // gives 12, 24, 36, 48, 60, then 48, 36, 24 before the snap.
                        if (self8.ballTime >= self8.ballDuration / 2) {
                            self8.ballHeight -= self8.gravityStep;
                        } else {
                            self8.ballHeight += self8.gravityStep;

                        }
                        System.out.println("ballz = " + self8.ballHeight);

                        // The steps are subtracted because each delta is current position minus
                        // target.
                        self8.ballY -= self8.ballStepY;
                        self8.ballX -= self8.ballStepX;

                        // The extra pixel moves toward the target and is added only on even
                        // frames, making up part of the remainder lost to division.
                        if (self8.moveXFlag && self8.frameCount % 2 == 0) {

                            if (self8.deltaBallX > 0) {
                                self8.ballX--;
                            } else {
                                self8.ballX++;
                            }
                        }

                        if (self8.moveYFlag && self8.frameCount % 2 == 0) {
                            if (self8.deltaBallY > 0) {
                                self8.ballY--;
                            } else {
                                self8.ballY++;
                            }
                        }

                        // The tests are ordered so the last one that matches wins: with
                        // ballDuration 10, ballTime 0 to 2 keeps cell 6 from the throw, 3 to 5
                        // shows cell 2, 6 shows cell 1 and 7 to 9 show cell 0.
                        if (self8.ballTime > self8.ballDuration / 5) {
                            self8.ballFrame = 3;
                        }
                        if (self8.ballTime > self8.ballDuration / 4) {
                            self8.ballFrame = 2;
                        }
                        if (self8.ballTime > self8.ballDuration / 2) {
                            self8.ballFrame = 1;
                        }
                        if (self8.ballTime > self8.ballDuration - 4) {
                            self8.ballFrame = 0;
                        }

                        // From ballTime 8 the ball is placed exactly on the target, so whether it
                        // hits depends only on where the crosshair was aimed and not on rounding.
                        if (self8.ballTime >= self8.ballDuration - 2) {
                            self8.ballY = self8.ballTargetY;
                            self8.ballX = self8.ballTargetX;
                            self8.ballHeight = 0;
                            self8.gravityStep = 0;
                        }

                        self8.ballTime++;
                    }
                    // This runs once ballTime reaches ballDuration after the increment above, that
                    // is on the tenth flying frame.
                    if (self8.ballTime == self8.ballDuration) {
                        System.out.println("Heya ballypos = " + self8.ballY);
                        System.out.println("Heya ballxpos = " + self8.ballX);
                        System.out.println("Heya stumpypos = " + self8.stumpsY);
                        System.out.println("Heya stumpxpos = " + self8.stumpsX);

                        // The box includes its edges: stumpsX 140 with half width 5 hits for x
                        // from 135 to 145.
                        if (self8.ballY >= self8.stumpsY - self8.stumpHalfHeight
                                && self8.ballY <= self8.stumpsY + self8.stumpHalfHeight
                                && self8.ballX >= self8.stumpsX - self8.stumpHalfWidth
                                && self8.ballX <= self8.stumpsX + self8.stumpHalfWidth) {
                            System.out.println("Ball hit the stumps");
                            self8.ballResolved = true;
                            self8.outcome = 1;
                            // A hit scores the layout's points, plus 2 when the power is strictly
                            // between 20 and 40.
                            score += self8.runValue;

                            if (self8.powerMeter > 20 && self8.powerMeter < 40) {
                                score += 2;
                            }
                            if (!self8.wicketSoundPlayed) {
                                SoundPlayer.stop(1);
                                SoundPlayer.play(1);
                                self8.wicketSoundPlayed = true;
                            }
                        } else {
                            System.out.println("Ball missed the stumps");
                            // A miss costs a life and at 0 ends the game; setting the animation to
                            // 5 shows the miss view at once and lets drawPlayfield end the round
                            // in this same frame.
                            self8.lives--;
                            if (self8.lives == 0) {
                                self8.gameOver = true;
                            }
                            self8.stumpFrameIndex = 5;
                            self8.ballResolved = true;
                            self8.outcome = 0;
                            if (!self8.missSoundPlayed) {
                                SoundPlayer.stop(0);
                                SoundPlayer.play(0);
                                self8.missSoundPlayed = true;
                            }
                        }
                        // Clearing both stops the flight; ballResolved now hides the flying ball
                        // and starts the result drawing.
                        self8.aimStep = 0;
                        self8.aimPhase = false;
                    }
                }

                // The camera centres on the ball sprite and is clamped to the field; the lower
                // clamp is applied first, so if the screen were larger than the field the negative
                // upper bound would win.
                cameraX = self.balls[0].posX - centerX;
                self.cameraY = self.balls[0].posY - centerY;

                if (self.cameraX < 0) {
                    self.cameraX = 0;
                }

                if (self.cameraX > fieldWidth - screenWidth) {
                    self.cameraX = fieldWidth - screenWidth;
                }

                if (self.cameraY < 0) {
                    self.cameraY = 0;
                }

                if (self.cameraY > fieldHeight - screenHeight) {
                    self.cameraY = fieldHeight - screenHeight;
                }
            }

            //############### render gamePlay here ###################//

            if (self.introRunning && !self.introFlag) {
                g.setColor(0x478C10);
                g.fillRect(0, 0, screenWidth, screenHeight);
            } else {
                // Layouts 6 to 11 draw their image flipped through the DirectGraphics extension,
                // matching the mirrored stump positions chosen by resetRound.
                if (self.fieldIndex > 5) {
                    DirectGraphics directgraphics = DirectUtils.getDirectGraphics(g);
                    if (self.introFrame < 30) {
                        directgraphics.drawImage(self.fieldImage, 0, 0, 20, DirectGraphics.FLIP_HORIZONTAL);
                    } else {
                        directgraphics.drawImage(self.fieldImage, 0, 0, 20, DirectGraphics.FLIP_HORIZONTAL);
                    }
                } else {
                    drawSprite(g, self.fieldImage, 0, 0, 20);
                }
            }

            // The ball is drawn through a 42 by 42 clip showing cell ballFrame of its strip,
            // centred on ballX and raised by ballHeight.
            if (!self.ballResolved) {
                g.setClip(self.ballX - 21, self.ballY - 21 - self.ballHeight, 42, 42);
                g.drawImage(self.ballImage, (self.ballX - 21) - 42 * self.ballFrame, self.ballY - 21 - self.ballHeight, 20);
                g.setClip(0, 0, screenWidth, screenHeight);
            }

            // The fielder is drawn only while the round is live, so he is hidden while the opening
            // popup is up; a standing image comes first, then 56 by 105 cells of the running
            // strip.
            if (self.introRunning) {
                if (self.playMode == 1) {
                    if (self.introFlag) {
                        g.drawImage(self.fielderImage, centerX, screenHeight - 10, 33);
                    } else {
                        g.setClip(self.fielderX - 18, self.fielderY - 105, 56, 105);
                        g.drawImage(self.fielderStripImage, (self.fielderX - 18) - 56 * self.fielderFrame, self.fielderY - 105, 20);
                        g.setClip(0, 0, screenWidth, screenHeight);
                    }
                }
            } else if (!self.ballInFlight) {
                // After the intro and before the throw, the crosshair is a small plus drawn 20
                // pixels above ballTargetY, the offset resetRound adds to stumpsY.
                g.setColor(0);
                g.fillRect(self.ballTargetX, self.ballTargetY - 1 - 20, 1, 3);
                g.fillRect(self.ballTargetX - 1, self.ballTargetY - 20, 3, 1);
            }

            self.drawPlayfield(g);

            // Clearing the sound guards here lets each sound play again in the next round.
            if (self.playMode != 1) {
                self.popupFrame++;
                // After 30 popup frames a finished game replaces the round message with a prompt
                // to continue.
                if (self.popupFrame > 30 && self.gameOver) {
                    drawSprite(g, self.popupImage, 0, screenHeight, 36);
                    self.text = "Press 5 to Cont.";
                    GameCanvas.drawText(self.text, 82, (screenHeight - GameCanvas.fontHeight * 7 / 2) - GameCanvas.fontHeight / 2, 0, 0xaaaaaa, 20);
                } else {
                    drawSprite(g, self.popupImage, 0, screenHeight, 36);
                    self.text = self.textLine1;
                    GameCanvas.drawText(self.text, 82, (screenHeight - GameCanvas.fontHeight * 7 / 2) - GameCanvas.fontHeight / 2, 0, 0xaaaaaa, 20);
                    self.text = self.textLine2;
                    GameCanvas.drawText(self.text, 82, (screenHeight - GameCanvas.fontHeight * 5 / 2) - GameCanvas.fontHeight / 2, 0, 0xaaaaaa, 20);
                }
                self.crowdSoundPlayed = false;
                self.wicketSoundPlayed = false;
                self.throwSoundPlayed = false;
                self.missSoundPlayed = false;
            }

            //###################### end of gamePlay ##################//

            return;
        }



        //MISC SCREENS START HERE
        FieldingGame self = this;
        // Menu screens: white backdrop, the current background image on most screens, then the
        // content for screenId, soft-key labels and the splash loader.
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight + 16);

        // The background image is skipped on the credit and first screens (12 and 13) and on the
        // game screen.
        if (self.screenId != 12 && self.screenId != 13 && self.screenId != wwMain.gameScreen
                && self.backgroundImage != null) {
            g.drawImage(self.backgroundImage, screenWidth / 2, screenHeight / 2, 3);
        }

        // Pause menu with six items.
        if (self.screenId == 1) {
            String as[] = new String[6];
            as[0] = TextTable.get(24);
            as[1] = TextTable.get(2);
            as[2] = TextTable.get(3);
            as[3] = TextTable.get(4);
            as[4] = TextTable.get(5);
            as[5] = TextTable.get(6);
            self.drawMenu(g, "", as, 6, self.menuSelection);
        } else if (self.screenId == 9) {
            self.text = TextTable.get(17);
            GameCanvas.drawText(self.text, centerX - 40, centerY - GameCanvas.fontHeight * 3, self.darkColor, self.lightColor);
            self.text = (new StringBuffer()).append("1  ").append(self.highScore1).toString();
            GameCanvas.drawText(self.text, centerX - 20, centerY - GameCanvas.fontHeight, self.darkColor, self.lightColor);
            self.text = (new StringBuffer()).append("2  ").append(self.highScore2).toString();
            GameCanvas.drawText(self.text, centerX - 20, centerY + 0, self.darkColor, self.lightColor);
            self.text = (new StringBuffer()).append("3  ").append(self.highScore3).toString();
            GameCanvas.drawText(self.text, centerX - 20, centerY + GameCanvas.fontHeight, self.darkColor, self.lightColor);
            self.text = (new StringBuffer()).append("4  ").append(self.highScore4).toString();
            GameCanvas.drawText(self.text, centerX - 20, centerY + (GameCanvas.fontHeight << 1), self.darkColor, self.lightColor);
            self.text = (new StringBuffer()).append("5  ").append(self.highScore5).toString();
            GameCanvas.drawText(self.text, centerX - 20, centerY + GameCanvas.fontHeight * 3, self.darkColor, self.lightColor);
        } else if (self.screenId == 18) {
            self.text = TextTable.get(32);
            GameCanvas.drawText(self.text, centerX, centerY - GameCanvas.fontHeight * 3, self.accentColor, self.lightColor, 17);
            self.text = TextTable.get(33);
            GameCanvas.drawText(self.text, centerX, centerY - (GameCanvas.fontHeight << 1), self.darkColor, self.lightColor, 17);
            self.text = TextTable.get(34);
            GameCanvas.drawText(self.text, centerX, centerY - 0, self.darkColor, self.lightColor, 17);
            self.text = "support@";
            GameCanvas.drawText(self.text, centerX, centerY + (GameCanvas.fontHeight << 1), self.darkColor, self.lightColor, 17);
            self.text = "examplestudio.example";
            GameCanvas.drawText(self.text, centerX, centerY + (GameCanvas.fontHeight << 1) + 20, self.darkColor, self.lightColor, 17);
        } else if (self.screenId == 4) {
            String as[] = new String[7];
            as[0] = TextTable.get(0);
            as[1] = TextTable.get(1);
            as[2] = TextTable.get(2);
            as[3] = TextTable.get(3);
            as[4] = TextTable.get(4);
            as[5] = TextTable.get(5);
            as[6] = TextTable.get(6);

            self.drawMenu(g, "", as, 7, self.menuSelection);
        } else if (self.screenId == 8) {
            FieldingGame self11 = self;
            int rightX = screenWidth - 5;
            self.text = TextTable.get(25);
            GameCanvas.drawText(self11.text, centerX, centerY - GameCanvas.fontHeight * 3, self11.accentColor, self11.lightColor, 17);
            self11.text = TextTable.get(26);
            GameCanvas.drawText(self11.text, 7, centerY - (GameCanvas.fontHeight << 1), self11.darkColor, self11.lightColor);
            self11.text = TextTable.get(27);
            GameCanvas.drawText(self11.text, rightX, centerY - (GameCanvas.fontHeight << 1), self11.darkColor, self11.lightColor, 24);
            self11.text = TextTable.get(28);
            GameCanvas.drawText(self11.text, 7, centerY - GameCanvas.fontHeight, self11.darkColor, self11.lightColor);
            self11.text = TextTable.get(29);
            GameCanvas.drawText(self11.text, rightX, centerY - GameCanvas.fontHeight, self11.darkColor, self11.lightColor, 24);
            self11.text = TextTable.get(30);
            GameCanvas.drawText(self11.text, 7, centerY, self11.darkColor, self11.lightColor);
            self11.text = TextTable.get(31);
            GameCanvas.drawText(self11.text, rightX, centerY, self11.darkColor, self11.lightColor, 24);
            self11.text = "Throw/Accept";
            GameCanvas.drawText(self11.text, 7, centerY + GameCanvas.fontHeight, self11.darkColor, self11.lightColor);
            self11.text = "5";
            GameCanvas.drawText(self11.text, rightX, centerY + GameCanvas.fontHeight, self11.darkColor, self11.lightColor, 24);
        } else if (self.screenId == 2) {
            self.text = TextTable.get(36);
            GameCanvas.drawText(self.text, centerY - GameCanvas.fontHeight, self.accentColor, self.lightColor);
        } else if (self.screenId == 12) {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            self.text = "'Example Studio presents'";
            GameCanvas.drawText(self.text, centerY - GameCanvas.fontHeight * 6, self.whiteColor, 0);
            self.text = "Ultimate Fielder";
            GameCanvas.drawText(self.text, centerY - GameCanvas.fontHeight * 5, self.whiteColor, 0);
            self.text = "";
            GameCanvas.drawText(self.text, centerY - GameCanvas.fontHeight * 3, self.whiteColor, 0);
            self.text = "(c) copyright 2006";
            GameCanvas.drawText(self.text, centerY - GameCanvas.fontHeight, self.whiteColor, 0);
            self.text = "Example Studio Software";
            GameCanvas.drawText(self.text, centerY - 0, self.whiteColor, 0);
            self.text = "all rights reserved.";
            GameCanvas.drawText(self.text, centerY + GameCanvas.fontHeight, self.whiteColor, 0);
            self.text = "examplestudio.example";
            GameCanvas.drawText(self.text, centerY + GameCanvas.fontHeight * 3, self.whiteColor, 0);
        } else if (self.screenId == 13) {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(self.backgroundImage, screenWidth / 2, screenHeight / 2, 3);
        } else if (self.screenId == 15) {
            String as2[] = new String[5];
            String s;
            if (soundEnabled == 1) {
                s = TextTable.get(20);
            } else {
                s = TextTable.get(21);
            }

            as2[0] = (new StringBuffer()).append(TextTable.get(19)).append(" ").append(s).toString();
            as2[1] = TextTable.get(22);
            self.drawMenu(g, TextTable.get(18), as2, 2, self.menuSelection);
        } else if (self.screenId == 10) {
            String as3[] = new String[5];
            as3[0] = "Yes";
            as3[1] = "No";
            self.drawMenu(g, "Reset Scores ?", as3, 2, self.menuSelection);
        } else if (self.screenId == 17) {
            self.backScreenId = 4;
            String as4[] = new String[5];
            as4[0] = TextTable.get(12);
            as4[1] = TextTable.get(13);
            as4[2] = TextTable.get(14);
            as4[3] = TextTable.get(15);
            as4[4] = TextTable.get(16);
            self.drawMenu(g, "", as4, 5, self.menuSelection);
        } else if (self.screenId == 16) {
            String as5[] = new String[5];
            as5[0] = TextTable.get(10);
            as5[1] = TextTable.get(9);
            self.drawMenu(g, "", as5, 2, self.menuSelection);
        }
        // Screen 0 shows a prompt at the bottom; any key then opens the main menu.
        if (self.screenId == 0) {
            self.text = TextTable.get(49);
            GameCanvas.drawText(self.text, centerX, screenHeight - 5, self.accentColor, 0, 33);
        }
        // Soft-key labels: screen 2 gets only a right-hand label, other menu screens a left-hand
        // one, plus a right-hand back label when a back target is set.
        if (self.screenId != 12 && self.screenId != 13) {
            if (self.screenId != 0) {
                if (self.screenId != 2) {
                    self.text = TextTable.get(48);
                    GameCanvas.drawText(self.text, 5, screenHeight - 5, self.accentColor, self.lightColor, 36);
                } else {
                    self.text = TextTable.get(37);
                    GameCanvas.drawText(self.text, screenWidth - 5, screenHeight - 5, self.accentColor, self.lightColor, 40);
                }
                if (self.backScreenId != 0) {
                    self.text = TextTable.get(37);
                    GameCanvas.drawText(self.text, screenWidth - 5, screenHeight - 5, self.accentColor, self.lightColor, 40);
                }
            }
        }
        // Splash loader: it shows a message while counting up and, after 9 paints from 2, loads
        // every gameplay image, switches to the splash background and moves to screen 0; drawMenu
        // and drawPlayfield need these images, and the menus can only be reached after this step.
        if (self.splashTimer > 1) {
            self.splashTimer++;
            self.text = TextTable.get(7);
            GameCanvas.drawText(self.text, centerX, (centerY << 1) / 3 - GameCanvas.fontHeight / 2, self.whiteColor, 0, 17);
            if (self.splashTimer > 10) {
                try {
                    self.backgroundImage = null;
                    System.gc();
                    self.backgroundImage = loadImage("/splashscr.png");
                } catch (Exception ex) {
                }
                self.cursorImage = loadImage("/cursor.png");
                self.trajectoryBarImage = loadImage("/trajbar.png");
                self.fielderStripImage = loadImage("/fieldstrip.png");
                self.fielderImage = loadImage("/fielder.png");
                self.throwStripImage = loadImage("/throwstrip.png");
                self.lifeBallImage = loadImage("/lifeball.png");
                self.ballImage = loadImage("/balls.png");
                self.scoreBatImage = loadImage("/scorebat.png");
                self.popupImage = loadImage("/popup.png");
                self.stumpFrame1Image = loadImage("/stumpframe1.png");
                self.stumpFrame2Image = loadImage("/stumpframe2.png");
                self.stumpFrame3Image = loadImage("/stumpframe3.png");
                self.stumpFrame4Image = loadImage("/stumpframe4.png");
                self.stumpsImage = loadImage("/stumps.png");
                self.screenId = 0;
                self.splashTimer = 0;
                SoundPlayer.stop(2);
                SoundPlayer.play(2);
            }
        }
    }

    /** Common menu navigation: handles back, select and up/down cursor movement.
     *  Returns true if a menu item was chosen (caller acts on menuSelection).
     *  @param itemCount number of menu items
     */
    private boolean navigateMenu(int itemCount) {
        // Back returns itemCount + 1 as the choice, e.g. 6 for the five-item level select, and
        // each caller handles that number as its back entry.
        if (backPressed && backScreenId != 0) {
            menuSelection = itemCount + 1;
            cursorIndex = 1;
            SoundPlayer.stop(5);
            SoundPlayer.play(5);
            return true;
        }
        // Select is honoured only when menuStep is 0; otherwise the press does nothing this time
        // and blocks the up and down tests.
        if (selectStar || selectPound || selectSoftKey || selectCentre) {
            if (menuStep == 0) {
                selectSoftKey = false;
                SoundPlayer.stop(5);
                SoundPlayer.play(5);
                return true;
            }
        } else if (upPressed) {
            if (menuStep == 0) {
                cursorIndex--;
                if (cursorIndex < 1) {
                    cursorIndex = itemCount;
                }
                menuStep = 1;
                SoundPlayer.stop(0);
                SoundPlayer.play(0);
            }
        } else if (downPressed && menuStep == 0) {
            cursorIndex++;
            if (cursorIndex > itemCount) {
                cursorIndex = 1;
            }
            menuStep = 1;
            SoundPlayer.stop(0);
            SoundPlayer.play(0);
        }
        // With no save, screen 16 shows one item, so the cursor is held at 1 and the debounce
        // cleared.
        if (screenId == 16 && continueFlag == 0) {
            cursorIndex = 1;
            menuStep = 0;
        }
        return false;
    }

    /** Handles key input for the game and the menu screens. */
    public final void handleInput() {
        // Fire on a finished game leaves for the game-over screen before the 300 ms throttle is
        // checked.
        if (gameOver && firePressed) {// leave the finished game
            firePressed = false;
            setScreen(2);
            gameOver = false;
            SoundPlayer.stop(2);
            SoundPlayer.play(2);
            return;
        }
        // During gameplay, back opens the pause menu; otherwise any call while the popup is open
        // closes it and, if the round had ended, starts the next one.
        if (transitioning == 0) {
            if (backPressed) {
                setScreen(1);
                menuSelection = 1;
                selectSoftKey = false;
                SoundPlayer.stop(5);
                SoundPlayer.play(5);
                return;
            }
            if (playMode != 1 && !gameOver) {
                playMode = 1;
                popupFrame = 0;

                if (roundOver) {
                    resetRound();
                }
            }
        }
        // Screen changes happen at most once per 300 ms, since the end of this method sets
        // nextTickTime ahead.
        if (nextTickTime >= System.currentTimeMillis()) {
            return;
        }

        switch (screenId) {
            // A key on the credit screen starts the splash loader in paint.
            case 12:
                splashTimer = 2;
                break;
            // Leaving screen 0 swaps in the menu background and opens the main menu.
            case 0:
                try {
                    backgroundImage = loadImage("/menubackground.png");
                } catch (Exception ex) {
                }

                screenId = 4;
                backScreenId = 0;
                break;

            // Info screens return to where they came from on any key.
            case 18:
                screenId = backScreenId;
                backScreenId = 0;
                SoundPlayer.stop(5);
                SoundPlayer.play(5);
                break;

            case 13:
                screenId = 12;
                break;

            case 8:
                screenId = backScreenId;
                backScreenId = 0;
                SoundPlayer.stop(5);
                SoundPlayer.play(5);
                break;

            // Level select: item n starts only when unlockedLevel is at least n, sets that
            // difficulty, and sets challengeMode before resetRound because resetRound reads it;
            // transitioning 0 hands paint to gameplay at once.
            case 17:
                if (navigateMenu(5)) {
                    switch (menuSelection) {
                        default:
                            break;
                        case 1:
                            if (unlockedLevel <= 0) {
                                break;
                            }
                            difficultyLevel = 0;
                            continueFlag = 1;
                            challengeMode = 1;
                            resetRound();
                            score = 0;
                            lives = 3;

                            screenId = wwMain.gameScreen;
                            transitioning = 0;
                            break;

                        case 2:
                            if (unlockedLevel <= 1) {
                                break;
                            }
                            difficultyLevel = 1;
                            continueFlag = 1;
                            challengeMode = 1;
                            resetRound();
                            score = 0;
                            lives = 3;
                            challengeMode = 1;

                            screenId = wwMain.gameScreen;
                            transitioning = 0;
                            break;

                        case 3:
                            if (unlockedLevel <= 2) {
                                break;
                            }
                            difficultyLevel = 2;
                            continueFlag = 1;
                            challengeMode = 1;
                            resetRound();
                            score = 0;
                            lives = 3;
                            challengeMode = 1;

                            screenId = wwMain.gameScreen;
                            transitioning = 0;
                            break;

                        case 4:
                            if (unlockedLevel <= 3) {
                                break;
                            }
                            difficultyLevel = 3;
                            continueFlag = 1;
                            challengeMode = 1;
                            resetRound();
                            score = 0;
                            lives = 3;
                            challengeMode = 1;

                            screenId = wwMain.gameScreen;
                            transitioning = 0;
                            break;

                        case 5:
                            if (unlockedLevel <= 4) {
                                break;
                            }
                            difficultyLevel = 4;
                            continueFlag = 1;
                            challengeMode = 1;
                            resetRound();
                            score = 0;
                            lives = 3;
                            challengeMode = 1;

                            screenId = wwMain.gameScreen;
                            transitioning = 0;
                            break;

                        // Back returns to the main menu with its second item selected.
                        case 6:

                            screenId = 4;
                            backScreenId = 0;
                            menuSelection = 2;
                            cursorIndex = 2;
                            break;
                    }
                }
                break;

            // New game or continue; the continue entry calls progress.restore() last, so anything
            // it sets overrides the fresh score and lives.
            case 16:
                if (navigateMenu(2)) {
                    switch (menuSelection) {
                        case 1:
                            difficultyLevel = 0;
                            continueFlag = 0;
                            challengeMode = 0;
                            resetRound();
                            score = 0;
                            lives = 3;

                            screenId = wwMain.gameScreen;
                            transitioning = 0;
                            break;

                        case 2:
                            difficultyLevel = 0;
                            continueFlag = 0;
                            challengeMode = 0;
                            resetRound();
                            score = 0;
                            lives = 3;
                            progress.restore();

                            screenId = wwMain.gameScreen;
                            transitioning = 0;
                            break;

                        case 3:
                            screenId = 4;
                            backScreenId = 0;
                            menuSelection = 1;
                            cursorIndex = 1;
                            break;
                    }
                }
                break;

            case 4:
                if (navigateMenu(7)) {
                    switch (menuSelection) {
                        case 1:
                            continueFlag = 0;
                            // The continue option is offered only when progress reports a save.
                            if (progress.hasSave()) {
                                continueFlag = 1;
                            }

                            score = 0;
                            scrollOffset = 0;
                            menuSelection = 1;
                            cursorIndex = 1;
                            screenId = 16;
                            backScreenId = 4;
                            SoundPlayer.stop(5);
                            SoundPlayer.play(5);
                            break;

                        case 2:
                            screenId = 17;
                            backScreenId = 4;
                            menuSelection = 1;
                            cursorIndex = 1;
                            SoundPlayer.stop(5);
                            SoundPlayer.play(5);
                            break;

                        case 3:
                            screenId = 9;
                            backScreenId = 4;
                            menuSelection = 1;
                            cursorIndex = 1;
                            SoundPlayer.stop(5);
                            SoundPlayer.play(5);
                            break;

                        case 4:
                            screenId = 15;
                            backScreenId = 4;
                            menuSelection = 1;
                            cursorIndex = 1;
                            SoundPlayer.stop(5);
                            SoundPlayer.play(5);
                            break;

                        case 5:
                            screenId = 8;
                            backScreenId = 4;
                            SoundPlayer.stop(5);
                            SoundPlayer.play(5);
                            break;

                        case 6:
                            screenId = 18;
                            backScreenId = 4;
                            SoundPlayer.stop(5);
                            SoundPlayer.play(5);
                            break;

                        case 7:
                            // Exit asks the application object behind the canvas to close.
                            canvas.app.destroyApp(false);
                            break;
                    }
                }
                break;

            // Pause menu: resume returns straight to gameplay, and the info and option entries set
            // back target 1 so they come back here.
            case 1:
                if (navigateMenu(6)) {
                    switch (menuSelection) {
                        case 1:
                            screenId = wwMain.gameScreen;
                            transitioning = 0;
                            break;

                        case 2:
                            screenId = 9;
                            backScreenId = 1;
                            menuSelection = 1;
                            cursorIndex = 1;
                            break;

                        case 3:
                            screenId = 15;
                            backScreenId = 1;
                            menuSelection = 1;
                            cursorIndex = 1;
                            break;

                        case 4:
                            screenId = 8;
                            backScreenId = 1;
                            break;

                        case 5:
                            screenId = 18;
                            backScreenId = 1;
                            break;

                        case 6:
                            screenId = 4;
                            // Quitting from the pause menu stores lives and score, so that
                            // New Game then offers Continue.
                            progress.saveGame();

                            backScreenId = 0;
                            menuSelection = 1;
                            cursorIndex = 1;
                            break;
                    }
                }
                break;

            // End of game: a normal game files the score and may unlock levels, then saves and
            // returns to the main menu.
            case 2:
                if (challengeMode == 0) {
                    FieldingGame self = this;
                    // Insertion keeps the five scores in descending order by shifting the lower
                    // ones down; e.g. 90, 70, 50, 30, 10 with score 60 becomes 90, 70, 60, 50, 30,
                    // and a score equal to an entry goes below it.
                    if (score > self.highScore1) {
                        self.highScore5 = self.highScore4;
                        self.highScore4 = self.highScore3;
                        self.highScore3 = self.highScore2;
                        self.highScore2 = self.highScore1;
                        self.highScore1 = score;
                    } else if (score > self.highScore2) {
                        self.highScore5 = self.highScore4;
                        self.highScore4 = self.highScore3;
                        self.highScore3 = self.highScore2;
                        self.highScore2 = score;
                    } else if (score > self.highScore3) {
                        self.highScore5 = self.highScore4;
                        self.highScore4 = self.highScore3;
                        self.highScore3 = score;
                    } else if (score > self.highScore4) {
                        self.highScore5 = self.highScore4;
                        self.highScore4 = score;
                    } else if (score > self.highScore5) {
                        self.highScore5 = score;
                    }

                    // A level is unlocked by a single score above 50, 100, 150, 200 or 250 in one
                    // game. Each test only raises the level, so a lower score keeps what was
                    // unlocked.
                    if (score > 250 && self.unlockedLevel < 5) {
                        self.unlockedLevel = 5;
                    } else if (score > 200 && self.unlockedLevel < 4) {
                        self.unlockedLevel = 4;
                    } else if (score > 150 && self.unlockedLevel < 3) {
                        self.unlockedLevel = 3;
                    } else if (score > 100 && self.unlockedLevel < 2) {
                        self.unlockedLevel = 2;
                    } else if (score > 50 && self.unlockedLevel < 1) {
                        self.unlockedLevel = 1;
                    }



                    self.progress.save();
                    self.progress.load();
                    progress.saveGame();
                    screenId = 4;
                    backScreenId = 0;
                    menuSelection = 1;
                    cursorIndex = 1;
                } else {
                    screenId = 17;// go to select
                    menuSelection = 1;
                    cursorIndex = 1;
                    score = 0;
                }
                break;

            case 9:
                screenId = backScreenId;
                backScreenId = 0;
                SoundPlayer.stop(5);
                SoundPlayer.play(5);
                break;

            case 15:
                if (navigateMenu(2)) {
                    switch (menuSelection) {
                        case 1:
                            if (soundEnabled == 0) {
                                soundEnabled = 1;
                            } else {
                                soundEnabled = 0;
                            }
                            break;

                        // The options screen's own back target is kept in savedScreenId while the
                        // confirmation points back to options.
                        case 2:
                            screenId = 10;
                            savedScreenId = backScreenId;
                            backScreenId = 15;
                            menuSelection = 1;
                            cursorIndex = 1;
                            break;

                        // Back from options returns to the main or pause menu it came from and
                        // clears both saved targets.
                        case 3:
                            screenId = backScreenId;

                            menuSelection = 1;
                            backScreenId = 0;
                            savedScreenId = 0;
                            cursorIndex = 1;
                            break;
                    }
                }
                break;

            case 10:
                if (navigateMenu(2)) {
                    switch (menuSelection) {
                        case 1:
                            // Yes clears and saves the five scores, then continues into the shared
                            // return path, as case 1 has no break.
                            highScore5 = highScore4 = highScore3 = highScore2 = highScore1 = 0;
                            progress.save();
                            progress.load();

                        case 3:
                            // fall through

                        case 2:
                            // Returns to options (backScreenId 15) and gives options back its
                            // original back target from savedScreenId.
                            screenId = backScreenId;

                            backScreenId = savedScreenId;
                            menuSelection = 1;
                            cursorIndex = 1;
                            break;
                    }
                }
                break;
        }
        // Every pass that reaches the screen switch pushes the next allowed time 300 ms ahead.
        nextTickTime = System.currentTimeMillis() + 300L;
    }

    /**
     * Draws itemCount items centred vertically, 20 pixels apart, with the ball icon beside item
     * number selected (1-based). On the level-select screen, locked levels are drawn in red.
     */
    private void drawMenu(Graphics g, String title, String items[], int itemCount, int selected) {

        int baseSpacing = 18;
        int selectedSpacing = 20;
        // Centres the list: with centerY 160 and 7 items, the first item is at 18 + 160 - 63 = 115
        // and the rest at 135, 155 up to 235.
        int yOffset = 18 + (centerY - (itemCount * baseSpacing >> 1));
        // Half the gap between the 20-pixel row pitch and the font height, used to place the ball
        // icon level with the selected text.
        int ballYOffset = (selectedSpacing - GameCanvas.fontHeight) / 2;

        int textAreaHeight = baseSpacing;


        // The title is drawn only when there is room above the list, judged against the ball
        // icon's height.
        if (yOffset - 2 * GameCanvas.fontHeight > 24 + (ballImage.getHeight() / 2)) {
            GameCanvas.drawText(title, yOffset - textAreaHeight * 2, accentColor, lightColor);
        }


        // With no save the new-game screen draws a single item, centred at 18 + centerY - 9.
        if (screenId == 16 && continueFlag == 0) {
            itemCount = 1;
            yOffset = 18 + (centerY - 9);
        }



        for (int k = 0; k < itemCount; k++) {
            text = items[k];
            if (selected == k + 1) {
                // The selected row gets a 42 by 42 window of the ball strip at x 30, with the clip
                // restored after.
                g.setClip(28 + 2, yOffset - ballYOffset + 1 - 8 - 6, 46 - 4, 46 - 4);
                g.drawImage(ballImage, 30 + 2 - 170, yOffset - ballYOffset + 1 - 8 - 6, 20);
                g.setClip(0, 0, screenWidth, screenHeight);
                // On level select, items above unlockedLevel are drawn in red, the same rule
                // handleInput uses to refuse them.
                if (screenId == 17) {
                    if (unlockedLevel < k + 1 && k != 5) {
                        GameCanvas.drawText(text, 70, yOffset, 0xff0000, lightColor);
                    } else {
                        GameCanvas.drawText(text, 70, yOffset, accentColor, lightColor);
                    }
                } else {
                    GameCanvas.drawText(text, 70, yOffset, accentColor, lightColor);
                }
            } else {
                if (screenId == 17) {
                    if (unlockedLevel < k + 1 && k != 5) {
                        GameCanvas.drawText(text, 70, yOffset, 0xff0000, lightColor);
                    } else {
                        GameCanvas.drawText(text, 70, yOffset, darkColor, lightColor);
                    }
                } else {
                    GameCanvas.drawText(text, 70, yOffset, darkColor, lightColor);
                }
            }
            yOffset += selectedSpacing;
        }
    }
}
