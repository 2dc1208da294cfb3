/*
 * Checks the turn rules in GameCanvas and GameScreen without the emulator. All game state is
 * static and shared between tests, so fresh() rebuilds the arrays and puts back level 0, question
 * 0, three lives, no score and a fixed clock of 100000 before each test. The private takeLag and
 * advanceTurn are reached by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the turns rest on, without the emulator: tweens, the time bonus and its ramp, the
 * frame clock and the outcome of a turn.
 */
public class RulesTest {
   @Before
   public void fresh() {
      SoundPlayer.enabled = false;
      GameScreen.initArrays();
      GameCanvas.currentLevel = 0;
      GameCanvas.currentQuestion = 0;
      GameCanvas.maxLevel = -1;
      GameCanvas.resumeQuestion = -1;
      GameCanvas.score = 0;
      GameCanvas.lives = 3;
      // A fixed currentTime lets each test place questionStartTime relative to it.
      GameCanvas.currentTime = 100000L;
   }

   @Test
   public void interpolateStepsAndClamps() {
      // The arguments are now, start, from, to and duration: 100 ms before start gives from, 250
      // of 1000 ms gives 25, the same time from 100 down to 0 gives 75, and anything past the end
      // is clamped to the target.
      assertEquals(0, GameCanvas.interpolate(900L, 1000L, 0, 100, 1000));
      assertEquals(25, GameCanvas.interpolate(1250L, 1000L, 0, 100, 1000));
      assertEquals(75, GameCanvas.interpolate(1250L, 1000L, 100, 0, 1000));
      assertEquals(100, GameCanvas.interpolate(5000L, 1000L, 0, 100, 1000));
   }

   @Test
   public void timeBonusFallsOverTheMinute() {
      // The right answer to question 0 of level 0, reused for every timing case.
      int right = GameCanvas.correctAnswers[0][0];
      long[] elapsed = {6000L, 30000L, 60000L, 61000L};
      // The time bonus is 50 at 6 s, 25 at 30 s and 0 from 60 s on.
      int[] points = {50, 25, 0, 0};
      for (int i = 0; i < elapsed.length; i++) {
         GameCanvas.questionStartTime = 1000L;
         GameCanvas.answerTime = 1000L + elapsed[i];
         GameCanvas.submitAnswer(right);
         assertEquals(points[i], GameCanvas.questionPoints);
      }
      // A wrong answer earns 0 whatever the time.
      GameCanvas.answerTime = 2000L;
      GameCanvas.submitAnswer(right == 0 ? 1 : 0);
      assertEquals(0, GameCanvas.questionPoints);
      // Once maxLevel reaches 0, even the right answer on level 0 earns 0.
      GameCanvas.maxLevel = 0;
      GameCanvas.submitAnswer(right);
      assertEquals(0, GameCanvas.questionPoints);
   }

   @Test
   public void bonusRampsInOverTheReveal() {
      // The shown bonus ramps from 0 at answerTime to the full 50 over 1500 ms: 750 ms in gives
      // 25, and it holds at 50 afterwards.
      GameCanvas.questionPoints = 50;
      GameCanvas.answerTime = 1000L;
      long[] now = {1000L, 1750L, 2500L, 9000L};
      int[] shown = {0, 25, 50, 50};
      for (int i = 0; i < now.length; i++) {
         GameCanvas.currentTime = now[i];
         assertEquals(shown[i], GameCanvas.answerBonus());
      }
   }

   @Test
   public void takeLagPlaysShortGapsAndBanksLongOnesAndPauses() throws Exception {
      Method takeLag = GameCanvas.class.getDeclaredMethod("takeLag");
      takeLag.setAccessible(true);
      GameCanvas.pausedTime = 0L;
      GameCanvas.lagTime = 0L;
      // A 30 ms gap returns no lag, while an 80 ms gap is returned as lag below 1500 and leaves
      // pausedTime alone.
      GameCanvas.startTime = System.currentTimeMillis() - 30L;
      assertEquals(0, ((Integer) takeLag.invoke(null)).intValue());
      GameCanvas.startTime = System.currentTimeMillis() - 80L;
      int lag = ((Integer) takeLag.invoke(null)).intValue();
      assertTrue(lag >= 80 && lag < 1500);
      assertEquals(0L, GameCanvas.pausedTime);

      // A 2000 ms gap is not played out: it returns 0 and is added to pausedTime instead.
      GameCanvas.startTime = System.currentTimeMillis() - 2000L;
      assertEquals(0, ((Integer) takeLag.invoke(null)).intValue());
      assertTrue(GameCanvas.pausedTime >= 2000L);

      // While suspended, even a 300 ms gap goes to pausedTime. The flag is cleared at the end so
      // later tests run unsuspended.
      GameCanvas.suspended = true;
      GameCanvas.pausedTime = 0L;
      GameCanvas.startTime = System.currentTimeMillis() - 300L;
      assertEquals(0, ((Integer) takeLag.invoke(null)).intValue());
      assertTrue(GameCanvas.pausedTime >= 300L);
      GameCanvas.suspended = false;
   }

   /**
    * Sets the selected answer and answerTime, then runs one turn through the private advanceTurn.
    */
   private static void advanceTurn(int selected, long answerTime) throws Exception {
      Method advance = GameScreen.class.getDeclaredMethod("advanceTurn");
      advance.setAccessible(true);
      GameScreen.selected = (byte) selected;
      GameCanvas.answerTime = answerTime;
      advance.invoke(null);
   }

   @Test
   public void turnOutcomes() throws Exception {
      // a timed-out question costs a life even with the right answer selected
      GameCanvas.questionStartTime = GameCanvas.currentTime - 62000L;
      // The question started 62 s before currentTime, so the turn times out before the selection
      // is judged.
      advanceTurn(GameCanvas.correctAnswers[0][0], 0L);
      assertEquals(2, GameCanvas.lives);
      assertEquals(1, GameCanvas.currentQuestion);

      // a wrong answer spends the points it was offered; a right one on a new level marks it to
      // resume
      GameCanvas.questionPoints = 30;
      // Each turn advances currentQuestion, so this call answers question 1 and the next answers
      // question 2.
      advanceTurn(GameCanvas.correctAnswers[0][1] == 0 ? 1 : 0, 1L);
      assertEquals(0, GameCanvas.score);
      assertEquals(0, GameCanvas.questionPoints);
      GameCanvas.questionPoints = 30;
      advanceTurn(GameCanvas.correctAnswers[0][2], 1L);
      assertEquals(30, GameCanvas.score);
      assertEquals(2, GameCanvas.resumeQuestion);

      // the last level's last question marks it done and opens nothing past it
      GameCanvas.currentLevel = 7;
      // Places the turn on the last question of level 7.
      GameCanvas.currentQuestion = (byte) (GameCanvas.questionTextIds[7].length - 1);
      advanceTurn(GameCanvas.correctAnswers[7][GameCanvas.currentQuestion], 1L);
      // The level gets mark 1 and maxLevel becomes 7, but currentLevel stays at 7 and the question
      // index wraps to 0.
      assertEquals(1, GameCanvas.levelStatus[7]);
      assertEquals(7, GameCanvas.currentLevel);
      assertEquals(7, GameCanvas.maxLevel);
      assertEquals(0, GameCanvas.currentQuestion);
   }
}
