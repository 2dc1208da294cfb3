import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * Job 2: Yes keeps the sound and loops the menu track; the menu's Sound entry asks again with a
 * back key, and No stops the track.
 */
public class SoundTest {
   @Test
   public void yesLoopsMenuTrackAndNoStopsIt() {
      Phone.start();
      Phone.press(Phone.SELECT);
      Phone.awaitState(0);
      assertTrue(SoundPlayer.isEnabled());
      assertEquals(0, SoundPlayer.index);
      assertEquals(-1, SoundPlayer.loops[0]);
      assertEquals(Player.STARTED, SoundPlayer.player.getState());

      Phone.openMenuEntry(4);
      Phone.awaitState(11);
      assertEquals(5, GameCanvas.softKeys[1]);
      Phone.press(Phone.RIGHT);
      Phone.press(Phone.SELECT);
      Phone.awaitState(0);
      assertFalse(SoundPlayer.isEnabled());
      assertNull(SoundPlayer.player);
   }
}
