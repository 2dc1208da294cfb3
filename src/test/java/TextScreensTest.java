/*
 * Opens About and Authors from the running MIDlet's menu and checks their wrapped text, scrolling
 * and closing lines. Each screen is left with BACK, which must return to state 0 before the next
 * entry opens.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 4: About scrolls its wrapped text; Authors shows the fixed lines, the descriptor's version
 * and text 43.
 */
public class TextScreensTest {
   @Test
   public void aboutScrollsAndAuthorsShowVersion() {
      Phone.startToMenu();
      Phone.openMenuEntry(5);
      Phone.awaitState(1);
      assertEquals(TextUtil.getText(5), GameScreen.title);
      // Every wrapped line of About fits the 156 px text width in font 0.
      for (int i = 0; i < GameScreen.textLines.length; i++) {
         assertTrue(TextUtil.stringWidth(GameScreen.textLines[i], 0) <= 156);
      }
      // visibleLines is set asynchronously, so the test waits until it is above zero.
      Phone.await(new Phone.Condition() {
         public boolean holds() {
            return GameScreen.visibleLines > 0;
         }
      });
      // About needs more lines than fit on screen, so DOWN and UP each move scrollOffset by one.
      assertTrue(GameScreen.textLines.length > GameScreen.visibleLines);
      Phone.press(Phone.DOWN);
      assertEquals(1, GameScreen.scrollOffset);
      Phone.press(Phone.UP);
      assertEquals(0, GameScreen.scrollOffset);
      Phone.press(Phone.BACK);
      Phone.awaitState(0);

      Phone.openMenuEntry(6);
      Phone.awaitState(2);
      String[] lines = GameScreen.textLines;
      // The third line of Authors holds the version string, and the last line is text 43.
      assertEquals("1.0.0", lines[2]);
      assertEquals(TextUtil.getText(43), lines[lines.length - 1]);
      Phone.press(Phone.BACK);
      Phone.awaitState(0);
   }
}
