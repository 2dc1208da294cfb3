/*
 * Opens the first question's answers and shows that DOWN stops at the last answer while the score
 * is low, then reaches the hint at index count once there are 250 points. Firing the hint takes
 * 100 points, clears hintAvailable, and hides an answer that is neither the right one nor the
 * selected one. After that, DOWN from the last answer no longer goes past it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 10: with 100 points, down past the last answer reaches the hint, which hides a wrong answer
 * for 100 points, once a question.
 */
public class HintTest {
   @Test
   public void hintHidesAWrongAnswerOnce() {
      Phone.startToQuestion();
      Phone.press(Phone.SELECT);
      Phone.awaitState(6);
      int count = GameScreen.itemCount;
      for (int i = 0; i < count; i++) {
         Phone.press(Phone.DOWN);
      }
      assertEquals(count - 1, GameScreen.selected);

      GameCanvas.score = 250;
      Phone.press(Phone.DOWN);
      assertEquals(count, GameScreen.selected);
      Phone.press(Phone.FIRE);
      assertEquals(150, GameCanvas.score);
      assertFalse(GameScreen.hintAvailable);
      assertTrue(GameScreen.hiddenAnswer >= 0);
      assertTrue(GameScreen.hiddenAnswer != GameCanvas.correctAnswers[0][0]);
      assertTrue(GameScreen.selected != GameScreen.hiddenAnswer);
      while (GameScreen.selected < count - 1) {
         Phone.press(Phone.DOWN);
      }
      Phone.press(Phone.DOWN);
      assertEquals(count - 1, GameScreen.selected);
   }
}
