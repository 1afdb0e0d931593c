/*
 * Builds a fixed 96 by 64 display list that mixes many command kinds, with two 16 by 16 pixel
 * tiles and a two-character array attached, and paints it once with PageRenderer into an opaque
 * volatile image. createSnapshot stands alone and needs no display; paintPreview builds a fresh
 * snapshot on each call and returns nothing, flushing the image when done.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Badge;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bevel;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Border;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArcShape;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColoredRect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.EdgeGradient;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.StrokeRect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Glint;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Glyph;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Gradient;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.GradientBar;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.GradientRect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Highlight;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Outline;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RoundedPanel;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.PopClip;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Shadow;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextLabel;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Transparency;
import java.awt.image.VolatileImage;
import java.util.ArrayList;

/**
 * Builds a small sample display list that uses each kind of command, and paints it.
 */
final class ThemePreview
{
  /**
   * Shared by the volatile image, the snapshot size and the full-surface rectangle, so all three
   * always agree.
   */
  static final int WIDTH = 96;

  static final int HEIGHT = 64;
  /**
   * Side length of each pixel tile; one tile holds 16 × 16 = 256 pixels, which fixes both the tile
   * offsets and the pixel array size.
   */
  private static final int TILE_SIZE = 16;
  private static final long ID_PRIMARY = 1L;
  private static final long ID_SECONDARY = 2L;
  /**
   * Passed only to the second badge; the other two badges use the constructor without it.
   */
  private static final float FILL_RATIO = 0.6f;
  private static final String FONT_NAME = "Dialog";
  private static final int FONT_SIZE = 12;
  /**
   * Handed to the snapshot as its character array; its length, 2, is the count given to both text
   * labels.
   */
  private static final char [] GLYPHS = {'M', 'g'};

  private ThemePreview()
  {
  }

  /**
   * Returns without painting when the configuration yields no volatile image. The image is flushed
   * in the outer finally, so its surface is released even if validation or rendering throws.
   */
  static void paintPreview(GraphicsConfiguration configuration)
  {
    final VolatileImage image = configuration.createCompatibleVolatileImage(WIDTH, HEIGHT,
      Transparency.OPAQUE);
    if (image == null)
    {
      return;
    }

    try
    {
      // A volatile image's surface can be lost at any time; validating against the configuration
      // right before drawing restores it.
      image.validate(configuration);
      final PageRenderer renderer = new PageRenderer();
      final RenderSnapshot snapshot = createSnapshot();
      final Graphics2D graphics = image.createGraphics();
      try
      {
        renderer.render(snapshot, graphics, image);
      }
      finally
      {
        graphics.dispose();
      }
    }
    finally
    {
      image.flush();
    }
  }

