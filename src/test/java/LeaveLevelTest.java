import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 13: back on a question or its answers asks to leave; No returns to that view, Yes goes to
 * the menu with the level's progress dropped.
 */
public class LeaveLevelTest {
   @Test
   public void noReturnsYesDropsProgress() {
      Phone.startToQuestion();
      Phone.answer(GameCanvas.correctAnswers[0][0]);
      Phone.awaitState(5);
      assertEquals(50, GameCanvas.score);

      Phone.press(Phone.BACK);
      Phone.awaitState(17);
      assertArrayEquals(TextUtil.wrap(TextUtil.getText(729), 0, 156), GameScreen.textLines);
      Phone.press(Phone.RIGHT);
      Phone.press(Phone.SELECT);
      Phone.awaitState(5);

      Phone.press(Phone.SELECT);
      Phone.awaitState(6);
      Phone.press(Phone.BACK);
      Phone.awaitState(18);
      Phone.press(Phone.RIGHT);
      Phone.press(Phone.SELECT);
      Phone.awaitState(6);

      Phone.press(Phone.BACK);
      Phone.awaitState(18);
      Phone.press(Phone.SELECT);
      Phone.awaitState(0);
      assertEquals(0, GameCanvas.score);
      assertEquals(0, GameCanvas.currentQuestion);
      assertEquals(3, GameCanvas.lives);
   }
}
