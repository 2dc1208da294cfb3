/*
 * Loads images, packed sprite sheets and the text table from the jar, and draws with them: frames
 * through a shared clip rectangle and strings through a bitmap font whose frames follow CHARS.
 * openPack reads a pack's frame tables and PNG bytes into memory, loadPackEntry turns one entry
 * into a SpriteSheet stored under "pack/entry", and closePack drops the raw tables while built
 * sheets stay. Text lines are read once, on the first getText, and cached. Every frame draw goes
 * through drawCut, which cuts the frame to a rectangle and restores the Graphics clip afterwards.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Resources, texts, the bitmap font and frame drawing.
 */
public final class TextUtil {
   /**
    * The characters of the font, in frame order. Each of the three fonts has a frame for each.
    */
   private static final String CHARS = " !\"%'(),-./0123456789:;?«»–—"
         + "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдеёжзийклмнопрстуфхцчшщъыьэюя";
   /**
    * Must be set before stringWidth, drawString or wrap run; its frames hold one run of
    * CHARS.length() glyphs for each font.
    */
   public static SpriteSheet font;
   public static int[] fontHeights = {11, 12, 11};
   private static String[] texts;
   private static Hashtable packFrames;
   private static Hashtable packData;
   private static Hashtable sheets = new Hashtable();
   /**
    * The clip starts at 176 by 204; resetClipRect replaces it with GameCanvas's screen size.
    */
   private static int clipX = 0;
   private static int clipY = 0;
   private static int clipW = 176;
   private static int clipH = 204;
   private static Random rand = new Random();

   public static Image loadImage(String name) {
      try {
         // Names come without slash or extension; a missing or undecodable image gives null.
         return Image.createImage("/" + name + ".png");
      } catch (Exception e) {
         return null;
      }
   }

   public static InputStream openStream(String path) {
      return TextUtil.class.getResourceAsStream(path);
   }

   private static byte[] readAll(InputStream in) throws Exception {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[1024];
      int n;
      // read returns -1 at the end of the stream; the > 0 test also stops on a read of 0 bytes.
      while ((n = in.read(buf)) > 0) {
         out.write(buf, 0, n);
      }

      in.close();
      return out.toByteArray();
   }

   /**
    * A pack: short entry count; per entry a UTF name, a short frame count, four shorts per frame
    * (x, y, width, height), an int length and that many bytes of PNG.
    */
   public static void openPack(String name) {
      // Each call starts fresh tables, so entries of an earlier pack that was not closed are
      // dropped; sheets already built stay in sheets.
      packFrames = new Hashtable();
      packData = new Hashtable();
      try {
         DataInputStream in = new DataInputStream(openStream("/" + name));
         int count = in.readShort();
         for (int i = 0; i < count; i++) {
            String entry = in.readUTF();
            SpriteFrame[] frames = new SpriteFrame[in.readShort()];
            for (int j = 0; j < frames.length; j++) {
               frames[j] = new SpriteFrame();
               frames[j].x = in.readShort();
               frames[j].y = in.readShort();
               frames[j].width = in.readShort();
               frames[j].height = in.readShort();
            }
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            // The key joins the pack name as given here with the entry, and loadPackEntry and
            // getSpriteSheet must build the same key.
            packFrames.put(name + "/" + entry, frames);
            packData.put(name + "/" + entry, data);
         }

         in.close();
      } catch (Exception e) {
      }
   }

   public static void loadPackEntry(String pack, String entry) {
      // Works only between openPack and closePack, while packData is still set.
      byte[] data = (byte[]) packData.get(pack + "/" + entry);
      if (data != null) {
         SpriteSheet sheet = new SpriteSheet();
         // Decodes the PNG now; loading the same entry again builds a new sheet that replaces the
         // old one.
         sheet.image = Image.createImage(data, 0, data.length);
         sheet.frames = (SpriteFrame[]) packFrames.get(pack + "/" + entry);
         sheets.put(pack + "/" + entry, sheet);
      }
   }

   public static SpriteSheet getSpriteSheet(String pack, String entry) {
      return (SpriteSheet) sheets.get(pack + "/" + entry);
   }

   public static void closePack() {
      packFrames = null;
      packData = null;
   }

   /**
    * Line id of /text.txt, counted from 0; "" past its end.
    */
   public static String getText(int id) {
      if (texts == null) {
         Vector lines = new Vector();
         try {
            String all = new String(readAll(openStream("/text.txt")), "UTF-8");
            int start = 0;
            int end;
            // Splits on '\n' only, so a '\r' before it stays at the end of the line; whatever
            // follows the last '\n', even nothing, becomes one more line, so "a\nb\n" gives "a",
            // "b" and "".
            while ((end = all.indexOf('\n', start)) >= 0) {
               lines.addElement(all.substring(start, end));
               start = end + 1;
            }
            lines.addElement(all.substring(start));
         } catch (Exception e) {
         }
         // If the file cannot be read, texts ends up empty and every id returns "".
         texts = new String[lines.size()];
         lines.copyInto(texts);
      }

      return id >= 0 && id < texts.length ? texts[id] : "";
   }

