/*
 * Field skin for masked text input that fills in the FieldSkin hooks. translateChar swaps
 * characters for MASK_CHAR, createPaints and getDefaultPaint derive colours from
 * createBorderPaints, and paintFrame draws a dial and an optional badge glow. paintOverlay
 * outlines the field only when it has focus and is interactive. Most of the flag methods return
 * fixed values.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.TextFieldView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinView;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Palette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class PasswordSkin extends FieldSkin {

    /**
     * The character that translateChar substitutes for typed characters.
     */
    private static final char MASK_CHAR = '\u25CF';

    @Override
    public boolean isSelectable() { return true; }

    @Override
    long computeMinLength(Theme theme, int lineHeight,
            long maxWidth) {
        // Example: row height 24 and line height 18 give 24.
        return Math.max(theme.get(
                ThemeTokens.rowHeight), lineHeight);
    }

    @Override
    boolean isCompact() { return true; }

    @Override
    float getOpacityFactor(Theme theme) {
        return SkinPaints.getBorderWidth(theme);
    }

    @Override
    boolean acceptsEvent(ControlSkinView stack) {
        return stack.isRightToLeft();
    }

    @Override
    void paint(PaintContext2 surface, Theme theme,
            Rect bounds,
            boolean hasFocus, boolean hasHover,
            float opacity, float opacityFactor,
            boolean interactive) {
        SkinPaints.paintFill(surface, theme, bounds,
                hasFocus, opacityFactor, interactive);
    }

    @Override
    ButtonColors createPaints(Theme theme,
            boolean hasFocus, boolean active,
            boolean interactive, float opacity,
            float opacityFactor) {
        // Starts from the border paints for the same state, then adjusts the dot colour,
        // background and fill below.
        ButtonColors p =
                createBorderPaints(theme, hasFocus,
                        active, interactive, opacity);
        ArgbColor dotColor = p.getForeground();
        ArgbColor bg = p.getBackground();
        ArgbColor fill = p.getFill();
        // The caret takes the field face's caret colour, not the border paints' placeholder colour.
        ArgbColor border = theme.get(ThemeTokens.fieldFaceAppearance)
                .select(hasFocus, active, interactive).caret();
        if (!hasFocus) {
            // An unfocused field has its background and fill dimmed by opacityFactor.
            bg = SkinPaints.dimColor(
                    bg, opacityFactor);
            fill = SkinPaints.dimColor(
                    fill, opacityFactor);
        }   if (interactive) {
            bg = SkinPaints.scaleColor(
                    theme, bg);
            fill = SkinPaints.scaleColor(
                    theme, fill);
            // In the interactive state, the caret colour from the field face is replaced by the
            // scaled background.
            border = bg;
            if (active) {
                dotColor = SkinPaints
                        .getForegroundColor(theme,
                                true, true);
            }
        }
        // The returned set carries the blend of the fill and the dot colour, not the plain fill.
        ArgbColor blended = SkinPaints
                .blendAlpha(fill, dotColor);
        return new ButtonColors(bg, dotColor,
                blended, border);
    }

    @Override
    public boolean hasShadow() { return true; }

    @Override
    public boolean isHoverable() { return true; }

    /**
     * The substitution depends on the measurer reporting a glyph for the mask character in the
     * given font.
     */
    @Override
    public char translateChar(TextMeasurer2 measurer,
            Font2 font, char ch) {
        return measurer.hasGlyph(font, '\u25CF')
                ? MASK_CHAR : ch;
    }

    @Override
    public boolean isBorderless() { return true; }

    @Override
    ArgbColor getDefaultPaint(Theme theme,
            boolean active, boolean interactive,
            boolean hoverActive, float opacity) {
        // The placeholder's paint: the edge of the border paints, the field face's placeholder colour.
        ArgbColor color = createBorderPaints(
                theme, active, interactive,
                hoverActive, opacity).getBorder();
        // Only the hover state scales the resolved colour.
        return hoverActive
                ? SkinPaints.scaleColor(theme, color)
                : color;
    }

    @Override
    void paintFrame(TextFieldView delegate,
            PaintContext2 surface, Theme theme,
            ArgbColor borderPaint,
            boolean hasFocus, float opacity) {
        Palette appearance =
                theme.get(ThemeTokens.searchIconAppearance);

        // The dial uses the border paint, with its alpha scaled by the appearance alpha for the
        // dial state with the pressed flag set to false.
        IconPaths.drawDial(surface,
                delegate.getDialBounds(),
                scalePaint(borderPaint,
                        appearance.alphaFor(
                                delegate.getDialState(),
                                false)));
        Rect badgeRect = delegate.getBadgeBounds();
        // With an empty badge area, only the dial is drawn.
        if (badgeRect.isEmpty()) return;

        boolean badgePressed = delegate.isBadgePressed();
        IconPaths.drawGlow(surface,
                badgeRect, borderPaint,
                appearance.alphaFor(
                        delegate.getBadgeState(),
                        badgePressed),
                SkinPaints.blendFillColor(
                        theme, hasFocus,
                        opacity));
    }

    @Override
    void paintOverlay(PaintContext2 surface,
            Theme theme, Rect bounds,
            boolean hasFocus, boolean interactive,
            boolean active) {
        // The outline is drawn only when the field has focus and is interactive.
        if (!hasFocus || !interactive) return;
        SkinPaints.paintOutline(
                surface, theme, bounds, active);
    }

    /**
     * Multiplies the colour's alpha byte by factor and rounds the result. Example: alpha 200 and
     * factor 0.5 give 100.
     */
    private static ArgbColor scalePaint(
            ArgbColor paint, float factor) {
        return ColorMath2.withAlpha(
                paint,
                Math.round(paint.alphaByte()
                        * factor));
    }
}
