/*
 * Paints a toggle control in stages. It first builds a state set from focus decoration, pressed,
 * selected and disabled, then resolves a theme from it together with the hover scale. It draws a
 * surface for that state, then the control's content in a state colour, then a frame, then the
 * focus decoration. A disabled but selected toggle instead gets the selected look drawn through a
 * translucent composite. The fade for that composite comes from the colour distance between the
 * disabled foreground, the text and the background. Where the theme asks for a contrast check, the
 * fade is raised until the result passes WCAG 7:1. A toggle skin supplied by SkinStyle takes over
 * painting entirely.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToggleControlView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AppearanceVariant;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Border;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * トグルコントロールの既定描画実装です。
 *
 * <p>状態に応じて surface・前景色と、ハイライトフレーム、オルタネートフレーム、
 * ベベルフレームを切り替えます。無効かつ選択中の状態では、コントラストを保てる範囲で
 * 選択状態の描画をフェードして重ねます。</p>
 */
public class ToggleControlSkin implements ControlPainter<ToggleControlView> {
    /**
     * The selected-only state set, used to resolve the style whose look is faded onto disabled,
     * selected toggles.
     */
    private static final ControlStateSet baseStates = ControlStateSet.of(ControlState.SELECTED);
    /**
     * One FocusSkin is shared by every instance and used only by paintBackground.
     */
    private static final FocusSkin backgroundPainter = new FocusSkin();

    @Override
    public Size measure(ToggleControlView control, LayoutContext layoutContext, Constraints constraints) {
        return control.measure(layoutContext, constraints);
    }

    @Override
    public void render(ToggleControlView control, PaintContext2 context) {
        // Hands painting to the view, passing this skin along.
        control.paintSkin(context, this);
    }

    public void paintBackground(ToggleControlView rendered, PaintContext2 context) {
        backgroundPainter.paint(rendered, context);
    }

    public void paint(ToggleControlView rendered, PaintContext2 context) {
        // When the settings supply a toggle skin, the whole paint is delegated to it and nothing
        // below runs.
        ToggleControlSkin dark = SkinStyle.forSettings(context).getToggleSkin();
        if (dark != null) {
            dark.paint(rendered, context);
            return;
        }
        Rect bounds = rendered.getGeometry();
        if (bounds.isEmpty()) {
            return;
        }

        boolean enabled = rendered.isEnabled();
        boolean selected = rendered.isChecked();
        // The pressed flag is taken from hasSemanticNode; it also zeroes the scale passed to style
        // resolution and selects among the surface branches below.
        boolean pressed = rendered.hasSemanticNode();
        float scale = rendered.getScale();
        ControlStateSet stateSet = buildStateSet(rendered, context, enabled, selected, pressed);
        float positionScale = pressed ? 0f : scale;
        Theme style = context.resolveStyleWith(stateSet, ControlState.HOVER, positionScale);
        int cornerRadius = style.get(ThemeTokens.cornerRadius);
        Border appearance = style.get(ThemeTokens.gradientSheenAppearance);
        // Surface choice: enabled and not pressed blends by the hover alpha; disabled gets the
        // shadow surface whatever the selection; enabled and pressed gets the full selected
        // surface or the pressed surface.
        if (enabled && !pressed) {
            float alpha = resolveAlpha(context, stateSet, scale, selected);
            paintLayer(context, style, bounds, cornerRadius, appearance, selected, alpha);
        } else if (!enabled) {
            SkinPainter3.paintShadowWithTokens(context, style, bounds, cornerRadius, appearance);
        } else if (selected) {
            SkinPainter3.paintStateSurface(context, style, bounds, cornerRadius, appearance, true, 0);
        } else {
            SkinPainter3.paintPressedSurfaceWithTokens(context, style, bounds, cornerRadius, appearance);
        }

        // 文字・補助画像を状態に応じた前景色で着色します。
        ArgbColor foreground = pickIndicatorColor(style, enabled, selected);
        // Below 1 only for disabled, selected toggles of bounded area; then the content is drawn
        // inside the faded composite in the selected style's accent foreground, not in foreground.
        float alpha = computeAlpha(context, style, bounds, appearance, enabled, selected);
        if (alpha < 1.0f) {
            paintFaded(rendered, context, bounds, cornerRadius, alpha);
        } else {
            rendered.paint(context, foreground);
        }
        // The frame goes after the content and the decorations last, so each sits on top of the
        // one before.
        paintIndicator(context, bounds, cornerRadius, appearance, enabled, selected);

        boolean draggingSelected = enabled && selected;
        paintDecorations(rendered, context, style, bounds, cornerRadius, draggingSelected, foreground);
    }

    private static float computeAlpha(PaintContext2 context, Theme style, Rect bounds, Border appearance, boolean enabled, boolean selected) {
        // Enabled or unselected toggles, and empty or oversized bounds, are never faded.
        if (enabled || !selected || !isWithinSizeLimit(bounds)) {
            return 1f;
        }

        Theme selectedStyle = context.resolveStyle(baseStates);
        return computeContrastFactor(style, selectedStyle, appearance.getGradient());
    }

