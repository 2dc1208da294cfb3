import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 18: while the host has the MIDlet paused the game clock stands; after it goes on from there.
 */
public class PauseTest {
   @Test
   public void clockStandsWhilePaused() throws Exception {
      Phone.startToQuestion();
      MIDletBridge.getMIDletAccess().pauseApp();
      Thread.sleep(200L);
      long paused = GameCanvas.currentTime;
      Thread.sleep(1500L);
      assertTrue(GameCanvas.currentTime - paused < 100L);
      MIDletBridge.getMIDletAccess().startApp();
      Thread.sleep(1000L);
      assertTrue(GameCanvas.currentTime - paused > 500L);
      assertTrue(GameCanvas.currentTime - paused < 1300L);
   }
}
