/*
 * Measures and paints a scrollable text control. The theme's body font sizes and renders its text,
 * and then a fixed sequence draws the background, the clipped child items, the scroll rails and
 * the frame. The skin's enabled flag decides which replacement skin findSkin asks SkinStyle for.
 * When one is found, the background, selection colours and frame are handed to it; otherwise this
 * class draws them from theme tokens. An overlay layout sends both rails to the window's platform
 * style, and any other layout paints them through GnomeSettings along with their ticks and the
 * shared corner.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollTextView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorStates;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Appearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;

import java.util.Objects;

public class ScrollTextSkin implements ControlPainter {
    /**
     * Set at construction and never changed. When false, the fallback background and border are
     * skipped, and the value is passed to SkinStyle when looking up a replacement skin.
     */
    private final boolean enabled;

    public ScrollTextSkin() { this(true); }

    ScrollTextSkin(boolean enabled) { this.enabled = enabled; }

    /**
     * Code outside the package uses this to get a skin with the flag off, since the boolean
     * constructor is package-private.
     */
    public static ScrollTextSkin createDisabled() { return new ScrollTextSkin(false); }

    public Size measure(ScrollTextView button, LayoutContext context, Constraints constraints) {
        Font2 style = resolveTextStyle(context.getTheme());
        return button.measure(context, constraints, style);
    }

    /**
     * Shared by measure and paint, so text is sized and drawn with one font and an override
     * changes both. A null theme throws NullPointerException with the message tokens.
     */
    protected Font2 resolveTextStyle(Theme tokens) { return Objects.requireNonNull(tokens, "tokens").get(ThemeTokens.bodyFont); }

    public void paint(ScrollTextView button, PaintContext2 context) {
        Theme theme = context.getTheme().toBuilder();
        Rect bounds = button.getGeometry();
        Integer radius = theme.get(ThemeTokens.cornerRadius);
        // Taken from the control rather than from the skin's flag, and used for the text colour,
        // the rails and the outline.
        boolean enabled = button.isEnabled();
        paintBackground(button, context, radius);
        Font2 style = resolveTextStyle(theme);
        // Text is rendered with the resolved font before any items are painted. The items alone
        // are clipped to the margin rectangle, and that clip is popped before the rails and frame
        // are drawn.
        button.render(style);
        Rect padding = button.getMargin();
        context.pushClip(padding);
        paintItems(button, context, enabled);
        context.popClip();

        Rect view = button.getBounds();
        boolean overlay = button.getLayoutState().isOverlay();
		// Overlay layouts draw both rails through the platform style, and the two GnomeSettings
		// branches below are skipped.
		if (overlay) {
			drawOutline(button, context, enabled);
		}
        // An empty bounds rectangle means there is no vertical rail, so neither the bar nor its
        // ticks are drawn.
        if (!view.isEmpty() && !overlay) {
            final Rect thumb = button.getPadding();
            final Appearance appearance = theme.get(ThemeTokens.scrollRailAppearance);
            final ArgbColor rail = theme.get(ThemeTokens.disabledForeground);

            final boolean focused = button.isFocused();
            final boolean hovered = button.isPressed();
            final boolean muted = !enabled;
            GnomeSettings.paintScrollBar(context, view, thumb, appearance, rail, radius,
                    ScrollRailOrientation.VERTICAL, focused, hovered, muted);

            final ScrollRailStep tick = button.getViewport();
            final ScrollRailStep user = button.getContentViewport();
            GnomeSettings.paintTicks(context, view, thumb, appearance, rail,
                    ScrollRailOrientation.VERTICAL, tick, user, muted);
        }

        Rect inner = button.getInnerBounds();
        // The horizontal rail is drawn the same way from the inner and outer bounds, with the clip
        // and scroll-area steps as its ticks.
        if (!inner.isEmpty() && !overlay) {
            final Rect track = button.getOuterBounds();
            final Appearance appearance = theme.get(ThemeTokens.scrollRailAppearance);
            final ArgbColor rail = theme.get(ThemeTokens.disabledForeground);
            final boolean current = button.isClipped();
            final boolean selected = button.isDirty();
            final boolean muted = !enabled;
            GnomeSettings.paintScrollBar(context, inner, track, appearance, rail, radius,
                    ScrollRailOrientation.HORIZONTAL, current, selected, muted);

            final ScrollRailStep tick = button.getClipRect();
            final ScrollRailStep measure = button.getScrollArea();
            GnomeSettings.paintTicks(context, inner, track, appearance, rail,
                    ScrollRailOrientation.HORIZONTAL, tick, measure, muted);

            if (!view.isEmpty()) {
                // Fill the corner where both rails meet.
                final int x = view.x();
                final int y = inner.y();
                final int w = view.width();
                final int h = inner.height();
                Rect corner = new Rect(x, y, w, h);
                context.fillRectangle(corner, appearance.fill());
            }
        }
        // The frame goes last so the border and focus ring sit above the background, text and
        // rails.
        drawFrame(button, context, radius);
    }

    /**
     * A null result makes paintBackground, resolveState and drawFrame draw their own defaults;
     * otherwise they forward the call to the returned skin.
     */
    private ScrollTextSkin findSkin(PaintContext2 context) { return SkinStyle.forSettings(context).toggleSkin(enabled); }

    final boolean isEnabled() { return enabled; }

    /**
     * With no replacement, a disabled skin paints no background. An enabled one fills the geometry
     * with the field surface, or with the disabled surface when the control itself is disabled.
     */
    void paintBackground(ScrollTextView button, PaintContext2 context, int radius) {
        final ScrollTextSkin skin = findSkin(context);
        if (skin == null) {
            if (!enabled) return;
            Theme theme = context.getTheme().toBuilder();
            Rect bounds = button.getGeometry();
            boolean selected = button.isEnabled();
            ArgbColor fill = theme.get(selected ? ThemeTokens.fieldSurface : ThemeTokens.disabledSurface);
            context.fillRoundRect(bounds, radius, fill);
            return;
        }
        skin.paintBackground(button, context, radius);
    }

    TogglePaints resolveState(ScrollTextView button, PaintContext2 context) {
        final ScrollTextSkin skin = findSkin(context);
        if (skin == null) return buildState(button, context);
        return skin.resolveState(button, context);
    }

    /**
     * The selection fill is the same in both states; only the text on it switches to the disabled
     * foreground for a disabled control.
     */
    static TogglePaints buildState(ScrollTextView button, PaintContext2 context) {
        Theme theme = context.getTheme().toBuilder();
        boolean enabled = button.isEnabled();
        ArgbColor fill = theme.get(ThemeTokens.selection);
        ArgbColor textColor = theme.get(enabled ? ThemeTokens.selectionForeground : ThemeTokens.disabledForeground);
        return new TogglePaints(fill, textColor);
    }

    /**
     * In the fallback, the one-pixel border is skipped for a disabled skin, but the inner focus
     * ring is still attempted either way.
     */
    void drawFrame(ScrollTextView button, PaintContext2 context, int radius) {
        final ScrollTextSkin skin = findSkin(context);
        if (skin == null) {
            Rect bounds = button.getGeometry();
            if (enabled) {
                Theme theme = context.getTheme().toBuilder();
                boolean enabled = button.isEnabled();
                ArgbColor border = ForegroundPaintPicker.selectForegroundPaint(theme, enabled);
                context.drawRoundRect(bounds, radius, border, 1);
            }
            drawInnerShadow(button, context, bounds, radius);
            return;
        }
        skin.drawFrame(button, context, radius);
    }

    /**
     * Each non-empty rail goes to the platform style's paintFrame. Both calls share the scale and
     * the control's visibility, and both pass the negated enabled argument as the final flag.
     */
    private static void drawOutline(ScrollTextView button, PaintContext2 context, boolean enabled) {
        final PlatformStyle painter = PlatformStyle.fromWindow(context);
        final boolean visible = button.isVisible();
        final float scale = button.getScale();

        Rect bounds = button.getBounds();
        if (!bounds.isEmpty()) {
            final Rect padding = button.getPadding();
            final float rotation = button.getRotation();
            final float alpha = button.getAlpha();
            final ScrollRailStep viewport = button.getViewport();
            final ScrollRailStep content = button.getContentViewport();
            final boolean enabled11 = !enabled;
            final boolean visible12 = button.isFocused();
            final boolean pressed = button.isPressed();
            painter.paintFrame(context, bounds, padding, ScrollRailOrientation.VERTICAL, rotation, alpha, scale, viewport,
                    content, visible12, pressed, visible, enabled11);
        }

        // bounds is reused for the horizontal rail, whose float arguments come from the control's
        // minimum height and width.
        bounds = button.getInnerBounds();
        if (!bounds.isEmpty()) {
            final Rect padding = button.getOuterBounds();
            final float rotation = button.getMinHeight();
            final float alpha = button.getMinWidth();
            final ScrollRailStep viewport = button.getClipRect();
            final ScrollRailStep content = button.getScrollArea();
            final boolean enabled11 = button.isClipped();
            final boolean visible12 = button.isDirty();
            final boolean pressed = !enabled;
            painter.paintFrame(context, bounds, padding, ScrollRailOrientation.HORIZONTAL, rotation, alpha, scale, viewport,
                    content, enabled11, visible12, visible, pressed);
        }
    }

    /**
     * The colours are resolved once, and then each child is painted by index from 0 to
     * getChildCount() - 1, so a count of zero paints nothing.
     */
    private void paintItems(ScrollTextView button, PaintContext2 context, boolean enabled) {
        Theme theme = context.getTheme().toBuilder();
        ArgbColor primary = theme.get(enabled ? ThemeTokens.text : ThemeTokens.disabledForeground);
        TogglePaints styles = resolveState(button, context);
        ArgbColor highlight = styles.primary();
        ArgbColor focused = styles.secondary();
        ArgbColor caret = theme.get(ThemeTokens.caret);
        ColorStates colorStates = theme.get(ThemeTokens.textComposition);
        int count = button.getChildCount();
        for(int i = 0; i < count; i++) {
            button.paint(i, context, primary, highlight, focused, caret, colorStates);
        }
    }

    /**
     * A focus ring is drawn only for a selected control, inset from the bounds by focusRingInset.
     * With bounds 20 by 10, inset 3 and radius 4, the ring is 14 by 4 at (x+3, y+3) with radius 1.
     * With that inset, a side of 6 or less draws nothing.
     */
    static void drawInnerShadow(ScrollTextView button, PaintContext2 context, Rect bounds, int radius) {
        boolean selected = button.isSelected();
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
     * Shrinks the rectangle by value on every side and clamps the width and height at zero.
     */
    private static Rect inset(Rect rect, int value) {
        int x = rect.x() + value;
        int y = rect.y() + value;
        int width = Math.max(0, rect.width() - value * 2);
        int height = Math.max(0, rect.height() - value * 2);
        Rect result = new Rect(x, y, width, height);
        return result;
    }

    // Untyped painter entry points, delegating to the control overloads.
    @Override
    public void paint(Object control, PaintContext2 context) {
        // Throws ClassCastException for a control that is not a ScrollTextView.
        paint((ScrollTextView) control, context);
    }

    @Override
    public Size measure(Object control, LayoutContext context, Constraints constraints) {
        // This uses the same cast as paint, so a control of another type throws
        // ClassCastException.
        return measure((ScrollTextView) control, context, constraints);
    }
}