    private static boolean isWithinSizeLimit(Rect bounds) {
        if (SkinPainter3.isEmptyBounds(bounds)) {
            return false;
        }

        // The area is computed in long so the product cannot overflow; the limit equals 4096 by
        // 4096, so 4096x4096 fades and 4097x4096 is drawn unfaded.
        return (long) bounds.getWidth() * bounds.getHeight() <= 16777216L;
    }

    private static void paintFaded(ToggleControlView handler, PaintContext2 context, Rect bounds,
                                   int cornerRadius, float alpha) {
        Theme baseStyle = context.resolveStyle(baseStates);
        Border appearance = baseStyle.get(ThemeTokens.gradientSheenAppearance);
        float pivotX = 1f;
        double pivotY = 0;
        // Everything drawn until popSurface is composited over the bounds at this alpha, with the
        // pivot at (1, 0).
        context.beginComposite(bounds, pivotX, pivotY, alpha);
        try {
            SkinPainter3.paintStateSurface(context, baseStyle, bounds, cornerRadius, appearance, false, 0);
            handler.paint(context, baseStyle.get(ThemeTokens.accentForeground));
        } finally {
            // In finally, so the composite is popped even if painting throws and the surface stack
            // stays balanced.
            context.popSurface();
        }
    }

    /**
     * Example: white background, black text and grey (128,128,128) disabled give distances 765 and
     * 381; 100*381/765=49.8 rounds to 50, so the factor is 0.5. The 1..100 clamp means the overlay
     * is never fully transparent.
     */
    static float computeContrastFactor(Theme baseStyle, Theme selectedStyle, ColorPair composite) {
        ArgbColor base = baseStyle.get(ThemeTokens.background);
        ArgbColor contrastSource = baseStyle.get(ThemeTokens.text);
        ArgbColor contrastTarget = baseStyle.get(ThemeTokens.disabledForeground);
        ArgbColor blendedText = withOpaqueAlpha(contrastSource, base);
        ArgbColor blendedDisabled = withOpaqueAlpha(contrastTarget, base);
        int fullDistance = colorDistance(blendedText, base);
        // Text identical to the background leaves no scale to compare against, so the toggle is
        // not faded and the division is avoided.
        if (fullDistance == 0) {
            return 1f;
        }

        int percentage = (int) Math.clamp(Math.round(100.0 * colorDistance(blendedDisabled, base) / fullDistance), 1L, 100L);
        // Without the contrast flag, the distance ratio is used as it stands.
        if (!ThemeFlags.requiresContrastCheck(baseStyle)) {
            return percentage / 100.0f;
        }

        // 有効色の状態サーフェスに対して foreground のコントラストが保てるまで段階的にフェードを弱めます。
        AppearanceVariant variant = selectedStyle.get(ThemeTokens.gradientSheenAppearance).getVariant();
        ColorPair activeComposite = BoxPainter.resolveGradient(selectedStyle, variant.getPrimary(), variant.getSecondary());
        ArgbColor activeForeground = selectedStyle.get(ThemeTokens.accentForeground);
        // Raises the factor one percent at a time until both gradient ends pass; if none does, the
        // loop stops at 100 and the factor is 1, and a start of 100 skips it.
        for (; percentage < 100; percentage++) {
            float factor = percentage / 100.0f;
            if (meetsContrastPair(composite, activeComposite, activeForeground, factor)) {
                break;
            }
        }

        return percentage / 100.0f;
    }

    // color をその alpha に応じて background 上に合成した色を返します。
    private static ArgbColor withOpaqueAlpha(ArgbColor color, ArgbColor background) {
        int alpha = color.getAlpha();
        return ColorMath2.mix(background, ColorMath2.withAlpha(color, 255), alpha / 255.0F);
    }

    /**
     * Sum of absolute red, green and blue differences, ignoring alpha, so the result lies in
     * 0..765.
     */
    private static int colorDistance(ArgbColor first, ArgbColor second) {
        int firstRed = first.getRed();
        int secondRed = second.getRed();
        int firstGreen = first.getGreen();
        int secondGreen = second.getGreen();
        int firstBlue = first.getBlue();
        int secondBlue = second.getBlue();
        return Math.abs(firstRed - secondRed)
                + Math.abs(firstGreen - secondGreen)
                + Math.abs(firstBlue - secondBlue);
    }

    /**
     * The check must hold at both the start and end colours of the gradient.
     */
    private static boolean meetsContrastPair(ColorPair composite, ColorPair baseComposite, ArgbColor foreground, float factor) {
        ArgbColor compositeStart = composite.getStartColor();
        ArgbColor baseStart = baseComposite.getStartColor();
        ArgbColor compositeEnd = composite.getEndColor();
        ArgbColor baseEnd = baseComposite.getEndColor();
        return meetsContrast(compositeStart, baseStart, foreground, factor)
                && meetsContrast(compositeEnd, baseEnd, foreground, factor);
    }

