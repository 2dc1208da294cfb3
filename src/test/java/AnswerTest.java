import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 8: a right answer plays sound 2 and adds the time bonus once the reveal ends; a wrong one
 * plays sound 1 and costs a life; then the next question.
 */
public class AnswerTest {
   @Test
   public void rightScoresWrongCostsALife() {
      Phone.startToQuestion();
      Phone.answer(GameCanvas.correctAnswers[0][0]);
      assertEquals(2, SoundPlayer.index);
      assertEquals(50, GameCanvas.questionPoints);
      assertEquals(0, GameCanvas.score);
      Phone.awaitState(5);
      assertEquals(1, GameCanvas.currentQuestion);
      assertEquals(50, GameCanvas.score);
      assertEquals(3, GameCanvas.lives);

      Phone.answer(GameCanvas.correctAnswers[0][1] == 0 ? 1 : 0);
      assertEquals(1, SoundPlayer.index);
      Phone.awaitState(5);
      assertEquals(2, GameCanvas.currentQuestion);
      assertEquals(50, GameCanvas.score);
      assertEquals(2, GameCanvas.lives);
   }
}
