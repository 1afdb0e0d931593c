/*
 * Measures and paints a text view delegate. The size comes straight from the delegate, and
 * painting runs the background, a refresh, the clipped hint and lines, an optional vertical rail
 * and then the frame. The background, selection colours and frame are handed to the skin SkinStyle
 * offers as buttonSkin when there is one, and drawn from theme tokens otherwise. Only a vertical
 * rail is painted, either through the window's platform style for an overlay placement or through
 * GnomeSettings with its ticks.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextViewDelegate;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorStates;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Appearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;

public class TextViewSkin implements ControlPainter {
    public Size measure(TextViewDelegate text, LayoutContext context, Constraints constraints) {
        // The Size returned by computeOffset is used unchanged as the measured size.
        return text.computeOffset(context, constraints);
    }

    public void paint(TextViewDelegate text, PaintContext2 context) {
        Theme theme = context.getTheme().toBuilder();
        Rect bounds = text.getGeometry();
        Integer radius = theme.get(ThemeTokens.cornerRadius);
        boolean enabled = text.isEnabled();
        boolean selected = text.isSelected();
        paintBackground(text, context, radius);
        // The refresh runs before the padding clip is pushed and the lines are painted, and the
        // clip is popped before the rail and frame are drawn.
        text.refresh();
        Rect padding = text.getPadding();
        context.pushClip(padding);
        paintItems(text, context, enabled);
        context.popClip();

		boolean railVisible = text.isRailVisible();
        ScrollRailPlacement position = text.getScrollPosition();
		// A rail is drawn only when the editor's layout made its rail visible (isWordWrap). An overlay
		// placement goes through the window painter in drawOutline, and any other placement draws the
		// bar and its ticks here.
		if (railVisible && position.isOverlay()) {
			drawOutline(text, context, enabled);
		} else if (railVisible) {
            // The rail and thumb rectangles both come from the delegate's primary rail, and the
            // ticks use its hover and pressed steps.
            final Rect railBounds = text.getPrimaryRailBounds();
            final Rect thumbBounds = text.getPrimaryThumbBounds();
            final Appearance appearance = theme.get(ThemeTokens.scrollRailAppearance);
            final ArgbColor rail = theme.get(ThemeTokens.disabledForeground);

            final boolean primaryRailVisible = text.isPrimaryRailVisible();
            final boolean primaryRailDragging = text.isFocused();
            final boolean muted = !enabled;
            GnomeSettings.paintScrollBar(context, railBounds, thumbBounds, appearance, rail, radius,
                    ScrollRailOrientation.VERTICAL, primaryRailVisible, primaryRailDragging, muted);

            final ScrollRailStep hoverStep = text.getPrimaryHoverStep();
            final ScrollRailStep pressedStep = text.getPrimaryPressedStep();
            GnomeSettings.paintTicks(context, railBounds, thumbBounds, appearance, rail,
                    ScrollRailOrientation.VERTICAL, hoverStep, pressedStep, muted);
        }
        // The frame goes last so the border and focus ring are drawn above the text and the rail.
        drawFrame(text, context, radius);
    }

    /**
     * Unlike ScrollTextSkin, this lookup takes no state, so enabled and disabled views share one
     * replacement; a null result means the defaults below apply.
     */
    private static TextViewSkin findSkin(PaintContext2 context) { return SkinStyle.forSettings(context).buttonSkin(); }

    /**
     * With no replacement, the geometry is always filled: with the field surface, or with the
     * disabled surface for a disabled view.
     */
    void paintBackground(TextViewDelegate text, PaintContext2 context, int radius) {
        final TextViewSkin skin = findSkin(context);
        if (skin == null) {
            Theme theme = context.getTheme().toBuilder();
            Rect bounds = text.getGeometry();
            boolean enabled = text.isEnabled();
            ArgbColor fill = theme.get(enabled ? ThemeTokens.fieldSurface : ThemeTokens.disabledSurface);
            context.fillRoundRect(bounds, radius, fill);
            return;
        }
        skin.paintBackground(text, context, radius);
    }

    /**
     * The fallback bundles the selection fill, the selection text colour (disabled foreground for
     * a disabled view) and the disabled foreground. paintItems reads the primary, secondary and
     * selection colours from the result.
     */
    ButtonColors resolveStyle(TextViewDelegate text, PaintContext2 context) {
        final TextViewSkin skin = findSkin(context);
        if (skin == null) {
            Theme theme = context.getTheme().toBuilder();
            boolean enabled = text.isEnabled();
            ArgbColor selectionFill = theme.get(ThemeTokens.selection);
            ArgbColor selectionText = theme.get(enabled ? ThemeTokens.selectionForeground : ThemeTokens.disabledForeground);
            ArgbColor glyph = theme.get(ThemeTokens.disabledForeground);
            return new ButtonColors(selectionFill, selectionText, glyph);
        }
        return skin.resolveStyle(text, context);
    }

    /**
     * The fallback always draws a one-pixel border, with a colour that ForegroundPaintPicker
     * chooses from the enabled state, and then attempts the focus ring.
     */
    void drawFrame(TextViewDelegate text, PaintContext2 context, int radius) {
        final TextViewSkin skin = findSkin(context);
        if (skin == null) {
            Theme theme = context.getTheme().toBuilder();
            Rect bounds = text.getGeometry();
            boolean enabled = text.isEnabled();
            ArgbColor border = ForegroundPaintPicker.selectForegroundPaint(theme, enabled);
            context.drawRoundRect(bounds, radius, border, 1);
            drawInnerShadow(text, context, bounds, radius);
            return;
        }
        skin.drawFrame(text, context, radius);
    }

    /**
     * Passes the primary rail's geometry, thumb offset and length, opacity and steps to the
     * platform style, with the relayout flag and the negated enabled argument in the last two
     * slots.
     */
    private static void drawOutline(TextViewDelegate text, PaintContext2 context, boolean enabled) {
        final PlatformStyle painter = PlatformStyle.fromWindow(context);
        final boolean relayoutRequired = text.isRelayoutRequired();
        final Rect railBounds = text.getPrimaryRailBounds();
        final Rect thumbBounds = text.getPrimaryThumbBounds();
        final float thumbOffset = text.getPrimaryThumbOffset();
        final float thumbLength = text.getPrimaryThumbLength();
        final float railOpacity = text.getRailOpacity();
        final ScrollRailStep hoverStep = text.getPrimaryHoverStep();
        final ScrollRailStep pressedStep = text.getPrimaryPressedStep();
        final boolean disabled = !enabled;
        final boolean primaryRailVisible = text.isPrimaryRailVisible();
        final boolean primaryRailDragging = text.isFocused();
        painter.paintFrame(context, railBounds, thumbBounds, ScrollRailOrientation.VERTICAL, thumbOffset, thumbLength, railOpacity, hoverStep,
                pressedStep, primaryRailVisible, primaryRailDragging, relayoutRequired, disabled);
    }

    private void paintItems(TextViewDelegate text, PaintContext2 context, boolean enabled) {
        Theme theme = context.getTheme().toBuilder();
        Font2 font = theme.get(ThemeTokens.bodyFont);
        ArgbColor primary = theme.get(enabled ? ThemeTokens.text : ThemeTokens.disabledForeground);
        ButtonColors styles = resolveStyle(text, context);
        ArgbColor highlight = styles.primary();
        ArgbColor focused = styles.secondary();
        ArgbColor caret = theme.get(ThemeTokens.caret);
        ColorStates colorStates = theme.get(ThemeTokens.textComposition);

        int count = text.getLineCount();
        if (count > 0 && text.isHintVisible()) {
            TextSource document = text.getDocument();
            ArgbColor highlighted = styles.selection();
            context.drawText(document, text.getLineEnd(0), text.getLineStart(0), font, highlighted,
                    text.getPadding().width());
        }
        // Each line index from 0 to count - 1 gets one paintLines call, made after the hint so the
        // lines draw over it.
        for(int i = 0; i < count; i++) {
            text.paintLines(i, context, primary, highlight, focused, caret, colorStates);
        }
    }

    /**
     * Draws the same focus ring as ScrollTextSkin: only when selected, skipped when either side is
     * at most twice the inset, and with the radius reduced by the inset but not below 0. For
     * example, bounds 30 by 12 with inset 2 and radius 3 give a 26 by 8 ring with radius 1.
     */
    static void drawInnerShadow(TextViewDelegate text, PaintContext2 context, Rect bounds, int radius) {
        boolean selected = text.isSelected();
        if (!selected) return;

        int width = bounds.width();
        int height = bounds.height();
        Theme theme = context.getTheme().toBuilder();
        Integer inset = theme.get(ThemeTokens.focusRingInset);
        Integer stroke = theme.get(ThemeTokens.focusRingWidth);
        if (width <= inset * 2 || height <= inset * 2) return;

        Rect ring = inset(bounds, inset);
        int innerRadius = Math.max(0, radius - inset);
        ArgbColor color = context.getTheme().toBuilder().get(ThemeTokens.accent);
        context.drawRoundRect(ring, innerRadius, color, stroke);
    }

    /**
     * Shrinks the rectangle by value on each side and clamps the size at zero.
     */
    private static Rect inset(Rect rect, int value) {
        int x = rect.x() + value;
        int y = rect.y() + value;
        int width = Math.max(0, rect.width() - value * 2);
        int height = Math.max(0, rect.height() - value * 2);
        return new Rect(x, y, width, height);
    }

    // Untyped painter entry points, delegating to the text view overloads.
    @Override
    public void paint(Object control, PaintContext2 context) {
        // A control that is not a TextViewDelegate throws ClassCastException here.
        paint((TextViewDelegate) control, context);
    }

    @Override
    public Size measure(Object control, LayoutContext context, Constraints constraints) {
        // This uses the same cast as paint, so a control of another type throws
        // ClassCastException.
        return measure((TextViewDelegate) control, context, constraints);
    }
}
