package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSurface;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Plain AWT drawing state: the target image, its size and scale, the
 * graphics drawing into it and the surface it belongs to.
 */
final class RenderState
{
  /**
   * Plain mutable fields with no checks. Nothing here ties width and height to the image's own
   * size.
   */
  BufferedImage image;
  int width;
  int height;
  double scaleX;
  double scaleY;
  Graphics2D graphics;
  Graphics2D secondaryGraphics;

  RenderSurface surface;
  boolean dirty;
}
