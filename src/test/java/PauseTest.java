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
      long resumed = System.currentTimeMillis();
      MIDletBridge.getMIDletAccess().startApp();
      Thread.sleep(1000L);
      long advanced = GameCanvas.currentTime - paused;
      long wall = System.currentTimeMillis() - resumed;
      assertTrue(advanced > 500L);
      assertTrue(advanced < wall + 100L);
   }
}
