package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArcShape;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Badge;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bevel;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Blur;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Border;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ClipRect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColoredRect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.DrawTextBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.DrawTextBlock;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.DrawTextLine;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.EdgeGradient;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FillConvexPolygon;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FillRectBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FilledArc;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.StrokeRect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Glint;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Glyph;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Gradient;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.GradientArc;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.GradientBar;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.GradientRect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.GradientRoundStroke;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.GradientShape;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Highlight;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LayoutAttributes;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Line;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Outline;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.PopClip;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.PopCompositedSurface;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.PopTransform;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.PushTransform;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSurface;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RoundedPanel;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Shadow;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ShadowSpec;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.StrokePolyline;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextLabel;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextRendering;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TransformedSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TwoToneBlock;
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.MultipleGradientPaint;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.Objects;

/**
 * Paints a retained display list onto a Java2D graphics context, command by command.
 *
 * <p>Clips, transforms and composited surfaces nest: each push paints through a copy of the
 * current graphics, and the matching pop returns to the one below it. On screen a translucent
 * surface is painted into a layer and composited once; for print and export, which draw vectors,
 * its opacity is applied to each draw instead.
 */
final class PageRenderer {
    /** Tenths of a pixel per pixel, the unit of polygon, polyline and outline coordinates. */
    private static final float TENTHS = 10.0f;

    /** Set by the printing path: no offscreen layers. */
    boolean printing;

    /** Set by the PNG and PDF exporters: captured output, no offscreen layers. */
    boolean exportMode;

    private final TextLayoutEngine textEngine;
    private final ColorCache colors = new ColorCache(this, 16, 0.75f, true);
    private final StrokeCache strokes = new StrokeCache();
    private final GradientPaintCache gradients = new GradientPaintCache();
    private final BlurredTileCache blurTiles = new BlurredTileCache();
    private final ShadowCache backdrops = new ShadowCache();

    /** One open clip, transform or surface: the graphics beneath it and, on screen, its layer. */
    private record Level(Graphics2D below, BufferedImage layer, Rectangle layerBounds, float opacity) {
    }

    /** The graphics the current command paints through. */
    private Graphics2D current;

    private final ArrayDeque<Level> levels = new ArrayDeque<>();

    /** The depth at which the frame being painted began; its pops never reach below it. */
    private int floor;

    /** The frame whose text and raster arenas the commands refer to. */
    private RenderSnapshot frame;

    /** The size of the target when the caller passed it, else null. */
    private Rectangle targetBounds;

    /** The image the frame paints into when the caller passed it, else null. */
    private Image target;

    PageRenderer() {
        this(new TextLayoutEngine());
    }

    PageRenderer(TextLayoutEngine textEngine) {
        this.textEngine = Objects.requireNonNull(textEngine, "textEngine");
    }

    /**
     * Paints the snapshot through the graphics; the graphics' own transform and clip are kept.
     */
    void render(RenderSnapshot snapshot, Graphics2D graphics) {
        render(snapshot, graphics, null);
    }

    /**
     * Paints the snapshot through the graphics, which draw into {@code target}; the target's size
     * bounds the layers of translucent surfaces.
     */
    void render(RenderSnapshot snapshot, Graphics2D graphics, Image target) {
        Objects.requireNonNull(snapshot, "snapshot");
        Objects.requireNonNull(graphics, "graphics");
        RenderSnapshot outerFrame = frame;
        Graphics2D outerGraphics = current;
        Rectangle outerTarget = targetBounds;
        Image outerImage = this.target;
        int outerFloor = floor;
        floor = levels.size();
        frame = snapshot;
        current = (Graphics2D) graphics.create();
        if (target != null && target.getWidth(null) > 0 && target.getHeight(null) > 0) {
            targetBounds = new Rectangle(0, 0, target.getWidth(null), target.getHeight(null));
            this.target = target;
        }
        try {
            applyHints(current, snapshot.getBackground());
            for (RenderCommand command : snapshot.getCommands()) {
                paint(command);
            }
        } finally {
            // Commands left open at the end of the frame are closed, so every copy is disposed.
            while (levels.size() > floor) {
                pop();
            }
            current.dispose();
            current = outerGraphics;
            floor = outerFloor;
            frame = outerFrame;
            targetBounds = outerTarget;
            this.target = outerImage;
        }
    }

