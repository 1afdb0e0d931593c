/*
 * Base for text-field skins: forTheme returns the instance the theme's SkinStyle supplies, and
 * subclasses override the flag and metric hooks, whose defaults report a plain, static,
 * unselectable field. The shared static helpers read the fieldFaceAppearance ButtonStyle, select a
 * palette for the hover, disabled and selected flags, and blend a hover-only palette towards the
 * style's defaults by activationFraction. Subclasses must supply paint, createPaints and
 * paintFrame. The remaining hooks, such as paintOverlay and getDefaultPaint, have usable defaults.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinView;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextFieldView;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public abstract class FieldSkin {
    /**
     * Package-private, so only classes in this package can extend it.
     */
    FieldSkin() {
    }

    public static FieldSkin forTheme(Theme theme) {
        // The concrete skin is not chosen here; the SkinStyle picked by the theme setting hands
        // back its adwaita() instance.
        return SkinStyle.forThemeSetting(theme).adwaita();
    }

    public boolean isSelectable() {
        return false;
    }

    public boolean isHoverable() {
        return false;
    }

    /**
     * The default returns the character unchanged; the measurer and font are not consulted.
     */
    public char translateChar(TextMeasurer2 textMeasurer, Font2 font, char codePoint) {
        return codePoint;
    }

    public boolean isAnimated() {
        return false;
    }

    public boolean isOpaque() {
        return false;
    }

    public boolean isBorderless() {
        return false;
    }

    /** Whether the field draws a shadow under its filled part; PasswordSkin's does. */
    public boolean hasShadow() {
        return false;
    }

    /**
     * Only rowHeight and currentValue are used, and baseSize is ignored, so the result is never
     * below row height: with rowHeight 24, a currentValue of 30 gives 30 and a currentValue of 10
     * gives 24.
     */
    long computeMinLength(Theme theme, int baseSize, long currentValue) {
        return Math.max(theme.get(ThemeTokens.rowHeight).intValue(), currentValue);
    }

    boolean isCompact() {
        return false;
    }

    float getOpacityFactor(Theme theme) {
        return 1.0F;
    }

    /**
     * With this default of false, hasHoverState and isHighlighted are false as well, unless a
     * subclass overrides them.
     */
    boolean acceptsEvent(ControlSkinView view) {
        return false;
    }

    /** {@link #acceptsEvent(ControlSkinView)} under the names the button face and scroll bar read. */
    boolean hasHoverState(ControlSkinView view) {
        return acceptsEvent(view);
    }

    boolean isHighlighted(ControlSkinView view) {
        return acceptsEvent(view);
    }

    /** Whether the caret blinks: the skin animates. */
    public boolean blinksCaret() {
        return isAnimated();
    }

    /**
     * Draws the field face into bounds; the two fractions carry animation progress, in the same
     * sense as activationFraction in the colour helpers.
     */
    abstract void paint(PaintContext2 paintContext, Theme theme, Rect bounds, boolean hovered, boolean disabled,
            float activationFraction, float selectionFraction, boolean focused);

    abstract ButtonColors createPaints(Theme theme, boolean selected, boolean hovered,
            boolean disabled, float contrast,
            float selectionFraction);

    /** The border paints with the field face's caret colour in place of their last, the placeholder colour. */
    static ButtonColors createCaretPaints(Theme theme, boolean hovered,
            boolean disabled, boolean selected,
            float activationFraction) {
        // The first three colours come from createBorderPaints and so already carry any hover
        // blending; only the fourth is taken from the palette's caret colour, which is not
        // blended.
        ButtonColors paints = createBorderPaints(theme, hovered, disabled, selected, activationFraction);
        return new ButtonColors(paints.background(), paints.foreground(), paints.fill(),
                theme.get(ThemeTokens.fieldFaceAppearance).select(hovered, disabled, selected).caret());
    }

    // While only hovered, the state colors are blended towards the defaults by activationFraction.
    static ButtonColors createBorderPaints(Theme theme, boolean hovered,
            boolean disabled, boolean selected,
            float activationFraction) {
        ButtonStyle style = theme.get(ThemeTokens.fieldFaceAppearance);
        var palette = style.select(hovered, disabled, selected);

        ArgbColor computedPrimary = palette.getPrimary();
        ArgbColor computedAlternative = palette.getBorder();
        ArgbColor computedHover = palette.getText();
        ArgbColor computedAccessory = palette.getIcon();

        // Disabled or selected wins over hover, and a fraction of zero or less leaves the selected
        // palette untouched. Only a hovered, enabled, unselected field with a positive fraction is
        // blended.
        if (hovered && !disabled && !selected && activationFraction > 0.0F) {
            var fallback = style.getDefaults();
            computedPrimary = blendPaint(computedPrimary, fallback.getPrimary(), activationFraction);
            computedAlternative = blendPaint(computedAlternative, fallback.getBorder(), activationFraction);
            computedHover = blendPaint(computedHover, fallback.getText(), activationFraction);
            computedAccessory = blendPaint(computedAccessory, fallback.getIcon(), activationFraction);
        }

        return new ButtonColors(computedPrimary, computedAlternative, computedHover, computedAccessory);
    }

    static ArgbColor resolveFillPaint(Theme theme, boolean hovered,
            boolean disabled, boolean selected,
            float activationFraction) {
        ButtonStyle style = theme.get(ThemeTokens.fieldFaceAppearance);
        // The background follows the same hover rule as createBorderPaints, but for the single
        // fill colour.
        ArgbColor computedBackground = style.select(hovered, disabled, selected).getBackground();
        if (hovered && !disabled && !selected && activationFraction > 0.0F) {
            ArgbColor fallbackBackground = style.getDefaults().getBackground();
            return blendPaint(computedBackground, fallbackBackground, activationFraction);
        }
        return computedBackground;
    }

    private static ArgbColor blendPaint(ArgbColor selected, ArgbColor disabled, float factor) {
        // When the state colour already equals the default, it is returned as is and
        // SkinRenderer2.blendColors is not called; otherwise the first argument is the state
        // colour and the second the default.
        if (selected.equals(disabled)) {
            return selected;
        }
        return SkinRenderer2.blendColors(selected, disabled, factor);
    }

    public boolean shouldShowFocus() {
        return false;
    }

    /**
     * Every flag and the fraction are ignored here; the default is always the theme's
     * disabledForeground.
     */
    ArgbColor getDefaultPaint(Theme theme, boolean enabled, boolean disabled,
            boolean selected, float activationFraction) {
        return theme.get(ThemeTokens.disabledForeground);
    }

    abstract void paintFrame(TextFieldView delegate, PaintContext2 paintContext,
            Theme theme, ArgbColor color, boolean highlighted,
            float activationFraction);

    /**
     * Empty by default, so only subclasses that override it draw an overlay.
     */
    void paintOverlay(PaintContext2 paintContext, Theme theme, Rect rect, boolean selected,
            boolean disabled, boolean highlighted) {
    }
}
