/*
 * Walks the gallery from the menu by text ids: 3 opens it in state 3, and 9 lists three heroes in
 * state 12 with a picture for each selection. 10 shows the wrapped text 718 in state 8, and 11
 * shows fact texts in state 14. bonusCount is set to 2 before 11, and DOWN then moves from text
 * 690 to 691. Each back press returns to the gallery, and a last back returns to the menu.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * Job 15: heroes show their pictures, an empty commander list its help text, facts their texts;
 * back goes to the gallery, then the menu.
 */
public class GalleryTest {
   @Test
   public void listsPicturesAndTexts() {
      Phone.startToMenu();
      Phone.openMenuEntry(3);
      Phone.awaitState(3);

      Phone.openMenuEntry(9);
      Phone.awaitState(12);
      assertEquals(3, GameScreen.itemCount);
      assertNotNull(GameScreen.previewImage);
      Phone.press(Phone.DOWN);
      assertEquals(1, GameScreen.selected);
      assertNotNull(GameScreen.previewImage);
      Phone.press(Phone.BACK);
      Phone.awaitState(3);

      Phone.openMenuEntry(10);
      Phone.awaitState(8);
      assertArrayEquals(TextUtil.wrap(TextUtil.getText(718), 0, 156), GameScreen.textLines);
      Phone.press(Phone.BACK);
      Phone.awaitState(3);

      GameCanvas.bonusCount = 2;
      Phone.openMenuEntry(11);
      Phone.awaitState(14);
      assertEquals(TextUtil.getText(690), GameScreen.textLines[0]);
      Phone.press(Phone.DOWN);
      assertEquals(TextUtil.getText(691), GameScreen.textLines[0]);
      Phone.press(Phone.BACK);
      Phone.awaitState(3);
      Phone.press(Phone.BACK);
      Phone.awaitState(0);
   }
}