    // Implementation

    private void applyHints(Graphics2D g, TextRendering textRendering) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // System text rendering takes the desktop's own text hints, which only a screen has;
        // without them the screen's subpixel order, when one is known, sets the text antialiasing.
        if (textRendering == TextRendering.SYSTEM && !printing && !exportMode) {
            if (Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints") instanceof Map<?, ?> hints) {
                g.addRenderingHints(hints);
            } else {
                Object lcd = SubPixelDetector.detect().getValue();
                if (lcd != null) {
                    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, lcd);
                }
            }
        }
    }

    private void paint(RenderCommand command) {
        switch (command) {
            case ColoredRect c -> fill(rect(c.bounds()), c.color());
            case FillRectBatch c -> {
                current.setColor(color(c.color()));
                for (int i = 0; i < c.entryCount(); i++) {
                    current.fill(new Rectangle(c.xAt(i), c.yAt(i), c.widthAt(i), c.heightAt(i)));
                }
            }
            case Highlight c -> fill(roundRect(c.bounds(), c.radius(), 0), c.color());
            case GradientBar c -> fillGradient(c, rect(c.bounds()), c.bounds(), c.gradient());
            case EdgeGradient c -> fillGradient(c, roundRect(c.bounds(), c.radius(), 0), c.bounds(), c.gradient());
            case GradientShape c -> fillGradient(c, ellipse(c.bounds()), c.bounds(), c.gradient());
            case GradientArc c -> fillGradient(c, arc(c.bounds(), c.startAngle(), c.sweepAngle(), Arc2D.PIE),
                c.bounds(), c.gradient());
            case GradientRect c -> fillRadial(c.bounds(), c.gradient());
            case FilledArc c -> fill(arc(c.bounds(), c.startAngle(), c.sweepAngle(), Arc2D.PIE), c.color());
            case Line c -> {
                if (c.thickness() <= 0) {
                    break;
                }
                BasicStroke stroke = c.squareEnds()
                    ? strokes.squareHalfStroke(2 * c.thickness())
                    : strokes.roundStroke(Math.round(c.thickness() * TENTHS));
                stroke(new Line2D.Float(c.x1(), c.y1(), c.x2(), c.y2()), c.color(), stroke);
            }
            case Outline c -> stroke(inset(c.bounds(), 1, false), c.color(), strokes.miterHalfStroke(2));
            case StrokeRect c -> strokeRect(c.bounds(), c.color(), c.thickness(), c.centered());
            case Border c -> strokeRect(c.bounds(), c.color(), c.thickness(), c.centered());
            case Bevel c -> strokeRoundRect(c.bounds(), c.radius(), c.thickness(), c.centered(), color(c.color()));
            case GradientRoundStroke c -> strokeRoundRect(c.bounds(), c.radius(), c.thickness(), c.centered(),
                gradientPaint(c, c.bounds(), c.gradient()));
            case ArcShape c -> {
                // The arc's thickness is in tenths of a pixel.
                if (c.thickness() > 0) {
                    stroke(arc(c.bounds(), c.startAngle(), c.sweepAngle(), Arc2D.OPEN), c.color(),
                        c.squareEnds() ? strokes.miterStroke(c.thickness()) : strokes.roundStroke(c.thickness()));
                }
            }
            case StrokePolyline c -> {
                Path2D.Float path = new Path2D.Float();
                path.moveTo(c.pointXAt(0) / TENTHS, c.pointYAt(0) / TENTHS);
                for (int i = 1; i < c.pointCount(); i++) {
                    path.lineTo(c.pointXAt(i) / TENTHS, c.pointYAt(i) / TENTHS);
                }
                stroke(path, c.color(), strokes.roundStroke(c.thicknessTenths()));
            }
            case FillConvexPolygon c -> {
                Path2D.Float path = new Path2D.Float();
                path.moveTo(c.xAt(0) / TENTHS, c.yAt(0) / TENTHS);
                for (int i = 1; i < c.pointCount(); i++) {
                    path.lineTo(c.xAt(i) / TENTHS, c.yAt(i) / TENTHS);
                }
                path.closePath();
                fill(path, c.getColor());
            }
            case TwoToneBlock c -> paintTwoTone(c);
            case TextLabel c -> paintLabel(c);
            case DrawTextBatch c -> paintBatch(c);
            case DrawTextLine c -> paintLine(c);
            case DrawTextBlock c -> paintBlock(c);
            case Badge c -> paintRaster(rasterFor(c), c.destination());
            case ClipRect c -> pushClip(rect(c.bounds()));
            case Glint c -> pushClip(roundRect(c.bounds(), c.radius(), 0));
            case RoundedPanel c -> pushClip(ellipse(c.bounds()));
            case PushTransform c -> {
                push(null, null, 1.0f);
                current.translate(c.x(), c.y());
                current.scale(c.scale(), c.scale());
            }
            case RenderSurface c -> pushSurface(c);
            case PopClip c -> pop();
            case PopTransform c -> pop();
            case PopCompositedSurface c -> pop();
            case Shadow c -> paintBlurred(c.bounds(), c.radius(), c.color(), c.blur(), c.offsetX(), c.offsetY());
            case Blur c -> {
                // An only-captured blur belongs to exported and printed output, not the screen.
                if (!c.onlyCaptured() || exportMode || printing) {
                    paintBlurred(Blur.expand(c.bounds(), c.spread()), c.radius() + c.spread(), c.color(), c.blur(),
                        c.offsetX(), c.offsetY());
                }
            }
            case ShadowSpec c -> paintBackdrop(c);
            case TransformedSnapshot c -> paintTransformed(c);
        }
    }

    // Shapes and paint

    private Color color(ArgbColor color) {
        return colors.computeIfAbsent(color.argb(), argb -> new Color(argb, true));
    }

    private static Rectangle rect(Rect bounds) {
        return new Rectangle(bounds.x(), bounds.y(), bounds.width(), bounds.height());
    }

    private static Shape roundRect(Rect bounds, double radius, double inset) {
        double arc = 2 * Math.max(0, radius - inset);
        return new RoundRectangle2D.Double(bounds.x() + inset, bounds.y() + inset,
            bounds.width() - 2 * inset, bounds.height() - 2 * inset, arc, arc);
    }

    private static Shape ellipse(Rect bounds) {
        return new Ellipse2D.Float(bounds.x(), bounds.y(), bounds.width(), bounds.height());
    }

    private static Shape arc(Rect bounds, int start, int sweep, int type) {
        return new Arc2D.Float(bounds.x(), bounds.y(), bounds.width(), bounds.height(), start, sweep, type);
    }

    /** The rectangle a stroke of the thickness follows: its centre line, inside or on the bounds. */
    private static Shape inset(Rect bounds, int thickness, boolean centered) {
        double inset = centered ? 0 : thickness / 2.0;
        return new Rectangle2D.Double(bounds.x() + inset, bounds.y() + inset,
            bounds.width() - 2 * inset, bounds.height() - 2 * inset);
    }

    private void fill(Shape shape, ArgbColor color) {
        current.setColor(color(color));
        current.fill(shape);
    }

    private void stroke(Shape shape, ArgbColor color, BasicStroke stroke) {
        current.setColor(color(color));
        current.setStroke(stroke);
        current.draw(shape);
    }

    private void strokeRect(Rect bounds, ArgbColor color, int thickness, boolean centered) {
        if (thickness > 0) {
            stroke(inset(bounds, thickness, centered), color, strokes.miterHalfStroke(2 * thickness));
        }
    }

    private void strokeRoundRect(Rect bounds, int radius, int thickness, boolean centered, Paint paint) {
        if (thickness <= 0 || paint == null) {
            return;
        }
        double inset = centered ? 0 : thickness / 2.0;
        current.setPaint(paint);
        current.setStroke(strokes.miterHalfStroke(2 * thickness));
        current.draw(roundRect(bounds, radius, inset));
    }

    /** The two-stop linear paint of a command, kept per command in the gradient cache. */
    private Paint gradientPaint(RenderCommand command, Rect bounds, ColorPair pair) {
        LinearGradientPaint paint = gradients.get(command);
        if (paint == null) {
            float startX = bounds.x();
            float startY = bounds.y();
            float endX = pair.axis().leadingStop(bounds);
            float endY = pair.axis().trailingStop(bounds);
            if (startX == endX && startY == endY) {
                // An empty gradient is painted in its first colour.
                return color(pair.first());
            }
            paint = new LinearGradientPaint(startX, startY, endX, endY, new float[] {0f, 1f},
                new Color[] {color(pair.first()), color(pair.second())});
            gradients.put(command, paint);
        }
        // Vector output rasterises paints itself; the screen takes the per-pixel form.
        return printing || exportMode ? paint : gradients.getFast(command);
    }

    private void fillGradient(RenderCommand command, Shape shape, Rect bounds, ColorPair pair) {
        current.setPaint(gradientPaint(command, bounds, pair));
        current.fill(shape);
    }

    /** Fills the rectangle with the three-stop radial gradient stretched over its bounds. */
    private void fillRadial(Rect bounds, Gradient gradient) {
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        float radius = bounds.width() / 2f;
        float centerX = bounds.x() + radius;
        float centerY = bounds.y() + bounds.height() / 2f;
        // The stops must rise strictly, so a middle stop at either end is nudged inward.
        float middle = Math.clamp(gradient.middleStop() / 100f, 0.001f, 0.999f);
        AffineTransform stretch = new AffineTransform();
        stretch.translate(centerX, centerY);
        stretch.scale(1, bounds.height() / (double) bounds.width());
        stretch.translate(-centerX, -centerY);
        RadialGradientPaint paint = new RadialGradientPaint(new Point2D.Float(centerX, centerY), radius,
            new Point2D.Float(centerX, centerY), new float[] {0f, middle, 1f},
            new Color[] {color(gradient.center()), color(gradient.middle()), color(gradient.edge())},
            MultipleGradientPaint.CycleMethod.NO_CYCLE, MultipleGradientPaint.ColorSpaceType.SRGB, stretch);
        // As with linear gradients, the screen takes the per-pixel form.
        current.setPaint(printing || exportMode ? paint : PerPixelRadialPaint.fromRadialPaint(paint));
        current.fill(rect(bounds));
    }

    private void paintTwoTone(TwoToneBlock c) {
        Path2D.Float path = new Path2D.Float();
        path.moveTo(c.ax() / TENTHS, c.ay() / TENTHS);
        path.lineTo(c.bx() / TENTHS, c.by() / TENTHS);
        path.lineTo(c.cx() / TENTHS, c.cy() / TENTHS);
        path.lineTo(c.dx() / TENTHS, c.dy() / TENTHS);
        path.closePath();
        Composite composite = current.getComposite();
        current.setComposite(withOpacity(composite, Math.clamp(c.alphaPercent(), 0, 100) / 100f));
        fill(path, c.fillColor());
        current.setComposite(composite);
        if (c.outlineThickness() > 0) {
            stroke(path, c.outlineColor(), strokes.miterStroke(c.outlineThickness()));
        }
    }

    private static Composite withOpacity(Composite composite, float opacity) {
        if (composite instanceof AlphaComposite alpha) {
            return alpha.derive(alpha.getAlpha() * opacity);
        }
        return AlphaComposite.SrcOver.derive(opacity);
    }

    // Blur and shadow

    /** Draws the blurred rounded rectangle from the blur tile cache, offset from its bounds. */
    private void paintBlurred(Rect bounds, int radius, ArgbColor color, int blur, int offsetX, int offsetY) {
        if (bounds.width() <= 0 || bounds.height() <= 0 || color.alphaByte() == 0) {
            return;
        }
        BlurredTile tile = blurTiles.solidTile(bounds.width(), bounds.height(), radius, Math.max(0, blur),
            color.argb());
        current.drawImage(tile.image(), bounds.x() + offsetX - tile.inset(), bounds.y() + offsetY - tile.inset(),
            null);
    }

    /**
     * A backdrop blur of what lies beneath, read from the open layer or the caller's target. Where
     * nothing painted can be read back, the tint alone fills the rounded clip.
     */
    private void paintBackdrop(ShadowSpec c) {
        Image buffer = target;
        int open = levels.size() - floor;
        for (Level level : levels) {
            if (open-- <= 0) {
                break;
            }
            if (level.layer() != null) {
                buffer = level.layer();
                break;
            }
        }
        if (buffer == null || !backdrops.drawShadow(current, buffer, c)) {
            fill(roundRect(c.clip(), c.blurScale(), 0), c.color());
        }
    }

    // Text

    private char[] text(int start, int length) {
        char[] chars = new char[length];
        frame.readTextRange(start, chars, 0, length);
        return chars;
    }

    private TextLayout layout(Font2 font, char[] chars) {
        return textEngine.createTextLayout(font, chars, 0, chars.length, LayoutAttributes.EMPTY);
    }

    /** Applies a slant, in tenths of a degree, about the baseline at (x, y). */
    private static void slant(Graphics2D g, int x, int y, int slantTenths) {
        g.translate(x, y);
        if (slantTenths != 0) {
            g.shear(-Math.tan(Math.toRadians(slantTenths / TENTHS)), 0);
        }
    }

    private void paintLabel(TextLabel c) {
        if (c.length() == 0) {
            return;
        }
        TextLayout layout = layout(c.font(), text(c.start(), c.length()));
        Graphics2D g = (Graphics2D) current.create();
        try {
            slant(g, c.x(), c.y(), c.slant());
            // From the baseline start, right-to-left text runs leftwards from x.
            float left = c.baselineStart() && !layout.isLeftToRight() ? -layout.getAdvance() : 0f;
            g.setColor(color(c.color()));
            layout.draw(g, left, 0f);
        } finally {
            g.dispose();
        }
    }

    private void paintBatch(DrawTextBatch c) {
        current.setColor(color(c.getColor()));
        for (int i = 0; i < c.getEntryCount(); i++) {
            if (c.getTextLength(i) == 0) {
                continue;
            }
            Graphics2D g = (Graphics2D) current.create();
            try {
                g.clipRect(c.getClipX(i), c.getClipY(i), c.getClipWidth(i), c.getClipHeight(i));
                layout(c.getFont(), text(c.getTextOffset(i), c.getTextLength(i)))
                    .draw(g, c.getX(i), c.getBaselineY(i));
            } finally {
                g.dispose();
            }
        }
    }

    private void paintBlock(DrawTextBlock c) {
        TextFlowLayout flow = c.layout();
        current.setColor(color(c.color()));
        for (int line = 0; line < flow.getLineCount(); line++) {
            int length = flow.getLength(line);
            if (length > 0 && flow.getStart(line) + length <= c.length()) {
                layout(c.font(), text(c.start() + flow.getStart(line), length))
                    .draw(current, c.x(), c.y() + flow.getBaseline(line));
            }
        }
    }

    /**
     * An editable line: the selection band, the text with any composition (which the line holds)
     * underlined, the selected text over the band in its own colour, then the caret.
     */
    private void paintLine(DrawTextLine c) {
        char[] line = text(c.start(), c.length());
        Graphics2D g = (Graphics2D) current.create();
        try {
            slant(g, c.x(), c.y(), c.slant());
            TextLayout layout = line.length == 0 ? null : layout(c.font(), line);
            // The engine measures the line height and the baseline's
            // distance below the line's top.
            float ascent = layout == null ? textEngine.measureBaseline(c.font()) : layout.getAscent();
            float descent = layout == null
                ? textEngine.measureLineHeight(c.font()) - textEngine.measureBaseline(c.font())
                : layout.getDescent();
            int selectionStart = Math.clamp(Math.min(c.selectionStart(), c.selectionEnd()), 0, line.length);
            int selectionEnd = Math.clamp(Math.max(c.selectionStart(), c.selectionEnd()), 0, line.length);
            Shape selected = layout == null || selectionStart >= selectionEnd ? null
                : layout.getLogicalHighlightShape(selectionStart, selectionEnd);
            if (selected != null && c.beltColor() != null) {
                g.setColor(color(c.beltColor()));
                g.fill(selected);
            }
            if (layout != null) {
                g.setColor(color(c.color()));
                layout.draw(g, 0f, 0f);
            }
            if (selected != null && c.hitColor() != null) {
                Graphics2D inside = (Graphics2D) g.create();
                inside.clip(selected);
                inside.setColor(color(c.hitColor()));
                layout.draw(inside, 0f, 0f);
                inside.dispose();
            }
            int compositionStart = Math.clamp(c.compositionStart(), 0, line.length);
            int compositionEnd = Math.clamp(c.compositionEnd(), 0, line.length);
            if (layout != null && compositionStart < compositionEnd) {
                Shape under = layout.getLogicalHighlightShape(compositionStart, compositionEnd);
                Rectangle2D span = under.getBounds2D();
                g.fill(new Rectangle2D.Double(span.getX(), descent / 2, span.getWidth(), 1));
            }
            if (c.caret() >= 0 && c.innerHit() != null) {
                float caretX = layout == null ? 0f
                    : (float) layout.getCaretShapes(Math.clamp(c.caret(), 0, line.length))[0].getBounds2D().getX();
                g.setColor(color(c.innerHit()));
                g.fill(new Rectangle2D.Float(caretX, -ascent, 1f, ascent + descent));
            }
        } finally {
            g.dispose();
        }
    }

    // Rasters

    /** Draws a raster region of the frame arena into the destination. */
    /**
     * The badge's image, or its variant (the image at another resolution) where the variant's
     * width is nearer the destination's width in device pixels; either is scaled into the
     * destination.
     */
    private Glyph rasterFor(Badge c) {
        Glyph variant = c.variant();
        if (variant == null) {
            return c.source();
        }
        double deviceWidth = c.destination().width() * Math.abs(current.getTransform().getScaleX());
        return Math.abs(variant.width() - deviceWidth) < Math.abs(c.source().width() - deviceWidth)
            ? variant
            : c.source();
    }

    private void paintRaster(Glyph source, Rect destination) {
        BufferedImage image = new BufferedImage(source.width(), source.height(), BufferedImage.TYPE_INT_ARGB_PRE);
        int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        frame.getRaster().copyPixels(source.offset(), pixels, 0, source.length());
        current.drawImage(image, destination.x(), destination.y(), destination.width(), destination.height(), null);
    }

    /** Paints another frame scaled into the destination, turned through each twist step. */
    private void paintTransformed(TransformedSnapshot c) {
        RenderSnapshot source = c.source();
        Rect destination = c.destination();
        if (source.getWidth() <= 0 || source.getHeight() <= 0) {
            return;
        }
        double step = Math.abs(c.twistIntervalDegrees());
        int from = Math.min(c.twistStart(), c.twistEnd());
        int to = Math.max(c.twistStart(), c.twistEnd());
        double centerX = destination.x() + destination.width() / 2.0;
        double centerY = destination.y() + destination.height() / 2.0;
        for (double angle = from; angle <= to; angle += step) {
            Graphics2D g = (Graphics2D) current.create();
            try {
                g.rotate(Math.toRadians(angle), centerX, centerY);
                g.translate(destination.x(), destination.y());
                g.scale(destination.width() / (double) source.getWidth(),
                    destination.height() / (double) source.getHeight());
                g.clipRect(0, 0, source.getWidth(), source.getHeight());
                render(source, g);
            } finally {
                g.dispose();
            }
            // A zero interval draws the start angle once.
            if (step == 0) {
                break;
            }
        }
    }

    // Nesting

    private void push(BufferedImage layer, Rectangle layerBounds, float opacity) {
        levels.push(new Level(current, layer, layerBounds, opacity));
        current = (Graphics2D) current.create();
    }

    private void pushClip(Shape shape) {
        push(null, null, 1.0f);
        current.clip(shape);
    }

    /**
     * Opens a composited surface with its opacity, vertical skew and scale about the centre of its
     * bounds. On screen a translucent surface paints into a layer over the device pixels it can
     * reach.
     */
    private void pushSurface(RenderSurface c) {
        float opacity = Math.clamp(c.opacity(), 0f, 1f);
        Rectangle reach = opacity < 1f && !printing && !exportMode ? deviceReach() : null;
        if (reach == null) {
            push(null, null, 1.0f);
            if (opacity < 1f) {
                current.setComposite(withOpacity(current.getComposite(), opacity));
            }
        } else {
            BufferedImage layer = new BufferedImage(reach.width, reach.height, BufferedImage.TYPE_INT_ARGB_PRE);
            Graphics2D below = current;
            Graphics2D layered = layer.createGraphics();
            layered.setRenderingHints(below.getRenderingHints());
            layered.translate(-reach.x, -reach.y);
            layered.transform(below.getTransform());
            Shape clip = below.getClip();
            if (clip != null) {
                layered.setClip(clip);
            }
            levels.push(new Level(below, layer, reach, opacity));
            current = layered;
        }
        Rect bounds = c.bounds();
        double centerX = bounds.x() + bounds.width() / 2.0;
        double centerY = bounds.y() + bounds.height() / 2.0;
        current.translate(centerX, centerY);
        current.shear(0, Math.tan(c.skew()));
        current.scale(c.scale(), c.scale());
        current.translate(-centerX, -centerY);
    }

    /** The device pixels the current graphics can reach, or null when none. */
    private Rectangle deviceReach() {
        Rectangle frameArea = new Rectangle(0, 0, frame.getWidth(), frame.getHeight());
        Rectangle clip = current.getClipBounds();
        Rectangle user = clip == null ? frameArea : clip.intersection(frameArea);
        if (user.isEmpty()) {
            return null;
        }
        Rectangle device = current.getTransform().createTransformedShape(user).getBounds();
        if (targetBounds != null) {
            device = device.intersection(targetBounds);
        }
        return device.isEmpty() ? null : device;
    }

    /** Closes the innermost clip, transform or surface; a surplus pop is ignored. */
    private void pop() {
        if (levels.size() <= floor) {
            return;
        }
        Level level = levels.pop();
        current.dispose();
        current = level.below();
        if (level.layer() != null) {
            Graphics2D g = (Graphics2D) current.create();
            try {
                g.setTransform(new AffineTransform());
                g.setComposite(withOpacity(g.getComposite(), level.opacity()));
                g.drawImage(level.layer(), level.layerBounds().x, level.layerBounds().y, null);
            } finally {
                g.dispose();
            }
        }
    }
}
