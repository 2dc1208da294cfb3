import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 6: the eight levels with their marks; up and down move and scroll; a locked level does not
 * open, an open one starts its first question; back returns to the menu.
 */
public class LevelListTest {
   @Test
   public void lockedLevelStaysAndOpenLevelStarts() {
      Phone.startToMenu();
      Phone.openMenuEntry(2);
      Phone.awaitState(4);
      assertEquals(8, GameScreen.itemCount);
      assertEquals(0, GameCanvas.levelStatus[0]);
      assertEquals(2, GameCanvas.levelStatus[1]);
      for (int i = 0; i < 4; i++) {
         Phone.press(Phone.DOWN);
      }
      assertEquals(4, GameScreen.selected);
      assertTrue(GameScreen.firstVisibleItem > 0);
      Phone.press(Phone.SELECT);
      Phone.press(Phone.FIRE);
      assertEquals(4, GameScreen.state);
      for (int i = 0; i < 4; i++) {
         Phone.press(Phone.UP);
      }
      assertEquals(0, GameScreen.firstVisibleItem);
      Phone.press(Phone.BACK);
      Phone.awaitState(0);

      Phone.openMenuEntry(2);
      Phone.awaitState(4);
      Phone.press(Phone.SELECT);
      Phone.awaitState(5);
      assertEquals(0, GameCanvas.currentLevel);
      assertEquals(0, GameCanvas.currentQuestion);
   }
}
