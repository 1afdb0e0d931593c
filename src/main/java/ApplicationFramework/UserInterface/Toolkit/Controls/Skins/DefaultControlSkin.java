package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinView;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBoxPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Stock {@link SkinRenderer} for {@link GroupBoxPeer}: paints the box's border,
 * resolves its background color from the theme and the enabled state, and
 * measures through the peer itself.
 */
final class DefaultControlSkin extends CardSkin implements SkinRenderer {

    DefaultControlSkin() {
        // The face is fixed for every instance.
        super(CardFace.LARGE_GRADIENT_SHEEN);
    }

    /** Paints the border and returns the background color for the box. */
    public ArgbColor resolveSurface(GroupBoxPeer peer, PaintContext2 context) {
        Theme read = context.getTheme().toBuilder();
        Rect bounds = peer.getGeometry();
        // Resolving the surface also paints the border, so each call draws it.
        SkinPainter2.paintBorder(context, bounds, read.get(ThemeTokens.cornerRadius));
        // The color depends only on the theme and the enabled state.
        return SkinPainter2.pickBackgroundColor(read, peer.isEnabled());
    }

    public void paintGroupBox(GroupBoxPeer peer, PaintContext2 context,
                               ArgbColor surface) {
        // Always goes through the overridable hook.
        paintGroupBoxDecor(peer, context, surface);
    }

    public void paintBackground(GroupBoxPeer peer, PaintContext2 context) {
        Theme read = context.getTheme().toBuilder();
        SkinPainter2.paintIfEnabled(context, peer, peer.getGeometry(), read.get(ThemeTokens.cornerRadius));
    }

    public Size measure(GroupBoxPeer peer, LayoutContext layoutContext, Constraints constraints) {
        return peer.measure(layoutContext, constraints);
    }

    /** Paints a titled box's title in {@code surface}, inset as the box insets its content. */
    protected void paintGroupBoxDecor(GroupBoxPeer peer, PaintContext2 context,
                                      ArgbColor surface) {
        paintTitle(peer, context, context.getTheme().toBuilder(), surface);
    }

    /**
     * Draws a titled box's title in {@code ink} in the title font, at the box's padding and at its
     * vertical padding plus the font's descent, as the other group box painters place theirs.
     */
    static void paintTitle(GroupBoxPeer peer, PaintContext2 context, Theme theme, ArgbColor ink) {
        if (!peer.isTitled()) {
            return;
        }
        Font2 font = theme.get(ThemeTokens.titleFont);
        Rect bounds = peer.getGeometry();
        int top = bounds.y() + theme.get(ThemeTokens.groupBoxVerticalPadding);
        context.drawText(peer.getTitle(), bounds.x() + theme.get(ThemeTokens.groupBoxPadding),
                top + context.getTextMeasurer().measureBaseline(font), font, ink);
    }

    // Bridges from the base types: each narrows to GroupBoxPeer and forwards
    // to the methods above.
    @Override
    protected void paintSkin(ControlSkinView control, PaintContext2 context, ArgbColor surface) {
        // Each bridge casts, so a control that is not a GroupBoxPeer throws ClassCastException.
        paintGroupBoxDecor((GroupBoxPeer) control, context, surface);
    }

    @Override
    public Size measure(ControlSkinView control, LayoutContext layoutContext, Constraints constraints) {
        return measure((GroupBoxPeer) control, layoutContext, constraints);
    }

    @Override
    public Size layout(Object control, LayoutContext layoutContext, Constraints constraints) {
        return measure((GroupBoxPeer) control, layoutContext, constraints);
    }

    @Override
    public void paintIcon(ControlSkinView control, PaintContext2 context) {
        // The icon paint call paints the box background.
        paintBackground((GroupBoxPeer) control, context);
    }

    @Override
    public void setIconPaint(ControlSkinView control, PaintContext2 context,
                           ArgbColor surface) {
        // Setting the icon paint paints the group box decoration in that color.
        paintGroupBox((GroupBoxPeer) control, context, surface);
    }

    @Override
    public ArgbColor getIconPaint(ControlSkinView control, PaintContext2 context) {
        // Getting the icon paint also paints the border as a side effect.
        return resolveSurface((GroupBoxPeer) control, context);
    }
}
