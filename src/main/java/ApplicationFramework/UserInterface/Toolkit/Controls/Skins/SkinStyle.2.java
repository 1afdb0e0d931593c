/*
 * Defines five skin style constants, CONTOUR through APPKIT, as EnumConstant singletons with
 * ordinals 0 to 4, and maps a theme or render context to one of them through
 * SkinProvider.forTheme. Rendering code queries the instance methods as per-style switches and
 * drawing hooks. Most of them return a fixed default here. The trait checks read ThemeTraits from
 * the theme on each call, and drawKeyBorder strokes a rounded border sized from the key's height.
 * Each constant is a subclass instance, so a style can override any non-private method to change
 * these defaults.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.RenderContext;
import ApplicationFramework.UserInterface.Toolkit.Core.EnumConstant;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Color;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTraits;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.BorderSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ViewportPolicy;

/**
 * Visual styles of the skins, resolved through the skin provider of a theme.
 */
public abstract class SkinStyle extends EnumConstant {

    public static final SkinStyle CONTOUR = new ContourSkinStyle("CONTOUR", 0);

    public static final SkinStyle WINUI = new WinUiSkinStyle("WINUI", 1);

    public static final SkinStyle ADWAITA = new AdwaitaSkinStyle("ADWAITA", 2);

    public static final SkinStyle BREEZE = new BreezeSkinStyle("BREEZE", 3);

    public static final SkinStyle APPKIT = new AppKitSkinStyle("APPKIT", 4);

    private static final float HALF = 0.5f;

    private static final float TWO_FIFTHS = 0.4f;

    SkinStyle(String name, int ordinalPosition) {
        super(name, ordinalPosition);
    }

    /**
     * Resolves in two steps: the theme selects a SkinProvider, and that provider reports the
     * style, so the style comes from the provider rather than from the theme itself.
     */
    public static SkinStyle forTheme(Theme theme) {
        SkinProvider source = SkinProvider.forTheme(theme);
        return source.style();
    }

    /**
     * Follows the render context to its view's theme, then resolves the same way forTheme does.
     */
    public static SkinStyle forContext(RenderContext renderContext) {
        return forTheme(renderContext.view().theme());
    }

    /**
     * drawsAliasTrees returns this value, so a subclass that overrides only this method changes
     * both answers.
     */
    public boolean drawsSingleShape() {
        return false;
    }

    // true when none of the theme's special traits is set
    public boolean isStandard(Theme theme) {
        ThemeTraits step = traits(theme);
        // Compact and touch traits are not consulted, so a compact or touch theme still counts as
        // standard when these four traits are unset.
        return !step.isHighContrast() && !step.isInverted() && (!step.isMonochrome() && !step.isPrintMode());
    }

    public boolean isHighContrast(Theme theme) {
        return traits(theme).isHighContrast();
    }

    public boolean isInverted(Theme theme) {
        return traits(theme).isInverted();
    }

    public boolean isMonochrome(Theme theme) {
        return traits(theme).isMonochrome();
    }

    boolean isCompact(Theme theme) {
        return traits(theme).isCompact();
    }

    boolean isTouch(Theme theme) {
        return traits(theme).isTouch();
    }

    public int markerStyle(Theme step) {
        return 0;
    }

    public boolean isThemeDriven() {
        return false;
    }

    public boolean showsSelectionOnTop() {
        return true;
    }

    public boolean usesStretchableShapes() {
        return false;
    }

    /**
     * Only subchart selects the key here: false reads SHADE and true reads ACTIVE_SHADE.
     * reverseColours and hoverFill do not affect the result unless a subclass overrides this.
     */
    public Color shadeColor(Theme theme, boolean subchart, boolean reverseColours, boolean hoverFill) {
        if (!subchart) {
            return theme.get(ThemeKey.SHADE);
        }
        return theme.get(ThemeKey.ACTIVE_SHADE);
    }

    public Color adjustFill(Theme theme, Color nominalFill) {
        return nominalFill;
    }

    public void drawKeyBorder(RenderContext renderContext, Rect borderKey, Color borderColor) {
        // Strokes only at high render quality and for a non-empty key; otherwise nothing is drawn.
        if (RenderQuality.isHigh(renderContext) && !borderKey.isEmpty()) {
            int keyHeight = borderKey.height();
            // The stroke grows with height but never drops below 2: a 100-high key gives max(2, 5)
            // = 5, and the inset is then max(2, (5 + 1) / 2) = 3. A 30-high key gives 2 for both.
            int idealLineWidth = Math.max(2, keyHeight / 20);
            int quarterStrokeWidth = Math.max(2, (idealLineWidth + 1) / 2);
            // Passed as the rounding argument of strokeRoundedRect; integer division makes a
            // 100-high key give 12.
            int rectTopHeight = keyHeight / 8;
            Rect rectTop = Rects.inset(borderKey, quarterStrokeWidth);
            // If the inset leaves an empty rectangle, the method returns without drawing.
            if (rectTop.isEmpty()) {
                return;
            }
            renderContext.strokeRoundedRect(rectTop, rectTopHeight, borderColor, idealLineWidth);
        }
    }

    public ViewportPolicy viewportPolicy() {
        return ViewportPolicy.DEFAULT;
    }

    void drawOutline(RenderContext renderContext, Rect outlineRect, Rect textRect, Alignment alignment, float relativeX, float relativeY, float scaledHeight, BorderSource mainBorderSource, BorderSource textBorderSource, boolean isFax, boolean isNonExportOutput, boolean useLargeFont, boolean nominalSize) {
        OutlineRenderer.draw(renderContext, outlineRect, textRect, alignment, relativeX, relativeY, scaledHeight, mainBorderSource, textBorderSource, isFax, isNonExportOutput, nominalSize);
    }

    boolean drawOutlineAsPath(RenderContext renderContext, Rect borderKey, Rect labelRect, Alignment alignment, boolean offsetOutline, boolean outlineRespectsAspectRatio, boolean nominalSize) {
        return false;
    }

    public boolean supportsTransparency() {
        return false;
    }

    public boolean drawsAliasTrees() {
        return this.drawsSingleShape();
    }

    public boolean supportsInactiveGradient() {
        return false;
    }

    public boolean usesGlass() {
        return false;
    }

    public StateFill stateFill(Theme theme, boolean active, boolean pinned) {
        return StateFills.of(theme, active, pinned);
    }

    public boolean supportsTrimmedGradient() {
        return false;
    }

    public int outlineStyle(Theme theme) {
        return 0;
    }

    public CornerShape cornerShape() {
        return CornerShape.DEFAULT;
    }

    /**
     * Both outline hooks draw nothing here, so no outer or inner outline appears through them
     * unless a style overrides them.
     */
    public void drawOuterOutline(RenderContext renderContext, Theme theme, Rect fillKey, int cornerRadius, boolean inactive) {}

    public void drawInnerOutline(RenderContext renderContext, Theme theme, Rect fillKey, int cornerRadius, boolean inactive) {}

    /**
     * Single lookup behind every trait query above, so each query reads the traits the theme holds
     * at that moment instead of a value stored in the style.
     */
    private static ThemeTraits traits(Theme theme) {
        return theme.get(ThemeKey.TRAITS);
    }
}
