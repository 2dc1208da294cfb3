/**
 * One rectangle of a sprite sheet's image.
 */
public final class SpriteFrame {
   public short x;
   public short y;
   public short width;
   public short height;
}
