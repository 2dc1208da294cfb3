import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 11: after the last question the level is done and the next one open; below 125 points the
 * level list follows.
 */
public class LevelEndTest {
   @Test
   public void lastQuestionFinishesLevel() {
      Phone.startToQuestion();
      GameCanvas.currentQuestion = 20;
      Phone.answer(GameCanvas.correctAnswers[0][20]);
      Phone.awaitState(4);
      assertEquals(1, GameCanvas.levelStatus[0]);
      assertEquals(0, GameCanvas.levelStatus[1]);
      assertEquals(2, GameCanvas.levelStatus[2]);
      assertEquals(0, GameCanvas.maxLevel);
      assertEquals(50, GameCanvas.score);
      assertEquals(0, GameCanvas.currentQuestion);
   }
}
