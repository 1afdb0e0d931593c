/*
 * Paints focus indicators for a foldable section and sizes it by deferring to the section's own
 * measurement. Rendering reads the theme from the canvas and skips all painting when the resolved
 * item skin has an icon. Otherwise it chooses colors from the enabled state, draws a left focus
 * band while the section is expanded, and strokes a rounded highlight while the pane content's
 * status is invalid.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.FoldableSectionFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Paints focus and selection indicators.
 *
 * <p>Renders a focus border when the section is expanded and a highlight
 * ring around the section when its pane frame is visible. Uses the accent
 * and validation-error colors while enabled, the disabled foreground
 * otherwise.</p>
 */
public class FocusIndicatorRenderer implements ControlPainter<FoldableSectionFacade>
{
    @Override
    public Size layout(FoldableSectionFacade section, LayoutContext context, Constraints constraints)
    {
        return section.measure(context, constraints);
    }

    @Override
    public void render(FoldableSectionFacade section, PaintContext2 canvas)
    {
        Theme theme = canvas.getTheme().toBuilder();
        if (ItemSkin.resolve(theme).hasIcon())
        {
            return;
        }
        Rect bounds = section.getGeometry();
        boolean enabled = section.isEnabled();
        // When disabled, both colors resolve to the same disabled-foreground token, so the band
        // and the highlight look alike.
        ArgbColor outerColor = theme.get(enabled ? ThemeTokens.ACCENT : ThemeTokens.DISABLED_FOREGROUND);
        ArgbColor innerColor = theme.get(enabled ? ThemeTokens.VALIDATION_ERROR : ThemeTokens.DISABLED_FOREGROUND);
        // The two checks are independent, so an expanded section with invalid content gets both
        // the band and the highlight.
        if (section.isExpanded())
        {
            paintFocusBorder(bounds, outerColor, canvas);
        }
        if (section.getPaneContent().getStatus().isInvalid())
        {
            paintFocusHighlight(bounds, innerColor, canvas);
        }
    }

    private static void paintFocusBorder(Rect bounds, ArgbColor color, PaintContext2 canvas)
    {
        if (bounds.isEmpty())
        {
            return;
        }
        // The band is capped at the section's width, so bounds narrower than the focus thickness
        // are filled only across their own width.
        int min = Math.min(IndicatorPainter2.FOCUS_THICKNESS, bounds.width());
        canvas.fillCorners(bounds.x(), bounds.y(), min, bounds.height(), color);
    }

    private static void paintFocusHighlight(Rect bounds, ArgbColor color, PaintContext2 canvas)
    {
        int width = bounds.width();
        int height = bounds.height();
        // Zero or negative sizes would leave a nonpositive half size and a meaningless outline, so
        // nothing is stroked.
        if (width <= 0 || height <= 0)
        {
            return;
        }
        Integer cornerRadius = canvas.getTheme().toBuilder().get(ThemeTokens.CORNER_RADIUS);
        // The corner radius is capped at half the shorter side; for 40x10 bounds and a themed
        // radius of 8, the stroke uses min(8, 5) = 5.
        int halfSize = Math.min(width, height) / 2;
        canvas.strokeRoundRect(bounds, Math.min(cornerRadius, halfSize), color, 1);
    }
}
