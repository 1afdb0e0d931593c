/*
 * Sizes and paints a three-state check box. Both measure and paint first ask SkinStyle for a style
 * painter and, when one is set, hand the whole call to it. Without one, measure sizes from the
 * text through IndicatorPainter2. Paint centres the indicator with IndicatorPainter2 and draws, in
 * order, the box, the state mark, an optional decoration and then the label. The label starts one
 * theme spacing right of the indicator, is vertically centred, and has its coordinates computed in
 * long and clamped to int.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.TriState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThreeStateCheckBoxAccessor;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Default painter for three-state check boxes; defers to the style's painter when one is set.
 */
public class ThreeStateCheckBoxSkin implements ControlPainter<ThreeStateCheckBoxAccessor>
    {

    @Override
    public Size measure(final ThreeStateCheckBoxAccessor control, final LayoutContext context, final Constraints constraints)
        {
        final ControlPainter painter = SkinStyle.forSource(context).threeStateCheckBoxPainter();
        if (painter != null)
            {
            // A non-null style painter replaces this skin's sizing entirely.
            return (painter.measure(control, context, constraints));
            }
        return (IndicatorPainter2.measureSize(control.getText(), context, constraints));
        }

    @Override
    public void paint(final ThreeStateCheckBoxAccessor control, final PaintContext2 context)
        {
        final ControlPainter painter = SkinStyle.forSettings(context).threeStateCheckBoxPainter();
        if (painter != null)
            {
            // The return skips all default painting once the style painter has run.
            painter.paint(control, context);
            return;
            }

        final Theme theme = context.getTheme().toBuilder();
        final Rect geometry = control.getGeometry();
        final boolean enabled = control.isEnabled();
        final Integer gap = theme.get(ThemeTokens.spacing);
        final Font2 font = theme.get(ThemeTokens.bodyFont);
        final TextMeasurer2 textMeasurer = context.getTextMeasurer();
        // Despite its name, this holds the font line height; it feeds indicator centring and label
        // centring below.
        final int baseline = textMeasurer.measureLineHeight(font);
        final Integer rowHeight = theme.get(ThemeTokens.rowHeight);
        final int size = geometry.height();
        final int delta = rowHeight;
        final Rect indicatorRect = IndicatorPainter2.centerIndicator(geometry, delta, baseline);
        final int indicatorSize = indicatorRect.width();
        final int width = geometry.width();
        // Zero width or height returns before anything is painted.
        if ((width == 0) || (size == 0))
            {
            return;
            }
        final int left = geometry.x();
        final int top = geometry.y();
        final int indicatorLeft = indicatorRect.x();
        final Integer cornerRadiusTheme = theme.get(ThemeTokens.cornerRadius);
        // The theme corner radius is capped at a third of the indicator width, and the cap is
        // floored at 0. An indicator of 18 caps the radius at 6, so a theme radius of 8 becomes 6.
        final int maxCornerRadius = Math.max(0, indicatorSize / 3);
        final int cornerRadius = Math.min(cornerRadiusTheme, maxCornerRadius);
        final TriState state = control.getState();
        final boolean checked = state.isChecked();
        // The order sets the layering: the box first, then the state draws its mark in the box
        // color, then the decoration goes on top.
        CheckBoxViewSkin.paintBox(context, theme, indicatorRect, cornerRadius, enabled, checked, control.getValue());
        state.draw(context, indicatorRect, cornerRadius, CheckBoxViewSkin.boxColor(theme, enabled, checked));
        paintDecoration(control, context, indicatorRect, cornerRadius);
        final Font2 textFont = font;
        // Computed in long so that adding the gap cannot overflow. An indicator at x 2 that is 18
        // wide, with a gap of 4, puts the label at 24.
        final long labelLeft = ((long) indicatorLeft + indicatorSize + gap);
        // The label is skipped when it would start at or beyond the control's right edge, for
        // example 24 against a right edge of 20.
        if (labelLeft >= (long) left + width)
            {
            return;
            }
        final TextSource text = control.getText();
        final Bitmap layout = context.layoutText(text);
        // Integer division centres the line in the height and is floored at 0, so taller text
        // starts at the top. A height of 24 and a line height of 16 give 4, and a font baseline of
        // 12 then yields top + 16.
        final long labelHeight = Math.max(0, (size - baseline) / 2);
        final long labelBaseline = ((long) top + labelHeight + textMeasurer.measureBaseline(font));
        // Clamping keeps coordinates outside the int range at the nearest int limit instead of
        // wrapping.
        final int finalLabelLeft = toIntClamped(labelLeft);
        final int finalLabelBaseline = toIntClamped(labelBaseline);
        // Disabled controls draw the label in the theme's disabled foreground color.
        final ArgbColor labelColor = (enabled)
            ? theme.get(ThemeTokens.text)
            : theme.get(ThemeTokens.disabledForeground);
        context.drawText(layout, finalLabelLeft, finalLabelBaseline, textFont, labelColor);
        }

    /**
     * Paints the decoration on the selection indicator when the control is selected and painting is allowed.
     *
     * @param control control being painted
     * @param context paint surface
     * @param indicator selection indicator bounds
     * @param cornerRadius indicator corner radius
     */
    private static void paintDecoration(final ThreeStateCheckBoxAccessor control, final PaintContext2 context,
        final Rect indicator, final int cornerRadius)
        {
        // Nothing is drawn unless the control reports itself selected.
        final boolean hasFocus = control.isSelected();
        if (!(hasFocus))
            {
            return;
            }
        // SkinPaintHelper decides from the selected and pressed flags whether the decoration may
        // be painted.
        final boolean paintIndeterminate = SkinPaintHelper.canPaint(context, hasFocus, control.isPressed());
        if (!(paintIndeterminate))
            {
            return;
            }
        SkinPaintHelper.paintDisabled(context, indicator, cornerRadius);
        }

    /**
     * Converts potentially wider layout coordinates into the integer pixel range accepted by the paint surface.
     *
     * @param value requested coordinate
     * @return coordinate clamped to the integer domain
     */
    private static int toIntClamped(final long value)
        {
        // Values outside the int range saturate; 3,000,000,000 becomes Integer.MAX_VALUE.
        return ((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value)));
        }

    }
