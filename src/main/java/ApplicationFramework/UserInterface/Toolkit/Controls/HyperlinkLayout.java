/*
 * Measures and paints a hyperlink as an icon square followed by one line of text, both sized from
 * the theme's body font line height and spacing. Measurement adds the icon, half the spacing, the
 * text width and the padding; painting insets the bounds by the same padding, centres icon and
 * text horizontally and clips to the inset area. Arithmetic is done in long and clamped back to
 * int, so large coordinates saturate instead of wrapping.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.RowLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.Objects;
import java.util.Optional;

/**
 * Layout and paint helpers for {@link Hyperlink}: measurement and painting
 * share the same icon, gap and padding rules.
 */
final class HyperlinkLayout {

    /** The alpha applied to the icon when dimmed. */
    static final float DISABLED_ALPHA = 0.45f;

    /**
     * Used when the command flag passed to paint is false.
     */
    private static final float FULL_ALPHA = 1.0f;

    private HyperlinkLayout() {
    }

    /**
     * Measures the icon and one-line text with padding; the height is at
     * least the theme's row height.
     */
    static Size measureHyperlink(final LayoutContext context,
                                                     final Constraints constraints,
                                                     final TextSource text,
                                                     final int horizontalPadding,
                                                     final int verticalPadding) {
        final LayoutContext checkedContext = Objects.requireNonNull(context, "context");
        final Theme theme = checkedContext.getTheme();
        final Font2 font = theme.get(ThemeTokens.bodyFont);
        final int spacing = theme.get(ThemeTokens.spacing);
        // The line height doubles as the icon size, so the icon is a square as tall as one text
        // line.
        final int ascent = checkedContext.getTextMeasurer().measureLineHeight(font);
        final SizeRange widthRange = constraints.widthRange();
        long width = widthRange.getMinimum();
        // A fixed width range keeps its minimum; otherwise width comes from content, e.g. ascent
        // 16, spacing 8, text 100 and padding 4 give 16 + 4 + 100 + 8 = 128.
        if (!widthRange.isFixed()) {
            final int textWidth = checkedContext.measureText(text, font);
            final long contentWidth =
                    (long) ascent + spacing / 2 + textWidth;
            width = contentWidth + 2L * horizontalPadding;
        }
        final long rowHeight = theme.get(ThemeTokens.rowHeight);
        final long contentHeight = ascent + 2L * verticalPadding;
        // Example: row height 24, ascent 16 and vertical padding 2 give content height 20, so the
        // height is 24.
        final long height = Math.max(rowHeight, contentHeight);
        return constraints.resolve(width, height);
    }

    /** Paints the icon and text inside the padded bounds. */
    static void paint(final PaintContext2 canvas,
                                  final Rect bounds,
                                  final ArgbColor color,
                                  final boolean command,
                                  final ImageSource image,
                                  final TextSource text,
                                  final int horizontalPadding,
                                  final Optional<AccessKey> focus) {
        final Theme theme = canvas.getTheme().toBuilder();
        final Font2 font = theme.get(ThemeTokens.bodyFont);
        final int spacing = theme.get(ThemeTokens.spacing);
        final TextMeasurer2 measurer = canvas.getTextMeasurer();
        final int ascent = measurer.measureLineHeight(font);
        // The inset area is one line tall and centred vertically; nothing is painted when it is
        // empty or lies outside the clip.
        final Rect area = insetRect(bounds, horizontalPadding, ascent);
        if (area.isEmpty()
                || !canvas.intersectsClip(area)) {
            return;
        }
        final Bitmap layout = canvas.layoutText(text);
        final int textWidth = canvas.measureLayout(layout, font);
        final int iconTextGap = spacing / 2;
        final int originX = area.x();
        final int originY = area.y();
        final int width = area.width();
        // The icon is capped by the line height and by the area's height and width, so a narrow
        // area shrinks it.
        final int iconSize =
                Math.min(
                        ascent, Math.min(area.height(), width));
        final long contentWidth =
                (long) iconSize + iconTextGap + textWidth;
        // Leftover width is halved to centre icon plus text, e.g. width 200, icon 16, gap 4 and
        // text 100 leave 80, so the icon starts 40 in; wider content gets zero and starts at the
        // left edge.
        final long freeWidth = Math.max(0L, width - contentWidth);
        final int iconX = clampToInt(originX + (freeWidth / 2L));
        final Rect iconBounds =
                new Rect(iconX, originY, iconSize, iconSize);
        final long textX = (long) iconX + iconSize + iconTextGap;
        final int iconTextX = clampToInt(textX);
        final long baseline = originY + (long) measurer.measureBaseline(font);
        final int textY = clampToInt(baseline);
        final float alpha =
                command ? DISABLED_ALPHA : FULL_ALPHA;

        // The push and pop bracket all drawing, so text wider than the area is cut at its edges.
        canvas.pushClip(area);
        paintHighlight(canvas, image, iconBounds, alpha);
        canvas.drawLayout(layout, iconTextX, textY, font, color);
        // Renders the label with the optional access key at the same origin, font and colour as
        // the layout just drawn.
        MenuLabelRenderer.renderLabelWithin(
                canvas, text, layout, focus, iconTextX, textY, font, color);
        canvas.popClip();
    }

    private static void paintHighlight(final PaintContext2 canvas,
                                               final ImageSource content,
                                               final Rect bounds,
                                               final float alpha) {
        if (bounds.isEmpty()) {
            return;
        }

        final Rect nativeBounds = content.bounds();
        // The image is fitted into the icon square from its native size; an empty or clipped slot
        // skips drawing.
        final Rect slot =
                RowLayout.fitSlot(bounds, nativeBounds.width(), nativeBounds.height());
        if (slot.isEmpty()
                || !canvas.intersectsClip(slot)) {
            return;
        }

        canvas.drawContent(content, slot, alpha);
    }

    private static Rect insetRect(final Rect original,
                                                 final int inset,
                                                 final int minimumHeight) {
        final int x = original.x();
        final int y = original.y();
        final int width = original.width();
        final int height = original.height();
        // A negative inset is treated as zero.
        final long safeInset = Math.max(0L, (long) inset);
        final int insetX =
                clampToInt(x + Math.min(width, safeInset));
        final long contentWidth =
                Math.max(0L, width - 2L * safeInset);
        // Example: height 30 and minimumHeight 16 give offset 7 and height min(16, 23) = 16; with
        // height 10 the offset is 0 and the height stays 10.
        final long centeredY =
                Math.max(0L, ((long) height - minimumHeight) / 2L);
        final int insetY = clampToInt(y + centeredY);
        final long remainingHeight =
                Math.max(0L, height - centeredY);
        final long contentHeight =
                Math.min(minimumHeight, remainingHeight);

        // These conversions stay in range: the width is at most the original width and the height
        // at most minimumHeight.
        final int insetWidth = Math.toIntExact(contentWidth);
        final int insetHeight = Math.toIntExact(contentHeight);
        return new Rect(
                insetX, insetY,
                insetWidth, insetHeight);
    }

    /**
     * Saturates to the int range, e.g. a long of 3,000,000,000 becomes Integer.MAX_VALUE.
     */
    private static int clampToInt(final long value) {
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return Math.toIntExact(value);
    }
}
