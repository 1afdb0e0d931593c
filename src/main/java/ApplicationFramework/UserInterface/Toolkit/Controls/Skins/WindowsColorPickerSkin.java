/*
 * Paints a color picker in a fixed order of regions, each taken from the accessor and skipped when
 * its bounds are empty. paint resolves the theme once and stops if the whole geometry is empty.
 * paintContents then fills the surface and draws the clipped track with a square edge and marker.
 * Next come the hue strip and bevel strip, each with a knob, then the padding and anchor regions,
 * the body with its glyph, and last the outer track with its text. Picker appearance sizes are
 * scaled through ThemeMetrics, and every pushed clip is popped in a finally block.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.Colours;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.PickerAccessor;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentPalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.WindowsPickerAppearance;

final class WindowsColorPickerSkin implements ControlPainter<PickerAccessor> {

    WindowsColorPickerSkin() {
    }

    @Override
    public Size measure(PickerAccessor accessor, LayoutContext ctx, Constraints constraints) {
        // Measuring is shared with ColorPickerSkin; this skin changes only painting.
        return ColorPickerSkin.measureDefault(accessor, ctx, constraints);
    }

    @Override
    public void paint(PickerAccessor accessor, PaintContext2 ctx) {
        Theme colors = ctx.getTheme().resolve();
        // An empty geometry paints nothing at all, not even the surface fill.
        if (accessor.getGeometry().isEmpty()) {
            return;
        }
        paintContents(accessor, ctx, colors);
    }

    private static void paintContents(PickerAccessor accessor, PaintContext2 ctx, Theme colors) {
        // The surface is filled first so every later region paints on top of it.
        ctx.fillRectWith(accessor.getGeometry(), colors.get(ThemeTokens.SURFACE));
        ArgbColor strokeColor = colors.get(ThemeTokens.CONTROL_STROKE_APPEARANCE).base();
        Integer cornerRadius = colors.get(ThemeTokens.CORNER_RADIUS);
        Rect contentBounds = accessor.getContentBounds();
        if (!contentBounds.isEmpty()) {
            // Clips the track to the rounded content bounds. The finally block pops the clip even
            // if painting throws, which keeps the clip stack balanced for the regions that follow.
            ctx.pushRoundClip(contentBounds, cornerRadius.intValue());
            try {
                ColorPickerSkin.paintTrack(accessor, ctx, contentBounds);
            } finally {
                ctx.popClip();
            }
            // The edge pen width comes from the picker appearance's corner radius value, scaled
            // for the theme.
            int penWidth = ThemeMetrics.scale(colors, colors.get(ThemeTokens.WINDOWS_PICKER_APPEARANCE).cornerRadius());
            SkinRenderer2.paintSquareEdge(ctx, contentBounds, cornerRadius.intValue(), strokeColor, penWidth);
            // The marker is drawn after the clip is popped, so its outer ring can extend past the
            // content bounds.
            paintCircleBadge(accessor, ctx, colors, contentBounds);
        }
        // These run whether or not the content bounds were empty; each one checks its own bounds.
        paintLeading(accessor, ctx, colors);
        paintTrailing(accessor, ctx, colors);
        paintInner(accessor, ctx, colors, strokeColor, cornerRadius.intValue());
        paintBody(accessor, ctx, colors, cornerRadius.intValue());
        Rect outerBounds = accessor.getOuterBounds();
        // An empty outer bound ends painting here, after every other region is already drawn.
        if (outerBounds.isEmpty()) {
            return;
        }
        boolean isOn = accessor.isChecked();
        // The track's progress is fixed at 0; the text color is TEXT when checked and
        // DISABLED_FOREGROUND otherwise.
        TrackSkin.paintTrack(ctx, colors, outerBounds, isOn, accessor.isVisible(), 0.0F);
        ColorPickerSkin.paintText(accessor, ctx, colors.get(ThemeTokens.BODY_FONT), outerBounds, isOn ? colors.get(ThemeTokens.TEXT) : colors.get(ThemeTokens.DISABLED_FOREGROUND));
    }

    private static void paintCircleBadge(PickerAccessor accessor, PaintContext2 ctx, Theme colors, Rect frame) {
        WindowsPickerAppearance windowsPickerAppearance = colors.get(ThemeTokens.WINDOWS_PICKER_APPEARANCE);
        int scaledDiameter = ThemeMetrics.scale(colors, windowsPickerAppearance.diameter());
        int scaledStroke = ThemeMetrics.scale(colors, windowsPickerAppearance.strokeWidth());
        ArgbColor fillColor = windowsPickerAppearance.fill();
        ArgbColor ringColor = windowsPickerAppearance.ring();
        int frameWidth = frame.width();
        int frameHeight = frame.height();
        int frameX = frame.left();
        int frameY = frame.top();
        // The marker size is the scaled diameter capped by the frame's smaller side: a diameter of
        // 12 in a 100x8 frame gives 8. A zero or negative result draws nothing.
        int size = Math.min(scaledDiameter, Math.min(frameWidth, frameHeight));
        if (size <= 0) {
            return;
        }
        int halfSize = size / 2;
        int maxX = (frameX + frameWidth) - size;
        int maxY = (frameY + frameHeight) - size;
        // Centers the marker on the row count as x and the column count as y, clamped so the
        // square stays inside the frame. With frameX 10, width 100 and size 8, a count of 3 gives
        // 3-4=-1, which clamps to 10.
        int targetX = Colours.clamp(accessor.getRowCount() - halfSize, frameX, maxX);
        int targetY = Colours.clamp(accessor.getColumnCount() - halfSize, frameY, maxY);
        ctx.strokeRect(new Rect(targetX, targetY, size, size), fillColor, scaledStroke);
        // The outer ring is drawn only when isReadyWith accepts the highlighted flag. It grows by
        // scaledStroke on each side, so a size 8 marker with stroke 2 gets a 12x12 ring starting 2
        // pixels up and left.
        if (!SkinPaintHelper.isReadyWith(ctx, accessor.isHighlighted())) {
            return;
        }
        ctx.strokeRect(new Rect(targetX - scaledStroke, targetY - scaledStroke, size + (2 * scaledStroke), size + (2 * scaledStroke)), ringColor, scaledStroke);
    }

    private static void paintLeading(PickerAccessor accessor, PaintContext2 ctx, Theme colors) {
        int senderWidth = ThemeMetrics.scale(colors, colors.get(ThemeTokens.WINDOWS_PICKER_APPEARANCE).indicatorSize());
        Rect leadingBounds = accessor.getInnerBounds();
        if (leadingBounds.isEmpty()) {
            return;
        }
        int textY = leadingBounds.left();
        int titleY = leadingBounds.top();
        int width = leadingBounds.width();
        int height = leadingBounds.height();
        // The strip height is the scaled indicator size capped by the bounds' height, centered
        // vertically: height 20 with indicator 8 gives size 8 at top+6.
        int size = Math.min(senderWidth, height);
        Rect clipRect = new Rect(textY, titleY + ((height - size) / 2), width, size);
        // Using half the strip height as the corner radius gives the hue strip fully rounded ends.
        ctx.pushRoundClip(clipRect, size / 2);
        try {
            ColorPickerSkin.paintHueSegments(ctx, clipRect);
        } finally {
            ctx.popClip();
        }
        // The knob's horizontal center is the accessor's line index plus one.
        paintCheckMark(ctx, colors, leadingBounds, accessor.getLineIndex() + 1);
    }

    private static void paintTrailing(PickerAccessor accessor, PaintContext2 ctx, Theme colors) {
        Rect trailingBounds = accessor.getBounds();
        if (trailingBounds.isEmpty()) {
            return;
        }
        int senderWidth = ThemeMetrics.scale(colors, colors.get(ThemeTokens.WINDOWS_PICKER_APPEARANCE).indicatorSize());
        int left = trailingBounds.left();
        int top = trailingBounds.top();
        int width = trailingBounds.width();
        int height = trailingBounds.height();
        // This is the same centered strip layout as paintLeading, but the clip holds a bevel
        // painted from the scroll limit, and the knob follows the left inset plus one.
        int size = Math.min(senderWidth, height);
        Rect clipRect = new Rect(left, top + ((height - size) / 2), width, size);
        int bounds = size / 2;
        BevelPainter bevelPainter = BevelPainter.forTheme(colors);
        int scrollLimit = accessor.getScrollLimit();
        ctx.pushRoundClip(clipRect, bounds);
        try {
            bevelPainter.paint(ctx, clipRect, scrollLimit);
        } finally {
            ctx.popClip();
        }
        paintCheckMark(ctx, colors, trailingBounds, accessor.getLeftInset() + 1);
    }

    private static void paintCheckMark(PaintContext2 ctx, Theme colors, Rect rect, int cx) {
        WindowsPickerAppearance windowsPickerAppearance = colors.get(ThemeTokens.WINDOWS_PICKER_APPEARANCE);
        int checkDiameter = ThemeMetrics.scale(colors, windowsPickerAppearance.checkSize());
        int innerDiameter = ThemeMetrics.scale(colors, windowsPickerAppearance.innerSize());
        int rectLeft = rect.left();
        int rectTop = rect.top();
        int rectRight = rect.width();
        int rectBottom = rect.height();
        // The knob size is the scaled check size capped by the rect's width and height; a
        // non-positive result draws nothing.
        int markSize = Math.min(checkDiameter, Math.min(rectRight, rectBottom));
        if (markSize <= 0) {
            return;
        }
        // The x is centered on cx and clamped inside the rect, and the y is centered vertically.
        // With left 0, width 50 and markSize 10, cx 3 gives 3-5=-2, which clamps to 0.
        Rect markRect = new Rect(Colours.clamp(cx - (markSize / 2), rectLeft, (rectLeft + rectRight) - markSize), rectTop + ((rectBottom - markSize) / 2), markSize, markSize);
        ctx.fillOval(markRect, colors.get(ThemeTokens.CONTROL_FILL_APPEARANCE).fillColor());
        AccentPalette elevationEdgeAppearance = colors.get(ThemeTokens.ELEVATION_EDGE_APPEARANCE);
        // Draw order matters: the fill oval, then the three-part edge, then the centered inner dot
        // in TEXT color, capped at markSize so it stays inside the knob.
        SkinRenderer2.paintThreePart(ctx, colors, markRect, markSize / 2, elevationEdgeAppearance.light(), elevationEdgeAppearance.middle(), elevationEdgeAppearance.dark(), 1);
        int innerSize = Math.min(innerDiameter, markSize);
        ctx.fillOval(new Rect(markRect.left() + ((markSize - innerSize) / 2), markRect.top() + ((markSize - innerSize) / 2), innerSize, innerSize), colors.get(ThemeTokens.TEXT));
    }

    private static void paintBody(PickerAccessor accessor, PaintContext2 ctx, Theme colors, int cornerRadius) {
        Rect bounds = accessor.getMarginBounds();
        if (bounds.isEmpty()) {
            return;
        }
        boolean selected = accessor.isChecked();
        // The checked state drives both the skin and the glyph color. The glyph is drawn after the
        // skin so it sits on top.
        SkinRenderer2.paintSkin(ctx, colors, bounds, cornerRadius, selected, accessor.isEyedropperActive(), false, true, 0.0F);
        BadgeGlyphPainter.drawGlyph(ctx, bounds, selected ? colors.get(ThemeTokens.TEXT) : colors.get(ThemeTokens.DISABLED_FOREGROUND));
    }

    private static void paintInner(PickerAccessor accessor, PaintContext2 ctx, Theme colors, ArgbColor overlayColor, int cornerRadius) {
        // The accent base is the highlight stroke for both regions; overlayColor, the control
        // stroke base passed from paintContents, is the normal stroke.
        ArgbColor startColor = colors.get(ThemeTokens.ACCENT_FILL_APPEARANCE).base();
        Rect paddingBounds = accessor.getPaddingBounds();
        if (!paddingBounds.isEmpty()) {
            // The padding region's bevel shade is chosen from the selection start and caret index.
            BevelPainter.paintBevel(ctx, colors, paddingBounds, cornerRadius, BevelPainter.shadeFor(accessor.getSelectionStart(), accessor.getCaretIndex()));
            // The padding region's highlight follows isFocusable, the anchor region's follows
            // isDraggingAlpha.
            paintRegion(ctx, colors, paddingBounds, cornerRadius, overlayColor, startColor, accessor.isFocusable());
        }
        Rect anchorBounds = accessor.getAnchorBounds();
        if (anchorBounds.isEmpty()) {
            // An empty anchor region returns after the padding region has already been painted.
            return;
        }
        int patternIndex = accessor.getScrollLimit();
        int gradientIndex = accessor.getScrollOffset();
        // The scroll limit and offset pick the anchor's bevel shade and, mixed with the surface
        // color, the triangle's color.
        BevelPainter.paintBevel(ctx, colors, anchorBounds, cornerRadius, BevelPainter.shadeFor(patternIndex, gradientIndex));
        paintRegion(ctx, colors, anchorBounds, cornerRadius, overlayColor, startColor, accessor.isDraggingAlpha());
        ColorPickerSkin.paintTriangle(ctx, anchorBounds, BevelPainter.shadeWithBackground(patternIndex, gradientIndex, colors.get(ThemeTokens.SURFACE)), true);
    }

    private static void paintRegion(PaintContext2 ctx, Theme colors, Rect rect, int radius, ArgbColor normalColor, ArgbColor highlightColor, boolean highlighted) {
        ArgbColor strokeColor = highlighted ? highlightColor : normalColor;
        // Highlighted regions get a 2-unit stroke in the highlight color, others a 1-unit stroke
        // in the normal color, both scaled. The rect is inset by that same width first, and
        // nothing is drawn if the inset leaves it empty.
        int scale = ThemeMetrics.scale(colors, highlighted ? 2 : 1);
        Rect rectOffset = ColorPickerSkin.inset(rect, scale);
        if (rectOffset.isEmpty()) {
            return;
        }
        ctx.strokeRoundRect(rectOffset, radius, strokeColor, scale);
    }
}