  static RenderSnapshot createSnapshot()
  {
    final ArrayList commands = new ArrayList<>();

    // Colors are 0xAARRGGBB literals, so the alpha byte travels with each one: the background is
    // opaque, while the three steel stops fall from 0x55 to 0x22 to 0x00, ending fully
    // transparent.
    final ArgbColor background = solidColor(0xFF202428);
    final ArgbColor steelTop = solidColor(0x55FFFFFF);
    final ArgbColor steelMid = solidColor(0x22FFFFFF);
    final ArgbColor steelBottom = solidColor(0x00FFFFFF);
    final ColorPair panelFill = new ColorPair(solidColor(0xFF343A44), solidColor(0xFF262B33), LinearGradientAxis.VERTICAL);
    final ColorPair slate = new ColorPair(solidColor(0xFF4A5262), solidColor(0xFF3A4150), LinearGradientAxis.HORIZONTAL);
    final ArgbColor rim = solidColor(0xFF6A7488);
    final ArgbColor shadowColor = solidColor(0x66000000);
    final ArgbColor glintColor = solidColor(0xCC2A3040);
    final ArgbColor inkColor = solidColor(0xFFF0F0F0);

    final Gradient steel = new Gradient(steelTop, steelMid, steelBottom, 60);

    final Rect whole = new Rect(0, 0, WIDTH, HEIGHT);
    // The negative origin places this gradient partly outside the top-left of the surface named
    // whole, so that command is drawn partly off the surface.
    final Rect victim = new Rect(-8, -8, 80, 60);
    final Rect swatch = new Rect(0, 0, WIDTH, 10);
    final Rect panel = new Rect(4, 14, 20, 20);
    final Rect sun = new Rect(30, 14, 30, 30);
    final Rect tile = new Rect(6, 40, 14, 14);
    final Rect badge = new Rect(24, 46, 12, 12);
    final Rect photo = new Rect(62, 12, 32, 50);
    final Rect chip = new Rect(64, 14, 13, 13);
    final Rect notice = new Rect(64, 30, 11, 11);
    final Rect emblem = new Rect(78, 44, 16, 16);
    // Inset by one on every side: 1 + 94 + 1 = 96 across and 1 + 62 + 1 = 64 down.
    final Rect footer = new Rect(1, 1, 94, 62);

    final Font2 label = new Font2(FONT_NAME, FONT_SIZE, FontStyle.PLAIN);
    final Font2 embossed = new Font2(FONT_NAME, FONT_SIZE, FontStyle.BOLD);
    // The first arguments, 0 and 256, equal the offsets at which fillPattern writes the two tiles
    // below, so rock refers to the solid tile and dot to the disc tile.
    final Glyph rock = new Glyph(0, TILE_SIZE, TILE_SIZE, ID_PRIMARY);
    final Glyph dot = new Glyph(TILE_SIZE * TILE_SIZE, TILE_SIZE, TILE_SIZE, ID_SECONDARY);

    commands.add(new ColoredRect(whole, background));
    commands.add(new GradientRect(victim, steel));
    commands.add(new GradientBar(swatch, panelFill));
    commands.add(new EdgeGradient(panel, 5, slate));
    commands.add(new Bevel(panel, 5, rim, 1, false));
    commands.add(new Shadow(sun, 6, shadowColor, 8, 4, 4));
    commands.add(new Highlight(sun, 6, glintColor));
    commands.add(new Glint(sun, 6));
    commands.add(new TextLabel(32, 28, label, inkColor, 0, GLYPHS.length, 0));
    commands.add(new TextLabel(32, 40, embossed, inkColor, 0, GLYPHS.length, 0));
    // PopClip appears twice, so consecutive groups are split by the same shared instance.
    commands.add(PopClip.INSTANCE);
    commands.add(new Outline(tile, rim));
    commands.add(new Border(tile, background, 1, false));
    commands.add(new ArcShape(badge, 90, 270, rim, 15, true));
    commands.add(new RoundedPanel(photo));
    commands.add(new Badge(rock, chip));
    commands.add(new Badge(dot, notice, FILL_RATIO));
    commands.add(new Badge(rock, emblem));
    // The second PopClip follows the three badges; together with the first it divides the list
    // into three runs.
    commands.add(PopClip.INSTANCE);
    commands.add(new StrokeRect(footer, rim, 1, false));

    // Room for both tiles back to back: 2 × 256 = 512 entries.
    final int[] pixels = new int[TILE_SIZE * TILE_SIZE * 2];
    fillPattern(pixels, 0, true);
    fillPattern(pixels, TILE_SIZE * TILE_SIZE, false);

    // Uses the same WIDTH and HEIGHT as paintPreview's image, so the list exactly fills it.
    return new RenderSnapshot(1L, WIDTH, HEIGHT, commands, GLYPHS, pixels);
  }

  /**
   * Writes one TILE_SIZE square starting at offset, row by row. With center 8, a pixel is set when
   * filled is true or it lies inside the radius-8 disc; every other pixel becomes 0.
   */
  private static void fillPattern(int[] pixels, int offset, boolean filled)
  {
    final int center = TILE_SIZE / 2;

    for (int y = 0; y < TILE_SIZE; y++)
    {
      for (int x = 0; x < TILE_SIZE; x++)
      {
        final int dx = x - center;
        final int dy = y - center;
        // Corner check: at x = 0, y = 0, dx² + dy² = 64 + 64 = 128, which is not below 64, so that
        // corner stays clear in the disc tile.
        final boolean on = filled || dx * dx + dy * dy < center * center;

        // Red is x × 15, green is y × 15 and blue is (x XOR y) × 15, with opaque alpha; the
        // largest component is 15 × 15 = 225, so the masks never cut anything. For x = 3, y = 5
        // this gives red 45, green 75, blue 6 × 15 = 90, which is 0xFF2D4B5A.
        pixels[offset + y * TILE_SIZE + x] = on
          ? 0xFF000000 | (x * 15 & 0xFF) << 16 | (y * 15 & 0xFF) << 8
              | (x ^ y) * 15 & 0xFF
          : 0;
      }
    }
  }

  /**
   * Passes the value through unchanged, alpha included.
   */
  private static ArgbColor solidColor(int argb)
  {
    return new ArgbColor(argb);
  }
}
