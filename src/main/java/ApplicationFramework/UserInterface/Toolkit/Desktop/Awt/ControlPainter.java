package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.BackgroundPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.IconPlateColors;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.PlatformStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * Paints the window frame: the shadow margin around it, the rounded border ring
 * or plain outline, and the title bar icon buttons.
 *
 * @doc.type  class
 */
final class ControlPainter
{

   private static final int shadowPadding = 4;



   private static final double glowSpreadFactor = 3.0;

   /** Diameter of the icon circle, in pixels. */
   private static final int iconSize = 24;

   /** Maximum 8-bit alpha value. */
   private static final int maxAlpha = 255;

   /** Maximum alpha as a float. */
   private static final float maxAlphaFloat = (float) 255;

   /** Size of the square the glyph paths are drawn in. */
   private static final double overlaySize = 16.0;

   /** Fully transparent color used to clear regions before compositing. */
   private static final Color transparent = new Color( 0, 0, 0, 0 );

   /** Number of shape cache slots. */
   private static final int shapeCacheSize = 3;

   /** Cached shadow images for the active and the inactive state. */
   private ShadowImageSet darkShadowCache;
   /**
    * The active state's set is kept in darkShadowCache and the inactive state's set in
    * lightShadowCache.
    */
   private ShadowImageSet lightShadowCache;

   /** Cached ring shapes for repeated paints at the same position. */
   private final Shape[] shapeCache = new Shape[shapeCacheSize];
   /**
    * These arrays run in parallel: slot i holds a ring shape and the x, y and size it was built
    * for. A null shape marks an unused slot.
    */
   private final double[] cacheX = new double[shapeCacheSize];
   private final double[] cacheY = new double[shapeCacheSize];
   private final double[] cacheSize = new double[shapeCacheSize];
   /**
    * Next slot to overwrite, cycling 0, 1, 2, so the oldest entry is replaced first.
    */
   private int nextCacheSlot;

   /**
    * Clears the shadow margin around the frame to transparent and paints the shadow
    * image into it, or a plain outline when the state asks for one. Painting happens
    * in device pixels with only the rounded translation of the original transform.
    *
    * @param g2     the window graphics
    * @param width  the window frame width in component coordinates
    * @param height the window frame height in component coordinates
    * @param state  the frame render state
    */
   void paintShadow ( Graphics2D g2, int width, int height,
         FrameRenderState state )
   {
      int shadowPixels = state.shadowSize();
      // A zero or negative shadow size returns before any graphics state changes, so nothing needs
      // restoring.
      if ( shadowPixels <= 0 )
         return;

      // Only scaleX is read and used for both axes. A non-uniform or rotated transform is mapped
      // with the horizontal scale alone.
      AffineTransform current = g2.getTransform();
      double scale = current.getScaleX();
      // The translation is already in device pixels, so it is rounded but not scaled.
      int mapX = ceilScaled( current.getTranslateX(), 1.0 );
      int mapY = ceilScaled( current.getTranslateY(), 1.0 );
      int deviceWidth = ceilScaled( width, scale );
      int deviceHeight = ceilScaled( height, scale );
      int border = ceilScaled( shadowPixels, scale );
      Composite composite = g2.getComposite();
      Color color = g2.getColor();
      // A pure translation makes integer coordinates land on whole device pixels. For example,
      // width 201 at scale 1.5 becomes ceilScaled 301, since 301.5 - 0.5 = 301.
      g2.setTransform( AffineTransform.getTranslateInstance( mapX, mapY ) );
      // Src replaces destination alpha. With SrcOver, a transparent fill would leave the old
      // margin pixels untouched.
      g2.setComposite( AlphaComposite.Src );
      try
      {
         g2.setColor( transparent );
         // The top and bottom strips span the full width, and the side strips fill only between
         // them, so no pixel is cleared twice.
         g2.fillRect( 0, 0, deviceWidth, border );
         g2.fillRect( 0, deviceHeight - border, deviceWidth, border );
         g2.fillRect( 0, border, border, deviceHeight - 2 * border );
         g2.fillRect( deviceWidth - border, border, border, deviceHeight - 2 * border );
         if ( state.usesOutline() == true )
         {
            drawOutline( g2, deviceWidth, deviceHeight, border, scale, state.theme() );
            // This return still passes through finally, which restores the transform, composite
            // and color.
            return;
         }

         ShadowImageSet shadow = shadowFor( state, scale, border );
         // The shadow is only drawn when its images fit the inner area. Otherwise the margin just
         // stays cleared.
         if ( shadow.fits( deviceWidth - 2 * border,
               deviceHeight - 2 * border ) == true )
            drawShadowFrame( g2, shadow, deviceWidth, deviceHeight, border );
      }
      finally
      {
         g2.setTransform( current );
         g2.setComposite( composite );
         g2.setColor( color );
      }
   }

