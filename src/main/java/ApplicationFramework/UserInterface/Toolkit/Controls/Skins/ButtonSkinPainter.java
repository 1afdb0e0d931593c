/*
 * Paints a colour-picker control from static helpers, with no mutable state; its only fields are
 * constant colours. paint runs six passes in a fixed order: background bar, label, hue slider,
 * saturation/brightness area, alpha indicator, then border. Each later pass draws over the earlier
 * ones. Each pass reads its rectangle and indices from the PickerAccessor and returns early when
 * that rectangle is empty. Sizes come from the theme, mostly from its colour-picker appearance
 * token scaled through ThemeMetrics. Palette colours are looked up by index through
 * CheckBoxSkin3.paletteColor, and Colours.fromHue turns a hue into such an index.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.Colours;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.PickerAccessor;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColourPickerAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public final class ButtonSkinPainter {

    private static final ArgbColor WHITE  = new ArgbColor(-1);
    private static final ArgbColor BLACK = new ArgbColor(-16777216);
    private static final ArgbColor TRANSPARENT = new ArgbColor(0x00000000);

    /**
     * The private constructor keeps the class from being instantiated, so callers use only its
     * static methods.
     */
    private ButtonSkinPainter() {}

    public static boolean isEnabledState(Theme theme) {
        return PlatformStyle.fromTheme(theme).isEnabledState();
    }

    public static int getBorderWidth(Theme theme) {
        return ListViewSkinSupport.getTopInset(theme);
    }

    public static int getPaddingLeft(Theme theme) {
        // Each padding and margin getter reads one field of the appearance token and scales it on
        // every call, so results follow the theme's current scale.
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.colourPickerAppearance).paddingLeft());
    }

    public static int getPaddingTop(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.colourPickerAppearance).paddingTop());
    }

    public static int getPaddingRight(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.colourPickerAppearance).paddingRight());
    }

    public static int getPaddingBottom(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.colourPickerAppearance).paddingBottom());
    }

    public static int getMarginLeft(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.colourPickerAppearance).marginLeft());
    }

    public static int getMarginTop(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.colourPickerAppearance).marginTop());
    }

    public static int getMarginRight(Theme theme) {
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.colourPickerAppearance).marginRight());
    }

    public static int getMarginBottom(Theme theme) {
        // This reads thumbSize, and paintThumb and paintIndicator use it as the side length of
        // their round knobs.
        return ThemeMetrics.scale(theme, theme.get(ThemeTokens.colourPickerAppearance).thumbSize());
    }

    public static int getFrameSize(Theme theme) {
        // Left padding is counted twice, e.g. paddings left 4, top 3, right 4, bottom 3 give 8 + 3
        // + 4 + 3 = 18.
        return 2 * ButtonSkinPainter.getPaddingLeft(theme) + ButtonSkinPainter.getPaddingTop(theme) + getPaddingRight(theme) + getPaddingBottom(theme);
    }

    /**
     * Width is the frame plus a border on each side. Height adds margin-left, padding-right,
     * padding-bottom and two borders, e.g. 6 + 4 + 3 + 2 = 15 with border 1.
     */
    static Size getPreferredSize(Theme theme, boolean popupVisible) {
        int border = ButtonSkinPainter.getBorderWidth(theme);
        int frame = getFrameSize(theme);
        int marginX = getMarginLeft(theme);
        int marginY = getPaddingRight(theme);
        int marginBottom = getPaddingBottom(theme);
        int width = frame + border * 2;
        int height = marginX + marginY + marginBottom + border * 2;
        // With the popup visible the height grows by padding-right plus padding-top, so the
        // example above becomes 15 + 4 + 3 = 22.
        if (popupVisible) {
            height += marginY + ButtonSkinPainter.getPaddingTop(theme);
        }
        return new Size(width, height);
    }

    /**
     * Order decides stacking: the border pass comes last and so draws over every other pass.
     */
    static void paint(PickerAccessor picker, PaintContext2 painter, Theme theme) {
        ButtonSkinPainter.paintBackground(picker, painter, theme);
        ButtonSkinPainter.paintLabel(picker, painter, theme);
        ButtonSkinPainter.paintThumb(picker, painter, theme);
        ButtonSkinPainter.paintHighlight(picker, painter, theme);
        ButtonSkinPainter.paintIndicator(picker, painter, theme);
        ButtonSkinPainter.paintBorder(picker, painter, theme);
    }

    private static void paintBorder(PickerAccessor picker, PaintContext2 painter, Theme theme) {
        Rect insetBounds = picker.getMarginBounds();
        if (insetBounds.isEmpty()) {
            return;
        }
        boolean enabled = picker.isEnabled();
        SkinPaints.paintFill(painter, theme, insetBounds, enabled, 1.0f);
        // The state overlay goes over the fill only while the eyedropper is active; the glyph is
        // then drawn on top in the enabled-state foreground colour.
        if (picker.isEyedropperActive()) {
            SkinPaints.paintStateOverlay(painter, theme, insetBounds);
        }
        ArgbColor borderColor = SkinPaints.foregroundForState(theme, enabled, false, 1.0f);
        BadgeGlyphPainter.drawGlyph(painter, insetBounds, borderColor);
    }

    /**
     * The bar spans two rectangles: padding bounds form its head and anchor bounds its tail, and
     * both must be non-empty.
     */
    private static void paintBackground(PickerAccessor picker, PaintContext2 painter, Theme theme) {
        Rect paddingBounds = picker.getPaddingBounds();
        Rect marginBounds = picker.getAnchorBounds();
        if (paddingBounds.isEmpty() || marginBounds.isEmpty()) {
            return;
        }
        ColourPickerAppearance spec = theme.get(ThemeTokens.colourPickerAppearance);
        int barRadius = ThemeMetrics.scale(theme, spec.cornerRadius());
        float alpha = spec.inkBlend();
        ArgbColor paletteInk = theme.get(ThemeTokens.text);
        // The start colour comes from the selection-start index and the end colour from the
        // scroll-limit index. Each is blended with the theme's text ink only when its flag is
        // true.
        ArgbColor startColor = ButtonSkinPainter.mixColor(picker.getSelectionStart(), picker.isFocusable(), paletteInk, alpha);
        int tailIndex = picker.getScrollLimit();
        ArgbColor endColor = ButtonSkinPainter.mixColor(tailIndex, picker.isDraggingAlpha(), paletteInk, alpha);
        int boundary = picker.getCaretIndex();
        int thirdIndex = picker.getScrollOffset();
        // Only when both alpha values are 255 are two opaque caps drawn; any lower value routes to
        // the segmented bar, which applies those alphas.
        boolean solidBar = boundary == 255 && thirdIndex == 255;
        if (solidBar) {
            ButtonSkinPainter.drawCap(painter, paddingBounds, barRadius, startColor, true);
            ButtonSkinPainter.drawCap(painter, marginBounds, barRadius, endColor, false);
        } else {
            ButtonSkinPainter.drawSegmentedBar(painter, theme, paddingBounds, marginBounds, barRadius, startColor, boundary, endColor, thirdIndex);
        }
        // The icon colour follows the lightness of the value withAlpha returns for the tail index,
        // picking the dark icon on light results and the light icon otherwise.
        ArgbColor iconColor = Colours.isLight(ButtonSkinPainter.withAlpha(theme, tailIndex, thirdIndex)) ? spec.darkIconColor() : spec.lightIconColor();
        int iconSize = ThemeMetrics.scale(theme, 16);
        Rect iconRect = IconPaths.centerRect(marginBounds, iconSize);
        IconPaths.drawSmallKnob(painter, iconRect, iconColor);
        // The outline is drawn only when the theme flag is set.
        if (!theme.getFlag(ThemeFlags.FLAG).booleanValue()) {
            return;
        }
        int outlineX = paddingBounds.x();
        int outlineY = paddingBounds.y();
        // The outline runs from the head's left edge to the tail's right edge, e.g. head x 10 and
        // tail x 40, width 20 give a width of 50.
        int outlineW = marginBounds.x() + marginBounds.width() - outlineX;
        int outlineH = paddingBounds.height();
        Rect barOutline = new Rect(outlineX, outlineY, outlineW, outlineH);
        // The outline uses the text ink with its alpha scaled by outlineAlpha, and a stroke one
        // scaled unit wide.
        SkinRenderer2.paintSquareEdge(painter, barOutline, barRadius, ButtonSkinPainter.scaleAlpha(paletteInk, spec.outlineAlpha()), ThemeMetrics.scale(theme, 1));
    }

    private static ArgbColor mixColor(int paletteIndex, boolean hasContent, ArgbColor inkColor, float blend) {
        ArgbColor paletteColor = CheckBoxSkin3.paletteColor(paletteIndex);
        // Without content the raw palette colour is returned. Otherwise it is mixed with a fully
        // opaque copy of the ink, weighted by blend.
        if (!hasContent) {
            return paletteColor;
        }
        return ColorMath2.mix(paletteColor, ColorMath2.withAlpha(inkColor, 255), blend);
    }

    private static void drawCap(PaintContext2 painter, Rect bounds, int radius, ArgbColor base, boolean left) {
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        // The rounded cap is twice the radius wide but never wider than the bounds.
        int clampedRadius = Math.min(2 * radius, width);
        int capX = left ? x : x + width - clampedRadius;
        painter.fillRoundRect(new Rect(capX, y, clampedRadius, height), radius, base);
        // A plain rectangle starts at the cap's centre and covers the rest of the bounds. With x
        // 0, width 50 and radius 6, the left cap spans 0–12 and the fill spans 6–50. The right cap
        // spans 38–50 and the fill spans 0–44.
        int cut = Math.max(0, width - clampedRadius / 2);
        painter.fillRect(left ? x + clampedRadius / 2 : x, y, cut, height, base);
    }

    private static void drawSegmentedBar(PaintContext2 painter, Theme theme, Rect head, Rect tail, int radius, ArgbColor headColor, int headAlpha, ArgbColor tailColor, int tailAlpha) {
        int x = head.x();
        int y = head.y();
        // The clip spans from the head's left edge to the tail's right edge, so both segments
        // share one rounded outline.
        int w = tail.x() + tail.width() - x;
        int h = head.height();
        Rect whole = new Rect(x, y, w, h);
        BevelPainter bevel = BevelPainter.forTheme(theme);
        ArgbColor headPaint = ColorMath2.withAlpha(headColor, headAlpha);
        ArgbColor tailPaint = ColorMath2.withAlpha(tailColor, tailAlpha);
        painter.pushRoundClip(whole, radius);
        // Clip push and pop are paired in try/finally so the clip stack stays balanced even if a
        // paint call throws.
        try {
            // The bevel is painted first so the translucent head and tail show it through their
            // alpha.
            bevel.paint(painter, whole);
            painter.fillRectangleWith(head, headPaint);
            painter.fillRectangleWith(tail, tailPaint);
        }
        finally {
            painter.popClip();
        }
    }

    // Blends the palette colour over the bevel base colour; returns the RGB without alpha.
    private static int withAlpha(Theme theme, int paletteIndex, int alpha) {
        // At full alpha the index itself is returned unchanged as the value handed to
        // Colours.isLight.
        if (alpha == 255) {
            return paletteIndex;
        }
        ArgbColor glass = BevelPainter.forTheme(theme).baseColor();
        ArgbColor ink = CheckBoxSkin3.paletteColor(paletteIndex);
        // The 0–255 alpha becomes a 0–1 weight, e.g. 128 gives about 0.502.
        ArgbColor mixed = ColorMath2.mix(glass, ink, alpha / 255.0f);
        return mixed.argb() & 0xFFFFFF;
    }

    private static void paintThumb(PickerAccessor picker, PaintContext2 painter, Theme theme) {
        Rect slider = picker.getInnerBounds();
        if (slider.isEmpty()) {
            return;
        }
        // A clip radius of half the width rounds the slider ends fully.
        painter.pushRoundClip(slider, slider.width() / 2);
        try {
            ButtonSkinPainter.paintHueStripes(painter, slider);
        }
        finally {
            painter.popClip();
        }
        // The nub uses the scaled thumbSize as its side length.
        int nubSize = ButtonSkinPainter.getMarginBottom(theme);
        // The nub is centred on the point of the picked hue.
        int nubX = picker.getLineIndex() - nubSize / 2;
        int nubY = picker.getColumnIndex() - nubSize / 2;
        Rect nubRect = new Rect(nubX, nubY, nubSize, nubSize);
        // The theme flag is passed to the shadow painter as the flat-UI setting.
        Boolean flatUi = theme.getFlag(ThemeFlags.FLAG);
        ShadowFrameSkin.paintShadow(painter, theme, nubRect, picker.isEnabled(), flatUi);
        // The nub takes the palette colour of the picked hue, mixed with white by the appearance's
        // knobShade weight.
        int paletteIndex = Colours.fromHue(picker.getDepth());
        ArgbColor nubBase = CheckBoxSkin3.paletteColor(paletteIndex);
        ColourPickerAppearance pickerSpec = theme.get(ThemeTokens.colourPickerAppearance);
        float shadowWeight = pickerSpec.knobShade();
        ArgbColor nubColor = ColorMath2.mix(nubBase, WHITE, shadowWeight);
        painter.fillRoundRect(nubRect, nubSize / 2, nubColor);
    }

    private static void paintIndicator(PickerAccessor picker, PaintContext2 painter, Theme theme) {
        Rect frame = picker.getBounds();
        if (frame.isEmpty()) {
            return;
        }
        // Half the height as radius turns the indicator into a pill shape.
        int radius = frame.height() / 2;
        BevelPainter chrome = BevelPainter.forTheme(theme);
        int paletteIndex = picker.getScrollLimit();
        painter.pushRoundClip(frame, radius);
        try {
            // The chrome is tinted with the same scroll-limit palette index that colours the knob.
            chrome.paintTinted(painter, frame, paletteIndex);
        }
        finally {
            painter.popClip();
        }
        int knobSize = ButtonSkinPainter.getMarginBottom(theme);
        // Centred on the point of the picked alpha, as the hue nub is on its point.
        int knobX = picker.getLeftInset() - knobSize / 2;
        int knobY = picker.getTopInset() - knobSize / 2;
        Rect knobRect = new Rect(knobX, knobY, knobSize, knobSize);
        Boolean flatUi = theme.getFlag(ThemeFlags.FLAG);
        ShadowFrameSkin.paintShadow(painter, theme, knobRect, picker.isEnabled(), flatUi);
        ArgbColor knobBase = CheckBoxSkin3.paletteColor(paletteIndex);
        ColourPickerAppearance pickerSpec = theme.get(ThemeTokens.colourPickerAppearance);
        float shadowWeight = pickerSpec.knobShade();
        // The knob colour is built the same way as the hue nub's, from palette colour mixed with
        // white by knobShade.
        ArgbColor knobColor = ColorMath2.mix(knobBase, WHITE, shadowWeight);
        painter.fillRoundRect(knobRect, knobSize / 2, knobColor);
    }

    private static void paintLabel(PickerAccessor picker, PaintContext2 painter, Theme theme) {
        Rect surface = picker.getOuterBounds();
        if (surface.isEmpty()) {
            return;
        }
        boolean enabled = picker.isEnabled();
        // The label surface gets the same state fill as the border. It gets the overlay only while
        // the picker reports itself visible.
        SkinPaints.paintFill(painter, theme, surface, enabled, 1.0f);
        if (picker.isVisible()) {
            SkinPaints.paintStateOverlay(painter, theme, surface);
        }
        Font2 font = theme.get(ThemeTokens.bodyFont);
        ArgbColor color = SkinPaints.foregroundForState(theme, enabled, false, 1.0f);
        String text = ColorPickerSkin.labelText(picker);
        Bitmap layout = painter.layoutText(TextSource.of(text));
        // Text starts inset from the surface's left edge by the scaled appearance marginBottom.
        int marginInset = ThemeMetrics.scale(theme, theme.get(ThemeTokens.colourPickerAppearance).marginBottom());
        int textX = surface.x() + marginInset;
        TextMeasurer2 measurer = painter.getTextMeasurer();
        int ascent = measurer.measureLineHeight(font);
        int descent = measurer.measureBaseline(font);
        // The baseline centres the line height and then adds the baseline measure. For y 10,
        // height 30, line height 16 and baseline 12, that gives 10 + 7 + 12 = 29. The max keeps
        // text taller than the surface from starting above its top.
        int baseY = surface.y() + Math.max(0, (surface.height() - ascent) / 2) + descent;
        painter.drawLayout(layout, textX, baseY, font, color);
    }

    private static void paintHighlight(PickerAccessor picker, PaintContext2 painter, Theme theme) {
        Rect orb = picker.getContentBounds();
        if (orb.isEmpty()) {
            return;
        }
        int paletteIndex = Colours.fromHue(picker.getDepth());
        ArgbColor saturated = CheckBoxSkin3.paletteColor(paletteIndex);
        // Saturation grows to the right and brightness upwards, as the layout picks them: the
        // horizontal gradient runs from white to the hue, and the vertical transparent-to-black
        // pass must come second so it darkens the first.
        painter.fillGradient(orb, new ColorPair(WHITE, saturated, LinearGradientAxis.HORIZONTAL));
        painter.fillGradient(orb, new ColorPair(TRANSPARENT, BLACK, LinearGradientAxis.VERTICAL));
        int stroke = ThemeMetrics.scale(theme, 1);
        int centreX = orb.x();
        int centreY = orb.y();
        int wWidth = orb.width();
        int hHeight = orb.height();
        int hx = picker.getRowCount();
        int hy = picker.getColumnCount();
        ColourPickerAppearance pickerSpec = theme.get(ThemeTokens.colourPickerAppearance);
        ArgbColor crosshair = pickerSpec.crosshairColor();
        // The horizontal crosshair spans the full width at y equal to the column count. The
        // vertical line spans the full height at x equal to the row count, each one stroke wide.
        painter.fillRect(centreX, hy, wWidth, stroke, crosshair);
        painter.fillRect(hx, centreY, stroke, hHeight, crosshair);
        // The hit feedback is drawn over the area with index 0 and the appearance's selection
        // style.
        InteractionSkin.dispatchHit(painter, theme, orb, 0, pickerSpec.selectionStyle());
    }

    private static ArgbColor scaleAlpha(ArgbColor solid, float alpha) {
        // The alpha byte is scaled and rounded, e.g. 200 × 0.5 gives 100.
        return ColorMath2.withAlpha(solid, Math.round(solid.alphaByte() * alpha));
    }

    // Six vertical gradient bands, each covering 60 degrees of hue.
    private static void paintHueStripes(PaintContext2 painter, Rect bounds) {
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        int stripes = 6;
        for (int index = 0; index < stripes; ++index) {
            // Boundaries are computed in long so height × index cannot overflow int, and each
            // stripe ends where the next begins. A height of 100 gives tops 0, 16, 33, 50, 66, 83
            // and heights 16, 17, 17, 16, 17, 17.
            int top = Math.toIntExact((long) height * index / stripes);
            int nextTop = Math.toIntExact((long) height * (index + 1) / stripes);
            int stripeHeight = nextTop - top;
            // Bounds shorter than six pixels yield some zero-height stripes, which are skipped.
            if (stripeHeight <= 0) continue;
            Rect stripe = new Rect(x, y + top, width, stripeHeight);
            int hue = index * 60;
            // floorMod wraps the last band from 300 to 0, so the slider ends on the hue it starts
            // with.
            int nextHue = Math.floorMod(hue + 60, 360);
            int fromIndex = Colours.fromHue(hue);
            int toIndex = Colours.fromHue(nextHue);
            ArgbColor from = CheckBoxSkin3.paletteColor(fromIndex);
            ArgbColor to = CheckBoxSkin3.paletteColor(toIndex);
            painter.fillGradient(stripe, new ColorPair(from, to, LinearGradientAxis.VERTICAL));
        }
    }
}
