package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionTooltip;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinViewFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;

/**
 * The card skin behind ItemPainter (action cards): the card face comes from CardSkin, the content
 * (tooltip line, text line, label and hint blocks) from ItemPainter's static routines.
 */
final class ItemSkinDelegate extends CardSkin<ControlSkinViewFacade>
        implements SkinRenderer<ControlSkinViewFacade> {

    ItemSkinDelegate() {
        super();
    }

    /**
     * The content is as wide as the inset's maximum width (scaled on shadow themes, as
     * ItemPainter wraps it) and as tall as ItemPainter measures it at that width.
     */
    @Override
    protected Size measureContent(ControlSkinViewFacade view, LayoutContext layout) {
        Theme theme = layout.resolveTheme();
        ActionTooltip inset = view.getKind();
        int width = SkinPainter2.hasShadow(theme) ? ThemeMetrics.scale(theme, inset.getMaxWidth()) : inset.getMaxWidth();
        int height = ItemPainter.measureContent(theme, layout.getTextMeasurer(), view, inset, width);
        return new Size(width + inset.getLeft() + inset.getRight(), height + inset.getTop() + inset.getBottom());
    }

    /** Draws the content inside the padding and face inset, its tooltip line in the face's colour. */
    @Override
    protected void paintSkin(ControlSkinViewFacade view, PaintContext2 ec, ArgbColor color) {
        Theme theme = ec.getTheme().getTokens();
        ItemPainter.paintContent(ec, theme, getInnerBounds(view, ec), view, color, view.isEnabled(), false);
    }

    /** The icon tint: the severity colour of the card's badge. */
    @Override
    public ArgbColor getIconPaint(ControlSkinViewFacade view, PaintContext2 graphics) {
        return ItemPainter.severityColor(graphics.getTheme().getTokens(), view.getIcon());
    }

    @Override
    public void setIconPaint(ControlSkinViewFacade view, PaintContext2 graphics, ArgbColor color) {
        paintSkin(view, graphics, color);
    }

    @Override
    public void paintIcon(ControlSkinViewFacade view, PaintContext2 graphics) {
        setIconPaint(view, graphics, getIconPaint(view, graphics));
    }
}