   /**
    * Paints the title bar icons and then, unless the state has no shadow or uses an
    * outline, the rounded border ring and the masked shadow corners.
    *
    * @param g2     the window graphics
    * @param width  the window frame width in component coordinates
    * @param height the window frame height in component coordinates
    * @param state  the frame render state
    * @param icons  the icon placements and glyphs from layout
    */
   void paintControl ( Graphics2D g2, int width, int height,
         FrameRenderState state, List<IconPlacement> icons )
   {
      Theme theme = state.theme();
      Composite composite = g2.getComposite();
      Color color = g2.getColor();
      // The hint may be null. It is put back exactly as read.
      Object antialias = g2.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
      AffineTransform current = g2.getTransform();
      try
      {
         g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
         boolean active = state.isActive();
         PlatformStyle variant = PlatformStyle.fromTheme( theme );
         // Icons are painted under the caller's transform, before it is replaced by the
         // device-pixel translation below.
         for ( IconPlacement icon : icons )
            paintIcon( g2, theme, variant, icon, active );

         int shadowPixels = state.shadowSize();
         // This early return also runs the finally block.
         if ( shadowPixels <= 0 || state.usesOutline() == true )
            return;

         // The border and corners are painted in device pixels.
         double scale = current.getScaleX();
         double originX = current.getTranslateX();
         double originY = current.getTranslateY();
         int mapX = ceilScaled( originX, 1.0 );
         int mapY = ceilScaled( originY, 1.0 );
         int deviceWidth = ceilScaled( width, scale );
         int deviceHeight = ceilScaled( height, scale );
         int border = ceilScaled( shadowPixels, scale );
         g2.setTransform( AffineTransform.getTranslateInstance( mapX, mapY ) );
         drawRoundedBackground( g2, theme, deviceWidth, deviceHeight, scale );
         ShadowImageSet shadow = shadowFor( state, scale, border );
         if ( shadow.fits( deviceWidth, deviceHeight ) == true )
            drawMaskedCorners( g2, shadow, deviceWidth, deviceHeight, border );
      }
      finally
      {
         g2.setTransform( current );
         g2.setComposite( composite );
         g2.setColor( color );
         g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, antialias );
      }
   }

   /**
    * Fills the area behind everything already painted with the opaque form of fill.
    *
    * @param g2     the window graphics
    * @param width  the fill width
    * @param height the fill height
    * @param fill   the background color
    */
   void fillBackground ( Graphics2D g2, int width, int height, ArgbColor fill )
   {
      Composite composite = g2.getComposite();
      Color foreground = g2.getColor();
      try
      {
         // OR-ing the top byte forces full opacity whatever alpha fill carries.
         int rgb = fill.argb() | 0xFF000000;
         Color desktop = new Color( rgb, true );
         // DstOver paints underneath existing pixels, so the fill only shows through transparent
         // or translucent areas.
         g2.setComposite( AlphaComposite.DstOver );
         g2.setColor( desktop );
         g2.fillRect( 0, 0, width, height );
      }
      finally
      {
         g2.setComposite( composite );
         g2.setColor( foreground );
      }
   }

   /**
    * Scales value and rounds the result to a whole device pixel, halves rounding down.
    *
    * @param value the value to scale
    * @param scale the device scale
    *
    * @return the rounded device value
    */
   static int ceilScaled( double value, double scale )
   {
      // ceil(x - 0.5) rounds to nearest with halves going down: 2.5 gives 2 and 2.51 gives 3. For
      // example, value 10 at scale 1.25 is 12.5, which gives 12.
      return (int) Math.ceil( value * scale - 0.5 );
   }

   /**
    * Returns the shadow images for the state, reusing the cached set for the active
    * or inactive state while it still matches.
    */
   private ShadowImageSet shadowFor ( FrameRenderState state, double scale, int borderPixels )
   {
      Theme theme = state.theme();
      boolean active = state.isActive();
      List layers = BackgroundPainter.shadingLayers( theme, active );
      // There is one cached set per active state, so switching focus back and forth does not
      // rebuild. A change in layers, scale or border replaces only that state's set.
      ShadowImageSet cached = active == true ? darkShadowCache : lightShadowCache;
      if ( cached != null && cached.matches( layers, scale, borderPixels ) == true )
         return cached;

      ShadowImageSet created = ShadowImageSet.create( layers, scale, borderPixels );
      if ( active == true )
         darkShadowCache = created;
      else
         lightShadowCache = created;
      return created;
   }

   /**
    * Draws the shadow image around the frame as eight corner pieces and four edge
    * strips stretched from the image's middle row or column.
    */
   private static void drawShadowFrame ( Graphics2D g2, ShadowImageSet shadow,
         int width, int height, int pad )
   {
      BufferedImage image = shadow.image();
      int size = shadow.size();
      // Each corner is copied as a strip pad deep and drawWidth long along both of its edges. For
      // example, pad 8 and cornerExtent 12 give drawWidth 20.
      int drawWidth = pad + shadow.cornerExtent();
      int imageMid = size / 2;
      // The first eight draws are the corners, two per corner. The vertical strip starts at pad so
      // it does not overlap the horizontal one.
      g2.drawImage( image, 0, 0, drawWidth, pad, 0, 0, drawWidth, pad, null );
      g2.drawImage( image, 0, pad, pad, drawWidth, 0, pad, pad, drawWidth, null );
      g2.drawImage( image, width - drawWidth, 0, width, pad, size - drawWidth, 0, size, pad, null );
      g2.drawImage( image, width - pad, pad, width, drawWidth, size - pad, pad, size, drawWidth, null );
      g2.drawImage( image, 0, height - pad, drawWidth, height, 0, size - pad, drawWidth, size, null );
      g2.drawImage( image, 0, height - drawWidth, pad, height - pad, 0, size - drawWidth, pad, size - pad, null );
      g2.drawImage( image, width - drawWidth, height - pad, width, height, size - drawWidth, size - pad, size,
            size, null );
      g2.drawImage( image, width - pad, height - drawWidth, width, height - pad, size - pad, size - drawWidth, size,
            size - pad, null );
      // The four edges stretch the single middle column or row (imageMid to imageMid + 1) over the
      // remaining length. The image centre must therefore hold a uniform edge profile.
      g2.drawImage( image, drawWidth, 0, width - drawWidth, pad, imageMid, 0, imageMid + 1, pad, null );
      g2.drawImage( image, drawWidth, height - pad, width - drawWidth, height, imageMid, size - pad, imageMid + 1,
            size, null );
      g2.drawImage( image, 0, drawWidth, pad, height - drawWidth, 0, imageMid, pad, imageMid + 1, null );
      g2.drawImage( image, width - pad, drawWidth, width, height - drawWidth, size - pad, imageMid, size,
            imageMid + 1, null );
   }

   /**
    * Paints an outline at least one device pixel wide just outside the rectangle
    * inset by pad.
    */
   private static void drawOutline ( Graphics2D g2, int width, int height,
         int pad, double scale, Theme theme )
   {
      int argb = BackgroundPainter.outlineColor( theme ).argb();
      g2.setColor( new Color( argb, true ) );
      // The stroke stays at least one device pixel even when scale is below 0.5 and ceilScaled
      // rounds 1.0 down to 0.
      int stroke = Math.max( 1, ceilScaled( 1.0, scale ) );
      int x = pad - stroke;
      int top = width - pad;
      int y = pad - stroke;
      int side = height - pad;
      // The top and bottom bars are 2 * stroke longer than the inset width, so they also cover the
      // corners. With width 100, pad 8 and stroke 2, x is 6 and the bars span 6..94, while the
      // side bars sit at 6..8 and 92..94.
      int shortSide = width - 2 * x;
      int longSide = height - 2 * pad;
      g2.fillRect( x, y, shortSide, stroke );
      g2.fillRect( x, side, shortSide, stroke );
      g2.fillRect( x, pad, stroke, longSide );
      g2.fillRect( top, pad, stroke, longSide );
   }

   /**
    * Fills a rounded ring one scaled pixel wide along the frame edge, with a corner
    * radius of 15 scaled pixels.
    */
   private static void drawRoundedBackground ( Graphics2D g2,
         Theme theme, int width, int height, double scale )
   {
      int argb = BackgroundPainter.borderColor( theme ).argb();
      // At scale 2 the radius is 30, the ring 2 pixels and the inner radius 28. The inner radius
      // is clamped at 0 once scale reaches 15.
      double radius = 15.0 * scale;
      double stroke = scale;
      RoundRectangle2D.Double outer = new RoundRectangle2D.Double( 0, 0,
            width, height, 2.0 * radius, 2.0 * radius );
      double inner = Math.max( 0.0, radius - stroke );
      RoundRectangle2D.Double deflated = new RoundRectangle2D.Double( stroke, stroke,
            width - 2 * stroke, height - 2 * stroke, 2.0 * inner, 2.0 * inner );
      Area ring = new Area( outer );
      // Building the ring by subtraction leaves the interior unpainted instead of covering it.
      ring.subtract( new Area( deflated ) );
      g2.setComposite( AlphaComposite.SrcOver );
      g2.setColor( new Color( argb, true ) );
      g2.fill( ring );
   }

   /**
    * Masks each of the four corners with the mask image, then draws the shadow image
    * behind what remains.
    */
   private static void drawMaskedCorners ( Graphics2D g2, ShadowImageSet shadow, int width, int height,
         int pad )
   {
      int size = shadow.cornerSize();
      BufferedImage mask = shadow.maskImage();
      BufferedImage image = shadow.image();
      // The right and bottom source corners are read starting at half - size, and the left and top
      // ones at pad.
      int half = pad + 2 * shadow.cornerExtent();
      int[] dx = {
            0,
            width - size,
            0,
            width - size };
      int[] dy = {
            0,
            0,
            height - size,
            height - size };
      int[] sx = {
            pad,
            half - size,
            pad,
            half - size };
      int[] srcY = {
            pad,
            pad,
            half - size,
            half - size };
      for ( int i = 0; i < dx.length; i++ )
      {
         int dxStart = dx[i];
         int dyStart = dy[i];
         int srcXStart = sx[i];
         int srcYStart = srcY[i];
         // DstIn first keeps existing pixels only where the mask is opaque, trimming the frame
         // corners. DstOver then draws the shadow behind the trimmed area. Reversing the two steps
         // would mask the shadow as well.
         g2.setComposite( AlphaComposite.DstIn );
         g2.drawImage( mask, dxStart, dyStart, dxStart + size, dyStart + size, srcXStart, srcYStart, srcXStart + size,
               srcYStart + size, null );
         g2.setComposite( AlphaComposite.DstOver );
         g2.drawImage( image, dxStart, dyStart, dxStart + size, dyStart + size, srcXStart, srcYStart, srcXStart + size,
               srcYStart + size, null );
      }
   }

   /**
    * Paints one icon: the circle filled flat or with a vertical gradient, the optional
    * top-half overlay clipped to the circle, the optional ring, and the glyph, all at
    * the alpha of the active or inactive state.
    */
   private void paintIcon ( Graphics2D g2, Theme theme, PlatformStyle variant, IconPlacement icon, boolean active )
   {
      // Inactive icons use the alpha published by BackgroundPainter.
      float alpha = active == true ? 1.0f : BackgroundPainter.inactiveAlpha();
      Rect bounds = icon.bounds();
      // The circle is always iconSize across and centred in the bounds whatever their size. Bounds
      // (100, 10, 30, 30) give centre (115, 25) and circle origin (103, 13).
      double size = iconSize;
      double centreX = bounds.x() + bounds.width() / 2.0;
      double centreY = bounds.y() + bounds.height() / 2.0;
      double originX = centreX - size / 2.0;
      double originY = centreY - size / 2.0;
      IconPlateColors skin = variant.skinFor( theme, icon.type(), icon.state() );

      g2.setComposite( AlphaComposite.SrcOver );
      Ellipse2D.Double enclosingCircle = new Ellipse2D.Double( originX, originY, size, size );
      ColorPair background = skin.background();
      // A flat skin uses only the top color of the pair.
      if ( skin.isFlat() == true )
         fillShape( g2, enclosingCircle, background.top(), alpha );
      else
         fillGradient( g2, enclosingCircle, background, originY, size, alpha );

      // The overlay is the top half of the full icon square clipped to the enclosing circle.
      ColorPair overlay = skin.overlay();
      ArgbColor overlayTop = overlay.top();
      ArgbColor overlayBottom = overlay.bottom();
      // The overlay is skipped only when both ends are fully transparent. The clip is saved and
      // restored so the ring and glyph are not clipped to the circle.
      if ( overlayTop.alphaByte() > 0
            || overlayBottom.alphaByte() > 0 )
      {
         Shape clip = g2.getClip();
         g2.clip( enclosingCircle );
         fillGradient( g2, new Rectangle2D.Double( originX, originY, size, size / 2.0 ),
               overlay, originY, size / 2.0, alpha );
         g2.setClip( clip );
      }

      ArgbColor ring = skin.ring();
      if ( ring.alphaByte() > 0 )
      {
         Shape circle = circleMask( originX, originY, size );
         fillShape( g2, circle, ring, alpha );
      }

      // The glyph size equals overlaySize, so the transform scales by 1 and only translates. With
      // the bounds above, the glyph origin is (107, 17).
      double glyphSizePixels = overlaySize;
      double glyphOriginX = centreX - glyphSizePixels / 2.0;
      double glyphOriginY = centreY - glyphSizePixels / 2.0;
      Shape glyph = icon.glyph();
      AffineTransform scale = new AffineTransform( glyphSizePixels / overlaySize, 0.0, 0.0,
            glyphSizePixels / overlaySize, glyphOriginX, glyphOriginY );
      Shape placed = scale.createTransformedShape( glyph );
      ArgbColor glyphColor = skin.glyphColor();
      fillShape( g2, placed, glyphColor, alpha );
   }

   /**
    * Returns a circular ring mask (outer circle minus inner circle) at the given position.
    * Uses a round-robin cache for repeated paints.
    */
   private Shape circleMask ( double x, double y, double size )
   {
      // Cache match
      for ( int i = 0; i < shapeCacheSize; i++ )
      {
         Shape cached = shapeCache[i];
         // Positions compare by exact double equality, so any shift in position builds a new
         // shape.
         if ( cached != null && cacheX[i] == x && cacheY[i] == y && cacheSize[i] == size )
            return cached;
      }
      // Create new shape: outer circle minus inner circle (stroke width 1)
      Ellipse2D.Double outer = new Ellipse2D.Double( x, y, size, size );
      Area mask = new Area( outer );
      // The ring is one unit wide, inside the outer circle.
      Ellipse2D.Double inner = new Ellipse2D.Double( x + 1, y + 1, size - 2, size - 2 );
      mask.subtract( new Area( inner ) );
      // Round-robin insert
      int slot = nextCacheSlot;
      // The slot cycles through the fixed three entries and overwrites whatever was there.
      nextCacheSlot = (nextCacheSlot + 1) % shapeCacheSize;
      shapeCache[slot] = mask;
      cacheX[slot] = x;
      cacheY[slot] = y;
      cacheSize[slot] = size;
      return mask;
   }

   private static void fillShape ( Graphics2D g2, Shape shape, ArgbColor colour, float alpha )
   {
      g2.setColor( toColor( colour, alpha ) );
      g2.fill( shape );
   }

   private static void fillGradient ( Graphics2D g2, Shape shape,
         ColorPair pair, double y, double height, float alpha )
   {
      Paint previous = g2.getPaint();
      ArgbColor top = pair.top();
      ArgbColor bottom = pair.bottom();
      Color topColor = toColor( top, alpha );
      Color bottomColor = toColor( bottom, alpha );
      // x is 0 at both ends, so the gradient varies only vertically. An acyclic GradientPaint
      // holds the end colors beyond y and y + height.
      Point2D.Double start = new Point2D.Double( 0, y );
      Point2D.Double end = new Point2D.Double( 0, y + height );
      g2.setPaint( new GradientPaint( start, topColor, end, bottomColor ) );
      g2.fill( shape );
      // Puts the caller's paint back so the gradient does not carry into later fills.
      g2.setPaint( previous );
   }

   /**
    * Converts a color to an AWT Color with its alpha multiplied by fade and rounded.
    */
   private static Color toColor ( ArgbColor colour, float fade )
   {
      int a = colour.alphaByte();
      // For example, alphaByte 200 at fade 0.5 gives 100. A fade within 0..1 keeps the result
      // within 0..255.
      int alpha = Math.round( a * fade );
      int rgb = colour.argb() & 0x00FFFFFF;
      int argb = alpha << 24 | rgb;
      return new Color( argb, true );
   }

   // -- Glyph paths, drawn in a 16 unit square and placed over the icon circle.

   /** Cross glyph: the outline of two crossed bars. */
   static Path2D closeGlyph ()
   {
      // One closed outline filled with non-zero winding.
      Path2D.Double path = new Path2D.Double( Path2D.WIND_NON_ZERO );
      path.moveTo( 4.000000, 4.000000 );
      path.lineTo( 5.031250, 4.000000 );
      path.curveTo( 5.285156, 4.011719, 5.542969, 4.128906, 5.718750, 4.312500 );
      path.lineTo( 8.000000, 6.593750 );
      path.lineTo( 10.312500, 4.312500 );
      path.curveTo( 10.578125, 4.082031, 10.757812, 4.007812, 11.000000, 4.000000 );
      path.lineTo( 12.000000, 4.000000 );
      path.lineTo( 12.000000, 5.000000 );
      path.curveTo( 12.000000, 5.285156, 11.964844, 5.550781, 11.750000, 5.750000 );
      path.lineTo( 9.468750, 8.031250 );
      path.lineTo( 11.718750, 10.281250 );
      path.curveTo( 11.906250, 10.468750, 12.000000, 10.734375, 12.000000, 11.000000 );
      path.lineTo( 12.000000, 12.000000 );
      path.lineTo( 11.000000, 12.000000 );
      path.curveTo( 10.734375, 12.000000, 10.468750, 11.906250, 10.281250, 11.718750 );
      path.lineTo( 8.000000, 9.437500 );
      path.lineTo( 5.718750, 11.718750 );
      path.curveTo( 5.531250, 11.906250, 5.265625, 12.000000, 5.000000, 12.000000 );
      path.lineTo( 4.000000, 12.000000 );
      path.lineTo( 4.000000, 11.000000 );
      path.curveTo( 4.000000, 10.734375, 4.093750, 10.468750, 4.281250, 10.281250 );
      path.lineTo( 6.562500, 8.031250 );
      path.lineTo( 4.281250, 5.750000 );
      path.curveTo( 4.070312, 5.554688, 3.976562, 5.281250, 4.000000, 5.000000 );
      path.closePath();
      return path;
   }

   /** Minus glyph: one bar along the bottom inset. */
   static Path2D minusGlyph ()
   {
      Path2D.Double path = new Path2D.Double( Path2D.WIND_EVEN_ODD );
      // An 8-unit bar about 2 units high, spanning x 4..12.
      Rectangle2D.Double bar = new Rectangle2D.Double( 4.0, 10.0078, 8.0, 1.98828 );
      path.append( bar, false );
      return path;
   }

   /** Frame glyph: the outer square minus the inner square as an even-odd shape. */
   static Path2D frameGlyph ()
   {
      // Even-odd winding makes the inner square a hole, leaving a border about 2 units wide.
      Path2D.Double path = new Path2D.Double( Path2D.WIND_EVEN_ODD );
      Rectangle2D.Double outer = new Rectangle2D.Double( 3.988281, 3.992188, 8.011719, 8.011718 );
      Rectangle2D.Double inner = new Rectangle2D.Double( 5.988281, 5.992188, 4.011719, 4.011718 );
      path.append( outer, false );
      path.append( inner, false );
      return path;
   }

   /** A smaller square frame glyph, also even-odd. */
   static Path2D filledSquareGlyph ()
   {
      // Even-odd again: a border about 2 units wide around a hole about 2 units across.
      Path2D.Double path = new Path2D.Double( Path2D.WIND_EVEN_ODD );
      Rectangle2D.Double outer = new Rectangle2D.Double( 4.988281, 4.992188, 6.011719, 6.011718 );
      Rectangle2D.Double inner = new Rectangle2D.Double( 6.988281, 6.992188, 2.011719, 2.011718 );
      path.append( outer, false );
      path.append( inner, false );
      return path;
   }
}
