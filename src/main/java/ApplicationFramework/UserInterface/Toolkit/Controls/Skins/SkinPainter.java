/*
 * Static painting helpers shared by the skins: colour arithmetic (mixing, alpha scaling, shading,
 * compositing), rounded frames and backgrounds, chevron glyphs, table row visuals, button
 * backgrounds and inner shadows. The frame, outline and background helpers all end in
 * paintRoundedRectWithWidth, which turns a nominal stroke width into a theme thickness and chooses
 * the order of fill and edge. Insets, radii, glyph sizes and stroke widths go through
 * ThemeMetrics.metric with the caller's theme before use. The class holds no mutable state and
 * cannot be instantiated, so each call depends only on its arguments and the theme.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorBlender;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class SkinPainter
{
    /**
     * Nominal inset that getDefaultInset scales through the theme; paintButtonBackground uses the
     * result as its corner radius.
     */
    static final int DEFAULT_INSET = 5;

    /**
     * Nominal glyph edge length before theme scaling; the chevron painters also multiply every
     * polygon coordinate and the stroke width by it.
     */
    private static final int GLYPH_SIZE = 10;

    private static final int SMALL_GAP = 2;
    private static final int LARGE_GAP = 3;

    private static final double DISABLED_MIX = 0.7;
    private static final double BLEND_RATIO = 0.15;

    static final double SHADOW_STRENGTH = 0.3;
    /**
     * Stroked just below an active, unselected button at rest in paintButtonBackground.
     */
    static final ArgbColor FAINT_SHADOW_COLOR = new ArgbColor(0x20000000);

    /**
     * Mix factor toward the shine for an unselected button whose options report an edge;
     * PRESSED_MIX is also the alpha scale for a selected button in that state.
     */
    private static final double HOVER_MIX = 0.200;
    private static final double PRESSED_MIX = 0.125;

    private SkinPainter()
    {
    }

    static ThemePalette getPalette(Theme sourceTheme)
    {
        // Every palette lookup in this class goes through here, so the frame, button and shadow
        // painters all read the same token.
        return sourceTheme.get(ThemeTokens.breezeAppearance);
    }

    static ArgbColor mixColors(ArgbColor foreground, ArgbColor background, double factor)
    {
        // Both colours are wrapped in ColorBlender builders and blended with the given factor; a
        // new colour is built from the blend.
        return ColorBlender.from(foreground).blend(ColorBlender.from(background), factor).build();
    }

    static ArgbColor withAlphaScale(ArgbColor color, double alphaScale)
    {
        // Scales the existing alpha instead of replacing it, e.g. alpha 200 with scale 0.7 gives
        // 140; scale 0 makes the colour fully transparent but keeps its channels.
        int newAlpha = (int) Math.round(color.alphaByte() * alphaScale);
        
        return ColorMath2.withAlpha(color, newAlpha);
    }
    
    static ArgbColor withAlpha(ArgbColor color, double fraction)
    {
        // Replaces the alpha outright with a fraction of 255, e.g. 0.3 gives round(76.5) = 77,
        // whatever the colour's own alpha was.
        int newAlpha = (int) Math.round(fraction * 255.0);
        
        return ColorMath2.withAlpha(color, newAlpha);
    }
    
    static ArgbColor shade(ArgbColor color, int percent)
    {
        // The unsigned shift keeps the alpha in 0..255 even when the top bit of the packed value
        // is set.
        int a = color.argb() >>> 24;
        // Each channel is multiplied by 100 / percent, so percent 50 turns a channel of 100 into
        // 200 and percent 200 turns it into 50; the alpha passes through unchanged as the last
        // argument of ofArgb.
        double factor = 100.0 / percent;

        int r = (int) Math.round(((color.argb() >> 16) & 0xFF) * factor);
        int g = (int) Math.round(((color.argb() >>  8) & 0xFF) * factor);
        int b = (int) Math.round((color.argb() & 0xFF) * factor);

        return ArgbColor.ofArgb(r, g, b, a);
    }

    static ArgbColor blendOver(ArgbColor a, ArgbColor b)
    {
        // Blend the opaque colors, using the second color's alpha as the factor.
        return mixColors(ColorMath2.withAlpha(a, 255), ColorMath2.withAlpha(b, 255), b.alphaByte() / 255.0);
    }
    
    static void paintFrame(PaintContext2 canvas, Theme sourceTheme, 
            Rect sourceBounds, ArgbColor baseColor, ArgbColor edgeColor)
    {
        // An empty rectangle paints nothing, before the palette is even read.
        if (sourceBounds.isEmpty()) { return; }

        ThemePalette palette = getPalette(sourceTheme);
        // The shaded colour becomes the fill and the base colour, with its alpha replaced by the
        // palette's blend ratio, becomes the edge, both drawn at nominal stroke width 1 through
        // paintOutline.
        paintOutline(canvas, sourceTheme, sourceBounds, shadeOver(baseColor, edgeColor),
                withAlpha(baseColor, palette.getBlendRatio()) );
    }

    static void paintOutline(PaintContext2 canvas, Theme sourceTheme, 
            Rect sourceBounds, ArgbColor baseColor, ArgbColor edgeColor)
    {
        paintRoundedFrame(canvas, sourceTheme, sourceBounds, baseColor, edgeColor, 1);
    }

    static void paintRoundedFrame(PaintContext2 canvas, Theme sourceTheme, Rect sourceBounds,
            ArgbColor baseColor, ArgbColor edgeColor, int strokeWidth)
    {
        // The corner radius is the theme metric of 3; paintBackground uses the same value so a
        // background and its frame round alike.
        int cornerRadius = ThemeMetrics.metric(sourceTheme, 3);
        paintRoundedRectWithWidth(canvas, sourceTheme, sourceBounds, cornerRadius, baseColor,
                edgeColor, strokeWidth);
    }

    static ArgbColor shadeOver(ArgbColor baseColor, ArgbColor edgeColor)
    {
        // Blends the edge color with a faded copy of the base color.
        
        ArgbColor shaded = withAlphaScale(baseColor, 0.7);
        
        // blendOver uses the second colour's alpha as its factor, so an opaque base (255 scaled to
        // round(178.5) = 179) weights the mix about 0.70 toward it, while a base already at alpha
        // 100 (scaled to 70) weights it only about 0.27.
        return blendOver(edgeColor, shaded);
    }
    
    /** A plain rounded background in one colour, rounded as paintRoundedFrame rounds, with no stroke. */
    static void paintBackground(PaintContext2 canvas, Theme sourceTheme, Rect sourceBounds, ArgbColor color)
    {
        // The nominal stroke width 0 is passed; when its theme metric is not positive,
        // paintRoundedRectWithWidth only fills, using the unclamped radius, and skips even that
        // for a transparent colour.
        paintRoundedRectWithWidth(canvas, sourceTheme, sourceBounds, ThemeMetrics.metric(sourceTheme, 3), color,
                color, 0);
    }

    static void paintRoundedRect(PaintContext2 canvas, Theme sourceTheme, Rect sourceBounds,
            int cornerRadius, ArgbColor baseColor, ArgbColor edgeColor)
    {
        // Like paintRoundedFrame with a nominal stroke of 1, but with the caller's corner radius
        // instead of the theme's.
        paintRoundedRectWithWidth(canvas, sourceTheme, sourceBounds, cornerRadius, baseColor,
                edgeColor, 1);
    }

    static void paintRoundedRectWithWidth(PaintContext2 canvas, Theme sourceTheme, Rect sourceBounds,
            int cornerRadius, ArgbColor fillColor, ArgbColor edgeColor, int strokeWidth)
    {
        if (sourceBounds.isEmpty()) { return; }

        // A non-positive thickness means no edge: only the fill is painted, with the caller's
        // radius as given, and even that is skipped for a fully transparent fill.
        int thickness = ThemeMetrics.metric(sourceTheme, strokeWidth);
        if (thickness <= 0)
        {
            if (fillColor.alphaByte() > 0)
            {
                canvas.fillRoundRect(sourceBounds, cornerRadius, fillColor);
            }
            return;
        }

        // The radius is clamped to half the shorter side, e.g. radius 8 on a 10 x 40 rectangle
        // becomes 5, so the corners fit the rectangle.
        int radius = Math.min(cornerRadius,
                Math.min(sourceBounds.width(), sourceBounds.height()) / 2);
        // The band under the edge uses the fill at half its alpha, e.g. 255 becomes round(127.5) =
        // 128.
        ArgbColor edgeFill = withAlphaScale(fillColor, 0.5);
        Rect innerBounds = insetBounds(sourceBounds, thickness);
        // The inner radius shrinks by the same thickness as the bounds, floored at 0, e.g. radius
        // 5 with thickness 2 gives 3.
        int innerRadius = Math.max(0, radius - thickness);

        // A translucent fill is not laid over a pre-filled whole rectangle, since the inner fill
        // would then stack on the half-alpha band; instead the band colour is folded into the
        // stroke.
        if (fillColor.alphaByte() < 0xFF)
        {
            if (!innerBounds.isEmpty())
            {
                canvas.fillRoundRect(innerBounds, innerRadius, fillColor);
            }
            // compositeOver puts the edge colour on top of the half-alpha fill, so the band shows
            // through a translucent edge in a single stroke.
            SkinRenderer2.paintSquareEdge(canvas, sourceBounds, radius,
                    compositeOver(edgeColor, edgeFill), thickness);
            return;
        }

        // For an opaque fill the whole rectangle is first covered at half alpha, the inner
        // rectangle is repainted at full fill and the edge is stroked last, so the strip between
        // inner and outer bounds keeps the lighter fill under the edge.
        canvas.fillRoundRect(sourceBounds, radius, edgeFill);

        if (!innerBounds.isEmpty())
        {
            canvas.fillRoundRect(innerBounds, innerRadius, fillColor);
        }

        SkinRenderer2.paintSquareEdge(canvas, sourceBounds, radius, edgeColor, thickness);
    }

    static ArgbColor compositeOver(ArgbColor base, ArgbColor over)
    {
        int bArgb = base.argb();
        int oArgb = over.argb();

        double ba = (bArgb >>> 24) / 255.0;  // base alpha [0..1]
        // The second colour only covers what the first leaves, e.g. a base at alpha 128 (ba about
        // 0.502) over an opaque colour gives oa about 0.498 and outA 1.0, so channels end up about
        // half of each; an opaque base gives oa 0.
        double oa = (oArgb >>> 24) / 255.0 * (1.0 - ba);

        double outA = ba + oa;
        // Two fully transparent colours return the first unchanged, which also keeps blendChannel
        // from dividing by zero.
        if (outA <= 0.0) { return base; } // transparent result

        // The first color is composited on top of the second:
        // out = (base * ba + over * oa) / outA, where oa is already weighted by (1 - ba)
        int outR = blendChannel((bArgb >> 16) & 0xFF, (oArgb >> 16) & 0xFF, ba, oa, outA);
        int outG = blendChannel((bArgb >>  8) & 0xFF, (oArgb >>  8) & 0xFF, ba, oa, outA);
        int outB = blendChannel((bArgb      ) & 0xFF, (oArgb      ) & 0xFF, ba, oa, outA);

        // E.g. two colours at alpha 128 give outA about 0.502 + 0.250 = 0.752, which rounds to
        // 192.
        int outAInt = (int) Math.round(outA * 255.0);
        return ArgbColor.ofArgb(outR, outG, outB, outAInt);
    }
    
    private static int blendChannel(
            int baseChannel, 
            int fillChannel, 
            double baseAlpha, 
            double fillAlpha, 
            double fillBaseAlpha)
    {
        // Alpha-weighted sum of the two channels divided by the combined alpha; the caller has
        // already ensured that divisor is positive.
        double numer = baseChannel * baseAlpha + fillChannel * fillAlpha;
        return (int) Math.round(numer / fillBaseAlpha);
    }
    
    static ArgbColor blendSubtle(ArgbColor baseColor, ArgbColor edgeColor)
    {
        return mixColors(baseColor, edgeColor, BLEND_RATIO);
    }

    static void paintChevronUp(
            PaintContext2 canvas, 
            Theme sourceTheme,
            Rect sourceBounds, 
            ArgbColor color)
    {
        // Passing false places the middle point above the two outer points, which gives the upward
        // chevron.
        paintChevron(canvas, sourceTheme, sourceBounds, color, false);
    }

    static void paintChevron(PaintContext2 canvas, Theme sourceTheme, 
            Rect sourceBounds, ArgbColor color, boolean leftPointing)
    {
        // The glyph takes the theme's glyph size, shrunk to the shorter side of the bounds; bounds
        // with no width or height draw nothing.
        int iconSizeSetting = ThemeMetrics.metric(sourceTheme, GLYPH_SIZE);
        int availableWidth = sourceBounds.width();
        int availableHeight = sourceBounds.height();
        int iconSize = Math.min(iconSizeSetting, Math.min(availableWidth, availableHeight));
        if (iconSize <= 0)
        {
            return;
        }

        // Coordinates below are computed at GLYPH_SIZE times the bounds' scale and the stroke
        // width is multiplied alike, so halves and quarters of the glyph are kept finer than whole
        // units.
        int strokeWidth = GLYPH_SIZE * ThemeMetrics.metric(sourceTheme, 1);
        int strokeHalf = strokeWidth / 2;
        int scaledSize = GLYPH_SIZE * iconSize;
        int scaledHalf = scaledSize / 2;
        int scaledQuarter = scaledSize / 4;
        int scaledThreeQuarter = 3 * scaledSize / 4;
        // An offset chosen by the glyph size modulo 4 shifts the points along the pointing axis,
        // e.g. iconSize 10 gives parity 2 and an offset of 5; a multiple of 4 gives none.
        int parity = iconSize % 4;
        int parityOffset = switch (parity)
        {
            case 1 -> -3;
            case 2 -> 5;
            case 3 -> 3;
            default -> 0;
        };

        // The glyph square is centred in the bounds, e.g. bounds at (0, 0) of 20 x 16 with
        // iconSize 10 give scaledSize 100, baseX (200 - 100) / 2 = 50 and baseY (160 - 100) / 2 =
        // 30.
        int baseX = (GLYPH_SIZE * sourceBounds.x())
                + ((GLYPH_SIZE * availableWidth - scaledSize) / 2);
        int baseY = (GLYPH_SIZE * sourceBounds.y())
                + ((GLYPH_SIZE * availableHeight - scaledSize) / 2);

        int[] xPoints = new int[3];
        int[] yPoints = new int[3];
        // The outer points are pulled in by half a stroke at both ends so the stroked ends do not
        // reach past the glyph square's sides.
        xPoints[0] = baseX + strokeHalf;
        xPoints[1] = baseX + scaledHalf;
        xPoints[2] = baseX + scaledSize - strokeHalf;
        
        // True puts the middle point below the outer ones (a downward chevron) and false puts it
        // above; the parity offset is added in one case and subtracted in the other.
        if (leftPointing)
        {
            yPoints[0] = baseY + scaledQuarter + strokeHalf + parityOffset;
            yPoints[1] = baseY + scaledThreeQuarter + parityOffset;
        }
        else
        {
            yPoints[0] = baseY + scaledThreeQuarter - strokeHalf - parityOffset;
            yPoints[1] = baseY + scaledQuarter - parityOffset;
        }
        
        // The third point shares the first point's height, so the two outer points form the
        // chevron's level base.
        yPoints[2] = yPoints[0];

        canvas.fillPolygon(xPoints, yPoints, 3, color, strokeWidth);
    }

    static void paintChevronSide(PaintContext2 canvas, Theme sourceTheme, 
            Rect sourceBounds, ArgbColor color, boolean rightPointing)
    {
        // Same sizing, centring and parity offset as paintChevron, with the roles of the axes
        // swapped.
        int iconSizeSetting = ThemeMetrics.metric(sourceTheme, GLYPH_SIZE);
        int availableWidth = sourceBounds.width();
        int availableHeight = sourceBounds.height();
        int iconSize = Math.min(iconSizeSetting, Math.min(availableWidth, availableHeight));
        if (iconSize <= 0)
        {
            return;
        }

        int strokeWidth = GLYPH_SIZE * ThemeMetrics.metric(sourceTheme, 1);
        int strokeHalf = strokeWidth / 2;
        int scaledSize = GLYPH_SIZE * iconSize;
        int scaledHalf = scaledSize / 2;
        int scaledQuarter = scaledSize / 4;
        int scaledThreeQuarter = 3 * scaledSize / 4;
        int parity = iconSize % 4;
        int parityOffset = switch (parity)
        {
            case 1 -> -3;
            case 2 -> 5;
            case 3 -> 3;
            default -> 0;
        };

        int baseX = (GLYPH_SIZE * sourceBounds.x())
                + ((GLYPH_SIZE * availableWidth - scaledSize) / 2);
        int baseY = (GLYPH_SIZE * sourceBounds.y())
                + ((GLYPH_SIZE * availableHeight - scaledSize) / 2);

        int[] xPoints = new int[3];
        int[] yPoints = new int[3];
        yPoints[0] = baseY + strokeHalf;
        yPoints[1] = baseY + scaledHalf;
        yPoints[2] = baseY + scaledSize - strokeHalf;

        // Before mirroring, the middle point lies half a glyph to the right of the outer points,
        // so the chevron points right.
        xPoints[0] = baseX + scaledQuarter + strokeHalf + parityOffset;
        xPoints[1] = baseX + scaledThreeQuarter + parityOffset;
        
        if (!rightPointing)
        {
            // Reflects about the glyph's vertical centre line, e.g. baseX 50 and scaledSize 100
            // give mirrorX 200, so a middle point at 130 moves to 70.
            int mirrorX = (2 * baseX) + scaledSize;
            xPoints[0] = mirrorX - xPoints[0];
            xPoints[1] = mirrorX - xPoints[1];
        }
        
        xPoints[2] = xPoints[0];

        canvas.fillPolygon(xPoints, yPoints, 3, color, strokeWidth);
    }

    /*
     * Table painting under the names TableSkinPainter uses: the sort chevron, the focus outline and
     * the row and cell backgrounds, drawn as the row frames of the theme's row style.
     */

    /** The sort arrow in {@code bounds}: pointing up for an ascending sort, down otherwise. */
    static void drawSpinChevron(PaintContext2 canvas, Rect bounds, boolean ascending, ArgbColor color)
    {
        if (bounds.isEmpty()) { return; }
        if (ascending)
        {
            IconPaths.drawArrowUp(canvas, bounds, color);
        }
        else
        {
            IconPaths.drawArrowDown(canvas, bounds, color);
        }
    }

    /** The focus outline of a row or cell, in the theme's focus ring width. */
    static void drawFocusOutline(PaintContext2 canvas, Theme sourceTheme, Rect bounds)
    {
        SkinPaintHelper.paintOutline(canvas, sourceTheme, bounds, 0, sourceTheme.get(ThemeTokens.focusRingWidth),
                false);
    }

    /** The focused look of a single cell of a row, as the selected-rows walk frames it. */
    static void drawInsetFill(PaintContext2 canvas, Theme sourceTheme, Rect bounds, boolean highlighted)
    {
        // By the argument order of drawSkinnedBackground's call, the frame is always drawn as
        // focused, never pressed or hovered, with only the highlight flag from the caller.
        BarPainter.drawRowFrame(canvas, sourceTheme.get(ThemeTokens.rowStyle), bounds, 0, true, highlighted, false,
                false);
    }

    /**
     * A row's background for its state; an animating row is scaled by {@code scaleX} and
     * {@code scaleY} about its centre and takes the hovered look.
     */
    static void drawSkinnedBackground(PaintContext2 canvas, Theme sourceTheme, Rect bounds, boolean highlighted,
            boolean focused, boolean pressed, boolean hovered, boolean animating, float scaleX, float scaleY)
    {
        // E.g. width 100 with scaleX 0.9 gives 90 and shifts x right by (100 - 90) / 2 = 5; a
        // scale above 1 gives a negative shift and grows the row outward.
        int width = Math.round(bounds.getWidth() * scaleX);
        int height = Math.round(bounds.getHeight() * scaleY);
        Rect scaled = new Rect(bounds.getX() + (bounds.getWidth() - width) / 2,
                bounds.getY() + (bounds.getHeight() - height) / 2, width, height);
        BarPainter.drawRowFrame(canvas, sourceTheme.get(ThemeTokens.rowStyle), scaled, 0, focused, highlighted, pressed,
                hovered || animating);
    }

    static int getDefaultInset(Theme sourceTheme)
    {
        return ThemeMetrics.metric(sourceTheme, DEFAULT_INSET);
    }

    static Rect getContentBounds(Theme sourceTheme, Rect sourceBounds)
    {
        return insetBounds(sourceBounds, ThemeMetrics.metric(sourceTheme, 1));
    }

    static Rect insetBounds(Rect sourceBounds, int inset)
    {
        // A negative inset grows the rectangle, which paintInnerShadow relies on; size clamps at
        // 0, e.g. width 3 with inset 2 gives 0, while the origin still moves by the full inset.
        int insetX = sourceBounds.x() + inset;
        int insetY = sourceBounds.y() + inset;
        int insetWidth = sourceBounds.width() - (2 * inset);
        int insetHeight = sourceBounds.height() - (2 * inset);
        
        return new Rect(insetX, insetY, Math.max(0, insetWidth), Math.max(0, insetHeight));
    }
    
    /**
     * Paints a button's background and border for the given state.
     * <p>
     * Returns the palette's highlight color when the button is selected, otherwise its edge color.
     */
    static ArgbColor paintButtonBackground(PaintContext2 canvas, Theme sourceTheme, 
            Rect sourceBounds, RenderOptions options)
    {
        ThemePalette palette = getPalette(sourceTheme);
        // Each colour comes in an active and an idle variant; an inactive button also never counts
        // as hovered or focused and gets a glow of 0.
        boolean active = options.isActive();
        
        final ArgbColor base = active ? palette.activeFace() : palette.idleFace();
        ArgbColor edge = active ? palette.activeEdge() : palette.idleEdge();
        ArgbColor shine = active ? palette.activeShine() : palette.idleShine();
        
        ArgbColor borderColor = mixColors(base, edge, palette.getBlendRatio());
        ArgbColor fillColor;
        
        final boolean selected = options.isSelected();
        final boolean hover = options.hasPulse() && active;
        final boolean pressed = options.isFlat();
        final boolean focused = options.hasGlow() && active;
        
        final float glow = active ? options.glowStrength() : 0F;
        final ArgbColor selectedFill = selected
                ? (active ? palette.activeHighlight() : palette.idleHighlight())
                : edge;
        
        // A selected button with no glow, hover, press or focus paints nothing and only returns
        // its highlight colour; the focused flag matters only in this test.
        if (selected && !(glow > 0F) && !hover && !pressed && !focused)
        {
            return selectedFill;
        }

        // First matching state wins: hover mixes the base 0.3 toward the shine and press mixes it
        // 0.125 toward the edge, while a selected button uses that shine or edge alone with its
        // alpha scaled by the same amount.
        if (hover)
        {
            fillColor = selected ? withAlphaScale(shine, 0.3) 
                    : mixColors(base, shine, 0.3);
        } 
        else
        if (pressed)
        {
            fillColor = selected ? withAlphaScale(edge, PRESSED_MIX) 
                    : mixColors(base, edge, PRESSED_MIX);
        } 
        else
        {
            // At rest, an edge option mixes the fill toward the shine and moves the border halfway
            // to it; otherwise a selected button gets a zero-alpha fill and border, painted only
            // if a glow later changes the border.
            if (options.hasEdge())
            {
                fillColor = selected ? withAlphaScale(shine, PRESSED_MIX) 
                        : mixColors(base, shine, HOVER_MIX);
                borderColor = mixColors(shine, borderColor, 0.5);
            }
            else
            {
                fillColor = selected ? withAlphaScale(shine, 0.0) : base;
                borderColor = selected ? fillColor : borderColor;
            }
        }
            
        // Hover replaces the border with the shine; otherwise a positive glow mixes it toward the
        // shine by the glow strength.
        if (hover)
        {
            borderColor = shine;
        } 
        else
        if (glow > 0F)
        {
            borderColor = mixColors(borderColor, shine, glow);
        }
            
        Rect contentBounds = SkinPainter.getContentBounds(sourceTheme, sourceBounds);
        int strokeWidth = ThemeMetrics.metric(sourceTheme, 1);
        int inset = getDefaultInset(sourceTheme);
        
        // The faint shadow is stroked around the content bounds extended one stroke width
        // downward, so it shows just below the button's border.
        if (active && !selected && !hover && !pressed)  // idle shadow
        {
            Rect shadowBounds = new Rect( contentBounds.x(), contentBounds.y(), 
                    contentBounds.width(), contentBounds.height() + strokeWidth);

            SkinRenderer2.paintSquareEdge(canvas, shadowBounds, inset, FAINT_SHADOW_COLOR, 
                    strokeWidth);
        }
        
        if (fillColor.alphaByte() > 0)
        {
            canvas.fillRoundRect(contentBounds, inset, fillColor);
        }

        if (borderColor.alphaByte() > 0)
        {
            SkinRenderer2.paintSquareEdge(canvas, contentBounds, inset, borderColor, strokeWidth);
        }
        
        // Same value the early return gives: the highlight when selected, otherwise the state's
        // edge colour.
        return selectedFill;
    }

    static void paintDividerLine(
            PaintContext2 canvas, 
            Theme sourceTheme, 
            Rect sourceBounds,
            int bevelDepth)
    {
        // The bevel depth becomes the inset and the nominal edge width is SMALL_GAP.
        paintInnerShadow(canvas, sourceTheme, sourceBounds, bevelDepth, SMALL_GAP);
    }

    static void paintInnerShadow(
            PaintContext2 canvas, 
            Theme sourceTheme, 
            Rect sourceBounds,
            int inset,
            int edgeWidth)
    {
        ThemePalette palette = getPalette(sourceTheme);
        // The active shine with its alpha scaled to 30%, e.g. 255 becomes round(76.5) = 77.
        ArgbColor shadowColor = withAlphaScale(palette.activeShine(), SHADOW_STRENGTH);
        
        int edgeThickness = ThemeMetrics.metric(sourceTheme, edgeWidth);
        // A negative inset grows the bounds by the thickness on each side; SkinRenderer2.insetRect
        // then takes that thickness back off for the shadow rectangle.
        Rect outerBounds = insetBounds(sourceBounds, -edgeThickness);
        
        Rect shadowBounds = SkinRenderer2.insetRect(outerBounds, edgeThickness);
        
        // Adds the larger half of the thickness to the inset, e.g. inset 4 with thickness 3 gives
        // 4 + 3 - 1 = 6, floored at 0.
        int cornerRadius = Math.max(0, inset + edgeThickness - (edgeThickness / 2));

        canvas.drawInnerShadow(shadowBounds, cornerRadius, 
                shadowColor, edgeThickness, false);
    }
}
