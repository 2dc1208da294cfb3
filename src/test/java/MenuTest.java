import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Job 3: left and right go round the six entries with the banner slide; select opens each, back
 * returns.
 */
public class MenuTest {
   @Test
   public void entriesGoRoundAndOpen() {
      Phone.startToMenu();
      GameCanvas canvas = (GameCanvas) CMidlet.display.getCurrent();
      Phone.press(Phone.LEFT);
      assertEquals(5, GameScreen.selected);
      String label = TextUtil.getText(canvas.stage.itemIds[5]);
      assertEquals(((176 - TextUtil.stringWidth(label, 1)) >> 1) - 6, GameScreen.slideX[2]);
      Phone.press(Phone.RIGHT);
      assertEquals(0, GameScreen.selected);

      int[] entries = {2, 3, 4, 5, 6, 7};
      int[] states = {4, 3, 11, 1, 2, 10};
      for (int i = 0; i < entries.length; i++) {
         Phone.openMenuEntry(entries[i]);
         Phone.awaitState(states[i]);
         Phone.press(Phone.BACK);
         Phone.awaitState(0);
      }

      // A move pressed while select closes the menu neither drops the select nor hangs the menu.
      while (canvas.stage.itemIds[GameScreen.selected] != 2) {
         Phone.press(Phone.RIGHT);
      }
      DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
      display.keyPressed(Phone.SELECT);
      display.keyReleased(Phone.SELECT);
      Phone.await(new Phone.Condition() {
         public boolean holds() {
            return GameScreen.animating;
         }
      });
      display.keyPressed(Phone.LEFT);
      display.keyReleased(Phone.LEFT);
      Phone.awaitState(4);
   }
}
