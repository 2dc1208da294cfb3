import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 9: 60 s with no answer plays sound 1, costs a life and moves to the next question.
 */
public class TimeOutTest {
   @Test
   public void timeOutCostsALife() {
      Phone.startToQuestion();
      GameCanvas.questionStartTime = GameCanvas.currentTime - 61000L;
      Phone.await(new Phone.Condition() {
         public boolean holds() {
            return GameScreen.timeoutWarned && SoundPlayer.index == 1;
         }
      });
      Phone.await(new Phone.Condition() {
         public boolean holds() {
            return GameCanvas.currentQuestion == 1 && GameScreen.state == 5 && Phone.idle();
         }
      });
      assertEquals(2, GameCanvas.lives);
      assertEquals(0, GameCanvas.score);
   }
}