   /**
    * Frame of c in font f, or -1 when the font has no such character.
    */
   private static int glyph(char c, int f) {
      int i = CHARS.indexOf(c);
      // Font f's glyphs start at f * CHARS.length(); for example the third character of CHARS in
      // font 1 is frame CHARS.length() + 2.
      return i < 0 ? -1 : f * CHARS.length() + i;
   }

   public static int stringWidth(String s, int f) {
      int w = 0;
      for (int i = 0; i < s.length(); i++) {
         int frame = glyph(s.charAt(i), f);
         // A character outside CHARS counts as a space, matching what drawString advances for it.
         w += font.frames[frame < 0 ? glyph(' ', f) : frame].width;
      }

      return w;
   }

   public static void drawString(Graphics g, int x, int y, String s, int f) {
      for (int i = 0; i < s.length(); i++) {
         int frame = glyph(s.charAt(i), f);
         if (frame < 0) {
            // A character outside CHARS is left blank but still moves x by the width of a space.
            x += font.frames[glyph(' ', f)].width;
         } else {
            drawFrame(g, font, frame, x, y);
            x += font.frames[frame].width;
         }
      }
   }

   /**
    * Every '\n' ends a line, blank lines included; a word that would pass width starts the next
    * line.
    */
   public static String[] wrap(String s, int f, int width) {
      Vector lines = new Vector();
      int start = 0;
      // Words split on single spaces, so two spaces give an empty word and keep a double space
      // inside a line; a word wider than width on its own still takes a whole line unbroken.
      // Example: "a b\n\nc" with room for "a b" gives "a b", "" and "c".
      while (true) {
         int end = s.indexOf('\n', start);
         String para = end < 0 ? s.substring(start) : s.substring(start, end);
         String line = null;
         int pos = 0;
         while (pos < para.length()) {
            int space = para.indexOf(' ', pos);
            if (space < 0) {
               space = para.length();
            }
            String word = para.substring(pos, space);
            pos = space + 1;
            if (line == null) {
               line = word;
            } else if (stringWidth(line + " " + word, f) > width) {
               lines.addElement(line);
               line = word;
            } else {
               line = line + " " + word;
            }
         }
         // An empty paragraph adds an empty line, so blank lines in s survive.
         lines.addElement(line == null ? "" : line);
         if (end < 0) {
            break;
         }
         start = end + 1;
      }

      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }

   public static void drawFrame(Graphics g, SpriteSheet sheet, int i, int x, int y) {
      drawFrame(g, sheet, i, x, y, false);
   }

   /**
    * Frame i at x, y, cut by the clip rectangle; mirror flips it left to right.
    */
   public static void drawFrame(Graphics g, SpriteSheet sheet, int i, int x, int y, boolean mirror) {
      drawCut(g, sheet, i, x, y, clipX, clipY, clipW, clipH, mirror);
   }

   /**
    * Cuts frame i by both the given rectangle and the shared clip; where they do not overlap, the
    * width or height comes out zero or negative and drawCut draws nothing.
    */
   public static void drawSpriteClipped(Graphics g, SpriteSheet sheet, int i, int x, int y, int cx, int cy, int cw, int ch) {
      int left = Math.max(cx, clipX);
      int top = Math.max(cy, clipY);
      int right = Math.min(cx + cw, clipX + clipW);
      int bottom = Math.min(cy + ch, clipY + clipH);
      drawCut(g, sheet, i, x, y, left, top, right - left, bottom - top, false);
   }

   private static void drawCut(Graphics g, SpriteSheet sheet, int i, int x, int y, int cx, int cy, int cw, int ch, boolean mirror) {
      SpriteFrame f = sheet.frames[i];
      int left = Math.max(cx, x);
      int top = Math.max(cy, y);
      int right = Math.min(cx + cw, x + f.width);
      int bottom = Math.min(cy + ch, y + f.height);
      // Only a non-empty overlap between the frame's box at x, y and the cut touches g.
      if (right > left && bottom > top) {
         // The Graphics clip is saved and restored, so the cut does not stay on g for later
         // drawing.
         int oldX = g.getClipX();
         int oldY = g.getClipY();
         int oldW = g.getClipWidth();
         int oldH = g.getClipHeight();
         g.setClip(left, top, right - left, bottom - top);
         // With the TOP and LEFT anchor, a mirrored frame still fills the same box at x, y, so the
         // cut above holds for it too.
         g.drawRegion(sheet.image, f.x, f.y, f.width, f.height, mirror ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
         g.setClip(oldX, oldY, oldW, oldH);
      }
   }

   /**
    * Applies to all later frame draws until it is changed; it is kept apart from the Graphics
    * clip.
    */
   public static void setClipRect(int x, int y, int w, int h) {
      clipX = x;
      clipY = y;
      clipW = w;
      clipH = h;
   }

   public static void resetClipRect() {
      setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
   }

   /**
    * n must be positive; the result is from 0 to n - 1.
    */
   public static int random(int n) {
      return rand.nextInt(n);
   }
}
