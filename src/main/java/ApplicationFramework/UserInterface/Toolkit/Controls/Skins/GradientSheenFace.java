/*
 * Card face behind GRADIENT_SHEEN (radius 10) and LARGE_GRADIENT_SHEEN (radius 16, large) that
 * picks one of three rendering paths per paint. A dense theme hands painting to
 * ControlBackgroundPainter. A highlighted blend theme hands it to ColorBlend. Otherwise a sheen or
 * flat fill is drawn with a corner radius from the constructor or the theme. getFaceColor tests
 * these theme conditions too, so the text color follows the chosen path.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class GradientSheenFace extends CardFace
{
    /**
     * Corner radius used when the theme has no shadow.
     */
    private final int radius;
    /**
     * When true, a disabled card gets a flat fill instead of the sheen.
     */
    private final boolean large;

    GradientSheenFace(
        String name, int ordinal, int radius,
        boolean large)
    {
        super(name, ordinal);

        this.radius = radius;
        this.large = large;
    }

    @Override
    boolean usesShapeTheme(Theme td)
    {
        return ControlBackgroundPainter
            .isDense(td);
    }

    @Override
    boolean usesBlendTheme(Theme td)
    {
        return ColorBlend.isHighlighted(td);
    }

    @Override
    public void paint(
        PaintContext2 ec, Rect bounds,
        FocusState pm)
    {
        Theme td = ec.getTheme().toBuilder();

        if (usesShapeTheme(td))
        {
            ControlBackgroundPainter
                .paintWithOpacity(
                    ec, bounds, pm);

            return;
        }

        if (usesBlendTheme(td))
        {
            ColorBlend.paintItem(ec, bounds, pm);
            return;
        }

        int r = getCornerSize(td, bounds);

        // Only the large variant swaps to a flat fill when disabled; the normal variant draws the
        // sheen in every state.
        if (large && !pm.isEnabled())
        {
            BoxPainter.paintFlatFill(
                ec, bounds, r);
        }
        else
        {
            BoxPainter.paintSheen(
                ec, bounds, r, pm);
        }
    }

    @Override
    int getCornerSize(Theme td, Rect bounds)
    {
        if (SkinPainter2.hasShadow(td))
        {
            return super.getCornerSize(td, bounds);
        }

        return radius;
    }

    @Override
    public ArgbColor getFaceColor(
        Theme td, FocusState pm)
    {
        if (usesBlendTheme(td))
        {
            return ColorBlend.resolveBrushFor(
                td, pm);
        }

        if (usesShapeTheme(td) ||
            SkinPainter2.hasShadow(td))
        {
            return super.getFaceColor(td, pm);
        }

        // Disabled is tested before emphasis and press, so a disabled emphasized card still gets
        // the base disabledForeground.
        if (!pm.isEnabled())
        {
            return super.getFaceColor(td, pm);
        }

        // Emphasis wins over pressed, so a card that is both gets the selection foreground.
        if (pm.isEmphasized())
        {
            return td.get(
                ThemeTokens.selectionForeground);
        }

        if (pm.isPressed())
        {
            return td.get(
                ThemeTokens.accentForeground);
        }

        return super.getFaceColor(td, pm);
    }
}
