/*
 * Starts the MIDlet once before every test, so the static pack, texts, font and sprites on
 * GameCanvas and TextUtil are loaded, then checks them directly. Text wrapping, clipped frame
 * drawing and animation end detection are checked on off-screen images. The private purchase
 * message is invoked by reflection against the caps on heroCount and bonusCount.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reading the pack, the texts and the animations, the font and wrap, the clipped frame drawing and
 * the purchase caps, with the MIDlet started so that its resources are loaded.
 */
public class ResourcesTest {
   @BeforeClass
   public static void start() {
      Phone.start();
   }

   @Test
   public void packTextsAndFont() {
      assertTrue(GameCanvas.frames.length >= 101);
      // The bonus sprite holds four frames.
      assertEquals(3, GameCanvas.bonusSprite.frames.length - 1);
      SpriteFrame[] glyphs = TextUtil.font.frames;
      // The glyphs form three equal blocks, one per font size, and the first glyph of each block
      // has that size's height, e.g. size 1 starts at index length/3.
      assertEquals(0, glyphs.length % 3);
      for (int f = 0; f < 3; f++) {
         assertEquals(TextUtil.fontHeights[f], glyphs[f * glyphs.length / 3].height);
      }
      assertEquals("Играть", TextUtil.getText(2));
      // An id with no text yields an empty string rather than an exception.
      assertEquals("", TextUtil.getText(5000));
      assertEquals(TextUtil.stringWidth(" ", 0), TextUtil.stringWidth("Q", 0));
   }

   @Test
   public void wrapKeepsLinesAndWidth() {
      // Each newline ends a line even when nothing follows it, so "a\n\n" gives three lines, two
      // of them empty.
      assertArrayEquals(new String[] {"a", "", ""}, TextUtil.wrap("a\n\n", 0, 100));
      int width = TextUtil.stringWidth("аа бб", 0);
      // With the limit set exactly to the width of "аа бб", that pair still fits on one line and
      // only "вв" moves down.
      assertArrayEquals(new String[] {"аа бб", "вв"}, TextUtil.wrap("аа бб вв", 0, width));
      // A word wider than the 10 px limit is kept whole on its own line, not split.
      assertArrayEquals(new String[] {"аааааа", "бб"}, TextUtil.wrap("аааааа бб", 0, 10));
   }

   @Test
   public void framesAreCutByTheClipRectangle() {
      Image image = Image.createImage(40, 40);
      Graphics g = image.getGraphics();
      // The clip rectangle is shared with the game's paint, which holds the canvas while it draws.
      synchronized (CMidlet.display.getCurrent()) {
         // The 10x10 clip cuts the frame drawn at (5,5): pixel (7,7) inside the clip is painted,
         // and (12,12) outside it keeps the white of a new mutable image.
         TextUtil.setClipRect(0, 0, 10, 10);
         TextUtil.drawFrame(g, GameCanvas.uiSprite, 15, 5, 5);
         TextUtil.resetClipRect();
      }
      int[] px = new int[1];
      image.getRGB(px, 0, 1, 7, 7, 1, 1);
      assertTrue((px[0] & 0xffffff) != 0xffffff);
      image.getRGB(px, 0, 1, 12, 12, 1, 1);
      assertEquals(0xffffff, px[0] & 0xffffff);
      // After resetClipRect, the Graphics clip is back to the full 40 px width.
      assertEquals(40, g.getClipWidth());
   }

   @Test
   public void animationsLoopOrEndOnTheLastFrame() {
      Graphics g = Image.createImage(40, 40).getGraphics();
      // A time 50 ms past the start reports unfinished; 8000 ms later the same clip reports it has
      // ended on its last frame.
      assertFalse(AnimationPlayer.draw(g, "/1.anm3", "str2_L", 20, 20, 1050L, 1000L, false, false));
      assertTrue(AnimationPlayer.draw(g, "/1.anm3", "str2_L", 20, 20, 9000L, 1000L, false, false));
      // With the first flag set, "clock" still reports unfinished at 8000 ms, and a missing file
      // reports false instead of throwing.
      assertFalse(AnimationPlayer.draw(g, "/1.anm3", "clock", 20, 20, 9000L, 1000L, true, false));
      assertFalse(AnimationPlayer.draw(g, "/none.anm3", "clock", 20, 20, 9000L, 1000L, false, false));
   }

   @Test
   public void purchaseOffersOnlyWhatIsLeft() throws Exception {
      Method message = GameScreen.class.getDeclaredMethod("showPurchaseMessage", new Class[] {int.class});
      message.setAccessible(true);
      // With heroCount at 11, kind 1 shows text 726 with soft key 0, so nothing is offered.
      GameCanvas.heroCount = 11;
      message.invoke(null, new Object[] {new Integer(1)});
      // The wrap width 156 matches the width the message screen uses, so the lines compare equal.
      assertArrayEquals(TextUtil.wrap(TextUtil.getText(726), 0, 156), GameScreen.textLines);
      assertEquals(0, GameCanvas.softKeys[0]);
      // For kind 2 the cap lies between 22 and 23: at 22 the offer is text 723, the number 125 and
      // text 724 with soft key 2; at 23 it is text 727.
      GameCanvas.bonusCount = 22;
      message.invoke(null, new Object[] {new Integer(2)});
      assertArrayEquals(TextUtil.wrap(TextUtil.getText(723) + 125 + TextUtil.getText(724), 0, 156), GameScreen.textLines);
      assertEquals(2, GameCanvas.softKeys[0]);
      GameCanvas.bonusCount = 23;
      message.invoke(null, new Object[] {new Integer(2)});
      assertArrayEquals(TextUtil.wrap(TextUtil.getText(727), 0, 156), GameScreen.textLines);
   }
}
