/*
 * Builds the game canvas once, forwards pause and resume to it, and keeps the player's progress in
 * a record store between runs. startApp loads the saved progress into GameCanvas's static fields
 * before the canvas is made; destroyApp writes those same fields back before ending. saveData and
 * loadData must keep one field order: the levelStatus bytes, the score int, then four single
 * bytes.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet the phone starts. The progress is kept in one record of the record store.
 */
public final class CMidlet extends MIDlet {
   public static Thread thread;
   public static Display display;
   public static boolean running = false;
   /**
    * -1 is no screen yet, so the first cover does not advance menuIndex.
    */
   public static byte screen = -1;
   private GameCanvas canvas;
   private static final String STORE = "progress";

   public void startApp() {
      // startApp runs again after pauseApp; returning here keeps the one canvas and its state
      // instead of loading progress a second time.
      if (canvas != null) {
         // Back from a pause: showNotify clears GameCanvas.suspended.
         display.setCurrent(canvas);
         return;
      }

      running = true;
      // Loaded before the canvas is built, so anything the constructor reads from GameCanvas
      // already holds the saved values.
      loadData();
      canvas = new GameCanvas(this);
      canvas.addCommand(new Command("OK", Command.OK, 1));
      canvas.addCommand(new Command("Back", Command.CANCEL, 1));
      canvas.setCommandListener(canvas);
      canvas.start();
   }

   public void pauseApp() {
      GameCanvas.suspended = true;
   }

   public void destroyApp(boolean unconditional) {
      saveData();
      running = false;
      this.notifyDestroyed();
   }

   public static void saveData() {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         // levelStatus goes in raw with no length; loadData reads it back with readFully into the
         // same array, so that array's length fixes where the score starts.
         out.write(GameCanvas.levelStatus);
         out.writeInt(GameCanvas.score);
         out.writeByte(GameCanvas.maxLevel);
         out.writeByte(GameCanvas.heroCount);
         out.writeByte(GameCanvas.bossCount);
         out.writeByte(GameCanvas.bonusCount);
         byte[] data = bytes.toByteArray();
         RecordStore store = RecordStore.openRecordStore(STORE, true);
         // The store keeps a single record: the first save adds it as record 1, and later saves
         // overwrite record 1.
         if (store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
         } else {
            store.setRecord(1, data, 0, data.length);
         }

         store.closeRecordStore();
      } catch (Exception e) {
      }
   }

   private static void loadData() {
      try {
         RecordStore store = RecordStore.openRecordStore(STORE, true);
         if (store.getNumRecords() > 0) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            in.readFully(GameCanvas.levelStatus);
            GameCanvas.score = in.readInt();
            // savedScore keeps the score as it was at load, apart from later changes to score.
            GameCanvas.savedScore = GameCanvas.score;
            GameCanvas.maxLevel = in.readByte();
            GameCanvas.heroCount = in.readByte();
            GameCanvas.bossCount = in.readByte();
            GameCanvas.bonusCount = in.readByte();
         }

         // When reading fails partway, the fields read so far keep their new values and the rest
         // keep their defaults.
         store.closeRecordStore();
      } catch (Exception e) {
      }
   }
}
