import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 12: the last life lost shows game over and puts the score back to the level's checkpoint;
 * select goes to the level list with three lives.
 */
public class GameOverTest {
   @Test
   public void lastLifeEndsGameAtCheckpoint() {
      Phone.startToMenu();
      GameCanvas.score = 80;
      Phone.openMenuEntry(2);
      Phone.awaitState(4);
      Phone.press(Phone.SELECT);
      Phone.awaitState(5);
      Phone.answer(GameCanvas.correctAnswers[0][0]);
      Phone.awaitState(5);
      assertEquals(130, GameCanvas.score);

      GameCanvas.lives = 1;
      Phone.answer(GameCanvas.correctAnswers[0][1] == 0 ? 1 : 0);
      Phone.awaitState(15);
      assertArrayEquals(TextUtil.wrap(TextUtil.getText(720), 0, 156), GameScreen.textLines);
      assertEquals(80, GameCanvas.score);
      Phone.press(Phone.SELECT);
      Phone.awaitState(4);
      assertEquals(3, GameCanvas.lives);
   }
}
