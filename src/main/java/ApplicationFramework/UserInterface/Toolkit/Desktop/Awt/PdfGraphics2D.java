package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.VolatileImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;
import java.util.Objects;

/**
 * A {@link Graphics2D} that draws into a {@link PdfPageWriter} instead of a screen buffer. It keeps the
 * full transform, clip, paint, stroke, and font state an ordinary raster graphics device would, then asks the
 * writer to draw the resulting geometry. Text is converted to outlines through its glyph vectors, and paints
 * other than a solid colour are rendered into an image first. The transform is not written into the content
 * stream, so glyph outlines, pixel operations, dashing, and so on all work without the page's CTM needing to
 * change. XOR mode, area copies and composites other than source-over are rejected.
 */
final class PdfGraphics2D extends Graphics2D
   {
   /**
    * The writer this graphics context draws into.
    */
   private final PdfPageWriter page;

   /**
    * The transform from the graphics context's coordinates to device (page) coordinates. It is not emitted to
    * the content stream; each primitive is transformed on the Java side instead.
    */
   private AffineTransform transform;

   /**
    * The clip, expressed in device coordinates, or {@code null} for no clip.
    */
   private Shape clip;

   /**
    * The last result of {@link #getClip}, together with the clip and transform it was derived from.
    */
   private Shape cachedClip;
   private Shape lastClipSource;
   private AffineTransform lastTransform;

   private Paint paint;       // the current paint (a Color is common; gradients and textures are rasterised)
   private Color color;       // getColor() always reports a Color
   private Color background;
   private Stroke stroke;
   private Font font;
   private Composite composite;

   /**
    * The rendering hints, copied onto any helper graphics context used for rasterisation.
    */
   private RenderingHints renderingHints;

   /**
    * Creates a new PDF graphics context bound to {@code page}.
    *
    * @param page the page the drawing goes to
    */
   PdfGraphics2D(PdfPageWriter page)
      {
      this.page = page;

      // The starting transform scales user units to device units. With a scale of 2, user point
      // (10, 5) lands at (20, 10).
      int scale = page.getScale();
      this.transform = AffineTransform.getScaleInstance(scale, scale);
      // The initial clip is the page itself, already in device space.
      this.clip = page.getBounds();

      this.color = Color.BLACK;
      this.paint = this.color;
      this.background = Color.WHITE;
      this.stroke = new BasicStroke();
      this.font = new Font("Dialog", Font.PLAIN, 12);
      this.composite = AlphaComposite.SrcOver;
      this.renderingHints = new RenderingHints(null);
      }

   /**
    * Creates a copy of {@code other}, independent of it apart from the shared page.
    *
    * @param other the graphics context to copy
    */
   private PdfGraphics2D(PdfGraphics2D other)
      {
      this.page = other.page;
      // The transform and the hints are copied because both are changed in place. The getClip
      // cache starts out empty in the copy.
      this.transform = new AffineTransform(other.transform);
      this.clip = other.clip;          // shared; the graphics context never mutates it in place
      this.paint = other.paint;
      this.color = other.color;
      this.background = other.background;
      this.stroke = other.stroke;
      this.font = other.font;
      this.composite = other.composite;
      this.renderingHints = (RenderingHints) other.renderingHints.clone();
      }

   @Override
   public Graphics create()
      {
      return new PdfGraphics2D(this);
      }

   @Override
   public void dispose()
      {
      // Nothing is held.
      }

   // ---------------------------------------------------------------------------------------------
   // Shape drawing. Each one moves its geometry into device space and hands it to the page writer.
   // ---------------------------------------------------------------------------------------------

   @Override
   public void fill(Shape shape)
      {
      Shape requiredShape = Objects.requireNonNull(shape, "shape");

      double alpha = this.getAlpha();
      // The page's transform is never changed, so every shape is moved into device space here.
      Shape deviceShape = this.transform.createTransformedShape(requiredShape);

      if (this.paint instanceof Color solidColor)
         {
         // A solid colour maps onto a native fill; a translucent source-over composite maps onto a fill
         // alpha. Anything else is rasterised instead.
         int alphaValue = (int) Math.round(solidColor.getAlpha() * alpha);
         int rgb = solidColor.getRGB();

         this.page.fillShape(deviceShape, this.clip, rgb, alphaValue);
         }
      else
         {
         this.fillAsImage(deviceShape, alpha);
         }
      }

   @Override
   public void draw(Shape shape)
      {
      Shape requiredShape = Objects.requireNonNull(shape, "shape");

      // A stroke is its outline filled.
      this.fill(this.stroke.createStrokedShape(requiredShape));
      }

   @Override
   public void drawGlyphVector(GlyphVector vector, float x, float y)
      {
      this.fill(this.outlineGlyphs(vector, x, y));
      }

   /**
    * The outlines of {@code vector} at ({@code x},{@code y}). Glyphs whose device bounds miss the clip are
    * left out. When every glyph touches the clip, the outline of the whole run is used instead.
    *
    * @param vector the laid-out glyphs
    * @param x      the x position
    * @param y      the baseline y position
    *
    * @return the shape to fill
    */
   private Shape outlineGlyphs(GlyphVector vector, float x, float y)
      {
      if (this.clip == null)
         {
         return vector.getOutline(x, y);
         }

      Rectangle2D clipBounds = this.clip.getBounds2D();
      int numGlyphs = vector.getNumGlyphs();
      Path2D.Double path = new Path2D.Double(Path2D.WIND_NON_ZERO);
      boolean allInside = true;

      for (int index = 0; index < numGlyphs; index++)
         {
         Shape glyphOutline = vector.getGlyphOutline(index, x, y);
         Rectangle2D glyphBounds = glyphOutline.getBounds2D();
         // Transforming the user-space bounds and bounding the result gives a box that contains
         // the device-space glyph. A glyph that touches the clip is therefore never dropped,
         // though one that only comes near it may be kept.
         Rectangle2D deviceBounds = this.transform.createTransformedShape(glyphBounds).getBounds2D();

         if (deviceBounds.intersects(clipBounds))
            {
            path.append(glyphOutline, false);
            }
         else
            {
            allInside = false;
            }
         }

      return allInside ? vector.getOutline(x, y) : path;
      }

   @Override
   public void drawString(String s, float x, float y)
      {
      String text = Objects.requireNonNull(s, "text");

      // A TextLayout rejects empty text, and there is nothing to draw anyway.
      if (text.isEmpty())
         {
         return;
         }

      FontRenderContext fontRenderContext = this.getFontRenderContext();

      // The glyph-vector path is only right when no layout is wanted. Complex scripts, bidirectional text and
      // the font's layout attributes all need a TextLayout.
      char[] chars = text.toCharArray();

      if (this.font.hasLayoutAttributes() || Font.textRequiresLayout(chars, 0, chars.length))
         {
         TextLayout layout = new TextLayout(text, this.font, fontRenderContext);
         // The layout draws back through this graphics context, so its glyphs reach the same fill
         // path.
         layout.draw(this, x, y);
         }
      else
         {
         GlyphVector vector = this.font.createGlyphVector(fontRenderContext, chars);
         this.drawGlyphVector(vector, x, y);
         }
      }

   @Override
   public void drawString(String s, int x, int y)
      {
      this.drawString(s, x, (float) y);
      }

   @Override
   public void drawString(AttributedCharacterIterator iterator, float x, float y)
      {
      AttributedCharacterIterator nonNullIterator = Objects.requireNonNull(iterator, "iterator");

      // An empty iterator is returned early for the same reason: TextLayout rejects empty text.
      if (nonNullIterator.getBeginIndex() == nonNullIterator.getEndIndex())
         {
         return;
         }

      FontRenderContext fontRenderContext = this.getFontRenderContext();
      TextLayout layout = new TextLayout(nonNullIterator, fontRenderContext);
      layout.draw(this, x, y);
      }

   @Override
   public void drawString(AttributedCharacterIterator iterator, int x, int y)
      {
      this.drawString(iterator, (float) x, (float) y);
      }

   // ---------------------------------------------------------------------------------------------
   // Images. A drawn image is registered with the page writer, which draws it through a transform that
   // maps the unit square onto its destination.
   // ---------------------------------------------------------------------------------------------

   @Override
   public boolean drawImage(Image image, AffineTransform transform, ImageObserver observer)
      {
      // A null transform is treated as the identity.
      AffineTransform xform = transform == null ? new AffineTransform() : transform;

      return this.drawImageTransformed(image, xform, null);
      }

   @Override
   public void drawImage(BufferedImage image, BufferedImageOp op, int x, int y)
      {
      BufferedImage source = image;

      if (op != null)
         {
         // With a null destination, the op creates a new image and leaves the caller's image
         // untouched.
         source = op.filter(image, null);
         }

      this.drawImageTransformed(source, AffineTransform.getTranslateInstance(x, y), null);
      }

   @Override
   public void drawRenderedImage(RenderedImage image, AffineTransform transform)
      {
      BufferedImage bufferedImage;

      if (image instanceof BufferedImage buffered)
         {
         bufferedImage = buffered;
         }
      else
         {
         ColorModel colorModel = image.getColorModel();
         WritableRaster raster = colorModel.createCompatibleWritableRaster(image.getWidth(), image.getHeight());
         int minX = image.getMinX();
         int minY = image.getMinY();
         // copyData writes at the image's own coordinates, starting at (minX, minY). The
         // translated child maps those onto the new raster's (0, 0), and the translate below puts
         // the pixels back in place. With minX = 5, pixel (5, 0) is stored in column 0 and drawn
         // at x 5.
         WritableRaster childRaster = raster.createWritableTranslatedChild(minX, minY);
         image.copyData(childRaster);

         boolean alphaPremultiplied = colorModel.isAlphaPremultiplied();
         bufferedImage = new BufferedImage(colorModel, raster, alphaPremultiplied, null);

         AffineTransform xform = transform == null ? new AffineTransform() : new AffineTransform(transform);

         xform.translate(minX, minY);
         this.drawImageTransformed(bufferedImage, xform, null);

         return;
         }

      // A BufferedImage always starts at (0, 0), so no offset is needed.
      this.drawImage(bufferedImage, transform, null);
      }

   @Override
   public void drawRenderableImage(RenderableImage image, AffineTransform transform)
      {
      this.drawRenderedImage(image.createDefaultRendering(), transform);
      }

   @Override
   public boolean drawImage(Image image, int x, int y, ImageObserver observer)
      {
      return this.drawImageTransformed(image, AffineTransform.getTranslateInstance(x, y), null);
      }

   @Override
   public boolean drawImage(Image image, int x, int y, Color color, ImageObserver observer)
      {
      return this.drawImageTransformed(image, AffineTransform.getTranslateInstance(x, y), color);
      }

   @Override
   public boolean drawImage(Image image, int x, int y, int destWidth, int destHeight, ImageObserver observer)
      {
      return this.drawImage(image, x, y, destWidth, destHeight, null, observer);
      }

   @Override
   public boolean drawImage(Image image, int x, int y, int destWidth, int destHeight, Color color, ImageObserver observer)
      {
      BufferedImage bufferedImage = toBufferedImage(image);

      if (bufferedImage == null)
         {
         return false;
         }

      if (destWidth <= 0 || destHeight <= 0)
         {
         return true; // nothing to draw, but the image was accepted
         }

      int imageWidth = bufferedImage.getWidth();
      int imageHeight = bufferedImage.getHeight();

      // The image's pixel space is translated to (x, y) and scaled to the destination size.
      AffineTransform translateInstance = AffineTransform.getTranslateInstance(x, y);

      // Worked example: a 50 x 20 image drawn into 100 x 10 is scaled by 2 in x and 0.5 in y.
      translateInstance.scale((double) destWidth / imageWidth, (double) destHeight / imageHeight);

      return this.drawImageTransformed(bufferedImage, translateInstance, color);
      }

   @Override
   public boolean drawImage(Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer)
      {
      return this.drawImage(image, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, observer);
      }

   @Override
   public boolean drawImage(Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color color, ImageObserver observer)
      {
      BufferedImage bufferedImage = toBufferedImage(image);

      if (bufferedImage == null)
         {
         return false;
         }

      int srcWidth = sx2 - sx1;
      int srcHeight = sy2 - sy1;
      int dstWidth = dx2 - dx1;
      int dstHeight = dy2 - dy1;

      // A zero-sized side on either rectangle draws nothing. Negative sizes are allowed and mean a
      // flip.
      if (srcWidth == 0 || srcHeight == 0 || dstWidth == 0 || dstHeight == 0)
         {
         return true;
         }

      double scaleX = (double) dstWidth / srcWidth;
      double scaleY = (double) dstHeight / srcHeight;

      // Reduce a flipped source rectangle to its y-down upper-left corner so the sub-image is cut correctly.
      int left = Math.min(sx1, sx2);
      int top = Math.min(sy1, sy2);
      int right = Math.max(sx1, sx2);
      int bottom = Math.max(sy1, sy2);

      int imageWidth = bufferedImage.getWidth();
      int imageHeight = bufferedImage.getHeight();

      // Clamp the source rectangle to the image's bounds. A caller is free to ask for a sub-rectangle that
      // overhangs the edge, and getSubimage must never see an out-of-range rectangle.
      left = Math.max(0, left);
      top = Math.max(0, top);
      right = Math.min(imageWidth, right);
      bottom = Math.min(imageHeight, bottom);

      // Example: source x from -5 to 8 on a 10-pixel-wide image becomes 0 to 8.
      if (right <= left || bottom <= top)
         {
         return true; // the source rectangle lies entirely outside the image
         }

      BufferedImage subimage = bufferedImage.getSubimage(left, top, right - left, bottom - top);
      AffineTransform translateInstance = AffineTransform.getTranslateInstance(dx1, dy1);

      translateInstance.scale(scaleX, scaleY);
      // The sub-image starts at (left, top) rather than (sx1, sy1), so this shift moves it back.
      // Source pixel sx then lands at dx1 + scaleX * (sx - sx1), and this holds for flipped
      // rectangles too. With sx1 = 10, sx2 = 0, dx1 = 0 and dx2 = 10, scaleX is -1, left is 0, and
      // sub-image column 0 lands at x = 10.
      translateInstance.translate(left - sx1, top - sy1);

      return this.drawImageTransformed(subimage, translateInstance, color);
      }

   @Override
   public boolean hit(Rectangle rectangle, Shape shape, boolean outline)
      {
      Shape hitShape = outline ? this.stroke.createStrokedShape(shape) : shape;
      Shape transformedShape = this.transform.createTransformedShape(hitShape);

      // The rectangle and the clip are both in device space. Only the shape has to be transformed.
      if (this.clip != null && !this.clip.intersects(rectangle))
         {
         return false;
         }

      return transformedShape.intersects(rectangle);
      }

   @Override
   public GraphicsConfiguration getDeviceConfiguration()
      {
      return DeviceConfigHolder.DEFAULT_CONFIGURATION;
      }

   // ---------------------------------------------------------------------------------------------
   // State.
   // ---------------------------------------------------------------------------------------------

   @Override
   public void setComposite(Composite composite)
      {
      if (composite == null)
         {
         throw new IllegalArgumentException("a composite is required");
         }

      // Only source-over is honoured: the content stream supplies the alpha as the fill alpha. Any other
      // compositing rule (destination-in, clear, and so on) needs the destination pixels, which a vector page
      // does not have, so it is rejected outright.
      if (composite instanceof AlphaComposite alphaComposite)
         {
         int rule = alphaComposite.getRule();

         if (rule != AlphaComposite.SRC_OVER)
            {
            throw new UnsupportedOperationException("a PDF page draws only source-over, not the composite rule " + rule);
            }

         this.composite = alphaComposite;
         }
      else
         {
         throw new UnsupportedOperationException("a PDF page draws only source-over, not " + composite);
         }
      }

   @Override
   public void setPaint(Paint paint)
      {
      if (paint == null)
         {
         // A null paint is ignored, and so are a null colour and a null font. A null composite or
         // stroke is rejected instead.
         return;
         }

      if (paint instanceof Color solidColor)
         {
         // A colour goes through setColor so that paint and color stay the same object.
         this.setColor(solidColor);
         }
      else
         {
         // A gradient or texture paint is kept as-is and rendered into an image at fill time.
         this.paint = paint;
         }
      }

   @Override
   public void setStroke(Stroke stroke)
      {
      if (stroke == null)
         {
         throw new IllegalArgumentException("a stroke is required");
         }

      this.stroke = stroke;
      }

   @Override
   public void setRenderingHint(RenderingHints.Key key, Object value)
      {
      this.renderingHints.put(key, value);
      }

   @Override
   public Object getRenderingHint(RenderingHints.Key key)
      {
      return this.renderingHints.get(key);
      }

   @Override
   public void setRenderingHints(Map<?, ?> map)
      {
      this.renderingHints.clear();
      // This replaces all hints, whereas addRenderingHints merges.
      this.renderingHints.putAll(map);
      }

   @Override
   public void addRenderingHints(Map<?, ?> map)
      {
      this.renderingHints.putAll(map);
      }

   @Override
   public RenderingHints getRenderingHints()
      {
      // A clone is returned so the caller cannot alter these hints.
      return (RenderingHints) this.renderingHints.clone();
      }

   @Override
   public void translate(int x, int y)
      {
      // Each transform change composes on the user side in place, as Graphics2D requires.
      // getClip's cache notices it through the value comparison.
      this.transform.translate(x, y);
      }

   @Override
   public void translate(double x, double y)
      {
      this.transform.translate(x, y);
      }

   @Override
   public void rotate(double angle)
      {
      this.transform.rotate(angle);
      }

   @Override
   public void rotate(double angle, double x, double y)
      {
      this.transform.rotate(angle, x, y);
      }

   @Override
   public void scale(double sx, double sy)
      {
      this.transform.scale(sx, sy);
      }

   @Override
   public void shear(double shx, double shy)
      {
      this.transform.shear(shx, shy);
      }

   @Override
   public void transform(AffineTransform transform)
      {
      this.transform.concatenate(transform);
      }

   @Override
   public void setTransform(AffineTransform transform)
      {
      // The transform is copied so that later changes to the caller's object do not reach this
      // context.
      this.transform = new AffineTransform(transform);
      }

   @Override
   public AffineTransform getTransform()
      {
      return new AffineTransform(this.transform);
      }

   @Override
   public Paint getPaint()
      {
      return this.paint;
      }

   @Override
   public Composite getComposite()
      {
      return this.composite;
      }

   @Override
   public void setBackground(Color background)
      {
      this.background = background;
      }

   @Override
   public Color getBackground()
      {
      return this.background;
      }

   @Override
   public Stroke getStroke()
      {
      return this.stroke;
      }

   // ---------------------------------------------------------------------------------------------
   // Clip. The clip is held in device space; getClip converts it back on demand.
   // ---------------------------------------------------------------------------------------------

   @Override
   public void clip(Shape shape)
      {
      if (shape == null)
         {
         // A null shape clears the clip rather than intersecting with it.
         this.clip = null;

         return;
         }

      Shape deviceShape = this.transformShape(shape);
      // The clip only ever narrows. The added shape is fixed in device space with the current
      // transform, so later transform changes do not move it.
      this.clip = intersectClip(this.clip, deviceShape);
      }

   @Override
   public FontRenderContext getFontRenderContext()
      {
      // Only the linear part of the transform is given to the font render context.
      AffineTransform linear = this.getLinearTransform();
      Object antialiasing = this.renderingHints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
      Object antialiasingHint = antialiasing == null ? RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT : antialiasing;
      Object fractional = this.renderingHints.get(RenderingHints.KEY_FRACTIONALMETRICS);
      Object fractionalHint = fractional == null ? RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT : fractional;

      return new FontRenderContext(linear, antialiasingHint, fractionalHint);
      }

   // ---------------------------------------------------------------------------------------------
   // More state, and the rectangle/oval convenience methods, all routed through fill/draw above.
   // ---------------------------------------------------------------------------------------------

   @Override
   public Color getColor()
      {
      return this.color;
      }

   @Override
   public void setColor(Color color)
      {
      if (color == null)
         {
         return;
         }

      this.color = color;
      this.paint = color;
      }

   @Override
   public void setPaintMode()
      {
      // Paint mode is the only supported compositing behaviour, so it means nothing to do.
      }

   @Override
   public void setXORMode(Color color)
      {
      throw new UnsupportedOperationException("a PDF page cannot draw in XOR mode");
      }

   @Override
   public Font getFont()
      {
      return this.font;
      }

   @Override
   public void setFont(Font font)
      {
      if (font != null)
         {
         this.font = font;
         }
      }

   @Override
   public FontMetrics getFontMetrics(Font font)
      {
      BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
      Graphics2D metricsGraphics = image.createGraphics();

      try
         {
         metricsGraphics.setRenderingHints(this.renderingHints);
         // Using the same hints and linear transform as getFontRenderContext makes measured widths
         // match what is drawn.
         metricsGraphics.setTransform(this.getLinearTransform());

         return metricsGraphics.getFontMetrics(font);
         }
      finally
         {
         metricsGraphics.dispose();
         }
      }

   @Override
   public Rectangle getClipBounds()
      {
      Shape currentClip = this.getClip();

      return currentClip == null ? null : currentClip.getBounds();
      }

   @Override
   public boolean hitClip(int x, int y, int width, int height)
      {
      if (this.clip == null)
         {
         return true;
         }

      Rectangle rectangle = new Rectangle(x, y, width, height);
      Rectangle2D deviceBounds = this.transform.createTransformedShape(rectangle).getBounds2D();

      return deviceBounds.intersects(this.clip.getBounds2D());
      }

   @Override
   public void clipRect(int x, int y, int width, int height)
      {
      this.clip(new Rectangle(x, y, width, height));
      }

   @Override
   public void setClip(int x, int y, int width, int height)
      {
      this.setClip(new Rectangle(x, y, width, height));
      }

   @Override
   public Shape getClip()
      {
      if (this.clip == null)
         {
         return null;
         }

      // The last result is reused while neither the clip nor the transform has changed.
      if (this.lastClipSource == this.clip && this.transform.equals(this.lastTransform))
         {
         return this.cachedClip;
         }

      Shape shape;
      AffineTransform inverse;

      try
         {
         inverse = this.transform.createInverse();
         }
      catch (NoninvertibleTransformException e)
         {
         // A degenerate transform collapses the space, so there is nothing usable left to clip to.
         return new Rectangle();
         }

      if (this.clip instanceof Rectangle2D rect && isAxisAligned(inverse))
         {
         // A rectangle under an axis-aligned inverse stays a rectangle; anything else goes through Area.
         double[] ds = new double[] {rect.getMinX(), rect.getMinY(), rect.getMaxX(), rect.getMaxY()};
         // The same corner normalisation as transformShape, here through the inverse.
         inverse.transform(ds, 0, ds, 0, 2);
         double minX = Math.min(ds[0], ds[2]);
         double minY = Math.min(ds[1], ds[3]);
         double absWidth = Math.abs(ds[2] - ds[0]);
         double absHeight = Math.abs(ds[3] - ds[1]);

         shape = new Rectangle2D.Double(minX, minY, absWidth, absHeight);
         }
      else
         {
         shape = new Area(this.clip).createTransformedArea(inverse);
         }

      this.cachedClip = shape;
      this.lastClipSource = this.clip;
      this.lastTransform = new AffineTransform(this.transform);

      return shape;
      }

   @Override
   public void setClip(Shape shape)
      {
      if (shape == null)
         {
         this.clip = null;

         return;
         }

      // A shape handed out by getClip() under the same transform maps back to the clip it came from, without
      // a round trip through the inverse transform.
      if (shape == this.cachedClip && this.transform.equals(this.lastTransform))
         {
         this.clip = this.lastClipSource;

         return;
         }

      // Rectangles stay rectangles under an axis-aligned transform, so intersectClip can keep its
      // cheap path.
      this.clip = this.transformShape(shape);
      }

   @Override
   public void copyArea(int x, int y, int width, int height, int dx, int dy)
      {
      throw new UnsupportedOperationException("a PDF page cannot copy what it holds");
      }

   // ---------------------------------------------------------------------------------------------
   // The legacy drawing methods, each expressed as the shape it draws.
   // ---------------------------------------------------------------------------------------------

   @Override
   public void drawLine(int x1, int y1, int x2, int y2)
      {
      this.draw(new Line2D.Float(x1, y1, x2, y2));
      }

   @Override
   public void fillRect(int x, int y, int width, int height)
      {
      if (width <= 0 || height <= 0)
         {
         return;
         }

      this.fill(new Rectangle(x, y, width, height));
      }

   @Override
   public void drawRect(int x, int y, int width, int height)
      {
      // Unlike fillRect, a zero width or height still strokes, drawing a line.
      if (width < 0 || height < 0)
         {
         return;
         }

      this.draw(new Rectangle(x, y, width, height));
      }

   @Override
   public void clearRect(int x, int y, int width, int height)
      {
      // Without a background colour there is nothing to clear with.
      if (width <= 0 || height <= 0 || this.background == null)
         {
         return;
         }

      // Filled with the background colour; the paint and colour are restored afterwards.
      Paint savedPaint = this.paint;
      Color savedColor = this.color;

      this.setColor(this.background);
      this.fill(new Rectangle(x, y, width, height));
      this.paint = savedPaint;
      this.color = savedColor;
      }

   @Override
   public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
      {
      this.draw(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
      }

   @Override
   public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
      {
      this.fill(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
      }

   @Override
   public void drawOval(int x, int y, int width, int height)
      {
      this.draw(new Ellipse2D.Float(x, y, width, height));
      }

   @Override
   public void fillOval(int x, int y, int width, int height)
      {
      this.fill(new Ellipse2D.Float(x, y, width, height));
      }

   @Override
   public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
      {
      this.draw(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN));
      }

   @Override
   public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
      {
      // PIE closes the fill through the centre, while drawArc outlines an OPEN arc.
      this.fill(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
      }

   @Override
   public void drawPolyline(int[] xPoints, int[] yPoints, int numPoints)
      {
      // A single point makes no segment.
      if (numPoints < 2)
         {
         return;
         }

      Path2D.Float path = new Path2D.Float(Path2D.WIND_NON_ZERO, numPoints);
      path.moveTo(xPoints[0], yPoints[0]);

      for (int index = 1; index < numPoints; index++)
         {
         path.lineTo(xPoints[index], yPoints[index]);
         }

      this.draw(path);
      }

   @Override
   public void drawPolygon(int[] xPoints, int[] yPoints, int numPoints)
      {
      this.draw(new Polygon(xPoints, yPoints, numPoints));
      }

   @Override
   public void fillPolygon(int[] xPoints, int[] yPoints, int numPoints)
      {
      this.fill(new Polygon(xPoints, yPoints, numPoints));
      }

   // ---------------------------------------------------------------------------------------------
   // Helpers.
   // ---------------------------------------------------------------------------------------------

   /**
    * The linear part of the current transform, without translation.
    *
    * @return the linear transform
    */
   private AffineTransform getLinearTransform()
      {
      double scaleX = this.transform.getScaleX();
      double shearY = this.transform.getShearY();
      double shearX = this.transform.getShearX();
      double scaleY = this.transform.getScaleY();

      return new AffineTransform(scaleX, shearY, shearX, scaleY, 0.0d, 0.0d);
      }

   /**
    * The compositing alpha: the alpha of an {@link AlphaComposite}, or 1.0 for any other composite.
    *
    * @return the alpha in the range 0.0 to 1.0
    */
   private double getAlpha()
      {
      if (this.composite instanceof AlphaComposite alphaComposite)
         {
         return alphaComposite.getAlpha();
         }

      return 1.0d;
      }

   /**
    * Renders {@code shape} (device space) in the current paint into an image and embeds that. Used for any
    * paint that is not a solid colour.
    *
    * <p>
    * Only the pixels the fill can touch inside the clip and the page are rendered.
    * </p>
    *
    * @param shape the shape to fill
    * @param alpha the extra alpha from the composite
    */
   private void fillAsImage(Shape shape, double alpha)
      {
      Rectangle2D bounds = shape.getBounds2D();

      if (this.clip != null)
         {
         // Only the part of the fill inside the clip's bounds can show.
         bounds = bounds.createIntersection(this.clip.getBounds2D());
         }

      // Only the part of the fill that lands on the page is rendered.
      Rectangle2D pageBounds = this.page.getBounds();
      Rectangle2D visible = bounds.createIntersection(pageBounds);

      if (visible.getWidth() <= 0.0d || visible.getHeight() <= 0.0d)
         {
         return;
         }

      // Padded by a pixel either way, so antialiased edges are never cut off inside the image, and clamped
      // to the page so an off-page fill cannot make an enormous image.
      double pageMaxX = pageBounds.getMaxX();
      double pageMaxY = pageBounds.getMaxY();
      double visibleMinX = visible.getMinX();
      double visibleMinY = visible.getMinY();
      double visibleMaxX = visible.getMaxX();
      double visibleMaxY = visible.getMaxY();
      double pageRight = Math.ceil(pageMaxX);
      double pageBottom = Math.ceil(pageMaxY);
      // Worked example: a visible x range from 10.3 to 20.6 gives left 9 and right 22, so 13
      // pixels wide. The result is then clamped to zero and to the page's rounded-up right and
      // bottom edges.
      double left = Math.floor(visibleMinX) - 1.0d;
      double top = Math.floor(visibleMinY) - 1.0d;
      double right = Math.ceil(visibleMaxX) + 1.0d;
      double bottom = Math.ceil(visibleMaxY) + 1.0d;
      int x0 = (int) Math.max(0.0d, left);
      int y0 = (int) Math.max(0.0d, top);
      int x1 = (int) Math.min(pageRight, right);
      int y1 = (int) Math.min(pageBottom, bottom);
      int deviceWidth = x1 - x0;
      int deviceHeight = y1 - y0;

      // Clamping to the page can still leave nothing.
      if (deviceWidth <= 0 || deviceHeight <= 0)
         {
         return;
         }

      // The device rectangle is mapped back into user space, where the paint is applied.
      AffineTransform inverse;

      try
         {
         inverse = this.transform.createInverse();
         }
      catch (NoninvertibleTransformException e)
         {
         // A degenerate transform leaves no user-space area to paint.
         return;
         }

      // Capped so a fill over a huge area cannot allocate an unbounded image.
      final long MAX_IMAGE_PIXELS = 16L * 1024L * 1024L;

      // Worked example: 8192 x 4096 device pixels is 32Mi, so the scale is sqrt(0.5), about 0.707,
      // giving a 5793 x 2897 image. The ceilings can take the result slightly over the cap. The
      // placement below stretches the image back over the full device rectangle.
      double area = (double) deviceWidth * deviceHeight;
      double scale = area > MAX_IMAGE_PIXELS ? Math.sqrt(MAX_IMAGE_PIXELS / area) : 1.0d;
      int imageWidth = Math.max(1, (int) Math.ceil(deviceWidth * scale));
      int imageHeight = Math.max(1, (int) Math.ceil(deviceHeight * scale));

      BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
      Graphics2D imageGraphics = image.createGraphics();

      try
         {
         imageGraphics.setRenderingHints(this.renderingHints);
         // The hints are copied first so that this override wins.
         imageGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
         // These calls are applied to a point in reverse order. A user-space point first goes
         // through this.transform into device space, is then shifted so that (x0, y0) becomes the
         // image origin, and is finally shrunk by the pixel cap's scale.
         imageGraphics.scale((double) imageWidth / deviceWidth, (double) imageHeight / deviceHeight);
         imageGraphics.translate(-x0, -y0);
         imageGraphics.transform(this.transform);
         imageGraphics.setPaint(this.paint);
         // The temporary image is painted fully opaque where the paint is. The composite alpha is
         // applied once, as alphaValue, when the image is placed.
         imageGraphics.setComposite(AlphaComposite.SrcOver);
         // Filling the inverse-mapped device rectangle in user space puts the paint at the same
         // user coordinates it would have on screen, so a gradient or texture lines up with the
         // rest of the drawing. With antialiasing off, this rectangle covers the whole image with
         // no partly transparent edge pixels. The shape itself goes to the page writer together
         // with the image.
         imageGraphics.fill(inverse.createTransformedShape(new Rectangle2D.Double(x0, y0, deviceWidth, deviceHeight)));
         }
      finally
         {
         imageGraphics.dispose();
         }

      int[] rgb = image.getRGB(0, 0, imageWidth, imageHeight, null, 0, imageWidth);
      // Interpolation is always requested for a rasterised paint. With x0 = 9, y0 = 4 and y1 = 14,
      // the placement below sends unit-square (0,0) to (9, 14) and (1,1) to (9 + deviceWidth, 4).
      String name = this.page.registerImage(imageWidth, imageHeight, rgb, true);

      // The unit square is mapped to the rectangle the image covers on the page, flipped in y.
      AffineTransform imageTransform = new AffineTransform(deviceWidth, 0.0d, 0.0d, -deviceHeight, x0, y1);

      // Worked example: a composite alpha of 0.5 gives Math.round(127.5) = 128.
      int alphaValue = (int) Math.round(255.0d * alpha);

      this.page.drawImage(name, imageTransform, this.clip, shape, alphaValue);
      }

   /**
    * Draws {@code image} under {@code transform}, a mapping from the image's own coordinate space (origin at
    * the upper-left) into the graphics context's space. Only the sub-rectangle of source pixels that can reach
    * the visible area is extracted and embedded.
    *
    * @param image     the image to draw
    * @param transform the mapping into the graphics context's coordinate space
    * @param color     an optional background underlay drawn first, under the whole destination, or null
    *
    * @return true when the image was drawn, false when its pixels could not be obtained
    */
   private boolean drawImageTransformed(Image image, AffineTransform transform, Color color)
      {
      BufferedImage bufferedImage = toBufferedImage(image);

      if (bufferedImage == null)
         {
         return false;
         }

      int width = bufferedImage.getWidth();
      int height = bufferedImage.getHeight();

      if (width <= 0 || height <= 0)
         {
         return true; // nothing to draw, but the image was accepted
         }

      // An underlay is drawn under the whole destination, clipped like anything else and before the image.
      // The paint and colour are restored afterwards.
      if (color != null)
         {
         // The underlay shape is in graphics-context space, and fill applies this.transform
         // itself. The fields are restored directly so that a non-colour paint and the separate
         // colour both come back exactly as they were.
         Shape shape = transform.createTransformedShape(new Rectangle(0, 0, width, height));
         Paint savedPaint = this.paint;
         Color savedColor = this.color;

         this.setColor(color);
         this.fill(shape);
         this.paint = savedPaint;
         this.color = savedColor;
         }

      // This maps image pixels straight to device space. The caller's transform applies first,
      // then the graphics transform.
      AffineTransform combined = new AffineTransform(this.transform);
      combined.concatenate(transform);

      // Only this region is extracted, so an image lying mostly outside the clip or the page
      // embeds just the pixels that can show.
      Rectangle region = this.computeImageBounds(combined, width, height);

      if (region == null)
         {
         // The image lies entirely outside the visible area, or the combined transform is degenerate.
         return true;
         }

      int x = region.x;
      int y = region.y;
      int rectWidth = region.width;
      int rectHeight = region.height;

      int[] rgb = bufferedImage.getRGB(x, y, rectWidth, rectHeight, null, 0, rectWidth);

      // An explicit nearest-neighbour request is not smoothed.
      boolean interpolate = this.renderingHints.get(RenderingHints.KEY_INTERPOLATION) != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;

      // Hint values are singletons, so != compares identity. An absent hint, or any value other
      // than nearest-neighbour, leaves interpolation on.
      String name = this.page.registerImage(rectWidth, rectHeight, rgb, interpolate);

      // The unit square maps onto the extracted region, flipped in y, and then through the combined transform.
      AffineTransform imageTransform = new AffineTransform(rectWidth, 0.0d, 0.0d, -rectHeight, x, y + (double) rectHeight);
      // Worked example: for a region at x = 2, y = 3 that is 10 x 5 pixels, unit-square (0,0) goes
      // to (2, 8) and (1,1) to (12, 3) in image pixel space. The combined transform then carries
      // these into device space.
      AffineTransform placement = new AffineTransform(combined);

      placement.concatenate(imageTransform);

      int alphaValue = (int) Math.round(255.0d * this.getAlpha());

      this.page.drawImage(name, placement, this.clip, null, alphaValue);

      return true;
      }

   /**
    * The pixels of {@code width} x {@code height} that {@code transform} can carry into the visible area,
    * cut to the pixels that delimit it: the smallest rectangle of source pixels that reproduces everything on
    * the page the image contributes to.
    *
    * @param transform the combined transform into the graphics context's space
    * @param width     the width of the image in pixels
    * @param height    the height of the image in pixels
    *
    * @return the rectangle to extract, or null when nothing is visible
    */
   private Rectangle computeImageBounds(AffineTransform transform, int width, int height)
      {
      // The visible area is the intersection of the clip and the page.
      Rectangle2D pageBounds = this.page.getBounds();
      Rectangle2D visible = pageBounds;

      if (this.clip != null)
         {
         visible = this.clip.getBounds2D().createIntersection(pageBounds);
         }

      if (visible.getWidth() <= 0.0d || visible.getHeight() <= 0.0d)
         {
         return null;
         }

      AffineTransform inverse;

      try
         {
         inverse = transform.createInverse();
         }
      catch (NoninvertibleTransformException e)
         {
         // A non-invertible transform collapses the image to a line or a point, so nothing is
         // extracted, and drawImageTransformed still reports success.
         return null;
         }

      // The visible area is mapped back into the image's own pixel space and padded by two pixels on each side.
      Rectangle2D sourceBounds = inverse.createTransformedShape(visible).getBounds2D();
      double minX = sourceBounds.getMinX();
      double minY = sourceBounds.getMinY();
      double maxX = sourceBounds.getMaxX();
      double maxY = sourceBounds.getMaxY();
      double floorX = Math.floor(minX);
      double floorY = Math.floor(minY);
      double ceilX = Math.ceil(maxX);
      double ceilY = Math.ceil(maxY);
      // The two extra pixels beyond the floor and ceiling keep the pixels bordering the visible
      // edge, which a smoothed image blends with, inside the extract. The result is clamped to the
      // image. Example: source bounds of 5.5 to 40.2 in a 100-pixel-wide image give x0 = 3 and x1
      // = 43.
      int x0 = (int) Math.max(0.0d, floorX - 2.0d);
      int y0 = (int) Math.max(0.0d, floorY - 2.0d);
      int x1 = (int) Math.min(width, ceilX + 2.0d);
      int y1 = (int) Math.min(height, ceilY + 2.0d);

      if (x1 <= x0 || y1 <= y0)
         {
         return null;
         }

      return new Rectangle(x0, y0, x1 - x0, y1 - y0);
      }

   /**
    * The pixels of {@code image}, as a {@link BufferedImage} whose own coordinate space matches the image's
    * (origin at the upper-left).
    *
    * @param image the image to convert
    *
    * @return the pixels, or null when the image has no pixels and none could be rendered
    */
   private static BufferedImage toBufferedImage(Image image)
      {
      Image source = Objects.requireNonNull(image, "image");

      if (source instanceof BufferedImage buffered)
         {
         return buffered;
         }

      if (source instanceof VolatileImage volatileImage)
         {
         // The snapshot captures the current contents as a BufferedImage.
         return volatileImage.getSnapshot();
         }

      // Any other image is drawn into a buffer of its own.
      int width = source.getWidth(null);
      int height = source.getHeight(null);

      // A size of -1 means the size is not known yet.
      if (width <= 0 || height <= 0)
         {
         return null;
         }

      BufferedImage copy = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D copyGraphics = copy.createGraphics();

      try
         {
         // drawImage returns false while the image is still loading. With a null observer there is
         // no later update, so the image counts as unobtainable.
         return copyGraphics.drawImage(source, 0, 0, null) ? copy : null;
         }
      finally
         {
         copyGraphics.dispose();
         }
      }

   /**
    * Transforms {@code shape} from graphics-context space to device space, staying a {@link Rectangle2D}
    * when the transform keeps it axis-aligned. Anything else goes through the transform directly.
    *
    * @param shape the shape in graphics-context space
    *
    * @return the shape in device space
    */
   private Shape transformShape(Shape shape)
      {
      if (shape instanceof Rectangle2D rect && isAxisAligned(this.transform))
         {
         double[] ds = new double[] {rect.getMinX(), rect.getMinY(), rect.getMaxX(), rect.getMaxY()};
         this.transform.transform(ds, 0, ds, 0, 2);
         // Min and abs undo a flip. A scale of (2, -2) maps rectangle (1, 1, 3, 4) to corners (2,
         // -2) and (8, -10), which gives x 2, y -10, width 6 and height 8.
         double minX = Math.min(ds[0], ds[2]);
         double minY = Math.min(ds[1], ds[3]);
         double absWidth = Math.abs(ds[2] - ds[0]);
         double absHeight = Math.abs(ds[3] - ds[1]);

         return new Rectangle2D.Double(minX, minY, absWidth, absHeight);
         }

      return this.transform.createTransformedShape(shape);
      }

   /**
    * The intersection of two clip shapes, kept as a cheap {@link Rectangle2D} when both sides are one.
    *
    * @param current the clip already in place (device space), or null
    * @param added   the clip being added (device space)
    *
    * @return the intersection
    */
   private static Shape intersectClip(Shape current, Shape added)
      {
      if (current == null)
         {
         return added;
         }

      if (current instanceof Rectangle2D currentRect && added instanceof Rectangle2D addedRect)
         {
         Rectangle2D intersection = currentRect.createIntersection(addedRect);

         // createIntersection gives a negative width or height when the rectangles are disjoint.
         // For example, x ranges 0–10 and 20–30 give x = 20 with width -10. An empty rectangle
         // replaces that so later tests see zero size.
         if (intersection.getWidth() < 0.0d || intersection.getHeight() < 0.0d)
            {
            return new Rectangle2D.Double();
            }

         return intersection;
         }

      // Once the clip is an Area, every later intersection takes this general path.
      Area area = new Area(current);
      area.intersect(new Area(added));

      return area;
      }

   /**
    * Whether {@code transform} consists only of translation, scaling and flipping.
    *
    * @param transform the transform to test
    *
    * @return true when rectangles survive transformation as rectangles
    */
   private static boolean isAxisAligned(AffineTransform transform)
      {
      // getType sets one bit per kind of change. Any rotation bit, including a quarter turn, or
      // the general-transform bit makes this false. The identity type is zero, so the identity
      // passes.
      return (transform.getType() & ~(AffineTransform.TYPE_TRANSLATION | AffineTransform.TYPE_MASK_SCALE | AffineTransform.TYPE_FLIP)) == 0;
      }
   }
