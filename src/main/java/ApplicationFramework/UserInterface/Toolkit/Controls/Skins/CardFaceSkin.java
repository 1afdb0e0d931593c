/*
 * Measures and paints a card-face control around a SplitButtonView, looking up the theme's
 * ControlSkin3 style on every call and keeping no state between calls. measure lays the content
 * out at the style height, then adds that height to the width and the style offset to the height.
 * paint draws a divider when the inner area is indented, then a focus ring when focus is visible
 * or a hover or press highlight applies. The static helpers paint the style's frame, inside a
 * translucent layer when needed, and compute the widened frame rectangle.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.SplitButtonView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Card face skin: lays the control out inside the style's frame insets and
 * paints an optional divider and the focus ring over it.
 */
public class CardFaceSkin implements ControlPainter<SplitButtonView> {
    private static final int BORDER_WIDTH = 2;

    @Override
    public Size measure(SplitButtonView ctx, LayoutContext layoutContext, Constraints constraints) {

        Theme theme = layoutContext.theme();
        ControlSkin3 style = ControlSkin3.forTheme(theme);
        int opticalSize = style.getHeight(theme);
        int radius = style.getOffset(theme);
        // The style height goes into the content layout and is also added to the width below, so
        // content and padding scale together.
        Size intrinsic = ctx.layoutAt(layoutContext, constraints, opticalSize);
        // The sums are done in long so a large intrinsic size cannot overflow int before fit sees
        // it; for example an 80x20 content size with height 24 and offset 4 becomes fit(104, 24).
        return constraints.fit(
                (long) intrinsic.width() + opticalSize,
                (long) intrinsic.height() + radius);
    }


    @Override
    public void release(SplitButtonView ctx, PaintContext2 paintContext) {
    }

    @Override
    public void paint(SplitButtonView ctx, PaintContext2 paintContext) {

        Rect r = ctx.getGeometry();
        // An empty geometry paints nothing at all, neither divider nor ring.
        if (r.isEmpty()) return;

        Theme theme = paintContext.getTheme().toBuilder();
        ControlSkin3 style = ControlSkin3.forTheme(theme);
        boolean enabled = ctx.isEnabled();
        Rect inner = ctx.getInnerBounds();
        // A divider at the inner area's left edge, only when that area is indented.
        if (!inner.isEmpty() && inner.left() > r.left()) {
            style.paintDivider(paintContext, theme, r, inner.left(), enabled);
        }
        boolean focusVisible = SkinPaintHelper.isReadyWith(paintContext, ctx.isFocusVisible());
        boolean highlighted = SkinPaintHelper.canPaint(paintContext, ctx.hoverState(), ctx.pressState());
        // The ring is drawn when focus is visible, when a hover or press highlight can paint, or
        // both; otherwise painting stops after the divider.
        if (!focusVisible && !highlighted) return;
        int focusInset = style.getFocusInset(theme);
        boolean active = ctx.isActive();
        // Active controls take the focusRing color and inactive ones focusRingInactive; the ring
        // sits outside the rectangle by the style's focus inset.
        FocusRingPainter.drawRing(paintContext, theme, r, focusInset, FocusRingPainter.OUTSIDE_INSET,
                active ? theme.get(ThemeTokens.focusRing) : theme.get(ThemeTokens.focusRingInactive));
    }

    /**
     * Paints the style's frame around {@code frameRect}, inside a translucent
     * layer when the style asks for less than full opacity.
     */
    public static void paintFrame(PaintContext2 paintContext, Rect frameRect, boolean enabled, boolean checked,
            float hoverBlend, boolean pressed) {
        // Returning before the layer is opened means no popSurface is needed on this path.
        if (frameRect.isEmpty()) {
            return;
        }
        Theme theme = paintContext.getTheme().toBuilder();
        ControlSkin3 style = ControlSkin3.forTheme(theme);
        // States start empty and gain SELECTED when checked and DISABLED when not enabled, so both
        // can be set at once.
        ControlStateSet states = ControlStateSet.NONE;
        if (checked) {
            states = states.with(ControlState.SELECTED);
        }
        if (!enabled) {
            states = states.with(ControlState.DISABLED);
        }
        // The widened rectangle is only used to resolve the frame; the frame itself is still
        // painted into frameRect.
        Rect widened = widen(frameRect, frameOutset(style, theme), 0);
        float opacity = style.getOpacity(theme, enabled, pressed);
        boolean translucent = opacity < 1.0F;
        // A layer is opened only below full opacity, and the finally block pops it even if
        // painting throws, keeping pushes and pops paired.
        if (translucent) {
            paintContext.beginComposite(frameRect, 1.0F, 0.0, opacity);
        }
        try {
            style.paintFrame(paintContext, theme, frameRect,
                    style.resolveFrame(paintContext, widened, states, false, enabled, checked, pressed, hoverBlend),
                    enabled, checked, pressed);
        } finally {
            if (translucent) {
                paintContext.popSurface();
            }
        }
    }

    static int frameOutset(ControlSkin3 style, Theme theme) {
        // Outset is twice the focus inset plus 2, so an inset of 3 gives 8; it is computed in
        // long, and toIntExact throws ArithmeticException if the result leaves the int range.
        return Math.toIntExact(2L * style.getFocusInset(theme) + 2L);
    }

    /** {@link #frameOutset} and {@link #widen} under the names ControlRenderer uses. */
    static int faceInset(ControlSkin3 style, Theme theme) {
        return frameOutset(style, theme);
    }

    static Rect inflate(Rect bounds, int outset, int extra) {
        return widen(bounds, outset, extra);
    }

    /** Grows {@code bounds} by {@code outset} to the left and by {@code outset + extra} in width. */
    static Rect widen(Rect bounds, int outset, int extra) {
        int left = bounds.left();
        int top = bounds.top();
        int width = bounds.width();
        int height = bounds.height();
        // The right edge moves only by extra: left 10 and width 100 with outset 8 and extra 0 give
        // left 2 and width 108, still ending at 110; toIntExact throws on overflow.
        int newLeft = Math.toIntExact((long) left - outset);
        int newWidth = Math.toIntExact((long) width + outset + extra);
        return new Rect(newLeft, top, newWidth, height);
    }
}
