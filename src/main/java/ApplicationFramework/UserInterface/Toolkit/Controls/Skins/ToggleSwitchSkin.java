/*
 * Paints a two-state switch from a scroll-bar style accessor, borrowing its size from
 * `HorizontalSliderSkin.measure`. Rendering skips empty outer bounds. When the `SkinStyle` for the
 * context has a description, the switch is built as three `ControlLayout` layers and handed to
 * `ComponentBorderSkin`. Otherwise it is drawn directly with `BorderPainter`: outlines when off,
 * fills when on, and a shadow when on and focused. In both paths the pressed flag decides which of
 * the peer's bounds and thumb rectangles is painted last.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollBarAccessor;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

public class ToggleSwitchSkin implements ControlPainter<ScrollBarAccessor> {

    @Override
    public Size layout(ScrollBarAccessor peer, LayoutContext ctx, Constraints constraints) {
        return HorizontalSliderSkin.measure(ctx, constraints);
    }

    @Override
    public void render(ScrollBarAccessor peer, PaintContext2 ctx) {
        Rect outer = peer.getOuterBounds();
        if (outer.isEmpty()) return;
        SkinStyle style = SkinStyle.forSettings(ctx);
        if (style.getDescription() != null) {
            paintSwitchLayers(peer, ctx);
            return;
        }
        Theme t = ctx.getTheme().toBuilder();

        Rect railRect = peer.getRailRect();
        Rect trackRect = peer.getTrackRect();
        boolean pressed = peer.isPressed();
        // Pressing swaps the two rectangles. The one drawn second, `outerRect`, is the peer bounds
        // while pressed and the thumb otherwise, so that rectangle ends up on top.
        Rect outerRect = pressed ? peer.getBounds() : peer.getThumbRect();
        Rect innerRect = pressed ? peer.getThumbRect() : peer.getBounds();

        // The off state returns after its outlines so that none of the on-state fills or the focus
        // shadow are drawn.
        if (!peer.isOn()) {
            BorderPainter.drawTwoRegions(ctx, t, railRect, trackRect);
            BorderPainter.drawDoubleLine(ctx, t, innerRect);
            BorderPainter.drawDoubleLine(ctx, t, outerRect);
            return;
        }

        BorderPainter.drawFill(ctx, t, railRect);
        BorderPainter.drawSplit(ctx, t, railRect, trackRect);
        BorderPainter.drawInsetFill(ctx, t, innerRect);
        BorderPainter.drawInsetFill(ctx, t, outerRect);
        // The shadow follows `outerRect`, so it tracks whichever rectangle is on top.
        if (peer.isFocused()) BorderPainter.drawShadow(ctx, outerRect);
    }

    // Builds a base layer plus one layer per side and paints them with the pressed side on top.
    private static void paintSwitchLayers(ScrollBarAccessor peer, PaintContext2 ctx) {
        Rect outer = peer.getOuterBounds();
        Rect railRect = peer.getRailRect();
        Rect trackRect = peer.getTrackRect();
        boolean on = peer.isOn();
        boolean focused = peer.isFocused();
        boolean scrollable = peer.isScrollable();
        boolean animating = peer.isAnimating();
        // The base layer counts as full when the peer is either scrollable or animating, while
        // each side layer receives only one of these flags.
        boolean full = scrollable || animating;
        boolean held = peer.isAtStart();
        float state = peer.getScrollRatio();
        float thumbLen = peer.getThumbLength();
        float trackLen = peer.getPageSize();
        // The base layer's visual extent is the larger of thumb length and page size, with a width
        // factor fixed at 1.0.
        float fullState = Math.max(thumbLen, trackLen);

        Rect thumbRect = peer.getThumbRect();

        ControlLayout base = new ControlLayout(outer, railRect, trackRect, thumbRect,
                false, false, false, on, focused, full, held, state, 1.0f, fullState);

        boolean pressed = peer.isPressed();
        float pressedState = peer.getTrackLength();
        // This layer carries focus only when not pressed, using track length as width, thumb
        // length as visual extent, and the at-end flag as held.
        ControlLayout pressedLayout = createLayer(outer, railRect, trackRect, thumbRect,
                on, focused && !pressed, scrollable, peer.isAtEnd(), state, pressedState, thumbLen);

        Rect pressedThumb = peer.getBounds();
        float pressScale = peer.getScrollStep();
        // Uses the peer bounds as its thumb rectangle and takes focus only while pressed. With the
        // layer above, at most one side layer is ever marked focused.
        ControlLayout pressThumb = createLayer(outer, railRect, trackRect, pressedThumb,
                on, focused && pressed, animating, peer.isUpperHovered(), state, pressScale, trackLen);

        // Only the order of the two side layers changes between the branches; the base is always
        // passed first.
        if (pressed) {
            ComponentBorderSkin.paintNodesFocused(ctx, base, pressedLayout, pressThumb);
        } else {
            ComponentBorderSkin.paintNodesFocused(ctx, base, pressThumb, pressedLayout);
        }
    }

    /**
     * Like the base layer, every layer made here has its three leading flags fixed to false.
     */
    private static ControlLayout createLayer(Rect outer, Rect railRect, Rect trackRect,
            Rect thumbRect, boolean on, boolean focused, boolean full, boolean held,
            float state, float width, float visual) {
        return new ControlLayout(outer, railRect, trackRect, thumbRect,
                false, false, false, on, focused, full, held, state, width, visual);
    }
}
