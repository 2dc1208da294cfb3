import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Job 5: back in the menu asks to exit; No returns, Yes on the Exit entry ends the MIDlet with the
 * progress saved.
 */
public class ExitTest {
   @Test
   public void noReturnsAndYesEndsWithProgressSaved() throws Exception {
      Phone.startToMenu();
      Phone.press(Phone.BACK);
      Phone.awaitState(10);
      assertEquals(TextUtil.getText(28), GameScreen.textLines[0]);
      Phone.press(Phone.RIGHT);
      Phone.press(Phone.SELECT);
      Phone.awaitState(0);
      assertTrue(CMidlet.running);

      GameCanvas.score = 42;
      Phone.openMenuEntry(7);
      Phone.awaitState(10);
      Phone.press(Phone.SELECT);
      CMidlet.thread.join(5000L);
      assertTrue(!CMidlet.thread.isAlive());
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(RecordStore.openRecordStore("progress", false).getRecord(1)));
      in.skipBytes(GameCanvas.levelStatus.length);
      assertEquals(42, in.readInt());
   }
}
