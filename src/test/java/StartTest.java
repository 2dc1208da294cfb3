import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Job 1: the two covers, then the sound question with no back key.
 */
public class StartTest {
   @Test
   public void coversThenSoundQuestionWithoutBackKey() {
      Phone.start();
      assertEquals(2, GameCanvas.menuIndex);
      assertEquals(11, GameScreen.state);
      assertEquals(2, GameCanvas.softKeys[0]);
      assertEquals(0, GameCanvas.softKeys[1]);
      assertNull(SoundPlayer.player);
   }
}
