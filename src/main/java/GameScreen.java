/*
 * Runs the menu and quiz screens. One static state byte decides what setState lays out, how
 * handleKey reacts and which paint routine draws. Each screen is a panel between a header, a
 * footer and two list edges. Their positions sit in three-slot arrays (start, current, target);
 * setState and the key handlers aim them, and updateAnimation moves them every frame. Most select
 * or back presses run twice: the first call closes the panel and stores the key in pendingAction,
 * and once the edges rest updateAnimation replays that key through handleKey to make the change.
 * Question timing, lives, score and level progress are GameCanvas statics that this code reads and
 * writes.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameScreen {
    /**
     * Screen ids held in state. setState, handleSelect, handleBack, handleKey and paint each
     * switch on these values, so a new screen needs a case in each of them.
     */
    private static final byte STATE_MENU = 0, STATE_ABOUT = 1, STATE_CREDITS = 2, STATE_MAP = 3, STATE_LEVEL_SELECT = 4, STATE_PLAYING = 5, STATE_ANSWERS = 6, STATE_NO_HEROES = 7, STATE_NO_BOSSES = 8, STATE_NO_BONUSES = 9, STATE_EXIT_CONFIRM = 10, STATE_SOUND_SETTINGS = 11, STATE_HERO_LIST = 12, STATE_BOSS_LIST = 13, STATE_BONUS_LIST = 14, STATE_GAME_OVER = 15, STATE_BONUS_CONFIRM = 16, STATE_LEAVE_QUESTION = 17, STATE_LEAVE_ANSWERS = 18, STATE_RESET_CONFIRM = 19;
    /**
     * Key codes handled by handleKey. KEY_SELECT and KEY_BACK are the two values that the select
     * and back handlers store in pendingAction. 50 to 56 are the MIDP Canvas codes for the digit
     * keys 2, 4, 5, 6 and 8.
     */
    private static final int KEY_SELECT = 21, KEY_BACK = 22, KEY_UP = 50, KEY_LEFT = 52, KEY_FIRE = 53, KEY_RIGHT = 54, KEY_DOWN = 56;
    // pendingAction value meaning "no key to replay after the animation"
    private static final int NO_ACTION = 1000;
    /**
     * SUB_STATE_NORMAL is set only on entering STATE_PLAYING, and it makes the panel painters draw
     * the HUD. The menu and level-select entries set SUB_STATE_ANIM, which handleBack and the
     * confirm dialogs require before they move the header and footer or change screen.
     */
    private static final int SUB_STATE_ANIM = 0;
    private static final int SUB_STATE_NORMAL = 1;

    public GameCanvas canvas;
    /**
     * Current screen id; only setState assigns it.
     */
    public static byte state;
    /**
     * Number of selectable entries, 0 on text-only screens. In STATE_ANSWERS the value itemCount
     * is also used as the index of the extra skip button.
     */
    public static byte itemCount;
    /**
     * Text ids of the entries, read as TextUtil.getText(itemIds[selected]). The first setState
     * allocates 15 slots, which later screens reuse.
     */
    public int[] itemIds;
    /**
     * Index of the highlighted entry. handleKey wraps it into 0..itemCount-1, except for the skip
     * index itemCount in STATE_ANSWERS.
     */
    public static byte selected;
    public static String[] textLines;
    public static String title;
    /**
     * Index of the first wrapped text line drawn by paintTextPanel; up and down change it on
     * screens without a list.
     */
    public static int scrollOffset;
    /**
     * Number of text lines that fit, measured by paintTextPanel on demand; 0 means not yet
     * measured, and resetState returns it to 0.
     */
    public static int visibleLines;
    public static int pendingAction;
    /**
     * Either SUB_STATE_ANIM or SUB_STATE_NORMAL. STATE_SOUND_SETTINGS leaves it as it was, so its
     * value there depends on the previous screen.
     */
    public static int subState;
    /**
     * Each array holds [0] the start value, [1] the current value and [2] the target, and
     * updateAnimation moves [1] from [0] toward [2]. listTopY and listBottomY are the panel edges,
     * headerY is the bottom of the header band, footerY is the top of the footer band, and slideX
     * is the banner offset used in paintIntro.
     */
    public static int[] listTopY, listBottomY, headerY, footerY, slideX;
    /**
     * Start times of the matching animations, taken from GameCanvas.currentTime when the target is
     * set.
     */
    public static long listTopTime, listBottomTime, headerTime, footerTime, slideTime;
    /**
     * Panel background, loaded on the first paint that needs it and kept afterwards.
     */
    public static Image backImage;
    /**
     * Height of one option row or list row. It stays 0 on text-only screens, which removes the
     * option box from paintTextPanel.
     */
    public static int itemHeight;
    /**
     * Set by the first pass of select or back, by a move in a gallery and by advanceTurn. While it
     * is set, handleKey accepts only the pending key, and updateAnimation finishes the action once
     * the panel rests.
     */
    public static boolean animating;
    /**
     * 1 while a menu or map banner slide runs. handleKey ignores every key until the slide
     * animation reports completion in paintIntro or paintBanner.
     */
    public static byte slideActive;
    /**
     * Rows shown at once in paintLevelGrid. setState sets it to itemCount, and the first paint
     * lowers it if the rows do not fit.
     */
    public static int visibleItems;
    /**
     * Index of the top row of the visible window in level selection and the answer list.
     */
    public static int firstVisibleItem;
    /**
     * Picture for the current question, hero or boss, loaded as "p" plus its picture id.
     */
    public static Image previewImage;
    /**
     * True while the skip button may still be used on the current question; it is reset when a
     * question or the level list opens.
     */
    public static boolean hintAvailable;
    /**
     * Index of the answer removed by the skip button, or -1 when none is hidden.
     */
    public static byte hiddenAnswer;
    /**
     * Picture id found by loadLevelIcon for the current question, or -1.
     */
    public static byte iconId;
    /**
     * Blank lines added below the question text to leave room for its picture; 0 when the question
     * has none.
     */
    public static byte extraLines;
    /**
     * Keeps track of whether track 0 has been started. It is cleared when a question opens, so the
     * menu or level list starts the music again.
     */
    public static boolean musicStarted = false;
    /**
     * Makes the timeout warning sound play once per overrun. paintHud clears it whenever time is
     * not up.
     */
    public static boolean timeoutWarned = false;

    public GameScreen(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Allocates the five position arrays together on the first call. Later calls change nothing,
     * so current positions survive. It must run before setState or any paint touches the arrays.
     */
    public static void initArrays() {
        if (listTopY == null) {
            listTopY = new int[3];
            listBottomY = new int[3];
            headerY = new int[3];
            footerY = new int[3];
            slideX = new int[3];
            int i = 0;
            for (; i < 3; i++) {
                slideX[i] = footerY[i] = headerY[i] = listBottomY[i] = listTopY[i] = 0;
            }
        }
    }

    /**
     * Aims the banner slide: x0 is the start, x1 the current value and x2 the target, with time as
     * its start. Setting slideActive blocks keys until the slide animation ends.
     */
    private static void startSlide(int x0, int x1, int x2, long time) {
        slideTime = time;
        slideX[0] = x0;
        slideX[1] = x1;
        slideX[2] = x2;
        slideActive = 1;
    }

    /**
     * Aims the header (isHeader true) or the footer from y0 toward y2, with y1 as the current
     * position and time as the start.
     */
    public static void setYTarget(boolean isHeader, int y0, int y1, int y2, long time) {
        if (isHeader) {
            headerTime = time;
            headerY[0] = y0;
            headerY[1] = y1;
            headerY[2] = y2;
        } else {
            footerTime = time;
            footerY[0] = y0;
            footerY[1] = y1;
            footerY[2] = y2;
        }
    }

    /**
     * Aims the top (isTop true) or bottom list edge in the same way. Meeting both edges at centerY
     * closes the panel, and splitting them apart opens it.
     */
    public static void setListTarget(boolean isTop, int y0, int y1, int y2, long time) {
        if (isTop) {
            listTopTime = time;
            listTopY[0] = y0;
            listTopY[1] = y1;
            listTopY[2] = y2;
        } else {
            listBottomTime = time;
            listBottomY[0] = y0;
            listBottomY[1] = y1;
            listBottomY[2] = y2;
        }
    }

    /**
     * levelPictures[level] is a flat list of (question index, picture id) pairs, hence the step of
     * 2. For the current question it loads image "p" plus the id and reserves the image height
     * divided by the font height, plus one, as text lines. For example, a 50 px image with a 14 px
     * font gives 50/14 + 1 = 4 lines. With no matching pair, extraLines stays 0 and iconId stays
     * -1.
     */
    private static void loadLevelIcon() {
        extraLines = 0;
        iconId = -1;
        int i = 0;
        for (; i < GameCanvas.levelPictures[GameCanvas.currentLevel].length; i += 2) {
            if (GameCanvas.levelPictures[GameCanvas.currentLevel][i] == GameCanvas.currentQuestion) {
                iconId = GameCanvas.levelPictures[GameCanvas.currentLevel][i + 1];
                previewImage = TextUtil.loadImage("p" + iconId);
                extraLines = (byte) (previewImage.getHeight() / TextUtil.fontHeights[0] + 1);
                break;
            }
        }
    }

    /**
     * Switches screen. resetState first clears text, title, selection and scrolling. The chosen
     * case then fills the entries, text and soft keys, and aims the header, footer and list edges
     * from their current values ([1]) to new targets timed from now. visibleItems is set to
     * itemCount at the end, so paintLevelGrid works out again how many rows fit.
     */
    public final void setState(byte s) {
        state = s;
        String str;
        int y0, y;
        resetState();
        if (itemIds == null) {
            itemIds = new int[15];
        }
        switch (state) {
            case STATE_MENU:
                // Menu entry ids 2 to 7, matched by handleSelect to level select, map, sound,
                // about, credits and exit.
                itemIds[0] = 2;
                itemIds[1] = 3;
                itemIds[2] = 4;
                itemIds[3] = 5;
                itemIds[4] = 6;
                itemIds[5] = 7;
                itemCount = 6;
                // y0 is the bottom of the logo block as paintIntro draws it: the header bottom,
                // plus the header strip, plus the logo height less a 19 px overlap, plus frame 97.
                // y then centres a 24 px band between y0 and 12 px above the screen bottom. For
                // example, y0 = 150 on a 320 px screen gives 150 + ((308 - 150 - 24) >> 1) = 217,
                // so the band runs from 217 to 241.
                y0 = headerY[1] + GameCanvas.frames[12].height;
                y0 += GameCanvas.logoImage.getHeight();
                y0 -= 19;
                y0 += GameCanvas.frames[97].height;
                y = y0 + (((GameCanvas.screenHeight - 12) - y0 - 24) >> 1);
                // The header target of 0 and a footer target below the screen slide both bands
                // off, leaving the logo and the band with the entry label.
                setYTarget(true, headerY[1], headerY[1], 0, GameCanvas.currentTime);
                setYTarget(false, footerY[1], footerY[1], GameCanvas.screenHeight
                        + GameCanvas.frames[12].height, GameCanvas.currentTime);
                setListTarget(true, listTopY[1], listTopY[1], y, GameCanvas.currentTime);
                setListTarget(false, listBottomY[1], listBottomY[1], y + 24,
                        GameCanvas.currentTime);
                str = TextUtil.getText(itemIds[selected]);
                // The slide ends 6 px left of the centred label, whose x is (screenWidth - width)
                // >> 1. Its start is stamped 500 ms ahead, which matches the 500 ms list opening
                // in updateAnimation.
                startSlide(0, 0, ((GameCanvas.screenWidth - TextUtil.stringWidth(str, 1)) >> 1)
                        - 6, GameCanvas.currentTime + 500L);
                GameCanvas.setSoftKeys(2, 1);
                subState = SUB_STATE_ANIM;
                // The music is started only once until a question clears musicStarted, so coming
                // back to the menu does not restart it.
                if (!musicStarted) {
                    musicStarted = true;
                    SoundPlayer.play(0);
                }
                break;
            case STATE_ABOUT:
            case STATE_CREDITS:
            case STATE_GAME_OVER:
                String sourceText = "";
                // About, credits and game over share a layout: centred wrapped text between a
                // quarter and three quarters of the screen height.
                if (state == STATE_ABOUT) {
                    sourceText = TextUtil.getText(41);
                    title = TextUtil.getText(5);
                }
                if (state == STATE_CREDITS) {
                    // The credits text includes the MIDlet-Version attribute from the application
                    // descriptor.
                    sourceText = "Студия Пример\nКадетство\n"
                            + ((MIDlet) GameCanvas.midlet).getAppProperty("MIDlet-Version")
                            + '\n' + TextUtil.getText(43);
                    title = TextUtil.getText(6);
                }
                if (state == STATE_GAME_OVER) {
                    sourceText = TextUtil.getText(720);
                    GameCanvas.setSoftKeys(2, 0);
                }
                // Text is wrapped to the screen width less 10 px on each side, the margin used by
                // every text screen.
                textLines = TextUtil.wrap(sourceText, 0, GameCanvas.screenWidth - 20);
                itemCount = 0;
                // The game-over screen keeps the soft keys set just above and has no title.
                if (state != STATE_GAME_OVER) {
                    TextUtil.stringWidth(title, 1);
                    GameCanvas.setSoftKeys(0, 5);
                }
                setYTarget(true, headerY[1], headerY[1], 24, GameCanvas.currentTime);
                setYTarget(false, footerY[1], footerY[1], GameCanvas.screenHeight - 12,
                        GameCanvas.currentTime);
                setListTarget(true, listTopY[1], listTopY[1], GameCanvas.screenHeight / 4,
                        GameCanvas.currentTime);
                setListTarget(false, listBottomY[1], listBottomY[1],
                        GameCanvas.screenHeight - GameCanvas.screenHeight / 4, GameCanvas.currentTime);
                break;
            case STATE_MAP:
                // Map entry ids: 9 heroes, 10 bosses, 11 bonuses and 13 reset. handleSelect maps
                // them to screens.
                itemIds[0] = 9;
                itemIds[1] = 10;
                itemIds[2] = 11;
                itemIds[3] = 13;
                itemCount = 4;
                title = TextUtil.getText(3);
                GameCanvas.setSoftKeys(2, 5);
                setYTarget(true, headerY[1], headerY[1], 24, GameCanvas.currentTime);
                setYTarget(false, footerY[1], footerY[1], GameCanvas.screenHeight
                        + GameCanvas.frames[12].height, GameCanvas.currentTime);
                // Same band layout as the menu, but measured from the header's target instead of
                // its current value.
                y0 = headerY[2] + GameCanvas.frames[12].height;
                y0 += GameCanvas.logoImage.getHeight();
                y0 -= 19;
                y0 += GameCanvas.frames[97].height;
                y = y0 + (((GameCanvas.screenHeight - 12) - y0 - 24) >> 1);
                setListTarget(true, listTopY[1], listTopY[1], y, GameCanvas.currentTime);
                setListTarget(false, listBottomY[1], listBottomY[1], y + 24,
                        GameCanvas.currentTime);
                str = TextUtil.getText(itemIds[selected]);
                startSlide(0, 0, ((GameCanvas.screenWidth - TextUtil.stringWidth(str, 1)) >> 1)
                        - 6, GameCanvas.currentTime + 500L);
                break;
            case STATE_LEVEL_SELECT:
                // One row per level in level order, so a row index equals a level index; the names
                // come from levelNameIds.
                for (int i = 0; i < GameCanvas.levelStatus.length; i++) {
                    itemIds[i] = GameCanvas.levelNameIds[i];
                }
                itemCount = (byte) GameCanvas.levelStatus.length;
                title = TextUtil.getText(2);
                GameCanvas.setSoftKeys(2, 5);
                setYTarget(true, headerY[1], headerY[1], 24, GameCanvas.currentTime);
                setYTarget(false, footerY[1], footerY[1], GameCanvas.screenHeight - 12,
                        GameCanvas.currentTime);
                setListTarget(true, listTopY[1], listTopY[1], 24
                        + GameCanvas.frames[12].height + 18, GameCanvas.currentTime);
                setListTarget(false, listBottomY[1], listBottomY[1],
                        GameCanvas.screenHeight - 12 - GameCanvas.frames[12].height - 18, GameCanvas.currentTime);
                TextUtil.stringWidth(title, 1);
                // A level row is as tall as frame 95 plus two frame 17 borders plus 2 px.
                itemHeight = GameCanvas.frames[95].height + 2 * GameCanvas.frames[17].height + 2;
                // Entering level selection zeroes both clocks once an answer has been given, so
                // the next question starts a fresh timer. It also copies the score into
                // savedScore, the checkpoint restored when the last life is lost, and restores 3
                // lives.
                if (GameCanvas.answerTime != 0L) {
                    GameCanvas.questionStartTime = 0L;
                    GameCanvas.answerTime = 0L;
                }
                GameCanvas.savedScore = GameCanvas.score;
                GameCanvas.lives = 3;
                subState = SUB_STATE_ANIM;
                hintAvailable = true;
                hiddenAnswer = -1;
                if (!musicStarted) {
                    musicStarted = true;
                    SoundPlayer.play(0);
                }
                break;
            case STATE_PLAYING:
                // The question text id comes from questionTextIds[level][question]; blank lines
                // are added after it for the picture, if there is one.
                String levelProps = TextUtil.getText(GameCanvas.questionTextIds[GameCanvas.currentLevel][GameCanvas.currentQuestion]);
                loadLevelIcon();
                // The blank lines make wrap leave room for the picture, which paintTextPanel draws
                // in place of those lines.
                if (extraLines > 0) {
                    y = 0;
                    for (; y < extraLines; y++) {
                        levelProps += '\n';
                    }
                }
                textLines = TextUtil.wrap(levelProps, 0, GameCanvas.screenWidth - 20);
                itemCount = 0;
                // Soft keys 8 and 7 are the question-view pair; the HUD is turned on by
                // SUB_STATE_NORMAL below.
                GameCanvas.setSoftKeys(8, 7);
                title = TextUtil.getText(2);
                TextUtil.stringWidth(title, 1);
                setYTarget(true, headerY[1], headerY[1], 24, GameCanvas.currentTime);
                setYTarget(false, footerY[1], footerY[1], GameCanvas.screenHeight - 12,
                        GameCanvas.currentTime);
                setListTarget(true, listTopY[1], listTopY[1], 24
                        + GameCanvas.frames[12].height + 18, GameCanvas.currentTime);
                setListTarget(false, listBottomY[1], listBottomY[1],
                        GameCanvas.screenHeight - GameCanvas.screenHeight / 3, GameCanvas.currentTime);
                subState = SUB_STATE_NORMAL;
                // The timer restarts for a new question (previous one answered), on first entry
                // (questionStartTime 0) or after a timeout. Coming back from the answers or a
                // leave dialog mid-question keeps the running clock.
                if (GameCanvas.answerTime != 0L
                        || GameCanvas.questionStartTime == 0L
                        || GameCanvas.answerTime == 0L
                        && GameCanvas.currentTime - GameCanvas.questionStartTime > 61500L) {
                    // The timeout clause reads as answerTime == 0 && elapsed > 61500 because &&
                    // binds tighter than ||. 61500 ms is 1.5 s past the 60000 ms answer window,
                    // the time the HUD uses for its timeout blink.
                    GameCanvas.questionStartTime = GameCanvas.currentTime;
                    GameCanvas.answerTime = 0L;
                }
                // The music stops during questions. Clearing musicStarted lets the menu or level
                // list start it again.
                musicStarted = false;
                SoundPlayer.stop();
                break;
            case STATE_ANSWERS:
                // answerData[level] holds two values per question: at q*2 the text id of its first
                // answer, at q*2 + 1 its answer count, used here as itemCount.
                itemCount = (byte) GameCanvas.answerData[GameCanvas.currentLevel][GameCanvas.currentQuestion * 2
                        + 1];
                title = TextUtil.getText(2);
                GameCanvas.setSoftKeys(8, 6);
                setYTarget(true, headerY[1], headerY[1], 24, GameCanvas.currentTime);
                setYTarget(false, footerY[1], footerY[1], GameCanvas.screenHeight - 12,
                        GameCanvas.currentTime);
                setListTarget(true, listTopY[1], listTopY[1], 24
                        + GameCanvas.frames[12].height + 18, GameCanvas.currentTime);
                setListTarget(false, listBottomY[1], listBottomY[1],
                        GameCanvas.screenHeight - GameCanvas.screenHeight / 3, GameCanvas.currentTime);
                // An answer row holds up to three font lines plus two frame 17 borders and 2 px.
                itemHeight = 3 * TextUtil.fontHeights[0]
                        + 2 * GameCanvas.frames[17].height + 2;
                break;
            case STATE_NO_HEROES:
            case STATE_NO_BOSSES:
            case STATE_NO_BONUSES:
                // Shown instead of a gallery whose count is 0; each case has its own explanation
                // text and title.
                String helpText = "";
                if (state == STATE_NO_HEROES) {
                    helpText = TextUtil.getText(717);
                    title = TextUtil.getText(9);
                }
                if (state == STATE_NO_BOSSES) {
                    helpText = TextUtil.getText(718);
                    title = TextUtil.getText(10);
                }
                if (state == STATE_NO_BONUSES) {
                    helpText = TextUtil.getText(719);
                    title = TextUtil.getText(11);
                }
                textLines = TextUtil.wrap(helpText, 0, GameCanvas.screenWidth - 20);
                itemCount = 0;
                GameCanvas.setSoftKeys(0, 5);
                TextUtil.stringWidth(title, 1);
                setYTarget(true, headerY[1], headerY[1], 24, GameCanvas.currentTime);
                setYTarget(false, footerY[1], footerY[1], GameCanvas.screenHeight - 12,
                        GameCanvas.currentTime);
                setListTarget(true, listTopY[1], listTopY[1], GameCanvas.screenHeight / 3,
                        GameCanvas.currentTime);
                setListTarget(false, listBottomY[1], listBottomY[1],
                        GameCanvas.screenHeight - GameCanvas.screenHeight / 3, GameCanvas.currentTime);
                break;
            case STATE_EXIT_CONFIRM:
                // Entries 16 and 17. In handleSelect, entry 0 ends the MIDlet and entry 1 returns
                // to the menu.
                itemIds[0] = 16;
                itemIds[1] = 17;
                itemCount = 2;
                textLines = TextUtil.wrap(TextUtil.getText(28), 0, GameCanvas.screenWidth - 20);
                // A nonzero itemHeight makes paintTextPanel reserve an option box under the text.
                itemHeight = 16;
                GameCanvas.setSoftKeys(2, 5);
                setYTarget(true, headerY[1], headerY[1], 24, GameCanvas.currentTime);
                setYTarget(false, footerY[1], footerY[1], GameCanvas.screenHeight - 12,
                        GameCanvas.currentTime);
                setListTarget(true, listTopY[1], listTopY[1],
                        GameCanvas.screenHeight / 4, GameCanvas.currentTime);
                setListTarget(false, listBottomY[1], listBottomY[1],
                        GameCanvas.screenHeight - GameCanvas.screenHeight / 4, GameCanvas.currentTime);
                break;
            case STATE_SOUND_SETTINGS:
                itemIds[0] = 16;
                itemIds[1] = 17;
                itemCount = 2;
                textLines = TextUtil.wrap(TextUtil.getText(27), 0, GameCanvas.screenWidth - 20);
                itemHeight = 16;
                // hideBackKey removes the right soft key from the sound prompt.
                GameCanvas.setSoftKeys(2, GameCanvas.hideBackKey ? 0 : 5);
                // subState is not set here, so the panel only animates in when the previous screen
                // left SUB_STATE_ANIM. Otherwise the edges keep the targets they already had.
                if (subState == SUB_STATE_ANIM) {
                    setYTarget(true, headerY[1], headerY[1], 24, GameCanvas.currentTime);
                    setYTarget(false, footerY[1], footerY[1], GameCanvas.screenHeight - 12,
                            GameCanvas.currentTime);
                    setListTarget(true, listTopY[1], listTopY[1],
                            GameCanvas.screenHeight / 4, GameCanvas.currentTime);
                    setListTarget(false, listBottomY[1], listBottomY[1],
                            GameCanvas.screenHeight - GameCanvas.screenHeight / 4, GameCanvas.currentTime);
                }
                break;
            case STATE_HERO_LIST:
            case STATE_BOSS_LIST:
            case STATE_BONUS_LIST:
                // Galleries: heroes and bosses show a picture per entry; bonuses show a
                // description text per entry.
                if (state == STATE_HERO_LIST) {
                    title = TextUtil.getText(9);
                    itemCount = GameCanvas.heroCount;
                    setListTarget(true, listTopY[1], listTopY[1], GameCanvas.screenHeight / 4,
                            GameCanvas.currentTime);
                    setListTarget(false, listBottomY[1], listBottomY[1],
                            GameCanvas.screenHeight - GameCanvas.screenHeight / 4, GameCanvas.currentTime);
                    // selected was reset to 0 by resetState, so the first entry's picture is
                    // loaded. updateAnimation loads the others after each move.
                    String previewName = "p" + GameCanvas.heroPictures[selected];
                    previewImage = TextUtil.loadImage(previewName);
                }
                if (state == STATE_BOSS_LIST) {
                    title = TextUtil.getText(10);
                    itemCount = GameCanvas.bossCount;
                    setListTarget(true, listTopY[1], listTopY[1], GameCanvas.screenHeight / 4,
                            GameCanvas.currentTime);
                    setListTarget(false, listBottomY[1], listBottomY[1],
                            GameCanvas.screenHeight - GameCanvas.screenHeight / 4, GameCanvas.currentTime);
                    String previewName = "p" + GameCanvas.bossPictures[selected];
                    previewImage = TextUtil.loadImage(previewName);
                }
                if (state == STATE_BONUS_LIST) {
                    // Bonus descriptions are texts 690 onward, one per entry; the first one is
                    // shown on entry.
                    textLines = TextUtil.wrap(TextUtil.getText(690), 0, GameCanvas.screenWidth - 20);
                    title = TextUtil.getText(11);
                    itemCount = GameCanvas.bonusCount;
                    setListTarget(true, listTopY[1], listTopY[1],
                            GameCanvas.screenHeight / 3, GameCanvas.currentTime);
                    setListTarget(false, listBottomY[1], listBottomY[1],
                            GameCanvas.screenHeight - GameCanvas.screenHeight / 3, GameCanvas.currentTime);
                }
                GameCanvas.setSoftKeys(0, 5);
                TextUtil.stringWidth(title, 1);
                setYTarget(true, headerY[1], headerY[1], 24, GameCanvas.currentTime);
                setYTarget(false, footerY[1], footerY[1], GameCanvas.screenHeight - 12,
                        GameCanvas.currentTime);
                break;

            // === Bonus purchase ===
            case STATE_BONUS_CONFIRM:
                // Three offers: 0 boss, 1 hero, 2 bonus. itemHeight is taken from bonus sprite
                // frame 1, so the offer sprite drawn under the text has room.
                itemCount = 3;
                itemHeight = GameCanvas.bonusSprite.frames[1].height;
                // Sets the offer text and the soft keys for the current offer.
                showPurchaseMessage(selected);
                title = TextUtil.getText(728);
                TextUtil.stringWidth(title, 1);
                setYTarget(true, headerY[1], headerY[1], 24, GameCanvas.currentTime);
                setYTarget(false, footerY[1], footerY[1], GameCanvas.screenHeight - 12,
                        GameCanvas.currentTime);
                setListTarget(true, listTopY[1], listTopY[1], GameCanvas.screenHeight / 4,
                        GameCanvas.currentTime);
                setListTarget(false, listBottomY[1], listBottomY[1],
                        GameCanvas.screenHeight - GameCanvas.screenHeight / 4, GameCanvas.currentTime);
                break;
            case STATE_LEAVE_QUESTION:
            case STATE_LEAVE_ANSWERS:
                // 0=Exit, 1=Stay
                itemIds[0] = 16;
                itemIds[1] = 17;
                itemCount = 2;
                // Text 729 is shown for both leave dialogs; they differ only in the screen that
                // Stay returns to.
                textLines = TextUtil.wrap(TextUtil.getText(729),
                        0, GameCanvas.screenWidth - 20);
                itemHeight = 16;
                GameCanvas.setSoftKeys(2, 5);
                setYTarget(true, headerY[1], headerY[1], 24, GameCanvas.currentTime);
                setYTarget(false, footerY[1], footerY[1], GameCanvas.screenHeight - 12,
                        GameCanvas.currentTime);
                setListTarget(true, listTopY[1], listTopY[1], 24
                        + GameCanvas.frames[12].height + 18, GameCanvas.currentTime);
                setListTarget(false, listBottomY[1], listBottomY[1],
                        GameCanvas.screenHeight - GameCanvas.screenHeight / 3, GameCanvas.currentTime);
                break;
            case STATE_RESET_CONFIRM:
                itemIds[0] = 16;
                itemIds[1] = 17;
                itemCount = 2;
                // Entry 0 wipes progress in handleSelect, and entry 1 returns to the map.
                textLines = TextUtil.wrap(TextUtil.getText(730),
                        0, GameCanvas.screenWidth - 20);
                itemHeight = 16;
                GameCanvas.setSoftKeys(2, 5);
                setYTarget(true, headerY[1], headerY[1], 24, GameCanvas.currentTime);
                setYTarget(false, footerY[1], footerY[1], GameCanvas.screenHeight - 12,
                        GameCanvas.currentTime);
                setListTarget(true, listTopY[1], listTopY[1],
                        GameCanvas.screenHeight / 3, GameCanvas.currentTime);
                setListTarget(false, listBottomY[1], listBottomY[1],
                        GameCanvas.screenHeight - GameCanvas.screenHeight / 3, GameCanvas.currentTime);
                break;
            default:
                break;
        }
        visibleItems = itemCount;
    }

    /**
     * Builds the text for offer i (0 boss, 1 hero, 2 bonus). While something remains to buy, the
     * message is text 721, 722 or 723, then the price 125, then text 724, with the select soft key
     * shown. Otherwise it is the sold-out text and no select key. The bonus limit is 23; the hero
     * and boss limits are their picture counts. Any other i leaves the message empty.
     */
    private static void showPurchaseMessage(int i) {
        String msg = "";
        if (i == 0) {
            if (GameCanvas.bossCount < GameCanvas.bossPictures.length) {
                msg = TextUtil.getText(721) + 125 + TextUtil.getText(724);
                GameCanvas.setSoftKeys(2, 5);
            } else {
                msg = TextUtil.getText(725);
                GameCanvas.setSoftKeys(0, 5);
            }
        }
        if (i == 1) {
            if (GameCanvas.heroCount < GameCanvas.heroPictures.length) {
                msg = TextUtil.getText(722) + 125 + TextUtil.getText(724);
                GameCanvas.setSoftKeys(2, 5);
            } else {
                msg = TextUtil.getText(726);
                GameCanvas.setSoftKeys(0, 5);
            }
        }
        if (i == 2) {
            if (GameCanvas.bonusCount < 23) {
                msg = TextUtil.getText(723) + 125 + TextUtil.getText(724);
                GameCanvas.setSoftKeys(2, 5);
            } else {
                msg = TextUtil.getText(727);
                GameCanvas.setSoftKeys(0, 5);
            }
        }
        textLines = TextUtil.wrap(msg, 0, GameCanvas.screenWidth - 20);
    }

    /**
     * Clears per-screen view state. setState calls it first, so each screen opens at entry 0,
     * scroll 0 and with visibleLines to be measured again. The position arrays, animating and
     * pendingAction are left untouched.
     */
    public final void resetState() {
        textLines = null;
        title = null;
        selected = 0;
        itemHeight = 0;
        visibleLines = 0;
        scrollOffset = 0;
        firstVisibleItem = 0;
        previewImage = null;
    }

    /**
     * Called each frame. It steps every moving value toward its target. Once the list edges,
     * header and footer all rest while animating is set, it finishes the waiting action: after a
     * scored or timed-out question it picks the next screen, otherwise it replays pendingAction or
     * reopens a gallery. The final test starts scoring once an answer has been shown for 1500 ms
     * or the question's time is up.
     */
    public final void updateAnimation() {
        int byX;
        // The header and footer move over 300 ms and the list edges over 500 ms. interpolate takes
        // now, the start time, the start value, the target and the duration.
        if (footerY[1] != footerY[2]) {
            footerY[1] = GameCanvas.interpolate(GameCanvas.currentTime, footerTime,
                    footerY[0], footerY[2], 300);
        }
        if (headerY[1] != headerY[2]) {
            headerY[1] = GameCanvas.interpolate(GameCanvas.currentTime, headerTime,
                    headerY[0], headerY[2], 300);
        }
        if (listTopY[1] != listTopY[2]) {
            listTopY[1] = GameCanvas.interpolate(GameCanvas.currentTime, listTopTime,
                    listTopY[0], listTopY[2], 500);
        }
        if (listBottomY[1] != listBottomY[2]) {
            listBottomY[1] = GameCanvas.interpolate(GameCanvas.currentTime,
                    listBottomTime, listBottomY[0], listBottomY[2], 500);
        }
        if (slideX[1] != slideX[2]) {
            // The slide takes 500 ms when it starts from 0, as it does when the menu or map opens,
            // and 100 ms when it moves between entries from the current offset.
            byX = slideX[0] == 0 ? 500 : 100;
            slideX[1] = GameCanvas.interpolate(GameCanvas.currentTime, slideTime, slideX[0],
                    slideX[2], byX);
        }
        if (animating && listTopY[1] == listTopY[2] && listBottomY[1] == listBottomY[2] && headerY[1] == headerY[2] && footerY[1] == footerY[2]) {
            // This branch runs after advanceTurn's closing has settled: 1500 ms after an answer in
            // STATE_ANSWERS, or once an unanswered question passes 61500 ms in any of the four
            // question views. Since && binds tighter than ||, the second test is (state in the
            // four) && answerTime == 0 && elapsed > 61500.
            if (state == STATE_ANSWERS && GameCanvas.answerTime != 0L
                    && GameCanvas.currentTime - GameCanvas.answerTime >= 1500L
                    || (state == STATE_ANSWERS
                    || state == STATE_PLAYING
                    || state == STATE_LEAVE_QUESTION
                    || state == STATE_LEAVE_ANSWERS)
                    && GameCanvas.answerTime == 0L && GameCanvas.currentTime - GameCanvas.questionStartTime > 61500L) {
                animating = false;
                // currentQuestion 0 here means advanceTurn has just wrapped past a level's last
                // question. A finished level leads to STATE_BONUS_CONFIRM when the score covers
                // the 125 price and a bonus (limit 23), hero or boss is left to buy; otherwise it
                // leads to level selection. savedScore then moves up to the score.
                if (GameCanvas.lives < 1) {
                    setState(STATE_GAME_OVER);
                } else if (GameCanvas.currentQuestion == 0) {
                    if (GameCanvas.score >= 125
                        && (GameCanvas.bonusCount < 23
                            || GameCanvas.heroCount < GameCanvas.heroPictures.length || GameCanvas.bossCount < GameCanvas.bossPictures.length)) {
                        setState(STATE_BONUS_CONFIRM);
                    } else {
                        setState(STATE_LEVEL_SELECT);
                    }
                    GameCanvas.savedScore = GameCanvas.score;
                } else {
                    // Next question. setState restarts the clock, because either an answer was
                    // given or the time ran past 61500 ms.
                    setState(STATE_PLAYING);
                    // hintAvailable and hiddenAnswer are reset per question, so the skip entry
                    // can be used once on each question.
                    hintAvailable = true;
                    hiddenAnswer = -1;
                }
            } else if (state != STATE_HERO_LIST && state != STATE_BOSS_LIST && state != STATE_BONUS_LIST
                    || pendingAction == KEY_SELECT
                    || pendingAction == KEY_BACK) {
                // Replays the stored select or back. It gets past handleKey's gate because it
                // equals pendingAction. A gallery closed after an up or down move goes to the
                // branch below instead.
                handleKey(pendingAction);
            } else {
                // A gallery that closed after a move loads the new entry and reopens. For bonuses
                // the text id is 690 + selected; for example, entry 2 shows text 692.
                if (state == STATE_BONUS_LIST) {
                    textLines = TextUtil.wrap(TextUtil.getText(690 + selected),
                            0, GameCanvas.screenWidth - 20);
                }
                animating = false;
                if (state == STATE_BONUS_LIST) {
                    setListTarget(true, listTopY[1], listTopY[1],
                            GameCanvas.screenHeight / 3, GameCanvas.currentTime);
                    setListTarget(false, listBottomY[1], listBottomY[1],
                            GameCanvas.screenHeight - GameCanvas.screenHeight / 3, GameCanvas.currentTime);
                } else {
                    setListTarget(true, listTopY[1], listTopY[1],
                            GameCanvas.screenHeight / 4, GameCanvas.currentTime);
                    setListTarget(false, listBottomY[1], listBottomY[1],
                            GameCanvas.screenHeight - GameCanvas.screenHeight / 4, GameCanvas.currentTime);
                    if (state == STATE_HERO_LIST) {
                        previewImage = TextUtil.loadImage("p" + GameCanvas.heroPictures[selected]);
                    } else {
                        previewImage = TextUtil.loadImage("p" + GameCanvas.bossPictures[selected]);
                    }
                }
                GameCanvas.setSoftKeys(0, 5);
            }
        }
        // Scoring trigger: in STATE_ANSWERS 1500 ms after the answer, or in STATE_ANSWERS or
        // STATE_PLAYING once an unanswered question is past 61500 ms. advanceTurn sets animating,
        // and the branch above clears it only while changing screen, so this fires once per
        // question.
        if ((state == STATE_ANSWERS || state == STATE_PLAYING) && !animating && (state == STATE_ANSWERS
                && GameCanvas.answerTime != 0L
                && GameCanvas.currentTime - GameCanvas.answerTime >= 1500L || GameCanvas.answerTime == 0L
                && GameCanvas.currentTime - GameCanvas.questionStartTime > 61500L)) {
            advanceTurn();
        }
    }

    /**
     * Scores the current question and moves on. A wrong selection or a timeout costs a life, and a
     * right one adds questionPoints. It then closes the list and sets animating, so
     * updateAnimation picks the next screen once the edges meet at centerY.
     */
    private static void advanceTurn() {
        if (selected != GameCanvas.correctAnswers[GameCanvas.currentLevel][GameCanvas.currentQuestion]
            || (GameCanvas.answerTime == 0L
                && GameCanvas.currentTime - GameCanvas.questionStartTime > 61500L)) {
            // When lives drop below 1, the score falls back to the savedScore checkpoint and
            // resumeQuestion is cleared. currentQuestion is left as it is, and updateAnimation
            // then shows STATE_GAME_OVER.
            if (--GameCanvas.lives < 1) {
                GameCanvas.score = GameCanvas.savedScore;
                GameCanvas.resumeQuestion = -1;
            }
        } else {
            GameCanvas.score += GameCanvas.questionPoints;
        }
        GameCanvas.questionPoints = 0;
        if (GameCanvas.lives > 0) {
            // After the last question of a level: mark it with status 1, open the next level with
            // status 0 unless this was the last one or it is already done, and restart at
            // question 0 with savedScore moved up to the new score.
            if (++GameCanvas.currentQuestion > GameCanvas.questionTextIds[GameCanvas.currentLevel].length - 1) {
                if (GameCanvas.maxLevel < GameCanvas.currentLevel) {
                    GameCanvas.maxLevel = GameCanvas.currentLevel;
                }
                GameCanvas.levelStatus[GameCanvas.currentLevel] = 1;
                // Status 1 marks a finished level and 0 an open one; 2 is what the reset gives
                // every level but the first. currentLevel moves on only when another level exists,
                // and it stays on that level even when the level was already open or finished.
                if (GameCanvas.currentLevel < GameCanvas.levelStatus.length - 1
                        && GameCanvas.levelStatus[++GameCanvas.currentLevel] == 2) {
                    GameCanvas.levelStatus[GameCanvas.currentLevel] = 0;
                }
                GameCanvas.currentQuestion = 0;
                GameCanvas.resumeQuestion = -1;
                GameCanvas.savedScore = GameCanvas.score;
            } else if (GameCanvas.currentLevel > GameCanvas.maxLevel) {
                GameCanvas.resumeQuestion = (byte) (GameCanvas.currentQuestion - 1);
            }
        }
        animating = true;
        // Both list edges close toward centerY with the soft keys hidden while updateAnimation
        // waits for them to meet.
        setListTarget(true, listTopY[1], listTopY[1],
                GameCanvas.centerY, GameCanvas.currentTime);
        setListTarget(false, listBottomY[1], listBottomY[1],
                GameCanvas.centerY, GameCanvas.currentTime);
        GameCanvas.setSoftKeys(0, 0);
    }

    /**
     * Handles select in two passes. With animating false it starts the close animation, sets
     * animating and returns. The replay from updateAnimation arrives with animating true, makes
     * the change and clears animating. pendingAction is set first so that the replay gets past
     * handleKey's gate.
     */
    private void handleSelect() {
        pendingAction = KEY_SELECT;
        switch (state) {
            case STATE_MENU:
            case STATE_GAME_OVER:
                if (!animating) {
                    animating = true;
                    // The header goes to 0, the footer goes below the screen by one strip height,
                    // and both list edges meet at centerY.
                    setYTarget(true, headerY[1], headerY[1], 0, GameCanvas.currentTime);
                    setYTarget(false, footerY[1], footerY[1], GameCanvas.screenHeight
                            + GameCanvas.frames[12].height,
                            GameCanvas.currentTime);
                    setListTarget(true, listTopY[1], listTopY[1],
                            GameCanvas.centerY, GameCanvas.currentTime);
                    setListTarget(false, listBottomY[1], listBottomY[1],
                            GameCanvas.centerY, GameCanvas.currentTime);
                    GameCanvas.setSoftKeys(0, 0);
                    return;
                }
                if (state == STATE_GAME_OVER) {
                    setState(STATE_LEVEL_SELECT);
                } else {
                    // The entry ids set in setState's menu case select the next screen.
                    switch (itemIds[selected]) {
                        case 2:
                            setState(STATE_LEVEL_SELECT);
                            break;
                        case 3:
                            setState(STATE_MAP);
                            break;
                        case 4:
                            setState(STATE_SOUND_SETTINGS);
                            break;
                        case 5:
                            setState(STATE_ABOUT);
                            break;
                        case 6:
                            setState(STATE_CREDITS);
                            break;
                        case 7:
                            setState(STATE_EXIT_CONFIRM);
                            break;
                        default:
                            break;
                    }
                }
                animating = false;
                return;
            case STATE_MAP:
                if (!animating) {
                    animating = true;
                    setYTarget(true, headerY[1], headerY[1], 0, GameCanvas.currentTime);
                    setYTarget(false, footerY[1], footerY[1], GameCanvas.screenHeight
                            + GameCanvas.frames[12].height,
                            GameCanvas.currentTime);
                    setListTarget(true, listTopY[1], listTopY[1],
                            GameCanvas.centerY, GameCanvas.currentTime);
                    setListTarget(false, listBottomY[1], listBottomY[1],
                            GameCanvas.centerY, GameCanvas.currentTime);
                    GameCanvas.setSoftKeys(0, 0);
                    return;
                }
                // A map entry leads to its gallery only when that gallery has entries; otherwise
                // it leads to the matching explanation screen.
                switch (itemIds[selected]) {
                    case 9:
                        if (GameCanvas.heroCount == 0) {
                            setState(STATE_NO_HEROES);
                        } else {
                            setState(STATE_HERO_LIST);
                        }
                        break;
                    case 10:
                        if (GameCanvas.bossCount == 0) {
                            setState(STATE_NO_BOSSES);
                        } else {
                            setState(STATE_BOSS_LIST);
                        }
                        break;
                    case 11:
                        if (GameCanvas.bonusCount == 0) {
                            setState(STATE_NO_BONUSES);
                        } else {
                            setState(STATE_BONUS_LIST);
                        }
                        break;
                    case 13:
                        setState(STATE_RESET_CONFIRM);
                        break;
                    default:
                        break;
                }
                animating = false;
                return;
            case STATE_LEVEL_SELECT:
                if (!animating) {
                    animating = true;
                    setYTarget(true, headerY[1], headerY[1], 0, GameCanvas.currentTime);
                    setYTarget(false, footerY[1], footerY[1], GameCanvas.screenHeight
                            + GameCanvas.frames[12].height,
                            GameCanvas.currentTime);
                    setListTarget(true, listTopY[1], listTopY[1],
                            GameCanvas.centerY, GameCanvas.currentTime);
                    setListTarget(false, listBottomY[1], listBottomY[1],
                            GameCanvas.centerY, GameCanvas.currentTime);
                    GameCanvas.setSoftKeys(0, 0);
                    return;
                }
                // The row index is the level index, since the list is filled in level order; play
                // starts at question 0.
                GameCanvas.currentLevel = selected;
                GameCanvas.currentQuestion = 0;
                setState(STATE_PLAYING);
                animating = false;
                return;
            case STATE_PLAYING:
            case STATE_ANSWERS:
                if (!animating) {
                    animating = true;
                    setListTarget(true, listTopY[1], listTopY[1],
                            GameCanvas.centerY, GameCanvas.currentTime);
                    setListTarget(false, listBottomY[1], listBottomY[1],
                            GameCanvas.centerY, GameCanvas.currentTime);
                    GameCanvas.setSoftKeys(0, 0);
                    return;
                }
                // Select switches between the question text and its answers. Returning to
                // STATE_PLAYING keeps the clock running, per the restart test in setState.
                if (state == STATE_PLAYING) {
                    setState(STATE_ANSWERS);
                } else {
                    setState(STATE_PLAYING);
                }
                animating = false;
                return;
            case STATE_EXIT_CONFIRM:
            case STATE_SOUND_SETTINGS:
                if (!animating) {
                    // Item 0 of STATE_EXIT_CONFIRM ends the MIDlet at once, with no close animation.
                    if (state == STATE_EXIT_CONFIRM && selected == 0) {
                        CMidlet.running = false;
                        return;
                    }
                    animating = true;
                    // The panel closes only on a SUB_STATE_ANIM screen; otherwise the second pass
                    // changes nothing but animating.
                    if (subState == SUB_STATE_ANIM) {
                        setYTarget(true, headerY[1], headerY[1], 0,
                                GameCanvas.currentTime);
                        setYTarget(false, footerY[1], footerY[1],
                                GameCanvas.screenHeight
                                + GameCanvas.frames[12].height,
                                GameCanvas.currentTime);
                        setListTarget(true, listTopY[1], listTopY[1],
                                GameCanvas.centerY, GameCanvas.currentTime);
                        setListTarget(false, listBottomY[1], listBottomY[1],
                                GameCanvas.centerY, GameCanvas.currentTime);
                    }
                    GameCanvas.setSoftKeys(0, 0);
                    return;
                }
                if (subState == SUB_STATE_ANIM) {
                    if (state == STATE_SOUND_SETTINGS) {
                        // Entry 0 turns sound on and entry 1 turns it off. Music starts only when
                        // sound was off before, so confirming on again does not restart it;
                        // choosing off stops playback.
                        boolean wasPlaying = SoundPlayer.isEnabled();
                        SoundPlayer.setEnabled(selected == 0);
                        if (!wasPlaying && selected == 0) {
                            SoundPlayer.play(0);
                        } else if (selected != 0) {
                            SoundPlayer.stop();
                        }
                    }
                    setState(STATE_MENU);
                }
                animating = false;
                return;
            case STATE_BONUS_CONFIRM:
                if (!animating) {
                    animating = true;
                    setListTarget(true, listTopY[1], listTopY[1],
                            GameCanvas.centerY, GameCanvas.currentTime);
                    setListTarget(false, listBottomY[1], listBottomY[1],
                            GameCanvas.centerY, GameCanvas.currentTime);
                    GameCanvas.setSoftKeys(0, 0);
                    // The purchase happens in the first pass, before the close animation. The
                    // count goes up by one and is put back if it passes its limit, with nothing
                    // charged. For example, with 5 boss pictures and bossCount 5, the count
                    // reaches 6, returns to 5 and the score stays the same.
                    switch (selected) {
                        case 0:
                            GameCanvas.bossCount++;
                            if (GameCanvas.bossCount == GameCanvas.bossPictures.length + 1) {
                                GameCanvas.bossCount--;
                            } else {
                                GameCanvas.score -= 125;
                            }
                            break;
                        case 1:
                            GameCanvas.heroCount++;
                            if (GameCanvas.heroCount == GameCanvas.heroPictures.length + 1) {
                                GameCanvas.heroCount--;
                            } else {
                                GameCanvas.score -= 125;
                            }
                            break;
                        case 2:
                            GameCanvas.bonusCount++;
                            if (GameCanvas.bonusCount == 24) {
                                GameCanvas.bonusCount--;
                            } else {
                                GameCanvas.score -= 125;
                            }
                            break;
                        default:
                            break;
                    }
                    // savedScore follows the purchase, so losing every life later rolls back to
                    // the score after the 125 was paid.
                    GameCanvas.savedScore = GameCanvas.score;
                    return;
                }
                // Second pass: with 125 or more left, the dialog reopens on the same offer with
                // fresh text; otherwise play goes to level selection.
                animating = false;
                if (GameCanvas.score >= 125) {
                    setListTarget(true, listTopY[1], listTopY[1],
                            GameCanvas.screenHeight / 4, GameCanvas.currentTime);
                    setListTarget(false, listBottomY[1], listBottomY[1],
                            GameCanvas.screenHeight - GameCanvas.screenHeight / 4, GameCanvas.currentTime);
                    showPurchaseMessage(selected);
                    return;
                }
                setState(STATE_LEVEL_SELECT);
                return;
            case STATE_LEAVE_QUESTION:
            case STATE_LEAVE_ANSWERS:
                if (!animating) {
                    // If the question timed out while the dialog was up, it is scored now.
                    // pendingAction is cleared so no key is replayed, and updateAnimation's
                    // timeout test, which includes the leave dialogs, picks the next state.
                    if (GameCanvas.answerTime == 0L && GameCanvas.currentTime - GameCanvas.questionStartTime > 61500L) {
                        advanceTurn();
                        pendingAction = NO_ACTION;
                        return;
                    }
                    animating = true;
                    setListTarget(true, listTopY[1], listTopY[1], GameCanvas.centerY, GameCanvas.currentTime);
                    setListTarget(false, listBottomY[1], listBottomY[1], GameCanvas.centerY, GameCanvas.currentTime);
                    GameCanvas.setSoftKeys(0, 0);
                    return;
                }
                animating = false;
                // Exit abandons the run: the score goes back to savedScore, the level and question
                // to 0, lives to 3, and the clocks and question points are cleared; then the menu
                // opens.
                if (selected == 0) {
                    GameCanvas.score = GameCanvas.savedScore;
                    GameCanvas.currentQuestion = 0;
                    GameCanvas.currentLevel = 0;
                    GameCanvas.lives = 3;
                    GameCanvas.questionStartTime = 0L;
                    GameCanvas.answerTime = 0L;
                    GameCanvas.questionPoints = 0;
                    GameCanvas.resumeQuestion = -1;
                    setState(STATE_MENU);
                    return;
                }
                // Stay returns to the view the dialog was opened from, and setState keeps the
                // question clock running.
                if (state == STATE_LEAVE_QUESTION) {
                    setState(STATE_PLAYING);
                    return;
                }
                setState(STATE_ANSWERS);
                return;
            case STATE_RESET_CONFIRM:
                if (!animating) {
                    animating = true;
                    setYTarget(true, headerY[1], headerY[1], 0, GameCanvas.currentTime);
                    setYTarget(false, footerY[1], footerY[1], GameCanvas.screenHeight
                            + GameCanvas.frames[12].height,
                            GameCanvas.currentTime);
                    setListTarget(true, listTopY[1], listTopY[1],
                            GameCanvas.centerY, GameCanvas.currentTime);
                    setListTarget(false, listBottomY[1], listBottomY[1],
                            GameCanvas.centerY, GameCanvas.currentTime);
                    GameCanvas.setSoftKeys(0, 0);
                    return;
                }
                // Entry 0 wipes progress: only level 0 stays open, every other level gets status
                // 2, and the result is saved before the map returns.
                if (selected == 0) {
                    GameCanvas.resetProgress();
                    GameCanvas.levelStatus[0] = 0;
                    for (int i = 1; i < GameCanvas.levelStatus.length; i++) {
                        GameCanvas.levelStatus[i] = 2;
                    }
                    CMidlet.saveData();
                }
                setState(STATE_MAP);
                animating = false;
                break;
            default:
                break;
        }
    }

    /**
     * Same two-pass scheme as handleSelect. Back from the menu opens STATE_EXIT_CONFIRM, whose item 0
     * ends the MIDlet.
     */
    private void handleBack() {
        pendingAction = KEY_BACK;
        switch (state) {
            // Back from the menu closes it; the replay then opens STATE_EXIT_CONFIRM.
            case STATE_MENU:
                if (!animating) {
                    animating = true;
                    if (subState == SUB_STATE_ANIM) {
                        setYTarget(true, headerY[1], headerY[1], 0,
                                GameCanvas.currentTime);
                        setYTarget(false, footerY[1], footerY[1],
                                GameCanvas.screenHeight
                                + GameCanvas.frames[12].height,
                                GameCanvas.currentTime);
                        setListTarget(true, listTopY[1], listTopY[1],
                                GameCanvas.centerY, GameCanvas.currentTime);
                        setListTarget(false, listBottomY[1], listBottomY[1],
                                GameCanvas.centerY, GameCanvas.currentTime);
                    }
                    GameCanvas.setSoftKeys(0, 0);
                    return;
                }
                if (subState == SUB_STATE_ANIM) {
                    setState(STATE_EXIT_CONFIRM);
                }
                animating = false;
                return;
            case STATE_ABOUT:
            case STATE_CREDITS:
            case STATE_MAP:
            case STATE_LEVEL_SELECT:
            case STATE_NO_HEROES:
            case STATE_NO_BOSSES:
            case STATE_NO_BONUSES:
            case STATE_EXIT_CONFIRM:
            case STATE_SOUND_SETTINGS:
            case STATE_HERO_LIST:
            case STATE_BOSS_LIST:
            case STATE_BONUS_LIST:
            case STATE_RESET_CONFIRM:
                if (!animating) {
                    animating = true;
                    if (subState == SUB_STATE_ANIM) {
                        setYTarget(true, headerY[1], headerY[1], 0,
                                GameCanvas.currentTime);
                        setYTarget(false, footerY[1], footerY[1],
                                GameCanvas.screenHeight
                                + GameCanvas.frames[12].height,
                                GameCanvas.currentTime);
                        setListTarget(true, listTopY[1], listTopY[1],
                                GameCanvas.centerY, GameCanvas.currentTime);
                        setListTarget(false, listBottomY[1], listBottomY[1],
                                GameCanvas.centerY, GameCanvas.currentTime);
                    }
                    GameCanvas.setSoftKeys(0, 0);
                    return;
                }
                if (subState == SUB_STATE_ANIM) {
                    // Screens opened from the map return to it; the rest return to the menu.
                    if (state != STATE_NO_HEROES
                        && state != STATE_NO_BOSSES
                        && state != STATE_NO_BONUSES
                        && state != STATE_HERO_LIST
                        && state != STATE_BOSS_LIST
                        && state != STATE_BONUS_LIST
                        && state != STATE_RESET_CONFIRM) {
                        setState(STATE_MENU);
                    } else {
                        setState(STATE_MAP);
                    }
                }
                animating = false;
                break;
            // Back during a question closes the panel; the replay opens the leave dialog.
            case STATE_PLAYING:
            case STATE_ANSWERS:
                if (!animating) {
                    animating = true;
                    setListTarget(true, listTopY[1], listTopY[1], GameCanvas.centerY, GameCanvas.currentTime);
                    setListTarget(false, listBottomY[1], listBottomY[1], GameCanvas.centerY, GameCanvas.currentTime);
                    GameCanvas.setSoftKeys(0, 0);
                    return;
                }
                animating = false;
                // Back during a question opens a leave dialog that returns to the view it came
                // from.
                if (state == STATE_PLAYING) {
                    setState(STATE_LEAVE_QUESTION);
                    return;
                }
                setState(STATE_LEAVE_ANSWERS);
                return;
            // Back from the bonus offer buys nothing and goes to level selection.
            case STATE_BONUS_CONFIRM:
                if (!animating) {
                    animating = true;
                    setListTarget(true, listTopY[1], listTopY[1], GameCanvas.centerY, GameCanvas.currentTime);
                    setListTarget(false, listBottomY[1], listBottomY[1], GameCanvas.centerY, GameCanvas.currentTime);
                    GameCanvas.setSoftKeys(0, 0);
                    return;
                }
                setState(STATE_LEVEL_SELECT);
                animating = false;
                return;
            case STATE_LEAVE_QUESTION:
            case STATE_LEAVE_ANSWERS:
                if (!animating) {
                    // As with select in a leave dialog, a question that timed out while the dialog
                    // was up is scored at once, and no key is replayed.
                    if (GameCanvas.answerTime == 0L && GameCanvas.currentTime - GameCanvas.questionStartTime > 61500L) {
                        advanceTurn();
                        pendingAction = NO_ACTION;
                        return;
                    }
                    animating = true;
                    setListTarget(true, listTopY[1], listTopY[1], GameCanvas.centerY, GameCanvas.currentTime);
                    setListTarget(false, listBottomY[1], listBottomY[1], GameCanvas.centerY, GameCanvas.currentTime);
                    GameCanvas.setSoftKeys(0, 0);
                    return;
                }
                // Back in a leave dialog acts like Stay.
                animating = false;
                if (state == STATE_LEAVE_QUESTION) {
                    setState(STATE_PLAYING);
                    return;
                }
                setState(STATE_ANSWERS);
                return;
            default:
                break;
        }
    }

    /**
     * Entry point for every key and for keys replayed by updateAnimation. Select and back go to
     * their handlers. The other keys move selected or scrollOffset; selected is then wrapped into
     * range, and if it changed the screen reacts with new offer text, a banner slide, a gallery
     * close or a shift of the visible row window.
     */
    public final void handleKey(int key) {
        // While a close animation runs only its replayed key gets through, so a move can neither
        // drop the pending select or back nor start a slide.
        if (animating && key != pendingAction) {
            return;
        }
        // The key is used up here, so a replayed key is replayed only once.
        pendingAction = NO_ACTION;
        // Keys are ignored while a banner slide runs.
        if (slideActive == 1) {
            return;
        }
        if (key == KEY_SELECT) {
            handleSelect();
            return;
        }
        if (key == KEY_BACK) {
            handleBack();
            return;
        }
        int prevSelected = selected;
        switch (key) {
            case KEY_UP:
                // In a gallery, up is ignored during the close animation and at the first entry;
                // there is no wrap.
                if (state == STATE_HERO_LIST || state == STATE_BOSS_LIST
                    || state == STATE_BONUS_LIST) {
                    if (!animating && selected > 0) {
                        selected--;
                    }
                } else {
                    if (state == STATE_LEVEL_SELECT || state == STATE_ANSWERS) {
                        if (selected > 0) {
                            selected--;
                        }
                    } else {
                        // On text screens, up scrolls the text by one line and stops at the top.
                        if (scrollOffset > 0) {
                            scrollOffset--;
                        }
                    }
                }
                break;
            case KEY_LEFT:
                // Left and right work on every screen except level select and answers; the wrap
                // below turns them around at the ends.
                if (state != STATE_LEVEL_SELECT && state != STATE_ANSWERS) {
                    selected--;
                }
                break;
            case KEY_FIRE:
                // Answers count only in the answer list, before an answer has been given and within
                // the 60000 ms limit.
                if (state == STATE_ANSWERS
                        && GameCanvas.answerTime == 0L && GameCanvas.currentTime - GameCanvas.questionStartTime < 60000L) {
                    // Index itemCount is the skip button that down places below the last answer.
                    if (selected == itemCount) {
                        // the extra "skip" entry hides a random wrong answer for 100 points
                        hintAvailable = false;
                        hiddenAnswer = -1;
                        // Any answer but the correct one may be hidden. The loop only ends
                        // if some index other than the correct answer can come back from random.
                        do {
                            hiddenAnswer = (byte) TextUtil.random(itemCount);
                        } while (hiddenAnswer == GameCanvas.correctAnswers[GameCanvas.currentLevel][GameCanvas.currentQuestion]);
                        GameCanvas.score -= 100;
                        // The selection moves to a visible answer: the last one, or the one before
                        // it when the last is hidden. For example, itemCount 4 with answer 3
                        // hidden selects 2. Because selected changed from itemCount, the row
                        // window below is updated too.
                        if (hiddenAnswer != itemCount - 1) {
                            selected = (byte) (itemCount - 1);
                        } else {
                            selected = (byte) (itemCount - 2);
                        }
                    } else {
                        // A hidden answer cannot be chosen. Setting answerTime locks further
                        // answers and starts the 1500 ms reveal that updateAnimation waits for.
                        if (selected != hiddenAnswer) {
                            GameCanvas.setSoftKeys(0, 0);
                            GameCanvas.answerTime = GameCanvas.currentTime;
                            GameCanvas.submitAnswer(selected);
                        }
                    }
                }
                break;
            case KEY_RIGHT:
                if (state != STATE_LEVEL_SELECT && state != STATE_ANSWERS) {
                    selected++;
                }
                break;
            case KEY_DOWN:
                if (state == STATE_HERO_LIST || state == STATE_BOSS_LIST
                    || state == STATE_BONUS_LIST) {
                    // In a gallery, down is ignored during the close animation and at the last
                    // entry.
                    if (!animating && selected < itemCount - 1) {
                        selected++;
                    }
                } else {
                    if (state == STATE_LEVEL_SELECT || state == STATE_ANSWERS) {
                        if (selected < itemCount - 1) {
                            selected++;
                        } else {
                            // Past the last answer, down moves to the skip index itemCount, if the
                            // player can pay 100, has not answered and has not used the skip. The
                            // return skips the wrap below, which would turn itemCount back into 0;
                            // further presses of down leave it there.
                            if (state == STATE_ANSWERS) {
                                if (state == STATE_ANSWERS
                                        && (GameCanvas.score >= 100
                                        && GameCanvas.answerTime == 0L
                                        && hintAvailable)) {
                                    selected = itemCount;
                                }
                                return;
                            }
                        }
                    } else {
                        // Text scrolls down until the last line fits, using the visibleLines count
                        // measured by paintTextPanel.
                        if (textLines != null
                                && scrollOffset < textLines.length - visibleLines) {
                            scrollOffset++;
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Wrap-around: below 0 goes to the last entry, and past the last goes to 0. For example,
        // right on the sixth of 6 menu entries gives 0.
        if (selected < 0) {
            selected = (byte) (itemCount - 1);
        } else if (selected > itemCount - 1) {
            selected = 0;
        }
        if (prevSelected != selected) {
            // The bonus offer text depends on the offer, so it is rebuilt for the new one.
            if (state == STATE_BONUS_CONFIRM) {
                showPurchaseMessage(selected);
            } else if (state == STATE_MENU
                    || state == STATE_MAP) {
                // The banner slides from its current offset to the new label's left edge less 6
                // px.
                String str = TextUtil.getText(itemIds[selected]);
                int x = (GameCanvas.screenWidth - TextUtil.stringWidth(str, 1)) >> 1;
                startSlide(slideX[1], slideX[1], x - 6, GameCanvas.currentTime);
            } else {
                if (state != STATE_LEVEL_SELECT && state != STATE_ANSWERS) {
                    // A move in a gallery first closes the list; updateAnimation then loads the
                    // new entry and reopens it.
                    if (state == STATE_HERO_LIST || state == STATE_BOSS_LIST || state == STATE_BONUS_LIST) {
                        animating = true;
                        setListTarget(true, listTopY[1], listTopY[1], GameCanvas.centerY, GameCanvas.currentTime);
                        setListTarget(false, listBottomY[1], listBottomY[1], GameCanvas.centerY, GameCanvas.currentTime);
                        GameCanvas.setSoftKeys(0, 0);
                    }
                } else {
                    if (state == STATE_LEVEL_SELECT) {
                        // A locked level (status 2) shows no select soft key.
                        if (GameCanvas.levelStatus[selected] == 2) {
                            GameCanvas.setSoftKeys(0, 5);
                        } else {
                            GameCanvas.setSoftKeys(2, 5);
                        }
                    }
                    if (prevSelected < selected) {
                        if (firstVisibleItem < itemCount - visibleItems) {
                            // Going down, the window stays until the selection comes within two
                            // rows of its bottom. For example, with visibleItems 4 and
                            // firstVisibleItem 0, moving to 3 gives 3 - 0 = 3, which is not below
                            // 2, so the window starts at 3 - 4 + 2 = 1.
                            firstVisibleItem = selected - firstVisibleItem < visibleItems - 2 ? firstVisibleItem : selected - visibleItems + 2;
                        }
                    } else if (firstVisibleItem != 0) {
                        // Going up, the window starts one row above the selection once the
                        // selection is no lower than the window's second row. For example, with
                        // firstVisibleItem 2, moving to 3 keeps 2, and moving to 2 gives 1.
                        firstVisibleItem = selected > firstVisibleItem + 1 ? firstVisibleItem : selected - 1;
                    }
                    // Clamps the window to 0..itemCount - visibleItems; a selection that wraps
                    // from the last entry to 0 ends up here.
                    if (firstVisibleItem < 0) {
                        firstVisibleItem = 0;
                    }
                    if (firstVisibleItem > itemCount - visibleItems) {
                        firstVisibleItem = itemCount - visibleItems;
                    }
                }
            }
        }
    }

    public final void paint(Graphics g) {
        // Picks the painter for the screen: the menu and map use the banner layout, the level and
        // answer lists use the row grid, and every other screen uses the text panel.
        switch (state) {
            case STATE_MENU:
            case STATE_MAP:
                paintIntro(g);
                return;
            case STATE_ABOUT:
            case STATE_CREDITS:
            case STATE_PLAYING:
            case STATE_NO_HEROES:
            case STATE_NO_BOSSES:
            case STATE_NO_BONUSES:
            case STATE_EXIT_CONFIRM:
            case STATE_SOUND_SETTINGS:
            case STATE_HERO_LIST:
            case STATE_BOSS_LIST:
            case STATE_BONUS_LIST:
            case STATE_GAME_OVER:
            case STATE_BONUS_CONFIRM:
            case STATE_LEAVE_QUESTION:
            case STATE_LEAVE_ANSWERS:
            case STATE_RESET_CONFIRM:
                paintTextPanel(g);
                return;
            case STATE_LEVEL_SELECT:
            case STATE_ANSWERS:
                paintLevelGrid(g);
                break;
            default:
                break;
        }
    }

    /**
     * Draws level selection and the answer list: the background, header and footer, then rows
     * inside the panel clipped to its current edges. The rows are laid out against the edges'
     * resting values and drawn only when the panel rests with nothing closing.
     */
    private static void paintLevelGrid(Graphics g) {
        g.setColor(16770816);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        paintHeader(g);
        paintFooter(g);
        // During a close, the layout uses the start values [0], the edges the panel had before it
        // began to close.
        int listViewBottom = animating ? listBottomY[0] : listBottomY[2];
        int listViewTop2 = animating ? listTopY[0] : listTopY[2];
        // The panel is drawn only while its edges are apart.
        if (listBottomY[1] - listTopY[1] > 0) {
            g.setClip(0, listTopY[1], GameCanvas.screenWidth, listBottomY[1] - listTopY[1]);
            g.setColor(16644858);
            g.fillRect(0, listTopY[1], GameCanvas.screenWidth, listBottomY[1] - listTopY[1]);
            TextUtil.setClipRect(0, listTopY[1], GameCanvas.screenWidth, listBottomY[1]
                    - listTopY[1]);
            if (backImage == null) {
                backImage = TextUtil.loadImage("back1");
            }
            // Anchor 33 is BOTTOM|HCENTER, so the background sits on the bottom edge and follows
            // it during moves.
            g.drawImage(backImage, GameCanvas.centerX, listBottomY[1], 33);
            int listHeight = listViewBottom - listViewTop2;
            // The rows are centred in the panel with 4 px to spare.
            int listTop = listViewTop2
                    + (listHeight - 4 - itemCount * itemHeight) / 2;
            // Rows that do not fit reduce visibleItems, only while it still equals itemCount, and
            // the rows are centred again. For example, listHeight 200, itemHeight 40 and 6 rows
            // give (196 - 240)/2 = -22, so visibleItems becomes 196/40 = 4 and the top offset
            // becomes (200 - 160)/2 = 20.
            if (listTop < listViewTop2) {
                if (visibleItems == itemCount) {
                    visibleItems = (listHeight - 4) / itemHeight;
                }
                listTop = listViewTop2
                        + (listHeight - visibleItems * itemHeight) / 2;
            }
            // The first row starts below the border strip (frame 0) drawn on the top edge.
            int firstRowY = listTop + GameCanvas.frames[0].height;
            int rowY = firstRowY;
            if (listTopY[1] == listTopY[2]
                    && listBottomY[1] == listBottomY[2]
                    && !animating) {
                for (int i = firstVisibleItem; i < itemCount
                        && i < firstVisibleItem + visibleItems; i++) {
                    // The chosen answer blinks in 200 ms steps between the normal fill and a
                    // second fill, which differs for a correct answer and a wrong one.
                    if (i == selected && GameCanvas.answerTime != 0L) {
                        if ((GameCanvas.currentTime - GameCanvas.answerTime)
                                / 200L % 2L == 0L) {
                            g.setColor(13236479);
                        } else if (i == GameCanvas.correctAnswers[GameCanvas.currentLevel][GameCanvas.currentQuestion]) {
                            g.setColor(13367595);
                        } else {
                            g.setColor(16755857);
                        }
                    } else {
                        g.setColor(i == selected ? 13367595 : 13236479);
                    }
                    // Answer rows use itemHeight; level rows use the height of their icon frame.
                    int rowHeight = state == STATE_ANSWERS ? itemHeight
                            : GameCanvas.frames[GameCanvas.levelIconFrames[i]].height;
                    // Once an answer is given, only the chosen row is drawn.
                    if (GameCanvas.answerTime == 0L || i == selected) {
                        g.fillRect(6, rowY, GameCanvas.frames[GameCanvas.levelIconFrames[i]].width,
                                rowHeight);
                        if (state != STATE_ANSWERS) {
                            g.fillRect(GameCanvas.screenWidth - 6
                                    - GameCanvas.frames[25].width - 4,
                                    rowY,
                                    GameCanvas.frames[25].width + 4,
                                    rowHeight);
                        }
                        // Columns: a 6 px margin, the icon-width cell, a 6 px gap, then the text
                        // cell from w to w + w2. Level rows keep a status cell of frame 25 width
                        // plus 4 px at the right edge; answer rows give that space to the text
                        // cell.
                        int w = 6 + GameCanvas.frames[GameCanvas.levelIconFrames[i]].width + 6;
                        int w2 = GameCanvas.screenWidth - 6
                                - GameCanvas.frames[25].width - 4 - w;
                        if (state == STATE_ANSWERS) {
                            w2 = GameCanvas.screenWidth - 6 - w;
                        }
                        g.fillRect(w, rowY, w2, rowHeight);
                        if (state != STATE_ANSWERS) {
                            TextUtil.drawFrame(g, GameCanvas.uiSprite, GameCanvas.levelIconFrames[i], 6, rowY);
                            if (GameCanvas.levelStatus[i] != 0) {
                                // Finished levels (status 1) get frame 25, and locked ones get
                                // frame 26; open ones get no icon.
                                int iconIdx = GameCanvas.levelStatus[i] == 1 ? 25 : 26;
                                TextUtil.drawFrame(g, GameCanvas.uiSprite, iconIdx, w + w2 + 2,
                                        rowY + (itemHeight - GameCanvas.frames[iconIdx].height) / 2);
                            }
                        } else if (hiddenAnswer != i) {
                            // Each answer is labelled with one character, code point 1040 + i,
                            // centred in the icon-width cell.
                            String levelLabel = "" + (char) (1040 + i);
                            TextUtil.drawString(g, 6 + (GameCanvas.frames[GameCanvas.levelIconFrames[i]].width - TextUtil.stringWidth(levelLabel, 0)) / 2,
                                    rowY + (itemHeight - TextUtil.fontHeights[0]) / 2 + 2,
                                    levelLabel, 0);
                            // The answer text id is the question's first answer id plus i, wrapped
                            // to the cell less 8 px. One line is centred, two lines go at one and
                            // two thirds of the row, and three lines at quarter steps; a longer
                            // text is not drawn.
                            String[] levelTextLines = TextUtil.wrap(
                                    TextUtil.getText(GameCanvas.answerData[GameCanvas.currentLevel][GameCanvas.currentQuestion * 2] + i), 0, w2 - 8);
                            if (levelTextLines.length == 1) {
                                TextUtil.drawString(g, w + 4, rowY + itemHeight / 2 - TextUtil.fontHeights[0] / 2, levelTextLines[0], 0);
                            } else if (levelTextLines.length == 2) {
                                TextUtil.drawString(g, w + 4, rowY + itemHeight / 3 - TextUtil.fontHeights[0] / 2, levelTextLines[0], 0);
                                TextUtil.drawString(g, w + 4, rowY + 2 * itemHeight / 3 - TextUtil.fontHeights[0] / 2, levelTextLines[1], 0);
                            } else if (levelTextLines.length == 3) {
                                TextUtil.drawString(g, w + 4, rowY + itemHeight / 4 - TextUtil.fontHeights[0] / 2, levelTextLines[0], 0);
                                TextUtil.drawString(g, w + 4, rowY + itemHeight / 2 - TextUtil.fontHeights[0] / 2, levelTextLines[1], 0);
                                TextUtil.drawString(g, w + 4, rowY + 3 * itemHeight / 4 - TextUtil.fontHeights[0] / 2, levelTextLines[2], 0);
                            }
                        }
                        // The box outlines are drawn after the fill and text so they stay on top.
                        GameCanvas.drawBox(g, 6, rowY,
                                GameCanvas.frames[GameCanvas.levelIconFrames[i]].width, rowHeight, true);
                        GameCanvas.drawBox(g, w, rowY, w2,
                                rowHeight, true);
                        if (state != STATE_ANSWERS) {
                            GameCanvas.drawBox(g, w + w2, rowY,
                                    GameCanvas.frames[25].width + 4,
                                    rowHeight, true);
                            String bonusName = TextUtil.getText(GameCanvas.levelNameIds[i]);
                            TextUtil.drawString(g, w + 4,
                                    rowY + (rowHeight - TextUtil.fontHeights[0]) / 2,
                                    bonusName, 0);
                        }
                    }
                    // Rows are placed from firstRowY by their offset in the window; answer rows
                    // are 2 px apart, and level rows touch.
                    if (state == STATE_ANSWERS) {
                        rowY = firstRowY + (i - firstVisibleItem + 1) * (itemHeight + 2);
                    } else {
                        rowY = firstRowY + (i - firstVisibleItem + 1) * itemHeight;
                    }
                }
            }
        }
        // Clipping is restored so the scroll arrows can sit outside the panel.
        TextUtil.resetClipRect();
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (listTopY[1] == listTopY[2]
                && listBottomY[1] == listBottomY[2] && !animating) {
            // Frame 8 above the panel shows rows scrolled off the top, and frame 9 below it shows
            // rows past the bottom.
            if (firstVisibleItem > 0) {
                TextUtil.drawFrame(g, GameCanvas.uiSprite, 8,
                        GameCanvas.centerX - GameCanvas.frames[8].width / 2,
                        listTopY[1] - GameCanvas.frames[8].height - 2);
            }
            if (firstVisibleItem + visibleItems < itemCount) {
                TextUtil.drawFrame(g, GameCanvas.uiSprite, 9,
                        GameCanvas.centerX - GameCanvas.frames[9].width / 2,
                        listBottomY[1] + GameCanvas.frames[0].height + 2);
            }
        }
        paintBorder(g);
        if (subState == SUB_STATE_NORMAL) {
            paintHud(g);
        }
    }

    /**
     * Draws every text screen: the panel fill and background, wrapped textLines centred vertically
     * with scrolling, and under them either the selected option box with arrows or, in
     * STATE_BONUS_CONFIRM, the offer sprite. The hero and boss galleries instead show previewImage
     * framed at the screen centre. Scroll arrows follow, and the HUD is drawn on question screens.
     */
    private void paintTextPanel(Graphics g) {
        g.setColor(16770816);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        paintHeader(g);
        paintFooter(g);
        int listViewBottom = animating ? listBottomY[0] : listBottomY[2];
        int listViewTop2 = animating ? listTopY[0] : listTopY[2];
        TextUtil.setClipRect(0, listTopY[1], GameCanvas.screenWidth, listBottomY[1]
                - listTopY[1]);
        if (state != STATE_HERO_LIST && state != STATE_BOSS_LIST) {
            if (listBottomY[1] - listTopY[1] > 0) {
                g.setClip(0, listTopY[1], GameCanvas.screenWidth, listBottomY[1]
                        - listTopY[1]);
                g.setColor(16644858);
                g.fillRect(0, listTopY[1], GameCanvas.screenWidth, listBottomY[1]
                        - listTopY[1]);
                if (backImage == null) {
                    backImage = TextUtil.loadImage("back1");
                }
                g.drawImage(backImage, GameCanvas.centerX, listBottomY[1], 33);
                int listHeight = listViewBottom - listViewTop2;
                // textBottom reserves 14 px, plus one option row when the screen has options;
                // text-only screens have itemHeight 0 from resetState.
                int textBottom = 14 + (itemHeight > 0 ? itemHeight : 0);
                if (textLines != null && textLines.length > 0) {
                    // For example, listHeight 160, textBottom 30 and 5 lines of 14 px give (160 -
                    // 30 - 70)/2 = 30 px below the top. Text that does not fit starts 7 px below
                    // the top instead and is scrolled.
                    int textY = listViewTop2
                            + (listHeight - textBottom - textLines.length
                            * TextUtil.fontHeights[0]) / 2;
                    if (textY < listViewTop2) {
                        textY = listViewTop2 + 7;
                    }
                    int firstLineY = textY + GameCanvas.frames[0].height;
                    int y = firstLineY;
                    boolean imageDrawn = false;
                    for (int i = scrollOffset; i < textLines.length; i++) {
                        // Lines are drawn while one more full line fits above the panel bottom.
                        if (y < listViewTop2 + listHeight - TextUtil.fontHeights[0]) {
                            // On a question with a picture, the blank lines added in setState are
                            // not drawn as text. The first one reached draws previewImage instead,
                            // placed after the last text line as seen through the scroll; anchor
                            // 17 is TOP|HCENTER.
                            if (state == STATE_PLAYING
                                && extraLines != 0
                                && i > textLines.length
                                - extraLines) {
                                if (!imageDrawn) {
                                    int imgY = firstLineY + 2
                                            + (textLines.length - extraLines
                                            - scrollOffset + 1)
                                            * TextUtil.fontHeights[0];
                                    g.setClip(0, listTopY[1], GameCanvas.screenWidth,
                                            listBottomY[1] - listTopY[1]);
                                    g.drawImage(previewImage, GameCanvas.centerX,
                                            imgY, 17);
                                    imageDrawn = true;
                                    g.setClip(0, 0, GameCanvas.screenWidth,
                                            GameCanvas.screenHeight);
                                }
                            } else {
                                int lineX = (GameCanvas.screenWidth - TextUtil.stringWidth(textLines[i], 0)) >> 1;
                                TextUtil.drawString(g, lineX, y, textLines[i], 0);
                            }
                            y = firstLineY
                                    + (i - scrollOffset + 1)
                                    * TextUtil.fontHeights[0];
                        } else {
                            // The first line that fails to fit sets visibleLines, unless it was
                            // already measured; handleKey uses it to limit scrolling.
                            if (visibleLines == 0) {
                                visibleLines = i;
                            }
                            break;
                        }
                    }
                    // When every line fits, visibleLines is the full line count, which disables
                    // scrolling.
                    if (visibleLines == 0) {
                        visibleLines = textLines.length;
                    }
                }
                if (textBottom > 14) {
                    if (state == STATE_BONUS_CONFIRM) {
                        // Offer frames are bonus sprite frames 1 to 3, for offers 0 to 2, with
                        // arrow frames 11 and 10 left and right of the sprite.
                        int optY = listViewTop2 + listHeight - textBottom + 7;
                        TextUtil.drawFrame(g, GameCanvas.bonusSprite, selected + 1,
                                GameCanvas.centerX - GameCanvas.bonusSprite.frames[selected + 1].width / 2,
                                optY);
                        TextUtil.drawFrame(g, GameCanvas.uiSprite, 11,
                                GameCanvas.centerX - GameCanvas.bonusSprite.frames[selected + 1].width / 2
                                - GameCanvas.frames[11].width - 6,
                                optY + GameCanvas.bonusSprite.frames[selected + 1].height / 2);
                        TextUtil.drawFrame(g, GameCanvas.uiSprite, 10,
                                GameCanvas.centerX + GameCanvas.bonusSprite.frames[selected + 1].width / 2 + 6,
                                optY + GameCanvas.bonusSprite.frames[selected + 1].height / 2);
                    } else {
                        g.setClip(0, listTopY[1], GameCanvas.screenWidth, listBottomY[1]
                                - listTopY[1]);
                        g.setColor(13236479);
                        int tY = listViewTop2 + listHeight - textBottom + 7;
                        // The option box spans half the screen width, from centerX/2, and shows
                        // the selected entry's label with the arrows outside it.
                        g.fillRect(GameCanvas.centerX / 2, tY, GameCanvas.centerX, itemHeight);
                        String itemLabel = TextUtil.getText(itemIds[selected]);
                        TextUtil.drawString(g, (GameCanvas.screenWidth - TextUtil.stringWidth(itemLabel, 0)) >> 1,
                                tY + itemHeight / 2 - TextUtil.fontHeights[0] / 2,
                                itemLabel, 0);
                        g.setClip(0, listTopY[1], GameCanvas.screenWidth, listBottomY[1]
                                - listTopY[1]);
                        GameCanvas.drawBox(g, GameCanvas.centerX / 2, tY,
                                GameCanvas.centerX, itemHeight, true);
                        // Subtraction binds tighter than >>, so this is (itemHeight - arrow
                        // height) >> 1, which centres the arrow in the box.
                        int arrowY = tY + (itemHeight - GameCanvas.frames[11].height >> 1);
                        TextUtil.setClipRect(0, listTopY[1], GameCanvas.screenWidth, listBottomY[1]
                                - listTopY[1]);
                        TextUtil.drawFrame(g, GameCanvas.uiSprite, 11,
                                GameCanvas.centerX / 2 - GameCanvas.frames[11].width - 6,
                                arrowY);
                        TextUtil.setClipRect(0, listTopY[1], GameCanvas.screenWidth, listBottomY[1]
                                - listTopY[1]);
                        TextUtil.drawFrame(g, GameCanvas.uiSprite, 10,
                                GameCanvas.centerX + GameCanvas.centerX / 2
                                + 6, arrowY);
                    }
                }
            }
        } else {
            g.setClip(0, listTopY[1], GameCanvas.screenWidth, listBottomY[1]
                    - listTopY[1]);
            // Anchor 3 is HCENTER|VCENTER. The frame around the picture sits 3 px out for bosses
            // and tight for heroes.
            g.drawImage(previewImage, GameCanvas.centerX,
                    GameCanvas.centerY + GameCanvas.frames[0].height, 3);
            int oH = previewImage.getHeight();
            int oW = previewImage.getWidth();
            int i1 = state == STATE_HERO_LIST ? 0 : 3;
            GameCanvas.drawBox(g, GameCanvas.centerX - oW / 2 - i1,
                    GameCanvas.centerY + GameCanvas.frames[0].height - oH / 2 - i1,
                    oW + i1 * 2, oH + i1 * 2, true);
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        TextUtil.resetClipRect();
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Text screens show arrows for scrolling; galleries show them for entries before and after
        // the current one.
        if (state != STATE_HERO_LIST
                && state != STATE_BOSS_LIST
                && state != STATE_BONUS_LIST) {
            if (listTopY[1] == listTopY[2]
                    && listBottomY[1] == listBottomY[2]
                    && textLines != null && !animating) {
                if (scrollOffset > 0) {
                    TextUtil.drawFrame(g, GameCanvas.uiSprite, 8,
                            GameCanvas.centerX - GameCanvas.frames[8].width / 2,
                            listTopY[1] - GameCanvas.frames[8].height - 2);
                }
                if (scrollOffset + visibleLines < textLines.length) {
                    TextUtil.drawFrame(g, GameCanvas.uiSprite, 9,
                            GameCanvas.centerX - GameCanvas.frames[9].width / 2,
                            listBottomY[1] + GameCanvas.frames[0].height + 2);
                }
            }
        } else {
            if (selected > 0) {
                TextUtil.drawFrame(g, GameCanvas.uiSprite, 8,
                        GameCanvas.centerX - GameCanvas.frames[8].width / 2,
                        listTopY[1] - GameCanvas.frames[8].height - 2);
            }
            if ((state == STATE_BONUS_LIST && selected < GameCanvas.bonusCount - 1)
                    || (state == STATE_HERO_LIST && selected < GameCanvas.heroCount - 1)
                    || (state == STATE_BOSS_LIST && selected < GameCanvas.bossCount - 1)) {
                TextUtil.drawFrame(g, GameCanvas.uiSprite, 9,
                        GameCanvas.centerX - GameCanvas.frames[9].width / 2,
                        listBottomY[1] + GameCanvas.frames[0].height + 2);
            }
        }
        paintBorder(g);
        // The HUD appears only on question screens; the level-select test has no effect here,
        // since paint sends that screen to paintLevelGrid.
        if (subState == SUB_STATE_NORMAL && state != STATE_LEVEL_SELECT) {
            paintHud(g);
        }
    }

    /**
     * Draws question status: the clock animation and a 60 s progress bar below the panel, the skip
     * button, lives from the right edge of the header, and the padded score. From 60000 ms without
     * an answer it plays warning sound 1 once and makes the bar and the last life blink, hiding
     * the soft keys on the frames where they are off.
     */
    private static void paintHud(Graphics g) {
        boolean isTimerLow = false;
        if (GameCanvas.answerTime == 0L
                && GameCanvas.currentTime - GameCanvas.questionStartTime >= 60000L) {
            isTimerLow = true;
            // timeoutWarned makes the sound play once per overrun; it is cleared when time is no
            // longer up.
            if (!timeoutWarned) {
                timeoutWarned = true;
                SoundPlayer.play(1);
            }
        } else {
            timeoutWarned = false;
        }
        int listBottom;
        // During a close the layout uses the start position of the bottom edge, so the HUD does
        // not follow the panel as it moves.
        if (animating) {
            listBottom = listBottomY[0]
                    + GameCanvas.frames[0].height;
        } else {
            listBottom = listBottomY[2]
                    + GameCanvas.frames[0].height;
        }
        // Centres the clock and bar block in the space between 30 px (16 + 14) below the panel and
        // the top of the footer strip, less the frame 33 height.
        int clockY = ((GameCanvas.screenHeight - 12 - GameCanvas.frames[12].height - listBottom - GameCanvas.frames[33].height - 16 - 14) >> 1)
                + (listBottom + 16 + 14);
        if (GameCanvas.answerTime == 0L) {
            AnimationPlayer.draw(g, "/1.anm3", "clock", GameCanvas.centerX / 4, clockY, GameCanvas.currentTime, GameCanvas.questionStartTime, true, false);
            // The bar is drawn unless time is up on a question screen, where it blinks instead.
            // Because answerTime is 0 in this block, the blink phase is currentTime / 66 % 2,
            // which switches every 66 ms.
            if (state != STATE_PLAYING && state != STATE_ANSWERS
                    && state != STATE_LEAVE_QUESTION && state != STATE_LEAVE_ANSWERS
                    || !isTimerLow || animating
                    || (GameCanvas.currentTime - GameCanvas.answerTime) / 66L % 2L != 0L) {
                int progressX = GameCanvas.centerX - GameCanvas.frames[27].width / 2;
                TextUtil.drawFrame(g, GameCanvas.uiSprite, 27,
                        progressX, clockY);
                progressX += 3;
                clockY += 3;
                int w2 = 114;
                if (GameCanvas.currentTime - GameCanvas.questionStartTime < 60000L) {
                    // The fill is elapsed * 114 / 60000 px: for example, 30000 ms gives 57 of 114
                    // px; from 60000 ms on the bar stays full.
                    w2 = (int) (GameCanvas.currentTime - GameCanvas.questionStartTime) * 114 / 60000;
                }
                g.setColor(16770816);
                g.fillRect(progressX, clockY, w2, 5);
            } else if (state == STATE_PLAYING || state == STATE_ANSWERS) {
                // On the frames where the bar is off, the soft keys are hidden as well.
                GameCanvas.setSoftKeys(0, 0);
            }
        }
        // Skip button on the answers, highlighted when selected == itemCount.
        if (state == STATE_ANSWERS && GameCanvas.score >= 100
                && GameCanvas.answerTime == 0L
                && hintAvailable) {
            // The skip button shows text 34 with its cost of 100, and it is highlighted when
            // selected is the skip index.
            String skipPhrase = TextUtil.getText(34) + " (-" + 100
                    + ")";
            int txtSize = TextUtil.stringWidth(skipPhrase, 1);
            // Text wider than centerX/2 - 8 gets 8 px of padding; narrower text keeps its own
            // width.
            if (txtSize > GameCanvas.centerX / 2 - 8) {
                txtSize += 8;
            }
            int skipX = (GameCanvas.screenWidth - txtSize) >> 1;
            g.setColor(selected == itemCount
                    ? 13367595 : 16755857);
            // The button sits below the bottom edge, the frame 9 arrow and the border strip, 2 px
            // higher.
            int skipY = listBottom + GameCanvas.frames[9].height + GameCanvas.frames[0].height;
            skipY -= 2;
            g.fillRect(skipX, skipY, txtSize, 16);
            GameCanvas.drawBox(g, skipX, skipY, txtSize, 16, true);
            TextUtil.drawString(g, skipX
                    + 4, skipY + 8 - TextUtil.fontHeights[1] / 2, skipPhrase, 1);
        }
        // Lives and score are drawn only while the header rests.
        if (headerY[1] == headerY[2]) {
            if (GameCanvas.lives > 0) {
                int lifeX = GameCanvas.screenWidth
                        - 1 - GameCanvas.frames[15].width;
                // Subtraction binds tighter than >>, so the icons are centred in the header band:
                // (headerY - icon height) >> 1.
                int livesY = headerY[1]
                        - GameCanvas.frames[15].height >> 1;
                for (int i4 = 0; i4 < GameCanvas.lives; i4++) {
                    // Each life is drawn, except that the last one blinks in 66 ms steps of (now -
                    // answerTime) while it is being lost: after a wrong answer on a question
                    // screen, or once time is up. Nothing blinks while animating, and the soft
                    // keys are hidden on the frames where the life is off.
                    if ((state != STATE_PLAYING && state != STATE_ANSWERS
                            || GameCanvas.answerTime == 0L
                            || selected == GameCanvas.correctAnswers[GameCanvas.currentLevel][GameCanvas.currentQuestion])
                            && !isTimerLow
                            || i4 != GameCanvas.lives - 1
                            || animating || (GameCanvas.currentTime - GameCanvas.answerTime) / 66L % 2L != 0L) {
                        TextUtil.drawFrame(g, GameCanvas.uiSprite, 15,
                                lifeX, livesY);
                    } else if (state == STATE_PLAYING
                            || state == STATE_ANSWERS) {
                        GameCanvas.setSoftKeys(0, 0);
                    }
                    lifeX -= GameCanvas.frames[15].width;
                }
            }
            int points = GameCanvas.score;
            // A correct answer's answerBonus is shown in the score before advanceTurn adds
            // questionPoints.
            if (GameCanvas.answerTime != 0L
                    && selected == GameCanvas.correctAnswers[GameCanvas.currentLevel][GameCanvas.currentQuestion]) {
                points += GameCanvas.answerBonus();
            }
            String zeros = "";
            // The score is padded to four digits: 7 becomes 0007, 42 becomes 0042, 999 becomes
            // 0999, and 1000 or more is shown as it is.
            if (points < 10) {
                zeros = "000";
            } else if (points < 100) {
                zeros = "00";
            } else if (points < 1000) {
                zeros = "0";
            }
            String scoreText = zeros + points;
            // While a purchase closes the bonus dialog, the score blinks in 200 ms steps;
            // returning here ends the HUD for that frame.
            if (state == STATE_BONUS_CONFIRM
                    && animating && GameCanvas.currentTime / 200L % 2L == 0L) {
                return;
            }
            TextUtil.drawString(g, 1, headerY[1]
                    - TextUtil.fontHeights[2] >> 1, scoreText, 2);
        }
    }

    /**
     * Tiles frame 0 across the width along both list edges, on top of everything drawn before.
     */
    private static void paintBorder(Graphics g) {
        for (int i = 0; i < GameCanvas.screenWidth; i += GameCanvas.frames[0].width) {
            TextUtil.drawFrame(g, GameCanvas.uiSprite, 0, i, listTopY[1]);
            TextUtil.drawFrame(g, GameCanvas.uiSprite, 0, i, listBottomY[1]);
        }
    }

    /**
     * Fills the band above headerY[1] and tiles frame 12 along its bottom edge while any of it is
     * on screen. The title and its decoration appear only once the header rests on its target.
     */
    private static void paintHeader(Graphics g) {
        g.setColor(15794690);
        if (headerY[1] > 0) {
            g.fillRect(0, 0, GameCanvas.screenWidth, headerY[1]);
        }
        if (headerY[1] > -GameCanvas.frames[12].height) {
            for (int i3 = 0; i3 < GameCanvas.screenWidth; i3 += GameCanvas.frames[12].width) {
                TextUtil.drawFrame(g, GameCanvas.uiSprite, 12, i3, headerY[1]);
            }
        }
        if (headerY[1] == headerY[2]
                && headerY[1] > 0 && title != null) {
            int pos = (GameCanvas.screenWidth - TextUtil.stringWidth(title, 1)) >> 1;
            int llY = headerY[1] / 2 - TextUtil.fontHeights[1] / 2;
            TextUtil.drawString(g, pos, llY, title, 1);
            // The decoration spans the title plus 2 px and a frame 98 width on each side: two rule
            // lines above and two below the title, with frames 98 and 99 at the ends.
            pos -= 2 + GameCanvas.frames[98].width;
            g.setColor(11862046);
            int lineDraw = 4 + 2 * GameCanvas.frames[98].width
                    + TextUtil.stringWidth(title, 1);
            g.drawLine(pos, llY - 2 - 1, pos + lineDraw, llY - 2 - 1);
            g.drawLine(pos, llY + 2 + TextUtil.fontHeights[1] + 1, pos + lineDraw, llY + 2 + TextUtil.fontHeights[1] + 1);
            g.setColor(15127552);
            g.drawLine(pos, llY - 2 - 2, pos + lineDraw, llY - 2 - 2);
            g.drawLine(pos, llY + 2 + TextUtil.fontHeights[1], pos + lineDraw, llY + 2 + TextUtil.fontHeights[1]);

            // Centres the end frames on the title's font height.
            llY += ((TextUtil.fontHeights[1] - GameCanvas.frames[98].height) / 2) - 1;
            TextUtil.drawFrame(g, GameCanvas.uiSprite, 98, pos, llY);
            TextUtil.drawFrame(g, GameCanvas.uiSprite, 99, pos
                    + lineDraw - GameCanvas.frames[99].width, llY);
        }
    }

    /**
     * Fills from footerY[1] down to 12 px above the screen bottom and tiles frame 12 just above
     * footerY[1]. For example, the menu's target of screenHeight plus the strip height puts the
     * strip at screenHeight, past the limit, so nothing is drawn.
     */
    private static void paintFooter(Graphics g) {
        int limit = GameCanvas.screenHeight - 12;
        g.setColor(15794690);
        if (footerY[1] < limit) {
            g.fillRect(0, footerY[1], GameCanvas.screenWidth, limit - footerY[1]);
        }
        if (footerY[1]
                - GameCanvas.frames[12].height < limit) {
            for (int i3 = 0; i3 < GameCanvas.screenWidth; i3 += GameCanvas.frames[12].width) {
                TextUtil.drawFrame(g, GameCanvas.uiSprite, 12, i3, footerY[1]
                        - GameCanvas.frames[12].height);
            }
        }
    }

    /**
     * Draws the banner at height y. With line set, rule lines run from each screen edge to the
     * banner ends, which sit slideX[1] in from either side, plus a 20 px centre piece during a
     * slide. While slideActive is 1 it plays the str2 slide animations and clears slideActive once
     * either draw returns true; otherwise it loops the str1 animations. staticAnim picks fixed
     * ends, placed around text 5's width, instead of slideX.
     */
    private static void paintBanner(Graphics g, int y, boolean line,
            boolean staticAnim) {
        if (line) {
            g.setColor(16770816);
            g.drawLine(0, y, slideX[1] - GameCanvas.frames[2].width, y);
            g.drawLine(GameCanvas.screenWidth - slideX[1]
                    + GameCanvas.frames[1].width, y, GameCanvas.screenWidth, y);
            if (slideActive == 1) {
                g.drawLine(GameCanvas.centerX - 10, y, GameCanvas.centerX + 10, y);
            }
        }
        // refer is the later of now and slideTime, so the time given to the player never comes
        // before the start of a slide stamped ahead, such as the 500 ms stamp in the menu.
        long refer = slideTime >= GameCanvas.currentTime ? slideTime : GameCanvas.currentTime;
        if (slideActive == 1 && (!staticAnim
                || slideX[0] == 0)) {
            boolean complete = false;
            if (staticAnim) {
                if (AnimationPlayer.draw(g, "/1.anm3", "str2_L",
                        slideX[1]
                        - GameCanvas.frames[2].width, y, refer,
                        slideTime, false, false)) {
                    complete = true;
                }
                if (AnimationPlayer.draw(g, "/1.anm3", "str2_R",
                        GameCanvas.screenWidth
                        - slideX[1]
                        + GameCanvas.frames[1].width, y,
                        refer, slideTime, false, false)) {
                    complete = true;
                }
            } else {
                if (AnimationPlayer.draw(g, "/1.anm3", "str2_R",
                        slideX[1],
                        y, refer, slideTime, false, false)) {
                    complete = true;
                }
                if (AnimationPlayer.draw(g, "/1.anm3", "str2_L",
                        GameCanvas.screenWidth - slideX[1], y, refer, slideTime,
                        false, false)) {
                    complete = true;
                }
            }
            if (complete) {
                slideActive = 0;
            }
        } else {
            if (staticAnim) {
                int i8 = ((GameCanvas.screenWidth - TextUtil.stringWidth(
                        TextUtil.getText(5), 1)) >> 1) - 6;
                AnimationPlayer.draw(g, "/1.anm3", "str1_L", i8
                        - GameCanvas.frames[2].width, y, refer,
                        refer, true, false);
                AnimationPlayer.draw(g, "/1.anm3", "str1_R", GameCanvas.screenWidth
                        - i8 + GameCanvas.frames[1].width, y,
                        refer, refer, true, false);
            } else {
                AnimationPlayer.draw(g, "/1.anm3", "str1_R", slideX[1], y,
                        refer, slideTime, true, false);
                AnimationPlayer.draw(g, "/1.anm3", "str1_L", GameCanvas.screenWidth
                        - slideX[1], y, refer, slideTime, true, false);
            }
        }
    }

    /**
     * Draws the menu and map. Once everything rests, it draws the logo with frame 97 placed 19 px
     * above the logo's bottom, then the band between the list edges with the selected entry's
     * centred label and its banner. The label stays hidden while a slide runs and appears when the
     * slide ends.
     */
    private void paintIntro(Graphics g) {
        g.setColor(16770816);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        paintHeader(g);
        paintFooter(g);
        // The logo is drawn only while nothing moves, and only if GameCanvas has loaded it.
        if (!animating && listTopY[1] == listTopY[2]
                && listBottomY[1] == listBottomY[2] && headerY[1] == headerY[2] && footerY[1] == footerY[2]
                && GameCanvas.logoImage != null) {
            int yy = headerY[1]
                    + GameCanvas.frames[12].height;
            TextUtil.drawFrame(g, GameCanvas.uiSprite, 97, GameCanvas.screenWidth
                    - GameCanvas.frames[97].width >> 1, yy
                    + GameCanvas.logoImage.getHeight() - 19);
            g.drawImage(GameCanvas.logoImage, GameCanvas.centerX, yy, 17);
        }
        if (listBottomY[1] - listTopY[1] > 0) {
            g.setClip(0, listTopY[1], GameCanvas.screenWidth, listBottomY[1]
                    - listTopY[1]);
            g.setColor(15794690);
            g.fillRect(0, listTopY[1], GameCanvas.screenWidth, listBottomY[1]
                    - listTopY[1]);
            TextUtil.setClipRect(0, listTopY[1], GameCanvas.screenWidth, listBottomY[1]
                    - listTopY[1]);
            // The label and banner wait until every edge rests, so they never move with the band.
            if (!animating && listTopY[1] == listTopY[2]
                    && listBottomY[1] == listBottomY[2]
                    && headerY[1] == headerY[2]
                    && footerY[1] == footerY[2]) {
                String itemLabel = TextUtil.getText(itemIds[selected]);
                int channelW = (GameCanvas.screenWidth - TextUtil.stringWidth(
                        itemLabel, 1)) >> 1;
                int llY = listTopY[1] + 12
                        + GameCanvas.frames[0].height / 2;
                paintBanner(g, llY, true, false);
                if (slideActive != 1) {
                    TextUtil.drawString(g, channelW, llY - TextUtil.fontHeights[1] / 2,
                            itemLabel, 1);
                }
                long refer = slideTime >= GameCanvas.currentTime ? slideTime : GameCanvas.currentTime;
                if (slideActive == 1) {
                    boolean complete = false;
                    if (AnimationPlayer.draw(g, "/1.anm3", "str2_R",
                            slideX[1], llY, refer, slideTime, false, false)) {
                        complete = true;
                    }
                    if (AnimationPlayer.draw(g, "/1.anm3", "str2_L",
                            GameCanvas.screenWidth
                            - slideX[1], llY, refer, slideTime, false, false)) {
                        complete = true;
                    }
                    if (complete) {
                        slideActive = 0;
                    }
                } else {
                    AnimationPlayer.draw(g, "/1.anm3", "str1_R", slideX[1], llY,
                            refer, slideTime,
                            true, false);
                    AnimationPlayer.draw(g, "/1.anm3", "str1_L", GameCanvas.screenWidth
                            - slideX[1], llY, refer, slideTime, true, false);
                }
            }
        }
        TextUtil.resetClipRect();
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        paintBorder(g);
    }
}