    /**
     * Flattens the foreground over the selected surface colour, then mixes the composite toward
     * that surface and toward the foreground by the same factor; the two results must reach a WCAG
     * contrast of at least 7.0.
     */
    private static boolean meetsContrast(ArgbColor composite, ArgbColor base, ArgbColor foreground, float factor) {
        ArgbColor opaqueForeground = withOpaqueAlpha(foreground, base);
        ArgbColor background = ColorMath2.mix(composite, base, factor);
        ArgbColor previewSurface = ColorMath2.mix(composite, opaqueForeground, factor);
        return ColorMath2.wcagContrast(previewSurface, background) >= 7.0;
    }

    static ControlStateSet buildStateSet(ToggleControlView control, PaintContext2 context,
                                         boolean enabled, boolean selected, boolean pressed) {
        // FOCUSED is added exactly when paintDecorations will draw, so the resolved style and the
        // decoration agree.
        ControlStateSet stateSet = ControlStateSet.NONE;
        if (hasDecoration(control, context)) {
            stateSet = stateSet.with(ControlState.FOCUSED);
        }
        if (pressed) {
            stateSet = stateSet.with(ControlState.PRESSED);
        }
        if (selected) {
            stateSet = stateSet.with(ControlState.SELECTED);
        }
        if (!enabled) {
            stateSet = stateSet.with(ControlState.DISABLED);
        }

        return stateSet;
    }

    private static float resolveAlpha(PaintContext2 context, ControlStateSet stateSet,
                                      float scale, boolean selected) {
        // The negated comparison also catches NaN, so zero, negative and NaN scales are returned
        // unchanged.
        if (!(scale > 0f)) {
            return scale;
        }
        Theme currentStyle = context.resolveStyle(stateSet);
        Theme surfaceStyle = context.resolveStyle(stateSet.with(ControlState.HOVER));
        // Themes are compared by reference: the same instance means hover changes nothing and the
        // scale is kept; otherwise a changed surface yields 0, which sends paintLayer to the plain
        // surface.
        return currentStyle == surfaceStyle ? scale : SkinPainter3.isSurfaceChanged(context, currentStyle, surfaceStyle, selected) ? 0f : scale;
    }

    private static void paintLayer(PaintContext2 context, Theme style,
                                   Rect bounds, int cornerRadius, Border appearance,
                                   boolean draggingSelected, float surfaceAlpha) {
        // paint passes the selected flag here, so selected toggles always get the state surface at
        // the given alpha.
        if (draggingSelected) {
            SkinPainter3.paintStateSurface(context, style, bounds, cornerRadius, appearance, false, surfaceAlpha);
            return;
        }

        if (surfaceAlpha > 0f) {
            // The dark flag comes from the background token's lightness.
            SkinPainter3.paintSurfaceAlphaWithTokens(context, style, bounds, cornerRadius, appearance, surfaceAlpha, ColorMath2.isDark(style.get(ThemeTokens.background)));
            return;
        }

        SkinPainter3.paintSurfaceWithTokens(context, style, bounds, cornerRadius, appearance);
    }

    static void paintDecorations(ToggleControlView control, PaintContext2 context, Theme style,
                                         Rect bounds, int cornerRadius, boolean draggingSelected, ArgbColor indicatorColor) {
        if (!hasDecoration(control, context)) {
            return;
        }

        // Enabled, selected toggles get a fill tinted with the indicator colour; all others use
        // the helper's default fill.
        if (draggingSelected) {
            SkinPaintHelper.paintFill(context, style, bounds, cornerRadius, indicatorColor);
        } else {
            SkinPaintHelper.paintFill(context, style, bounds, cornerRadius);
        }
    }

    static boolean hasDecoration(ToggleControlView control, PaintContext2 context) {
        // Reads isSelected and hasSemanticNode from the control itself, not the flags that paint
        // computed from isChecked.
        return SkinPaintHelper.canPaint(context, control.isSelected(), control.hasSemanticNode());
    }

    private static ArgbColor pickIndicatorColor(Theme style, boolean enabled, boolean selected) {
        // Disabled takes precedence over selection.
        if (!enabled) {
            return style.get(ThemeTokens.disabledForeground);
        }

        return selected
                ? style.get(ThemeTokens.accentForeground)
                : style.get(ThemeTokens.text);
    }

    private static void paintIndicator(PaintContext2 context, Rect bounds, int cornerRadius,
                                               Border appearance, boolean enabled, boolean selected) {
        // Enabled and selected gets the alternate frame, enabled alone the highlight frame, and
        // disabled the bevel frame.
        if (enabled && selected) {
            SkinPainter3.paintAlternateFrame(context, bounds, cornerRadius, appearance);
            return;
        }

        if (enabled) {
            SkinPainter3.paintHighlightFrame(context, bounds, cornerRadius, appearance);
            return;
        }

        SkinPainter3.paintBevelFrame(context, bounds, cornerRadius, appearance);
    }
}
