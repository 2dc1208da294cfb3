import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in the headless emulator, presses keys as the device does and waits for the
 * game's state. One MIDlet per JVM, so each test class starts it once.
 */
public final class Phone {
   public static final int SELECT = 21, BACK = 22, UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56;

   public interface Condition {
      boolean holds();
   }

   /**
    * Starts the MIDlet and waits for the sound question.
    */
   public static void start() {
      start("memory");
   }

   public static void start(String rms) {
      Headless.main(new String[] {"--appclassloader", "system", "--rms", rms, "CMidlet", "--propertiesjad", "quiz.jad"});
      awaitState(11);
   }

   /**
    * Starts the MIDlet, keeps the sound on and waits for the menu.
    */
   public static void startToMenu() {
      start();
      press(SELECT);
      awaitState(0);
   }

   /**
    * From the menu, opens the level list and starts the first question of the first level.
    */
   public static void startToQuestion() {
      startToMenu();
      openMenuEntry(2);
      awaitState(4);
      press(SELECT);
      awaitState(5);
   }

   /**
    * From a question, shows its answers and fires on answer i.
    */
   public static void answer(int i) {
      press(SELECT);
      awaitState(6);
      while (GameScreen.selected < i) {
         press(DOWN);
      }
      press(FIRE);
   }

   /**
    * Waits until c holds, then until the game loop has stepped once more (the loop thread may be
    * inside a change, such as setState, that c already sees) and c still holds.
    */
   public static void await(Condition c) {
      long end = System.currentTimeMillis() + 20000L;
      boolean held = false;
      long step = 0L;
      while (true) {
         long now = GameCanvas.currentTime;
         if (!c.holds()) {
            held = false;
         } else if (!held) {
            held = true;
            step = GameCanvas.currentTime;
         } else if (now != step || !CMidlet.running) {
            return;
         }
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out in state " + GameScreen.state);
         }
         try {
            Thread.sleep(20L);
         } catch (InterruptedException e) {
         }
      }
   }

   public static boolean idle() {
      return CMidlet.screen == 1 && !GameScreen.animating && GameScreen.slideActive == 0
            && GameScreen.listTopY[1] == GameScreen.listTopY[2] && GameScreen.listBottomY[1] == GameScreen.listBottomY[2]
            && GameScreen.headerY[1] == GameScreen.headerY[2] && GameScreen.footerY[1] == GameScreen.footerY[2];
   }

   public static void awaitState(final int state) {
      await(new Condition() {
         public boolean holds() {
            return GameScreen.state == state && idle();
         }
      });
   }

   /**
    * Presses a key once the previous press has been handled, holds it until the game has handled
    * it, releases it and waits for the panels to come to rest.
    */
   public static void press(int key) {
      await(new Condition() {
         public boolean holds() {
            return GameCanvas.pendingKey == 1000 && idle();
         }
      });
      DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
      display.keyPressed(key);
      await(new Condition() {
         public boolean holds() {
            return GameCanvas.keyHeld && GameCanvas.pendingKey == 1000;
         }
      });
      display.keyReleased(key);
      await(new Condition() {
         public boolean holds() {
            return !GameCanvas.keyHeld && idle() || !CMidlet.running;
         }
      });
   }

   /**
    * From the menu, moves right to the entry with this text id and selects it.
    */
   public static void openMenuEntry(int textId) {
      GameCanvas canvas = (GameCanvas) CMidlet.display.getCurrent();
      while (canvas.stage.itemIds[GameScreen.selected] != textId) {
         press(RIGHT);
      }
      press(SELECT);
   }
}
