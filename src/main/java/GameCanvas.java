/*
 * Runs a quiz game on a fixed 176 by 204 canvas. A worker thread started by start() loops while
 * CMidlet.running, advancing timed updates and asking for repaints, while paint() draws the
 * current screen and signals the loop through frameReady. Screen 0 steps through the cover images
 * in coverNames and loads the shared sprites, sounds and animation on the first one; after the
 * last cover it hands over to a GameScreen stage as screen 1. Key presses are stored in static
 * fields and handled on the next update. The static tables hold per-level question data indexed by
 * currentLevel and currentQuestion, and submitAnswer and answerBonus turn answer timing into
 * points.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable, CommandListener {
   public static CMidlet midlet;
   public static short screenWidth;
   public static short screenHeight;
   public static short centerX;
   public static short centerY;
   /**
    * Set by paint once a frame is drawn and cleared by run before the next repaint; run waits on
    * this object until it is true, and paint skips drawing while it is still true.
    */
   public static boolean frameReady = false;
   public static boolean painting = false;
   public static boolean keyHeld = false;
   /**
    * 1000 means no key. keyPressed stores the raw code and updateGame consumes it once, so a
    * second press before the next update replaces the first.
    */
   public static int pendingKey = 1000;
   /**
    * Mapped code of the key currently down, reset to 1000 when that same key is released.
    */
   public static int heldKey = 1000;
   public GameScreen stage;
   public static Image logoImage;
   public static SpriteSheet bonusSprite;
   public static boolean suspended = false;
   /**
    * Index into coverNames of the cover shown on screen 0; setState increments it whenever it is
    * called while screen 0 is current.
    */
   public static byte menuIndex;
   /**
    * When the current cover appeared; updateGame moves on once more than 2000 ms have passed.
    */
   public static long menuStartTime = 0L;
   /**
    * takeLag measures wall time since startTime minus pausedTime and lagTime. lagTime grows by
    * each step run consumes and pausedTime by skipped gaps, while currentTime is the game clock
    * and only advances with consumed steps.
    */
   public static long startTime;
   public static long currentTime;
   public static long pausedTime;
   public static long lagTime;
   public static SpriteSheet uiSprite;
   public static SpriteFrame frames[];
   public static int score;
   public static int savedScore;
   public static byte currentLevel;
   public static byte currentQuestion;
   public static byte lives;
   public static long questionStartTime;
   public static long answerTime;
   public static int questionPoints;
   /**
    * submitAnswer awards points only on levels above this value, so -1 lets every level score.
    */
   public static byte maxLevel = -1;
   public static byte resumeQuestion = -1;
   public static byte heroCount = 3;
   public static byte bossCount;
   public static byte bonusCount;
   /**
    * Left and right soft-key slots; 0 hides a slot in drawHud and makes handleKey drop key 21 or
    * 22.
    */
   public static int[] softKeys = new int[2];
   /**
    * These three tables have eight entries each, one per level, indexed like currentLevel.
    */
   public static byte levelIconFrames[] = {95, 92, 90, 93, 100, 89, 94, 91};
   public static byte levelNameIds[] = {53, 57, 55, 59, 58, 54, 56, 52};
   public static byte levelStatus[] = {0, 2, 2, 2, 2, 2, 2, 2};
   /**
    * One row per level and one text id per question; the rows have 21, 12, 13, 15, 17, 16, 19 and
    * 21 entries, which bound currentQuestion.
    */
   public static short questionTextIds[][] = {{158, 159, 160, 161, 162, 163, 164, 165, 166, 167, 168, 169, 170, 171, 172, 173, 174, 175, 176, 177, 178}, {485, 486, 487, 488, 489, 490, 491, 492, 493, 494, 495, 496}, {336, 337, 338, 339, 340, 341, 342, 343, 344, 345, 346, 347, 348}, {618, 619, 620, 621, 622, 623, 624, 625, 626, 627, 628, 629, 630, 631, 632}, {541, 542, 543, 544, 545, 546, 547, 548, 549, 550, 551, 552, 553, 554, 555, 556, 557}, {261, 262, 263, 264, 265, 266, 267, 268, 269, 270, 271, 272, 273, 274, 275, 276}, {397, 398, 399, 400, 401, 402, 403, 404, 405, 406, 407, 408, 409, 410, 411, 412, 413, 414, 415}, {60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80}};
   /**
    * Two values per question, so each row is twice the length of the matching questionTextIds row;
    * for example, row 1 has 12 questions and 24 values.
    */
   public static short answerData[][] = {{179, 4, 183, 4, 187, 4, 191, 4, 195, 4, 199, 4, 203, 4, 207, 4, 211, 4, 215, 4, 219, 3, 223, 4, 227, 4, 231, 4, 235, 4, 239, 3, 242, 3, 245, 4, 249, 4, 253, 4, 257, 4}, {497, 3, 500, 3, 503, 3, 506, 3, 509, 4, 513, 4, 517, 4, 521, 4, 525, 4, 529, 4, 533, 4, 537, 4}, {349, 3, 352, 3, 355, 3, 358, 3, 361, 4, 365, 4, 369, 4, 373, 4, 377, 4, 381, 4, 385, 4, 389, 4, 393, 4}, {633, 3, 636, 3, 639, 3, 642, 4, 646, 4, 650, 4, 654, 4, 658, 4, 662, 4, 666, 4, 670, 4, 674, 4, 678, 4, 682, 4, 686, 4}, {558, 3, 561, 3, 564, 3, 567, 3, 570, 3, 573, 3, 576, 3, 579, 3, 582, 4, 586, 4, 590, 4, 594, 4, 598, 4, 602, 4, 606, 4, 610, 4, 614, 4}, {277, 3, 280, 3, 283, 3, 286, 3, 289, 3, 292, 4, 296, 4, 300, 4, 304, 4, 308, 4, 312, 4, 316, 4, 320, 4, 324, 4, 328, 4, 332, 4}, {416, 3, 419, 3, 422, 3, 425, 3, 428, 3, 431, 3, 434, 4, 438, 4, 442, 4, 446, 4, 450, 4, 454, 4, 458, 4, 462, 4, 466, 4, 470, 3, 473, 4, 477, 4, 481, 4}, {81, 3, 84, 3, 87, 3, 90, 3, 93, 3, 96, 3, 99, 3, 102, 4, 106, 4, 110, 4, 114, 4, 118, 4, 122, 4, 126, 4, 130, 4, 134, 4, 138, 4, 142, 4, 146, 4, 150, 4, 154, 4}};
   public static byte[][] levelPictures = {{20, 10}, {11, 4}, {12, 5}, {14, 2}, {16, 6}, {15, 3}, {18, 7}, {20, 1}};
   /**
    * Correct choice per question, each 0 to 3, with the same row lengths as questionTextIds;
    * submitAnswer compares the player's value against it.
    */
   public static byte[][] correctAnswers = {{2, 1, 1, 2, 3, 3, 0, 1, 2, 3, 2, 0, 1, 3, 0, 2, 2, 0, 1, 0, 0}, {2, 2, 2, 2, 3, 0, 3, 3, 0, 2, 2, 2}, {2, 1, 1, 1, 1, 1, 2, 3, 2, 1, 2, 3, 3}, {2, 2, 2, 1, 3, 2, 0, 2, 2, 2, 2, 2, 2, 0, 0}, {2, 2, 2, 2, 2, 2, 2, 2, 1, 2, 1, 0, 2, 2, 1, 0, 3}, {1, 2, 2, 2, 2, 2, 3, 2, 3, 2, 2, 2, 2, 3, 3, 3}, {2, 1, 0, 2, 2, 2, 2, 0, 3, 2, 2, 1, 2, 1, 0, 2, 2, 3, 2}, {1, 0, 2, 2, 2, 2, 2, 1, 2, 0, 1, 1, 3, 2, 2, 1, 3, 0, 1, 3, 2}};
   public static byte[] heroPictures = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
   public static byte[] bossPictures = {12, 13, 14, 15, 16, 17};
   public static int[] softKeyTextIds = {-1, 14, 15, 16, 17, 18, 23, 24, 25};
   /**
    * drawBackground and updateGame treat the last entry as the final cover, which is drawn only
    * when there are at least two names.
    */
   public static String[] coverNames = {"logo_shamrock", "cover_back"};
   public static String[] soundNames = {"menu", "wrong", "right"};

   /**
    * Registers one sound per soundNames entry, after allocate has sized SoundPlayer's arrays to
    * that count.
    */
   private static void loadSounds() {
      SoundPlayer.allocate(soundNames.length);

      for(int i = 0; i < soundNames.length; ++i) {
         // Index 0 loops forever and the others play once. Every sound is type 0, so ".mid" is
         // appended. The indices follow soundNames, which is why submitAnswer plays 1 and 2.
         SoundPlayer.add("/" + soundNames[i], 0, i == 0 ? -1 : 1);
      }

   }

   public final void commandAction(Command cmd, Displayable d) {
      // OK and CANCEL are fed in as codes 21 and 22, which mapKey passes through unchanged.
      if (cmd.getCommandType() == Command.OK) {
         this.keyPressed(21);
      } else if (cmd.getCommandType() == Command.CANCEL) {
         this.keyPressed(22);
      }

   }

   /**
    * The screen size is fixed rather than read from the canvas, and the game clocks start at zero
    * relative to startTime.
    */
   public GameCanvas(CMidlet player) {
      this.setFullScreenMode(true);

      midlet = player;

      softKeys[0] = softKeys[1] = 0;

      screenWidth = 176;
      centerX = (short)(screenWidth >> 1);

      screenHeight = 204;
      centerY = (short)(screenHeight >> 1);

      startTime = System.currentTimeMillis();
      pausedTime = 0L;
      lagTime = 0L;
      currentTime = 0L;
   }

   /**
    * Creates the loop thread, makes this canvas current so the system can paint it, and only then
    * starts run.
    */
   public final synchronized void start() {
      CMidlet.thread = new Thread(this);
      CMidlet.display = Display.getDisplay(midlet);
      CMidlet.display.setCurrent(this);
      CMidlet.thread.start();
   }

   public final void run() {
      // Entering screen 0 loads the first cover and the shared resources before anything is
      // painted; hideBackKey then records that the first entry to screen 1 is still ahead.
      this.setState((byte)0);
      frameReady = false;
      this.repaint();
      hideBackKey = true;

      // Each pass updates only after a frame has been drawn, then asks for the next frame and
      // sleeps until paint sets frameReady.
      while(CMidlet.running) {
         // takeLag returns 0 for gaps of 50 ms or less, so those passes repaint without updating.
         int lagMs = takeLag();
         if (frameReady) {
            // Any nonzero value from takeLag is above 50 ms, so this holds whenever it returned
            // time; adding it to lagTime marks that time as consumed.
            if (lagMs >= 50) {
               lagTime += (long)lagMs;

               // long gaps are caught up in three smaller updates
               if (lagMs >= 150) {
                  // For example, 301 ms becomes three steps of 100. currentTime advances 300 ms, and
                  // the remaining 1 ms is never added to it.
                  lagMs /= 3;
                  currentTime += lagMs;
                  this.updateGame();
                  currentTime += lagMs;
                  this.updateGame();
               }

               currentTime += lagMs;
               this.updateGame();
            }

            frameReady = false;
            this.repaint();
         }

         // paint holds the same monitor and calls notifyAll after setting frameReady, which ends
         // this wait.
         synchronized(this) {
            try {
               while(!frameReady) {
                  this.wait();
               }
            } catch (Exception e) {
            }
         }
      }

      // Reached once CMidlet.running turns false.
      try {
         midlet.destroyApp(false);
      } catch (Exception e) {
      }

   }

   /**
    * Only records the key; it is handled in updateGame on the loop thread.
    */
   public final void keyPressed(int code) {
      pendingKey = code;
      heldKey = this.mapKey(code);
      keyHeld = true;
   }

   /**
    * Releasing a key other than the one held leaves heldKey unchanged.
    */
   public final void keyReleased(int code) {
      keyHeld = false;
      if (this.mapKey(code) == heldKey) {
         heldKey = 1000;
      }

   }

   /**
    * Draws only after run has consumed the previous frame, so repaints the system requests between
    * updates are skipped.
    */
   public final synchronized void paint(Graphics g) {
      if (!painting && !frameReady) {
         painting = true;
         g.setClip(0, 0, screenWidth, screenHeight);
         switch(CMidlet.screen) {
         case 0:
            drawBackground(g);
            break;
         case 1:
            this.stage.paint(g);
         }

         // The bottom bar and soft keys are drawn over every screen after the cover screen.
         if (CMidlet.screen > 0) {
            drawHud(g);
         }

         painting = false;
         frameReady = true;
         this.notifyAll();
      }
   }

   /**
    * On any cover but the last, the logo is centred on white. On the last cover it draws a
    * coloured field, a row of frame 12 tiles along the top, frame 97 and the logo below the tiles.
    */
   private static void drawBackground(Graphics g) {
      int i = 0;
      g.setClip(i, i, screenWidth, screenHeight);
      g.setColor(255, 255, 255);
      g.fillRect(i, i, screenWidth, screenHeight);
      if (logoImage != null && menuIndex != coverNames.length - 1 && coverNames.length > 1) {
         // Anchor 3 is HCENTER | VCENTER, so the image is centred on the screen centre.
         g.drawImage(logoImage, centerX, centerY, 3);
      }

      if (menuIndex == coverNames.length - 1 && coverNames.length > 1) {
         g.setColor(16770816);
         g.fillRect(i, i, screenWidth, screenHeight);

         for(i = 0; i < screenWidth; i += frames[12].width) {
            TextUtil.drawFrame(g, uiSprite, 12, i, 0);
         }

         i = 0;
         // 38 / 2 is evaluated first, so textY is the tile height plus the logo height minus 19;
         // with 10-pixel tiles and a 60-pixel logo that gives 51.
         int textY = (i += frames[12].height) + (logoImage.getHeight() - 38 / 2);
         TextUtil.drawFrame(g, uiSprite, 97, screenWidth - frames[97].width >> 1, textY);
         i = 0;
         i += frames[12].height;
         // Anchor 17 is HCENTER | TOP, so the logo hangs from the bottom of the tile row.
         g.drawImage(logoImage, centerX, i, 17);
      }

   }

   /**
    * The first switch tears down the screen being left, read from CMidlet.screen, and the second
    * builds the one passed in.
    */
   private void setState(byte newState) {
      switch(CMidlet.screen) {
      case 0:
         menuStartTime = 0L;
         // Moves to the next cover before the image for the new index is loaded below.
         ++menuIndex;
         break;
      case 1:
         if (this.stage != null) {
            // The stage is reset and dropped, so a later entry to screen 1 builds a fresh
            // GameScreen.
            this.stage.resetState();
            this.stage = null;
            suspended = false;
            System.gc();
         }
      }

      CMidlet.screen = newState;
      switch(CMidlet.screen) {
      case 0:
         // Starts the 2000 ms timer that updateGame checks.
         menuStartTime = System.currentTimeMillis();
         logoImage = TextUtil.loadImage(coverNames[menuIndex]);
         // Only the first cover loads the pack entries, the three sprite sheets, the sounds and
         // the animation; frames must be set here before drawBackground or drawHud read it.
         if (menuIndex == 0) {
            TextUtil.openPack("gfx.obj");
            TextUtil.loadPackEntry("gfx.obj", "interface.png");
            TextUtil.loadPackEntry("gfx.obj", "shrift.png");
            TextUtil.loadPackEntry("gfx.obj", "p18.png");
            uiSprite = TextUtil.getSpriteSheet("gfx.obj", "interface.png");
            frames = uiSprite.frames;
            TextUtil.font = TextUtil.getSpriteSheet("gfx.obj", "shrift.png");
            bonusSprite = TextUtil.getSpriteSheet("gfx.obj", "p18.png");
            TextUtil.closePack();
            loadSounds();
            AnimationPlayer.load("/1.anm3");
            AnimationPlayer.start("/1.anm3", -1L);
            System.gc();
         }

         if (menuIndex == 1) {
            return;
         }
         break;
      case 1:
         int height;
         if (this.stage == null) {
            this.stage = new GameScreen(this);
         }

         GameScreen.subState = 0;
         // Only the first entry to screen 1 after run starts takes this path. It sets the top and
         // bottom targets to 24 and screenHeight - 12 (192), and the list targets to a quarter and
         // three quarters of the height (51 and 153), then starts the stage in state 11; later
         // entries start in state 0.
         if (hideBackKey) {
            height = 24;
            GameScreen.setYTarget(true, height, height, height, currentTime);
            height = screenHeight - 12;
            GameScreen.setYTarget(false, height, height, height, currentTime);
            height = screenHeight / 4;
            GameScreen.setListTarget(true, height, height, height, currentTime);
            height = screenHeight - screenHeight / 4;
            GameScreen.setListTarget(false, height, height, height, currentTime);
            this.stage.setState((byte)11);
            hideBackKey = false;
         } else {
            this.stage.setState((byte)0);
         }
      }

   }

   /**
    * A value of 0 hides and disables the slot.
    */
   public static void setSoftKeys(int left, int right) {
      softKeys[0] = left;
      softKeys[1] = right;
   }

   private void handleKey(int code) {
      int key;
      // Key 22 is ignored while softKeys[1] is 0, and key 21 while softKeys[0] is 0. This
      // matches which slots drawHud shows.
      if (((key = this.mapKey(code)) != 22 || softKeys[1] > 0) && (key != 21 || softKeys[0] > 0)) {
         switch(CMidlet.screen) {
         case 0:
            // Any accepted key on the last cover backdates the timer by 4000 ms, so the 2000 ms
            // check in updateGame, which runs right after this call, leaves the cover at once.
            if (menuIndex == coverNames.length - 1) {
               menuStartTime = System.currentTimeMillis() - 4000L;
            }
            break;
         case 1:
            // Fire or the 5 key acts as the left soft key except in stage state 6, and is dropped
            // while that slot is off.
            if (key == 53 && GameScreen.state != 6) {
               if (softKeys[0] <= 0) {
                  return;
               }

               key = 21;
            }

            this.stage.handleKey(key);
         }
      }

   }

   /**
    * Digit keys (48 to 57), * (42), # (35) and the command codes 21 and 22 pass through unchanged.
    * Other codes become their game action, with UP, LEFT, RIGHT, DOWN and FIRE turned into the
    * codes for 2, 4, 6, 8 and 5 so that arrows and keypad act alike; an UP arrow returns 50, and a
    * key with no game action returns 0.
    */
   private int mapKey(int code) {
      if (code < 48 || code > 57) {
         if (code != 35 && code != 42 && code != 21 && code != 22) {
            // getGameAction throws for an invalid key code, and the code is then returned
            // unchanged.
            try {
               switch(code = this.getGameAction(code)) {
               case UP:
                  code = 50;
                  break;
               case LEFT:
                  code = 52;
                  break;
               default:
                  break;
               case RIGHT:
                  code = 54;
                  break;
               case DOWN:
                  code = 56;
                  break;
               case FIRE:
                  code = 53;
               }
            } catch (Throwable e) {
            }
         }

         return code;
      } else {
         return code;
      }
   }

   /**
    * Fills a 12-pixel bar along the bottom edge and draws each enabled soft key in it, the left
    * one 3 pixels from the left edge and the right one 3 pixels from the right edge.
    */
   private static void drawHud(Graphics g) {
      int h = 0;
      int yy = h;
      g.setClip(h, yy, screenWidth, screenHeight);
      g.setColor(15794690);
      g.fillRect(h, screenHeight - 12, screenWidth, 12);
      if (softKeys[0] > 0 || softKeys[1] > 0) {
         for(h = 0; h < 2; ++h) {
            if ((h != 0 || softKeys[0] != 0) && (h != 1 || softKeys[1] != 0)) {
               int x;
               int y;
               // In stage states 5 and 6 the left slot shows text instead of a sprite. That text
               // comes from softKeyTextIds[softKeys[1]], so the index must be 0 to 8.
               if (h == 1 || GameScreen.state != 5 && GameScreen.state != 6) {
                  int n = h == 0 ? 14 : 13;
                  x = h == 0 ? 3 : screenWidth - 3 - frames[n].width;
                  // Centres the icon in the bar, one pixel lower; an 8-pixel icon lands at
                  // screenHeight - 12 + 2 + 1 = 195.
                  y = screenHeight - 12 + (12 - frames[n].height >> 1) + 1;
                  TextUtil.drawFrame(g, uiSprite, n, x, y);
               } else {
                  String s = TextUtil.getText(softKeyTextIds[softKeys[1]]);
                  x = h == 0 ? 3 : screenWidth - 3 - TextUtil.stringWidth(s, 1);
                  y = screenHeight - 12 + (12 - TextUtil.fontHeights[1] >> 1);
                  TextUtil.drawString(g, x, y, s, 1);
               }
            }
         }
      }

   }

   /**
    * One game step: the pending key is handled first so its effect lands in this step, then the
    * screen's timed logic runs.
    */
   private void updateGame() {
      if (pendingKey != 1000) {
         this.handleKey(pendingKey);
         pendingKey = 1000;
      }

      switch(CMidlet.screen) {
      case 0:
         if (Math.abs(System.currentTimeMillis() - menuStartTime) > 2000L) {
            // Before the last cover this re-enters screen 0, which advances menuIndex; after the
            // last cover the game arrays are prepared before the stage is created.
            if (menuIndex < coverNames.length - 1) {
               this.setState((byte)0);
            } else {
               GameScreen.initArrays();
               this.setState((byte)1);
            }
         }
         break;
      case 1:
         this.stage.updateAnimation();
      }

   }

   // Returns the elapsed time to advance; suspended time and gaps over 1500 ms are skipped.
   private static int takeLag() {
      int dt;
      long now;
      // now is the wall time not yet accounted for. run adds each returned value to lagTime and
      // this method adds skipped gaps to pausedTime, so each millisecond is counted once; 80 ms
      // returns 80, while 2000 ms, or any gap while suspended, goes into pausedTime and returns 0.
      if ((dt = (int)(now = System.currentTimeMillis() - startTime - pausedTime - lagTime)) > 50) {
         if (suspended) {
            pausedTime += (long)dt;
         } else {
            if (dt <= 1500) {
               return dt;
            }

            pausedTime += (long)dt;
         }

         return 0;
      } else {
         return 0;
      }
   }

   private static synchronized void resumeGame() {
      if (suspended) {
         suspended = false;
      }

   }

   public final void hideNotify() {
   }

   /**
    * Becoming visible again clears suspended, so takeLag returns time again.
    */
   public final void showNotify() {
      resumeGame();
   }

   /**
    * True from the start of run until setState first enters screen 1.
    */
   public static boolean hideBackKey;

   /**
    * Moves linearly from a at t0 to b after duration ms, holding a before t0 and b after; duration
    * must be nonzero because it is the divisor. With a = 0, b = 100 and duration = 400, 100 ms
    * gives 25, and with a = 100, b = 0 it gives 75.
    */
   public static int interpolate(long t, long t0, int a, int b, int duration) {
      int result = a;
      int elapsed;
      if ((elapsed = (int)(t - t0)) < 0) {
         return a;
      } else {
         int progress;
         if ((progress = elapsed * Math.abs(b - a) / duration) > 0) {
            if (progress >= Math.abs(b - a)) {
               result = b;
            } else {
               result = a + progress * (b > a ? 1 : -1);
            }
         }

         return result;
      }
   }

   /**
    * Draws a framed box from interface sprite frames, clipped to its own rectangle, and restores
    * the caller's clip afterwards.
    */
   public static void drawBox(Graphics g, int x, int y, int width, int height, boolean verticalBars) {
      int barH = frames[17].height;
      int oldClipX = g.getClipX();
      int oldClipY = g.getClipY();
      int oldClipW = g.getClipWidth();
      int oldClipH = g.getClipHeight();
      g.setClip(x, y, width, height);
      TextUtil.setClipRect(x, y, width, height);
      int i;
      if (verticalBars) {
         for(i = y; i < y + height; i += frames[23].height) {
            TextUtil.drawSpriteClipped(g, uiSprite, 23, x, i, oldClipX, oldClipY, oldClipW, oldClipH);
            TextUtil.drawSpriteClipped(g, uiSprite, 24, x + width - frames[24].width, i, oldClipX, oldClipY, oldClipW, oldClipH);
         }
      }

      // The horizontal tiles start at x 0 rather than at x, and the clip set above keeps only the
      // part inside the box.
      for(i = 0; i < x + width; i += frames[17].width) {
         TextUtil.drawSpriteClipped(g, uiSprite, 17, i, y, oldClipX, oldClipY, oldClipW, oldClipH);
         TextUtil.drawSpriteClipped(g, uiSprite, 18, i, y + height - barH, oldClipX, oldClipY, oldClipW, oldClipH);
      }

      // Corners are drawn last so they cover the ends of the edge tiles.
      if (verticalBars) {
         TextUtil.drawSpriteClipped(g, uiSprite, 20, x + width - frames[20].width, y, oldClipX, oldClipY, oldClipW, oldClipH);
         TextUtil.drawSpriteClipped(g, uiSprite, 19, x, y, oldClipX, oldClipY, oldClipW, oldClipH);
         TextUtil.drawSpriteClipped(g, uiSprite, 22, x + width - frames[22].width, y + height - frames[22].height, oldClipX, oldClipY, oldClipW, oldClipH);
         TextUtil.drawSpriteClipped(g, uiSprite, 21, x, y + height - frames[21].height, oldClipX, oldClipY, oldClipW, oldClipH);
      }

      TextUtil.resetClipRect();
      g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
   }

   /**
    * Starts a new game with three lives, no score, level and question 0 and every counter cleared,
    * including heroCount, which is 3 before the first reset.
    */
   public static void resetProgress() {
      savedScore = 0;
      score = 0;
      currentQuestion = 0;
      currentLevel = 0;
      lives = 3;
      answerTime = 0L;
      questionPoints = 0;
      // -1 makes level 0 count as new on the first answer.
      resumeQuestion = -1;
      maxLevel = -1;
      bonusCount = 0;
      bossCount = 0;
      heroCount = 0;
      questionStartTime = 0L;
   }

   /**
    * answerTime and questionStartTime must already be set, since the gap between them decides the
    * points; a correct answer that does not score leaves questionPoints at 0 and plays no sound.
    */
   public static void submitAnswer(int value) {
      questionPoints = 0;
      if (value == correctAnswers[currentLevel][currentQuestion]) {
         // Only a level beyond maxLevel scores. A mismatch plays sound 1.
         if (currentLevel > maxLevel && (currentLevel <= maxLevel || currentQuestion > resumeQuestion)) {
            // faster answers earn a larger bonus, fading out over a minute
            int elapsed;
            if ((elapsed = (int)(answerTime - questionStartTime)) <= 6000) {
               questionPoints = 50;
            } else if (elapsed <= 60000) {
               // For example, 33000 ms gives 50 * 27000 / 60000 = 22 with the fraction dropped;
               // beyond 60000 ms the points stay 0.
               questionPoints = 50 * (60000 - elapsed) / 60000;
            }

            SoundPlayer.play(2);
         }
      } else {
         SoundPlayer.play(1);
      }

   }

   /**
    * Ramps from 0 up to questionPoints over the 1500 ms after answerTime. For example, 750 ms with questionPoints at
    * 50 gives 25.
    */
   public static int answerBonus() {
      int result = 0;
      if (GameCanvas.currentTime - answerTime >= 1500L) {
         result = questionPoints;
      } else {
         result = questionPoints * (int)(GameCanvas.currentTime - answerTime) / 1500;
      }

      return result;
   }
}
