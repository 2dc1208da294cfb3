/*
 * Drives the running MIDlet through the reset confirmation twice and checks the static progress
 * fields on GameCanvas and the first record of the "progress" store. The first pass seeds score,
 * level marks, maxLevel and bonusCount, and declines, so those values must survive. The second
 * pass accepts and starts from state 3, where the first pass left it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Job 16: the gallery's reset asks; No changes nothing, Yes clears score, counters and level marks
 * and saves them.
 */
public class ResetProgressTest {
   @Test
   public void noKeepsYesClearsAndSaves() throws Exception {
      Phone.startToMenu();
      GameCanvas.score = 500;
      GameCanvas.levelStatus[0] = 1;
      GameCanvas.levelStatus[1] = 0;
      GameCanvas.maxLevel = 0;
      GameCanvas.bonusCount = 3;
      Phone.openMenuEntry(3);
      Phone.awaitState(3);
      Phone.openMenuEntry(13);
      Phone.awaitState(19);
      // The confirmation starts on Yes, so RIGHT is needed to reach No before SELECT; the second
      // pass presses SELECT alone to accept.
      Phone.press(Phone.RIGHT);
      Phone.press(Phone.SELECT);
      Phone.awaitState(3);
      assertEquals(500, GameCanvas.score);
      assertEquals(3, GameCanvas.bonusCount);

      Phone.openMenuEntry(13);
      Phone.awaitState(19);
      Phone.press(Phone.SELECT);
      Phone.awaitState(3);
      // After a reset, level 0 carries mark 0 and each of the other seven levels carries mark 2.
      byte[] marks = {0, 2, 2, 2, 2, 2, 2, 2};
      assertArrayEquals(marks, GameCanvas.levelStatus);
      assertEquals(0, GameCanvas.score);
      assertEquals(-1, GameCanvas.maxLevel);
      assertEquals(0, GameCanvas.heroCount + GameCanvas.bossCount + GameCanvas.bonusCount);
      // Record 1 holds the eight level marks as raw bytes, followed by an int that reads 0 after
      // the reset.
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(RecordStore.openRecordStore("progress", false).getRecord(1)));
      byte[] saved = new byte[8];
      in.readFully(saved);
      assertArrayEquals(marks, saved);
      assertEquals(0, in.readInt());
   }
}
