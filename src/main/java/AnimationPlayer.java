import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * Frame animations over GameCanvas.uiSprite. A file: short count; per animation a UTF name, a
 * short frame count and per frame four shorts: the frame, dx, dy and milliseconds.
 */
public final class AnimationPlayer {
   private static Hashtable files = new Hashtable();
   private static Hashtable playing = new Hashtable();

   public static void load(String file) {
      if (files.get(file) != null) {
         return;
      }

      Hashtable anims = new Hashtable();
      try {
         DataInputStream in = new DataInputStream(TextUtil.openStream(file));
         int count = in.readShort();
         for (int i = 0; i < count; i++) {
            String name = in.readUTF();
            short[] frames = new short[in.readShort() * 4];
            for (int j = 0; j < frames.length; j++) {
               frames[j] = in.readShort();
            }
            anims.put(name, frames);
         }

         in.close();
      } catch (Exception e) {
      }
      files.put(file, anims);
   }

   /**
    * Plays the file from time; -1 lets each draw's own start count.
    */
   public static void start(String file, long time) {
      playing.put(file, new Long(time));
   }

   /**
    * Draws the frame at now - start. With loop it wraps round and returns false; without, past
    * the end it keeps the last frame and returns true.
    */
   public static boolean draw(Graphics g, String file, String name, int x, int y, long now, long start, boolean loop, boolean mirror) {
      Long begin = (Long) playing.get(file);
      short[] anim;
      if (begin == null || (anim = (short[]) ((Hashtable) files.get(file)).get(name)) == null || anim.length == 0) {
         return false;
      }

      if (begin.longValue() != -1L) {
         start = begin.longValue();
      }
      int total = 0;
      for (int i = 3; i < anim.length; i += 4) {
         total += anim[i];
      }
      long t = now - start;
      boolean done = false;
      if (t < 0L) {
         t = 0L;
      } else if (loop && total > 0) {
         t %= total;
      } else if (!loop && t >= total) {
         done = true;
      }
      int i = 0;
      while (i < anim.length - 4 && t >= anim[i + 3]) {
         t -= anim[i + 3];
         i += 4;
      }
      int dx = mirror ? -anim[i + 1] - GameCanvas.frames[anim[i]].width : anim[i + 1];
      TextUtil.drawFrame(g, GameCanvas.uiSprite, anim[i], x + dx, y + anim[i + 2], mirror);
      return done;
   }
}
