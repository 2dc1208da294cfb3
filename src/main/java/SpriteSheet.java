import javax.microedition.lcdui.Image;

/**
 * An image and the frames cut from it.
 */
public final class SpriteSheet {
   public Image image;
   public SpriteFrame[] frames;
}
