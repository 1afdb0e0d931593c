/*
 * Measures and paints a text field view by delegating the face to a field skin and drawing the
 * label text itself. measure builds the height from the body font line height plus twice the theme
 * spacing, passes it through the field skin's minimum, and sizes the width from a column count or
 * a preferred-width token. paint opens a reduced-opacity composite surface only for a disabled
 * control on a compact base, and closes it in a finally block. paintButton paints in layers: the
 * base face, then the placeholder and label bitmap (clipped when the control reports a positive
 * measure), then the base overlay.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.TextFieldView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorStates;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Default painter for {@link TextFieldView} controls.
 *
 * <p>When the control is disabled and the skin base is compact, the whole face
 * is painted on a composite surface with reduced opacity.</p>
 */
public class ButtonFaceSkin implements ControlPainter<TextFieldView>
    {

    @Override
    public Size measure(final TextFieldView control, final LayoutContext context, final Constraints constraints)
        {
        final Theme theme = context.getTheme();
        final Font2 font = theme.get(ThemeTokens.bodyFont);
        final TextMeasurer2 measurer = context.getTextMeasurer();
        final int lineHeight = measurer.measureLineHeight(font);
        // The spacing is doubled in long arithmetic so a large theme value cannot overflow int;
        // with spacing 4 and a line height of 16, padding is 8 and contentHeight is 24.
        final long padding = (theme.get(ThemeTokens.spacing) * 2L);
        final long contentHeight = (lineHeight + padding);
        final FieldSkin base = (FieldSkin.forTheme(theme));
        final long baseHeight = (base.computeMinLength(theme, lineHeight, contentHeight));
        final long preferredTextWidth = (theme.get(ThemeTokens.textFieldPreferredWidth));
        final int textColumns = control.getLineCount();
        // A non-positive count falls back to the theme's preferred width. Otherwise the count is
        // multiplied by the width of "m" and both horizontal paddings are added: an "m" of 9, a
        // count of 20 and padding 6 give 180 + 12 = 192.
        final long adjustedWidth = (textColumns <= 0)
            ? preferredTextWidth
            : ((long) context.measureText(TextSource.of("m"), font) * textColumns)
                + (theme.get(ThemeTokens.fieldHorizontalPadding) * 2L);
        // The extra width comes from control.measure(theme), the same value paintButton checks for
        // > 0 to switch on the frame and clip.
        final long controlWidth = (adjustedWidth + control.measure(theme));
        return (constraints.resolveSize(controlWidth, baseHeight));
        }

    @Override
    public void paint(final TextFieldView control, final PaintContext2 context)
        {
        final Rect geometry = control.getGeometry();
        // Returning here happens before any composite surface is opened, so there is nothing to
        // pop.
        if (geometry.isEmpty())
            {
            return;
            }

        final Theme theme = context.getTheme().toBuilder();
        final FieldSkin base = (SkinStyle.forSettings(context).base());
        // Fading applies only when the control is disabled and the base is compact; in every other
        // case opacity stays 1.0 and is passed on unchanged.
        final boolean compactFade = ((!(control.isEnabled())) && base.isCompact());
        final float opacity = ((compactFade) ? base.getOpacityFactor(theme) : 1.0f);
        if (compactFade)
            {
            context.beginComposite(geometry, 1.0f, 0.0, opacity);
            }
        // The finally block guarantees that popSurface pairs with beginComposite even if painting
        // throws; its test repeats the condition used to open the surface.
        try
            {
            paintButton(control, context, base, opacity);
            }
        finally
            {
            if (compactFade)
                {
                context.popSurface();
                }
            }
        }

    /**
     * Paints the control's face, text and overlay.
     *
     * @param control control to paint
     * @param context paint surface
     * @param base active skin base
     * @param opacity button opacity scale
     */
    private static void paintButton(final TextFieldView control, final PaintContext2 context, final FieldSkin base,
        final float opacity)
        {
        final Theme theme = context.getTheme().toBuilder();
        final Rect geometry = control.getGeometry();
        final boolean enabled = control.isEnabled();
        final boolean checked = control.isSelected();
        final boolean focused = base.hasHoverState(control);
        final float maximum = control.getWeight();
        // The base face is painted first so the text and bitmap drawn below land on top of it.
        base.paint(context, theme, geometry, enabled, checked, maximum, opacity, focused);

        // The control is refreshed before its label is laid out into the bitmap.
        control.refresh();
        final Bitmap bitmap = context.layoutText(control.getLabel());
        final int x = control.getIndent();
        final int y = control.getCursorPosition();
        final Font2 font = theme.get(ThemeTokens.bodyFont);
        final ButtonColors paints = base.createPaints(theme, enabled, checked, focused, maximum, opacity);
        final ArgbColor fill = paints.fill();
        final ArgbColor outline = paints.outline();
        final ArgbColor text = paints.foreground();
        final ArgbColor shadow = paints.shadow();
        final int topOffset = control.getBottomInset();
        final int leftOffset = control.getRightInset();
        final int bottom = control.getTopInset();
        final int right = control.getLeftInset();
        final TextComposition style = control.getStyle();
        final ColorStates states = theme.get(ThemeTokens.textComposition);
        // The length is replaced by -1 when the base has a shadow and the two insets read above
        // differ.
        int transform = control.getLength();
        if ((base.hasShadow()) && (topOffset != leftOffset))
            {
            transform = -1;
            }
        final Integer padding = theme.get(ThemeTokens.fieldHorizontalPadding);
        final boolean scrolling = (control.measure(theme)) > 0;
        final int left = control.getPadding();
        final int clipRight = control.getSpacing();
        // When scrolling, the frame is painted before the clip is pushed. The clip spans from
        // getPadding to getSpacing across the full geometry height, and its width is floored at 0;
        // a left of 10 and a right of 150 give 140.
        if (scrolling)
            {
            base.paintFrame(control, context, theme, fill, enabled, opacity);
            final int width = Math.max(0, clipRight - left);
            final int height = geometry.y();
            final int clipHeight = geometry.height();
            context.pushClip(new Rect(left, height, width, clipHeight));
            }
        try
            {
            if (control.isPlaceholderShown())
                {
                // When scrolling, the right limit is the clip edge; otherwise it is the geometry's
                // right edge minus the horizontal padding. For x 0, width 200, padding 6 and a
                // text x of 8, that is 186. The result is clamped to 0..Integer.MAX_VALUE in long.
                final int maxWidth = (int) Math.min(Math.max(0L,
                    ((scrolling) ? clipRight : geometry.x() + (long) geometry.width() - padding) - x), Integer.MAX_VALUE);
                context.drawText(control.getPlaceholder(), x, y, font, base.getDefaultPaint(theme, enabled, checked, focused, maximum),
                    maxWidth);
                }
            // The label bitmap is drawn over the placeholder, whether or not it is shown.
            context.drawBitmap(bitmap, x, y, font, fill, outline, text, shadow, topOffset, leftOffset, bottom, right, style,
                states, transform);
            }
        finally
            {
            // The clip is popped only when it was pushed, which keeps pushes and pops balanced.
            if (scrolling)
                {
                context.popClip();
                }
            }
        // The overlay is painted after the clip is popped, so it covers the whole geometry above
        // the text.
        base.paintOverlay(context, theme, geometry, enabled, checked, focused);
        }

    }
