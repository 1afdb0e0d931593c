package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * The fields that identify a blurred tile. Implementations hash with
 * {@link BlurredTileCache#hashKey} and compare with {@link BlurredTileCache#keysEqual}, so a
 * lookup key finds a stored key of another class.
 */
interface TileDescriptor {
  int kind();

  int width();

  int height();

  int radius();

  int blurRadius();

  int fillArgb();
}
