/*
 * Draws a short text label at the top-right of the given bounds, on a pill-shaped background.
 * paintLabel lays out and measures the text in the theme's body font, then asks resolveGlyphBounds
 * for an inner box sized to the text plus the spacing token. It paints the background into that
 * box and then draws the text centred and clipped to it. An inactive label gets a pill in the
 * disabled surface colour. An active one gets a translucent plate slightly larger than the box,
 * with an accent gradient capsule drawn on top.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * テーマ指定のテキストを、背景プレート付きのインジケータラベルとして描画します。
 *
 * <p>背景は白のプレートと accent グラデーションのカプセルから構成し、
 * テキストの大きさと余白からサイズを算出します。</p>
 */
public class IndicatorPainter3 {
    /** 不透明な値です。 */
    private static final int OPAQUE_ALPHA = 255;
    /** 白プレートの alpha 値です。 */
    private static final int OVERLAY_ALPHA = 200;
    /** コーナー半径算出で用いる除数です。 */
    private static final float ICON_SIZE_DIVISOR = 12f;
    /** グラデーション上端に加える明度調整量です。 */
    private static final float LIGHTEN_AMOUNT = 0.18f;
    /** グラデーション下端に加える減衰量です。 */
    private static final float DARKEN_AMOUNT = 0.10f;
    /**
     * Package-private, so code outside the package gets instances through fromTheme and SkinStyle,
     * while subclasses inside it can override getGlyphPaint, resolveGlyphBounds and
     * paintGlyphBackground.
     */
    IndicatorPainter3() {
    }

    /**
     * 指定されたテーマに対応するペインターを返します。
     *
     * @param theme テーマ
     * @return ペインター
     */
    public static IndicatorPainter3 fromTheme(Theme theme) {
        return SkinStyle.forThemeSetting(theme).getIndicatorPainter();
    }

    public void paintLabel(PaintContext2 context, Rect bounds, TextSource glyph, boolean inactive) {
        Theme appearance = context.getTheme().toBuilder();
        Font2 paint = getGlyphPaint(appearance);
        // The spacing value is unboxed when it is passed on as an int pad; it is added once to the
        // height limit and once on each side of the text width.
        Integer pad = appearance.get(ThemeTokens.spacing);
        TextMeasurer2 measurer = context.getTextMeasurer();
        int ascent = measurer.measureLineHeight(paint);
        Bitmap layout = context.layoutText(glyph);
        // An empty layout draws nothing at all, not even the background.
        if (layout.length() == 0) {
            return;
        }

        int textWidth = context.measureLayout(layout, paint);
        Rect innerBounds = resolveGlyphBounds(appearance, bounds, textWidth, ascent, pad);
        // When the box has no area or lies wholly outside the clip, neither background nor text is
        // painted.
        if (innerBounds.isEmpty() || !context.intersectsClip(innerBounds)) {
            return;
        }

        ArgbColor foreground = inactive
                ? appearance.get(ThemeTokens.disabledForeground)
                : appearance.get(ThemeTokens.accentForeground);
        // The background is painted first so the text lands on top of it.
        paintGlyph(context, appearance, innerBounds, !inactive);

        int widthInset = innerBounds.getWidth();
        // Centres the text horizontally; if the text is wider than the box, the offset clamps to
        // 0, the text starts at the left edge, and the clip below cuts off the overflow.
        int textLeft = Math.toIntExact((long) innerBounds.getX()
                + Math.max(0, (widthInset - textWidth) / 2));
        // Centres one line height vertically, and the baseline is the top of that line plus the
        // font's baseline offset.
        int resolvedCeiling = Math.max(0, (innerBounds.getHeight() - ascent) / 2);
        int textBaseline = Math.toIntExact((long) innerBounds.getY()
                + resolvedCeiling + measurer.measureBaseline(paint));
        // Clipping keeps long text inside the capsule; the push and pop must stay paired.
        context.pushClip(innerBounds);
        context.drawText(layout, textLeft, textBaseline, paint, foreground);
        context.popClip();
    }

    Font2 getGlyphPaint(Theme appearance) {
        return appearance.get(ThemeTokens.bodyFont);
    }

    /**
     * The default ignores appearance and uses the fixed geometry rule below.
     */
    Rect resolveGlyphBounds(Theme appearance, Rect bounds, int textWidth, int ascent, int pad) {
        return computeGlyphBounds(bounds, textWidth, ascent, pad);
    }

    private void paintGlyph(PaintContext2 context, Theme appearance, Rect bounds, boolean active) {
        if (!active) {
            int outerRadius = Math.max(0, bounds.getHeight() / 2);
            context.fillRoundRect(bounds, outerRadius, appearance.get(ThemeTokens.disabledSurface));
            return;
        }

        paintGlyphBackground(context, appearance, bounds);
    }

    void paintGlyphBackground(PaintContext2 context, Theme appearance, Rect bounds) {
        int barHeight = bounds.getHeight();
        // Half the height as the radius gives the capsule semicircular ends.
        int borderRadius = Math.max(0, barHeight / 2);

        // The plate extends past the capsule by the same amount on every side: with height 20 that
        // is round(20/12)=2, so the plate is 24 high with radius 12 around a capsule of radius 10.
        int sheenExtent = computeCornerRadius(barHeight);
        Rect fillBounds = inflateBounds(bounds, sheenExtent);
        int fillRadius = Math.max(0, fillBounds.getHeight() / 2);
        // Painted before the gradient, so the capsule covers it and only a rim of the plate stays
        // visible.
        context.fillRoundRect(fillBounds, fillRadius, ArgbColor.ofArgb(OPAQUE_ALPHA, OPAQUE_ALPHA, OPAQUE_ALPHA, OVERLAY_ALPHA));

        ArgbColor accent = appearance.get(ThemeTokens.accent);
        ArgbColor highlight = ColorMath2.tintWhite(accent, LIGHTEN_AMOUNT);
        ArgbColor shadow = ColorMath2.shadeBlack(accent, DARKEN_AMOUNT);
        context.fillRoundRectGradient(bounds, borderRadius, new ColorPair(highlight, shadow, LinearGradientAxis.VERTICAL));
    }

    /**
     * round(height/12) with a floor of 1: height 0 or 6 gives 1, height 30 gives round(2.5)=3.
     */
    private static int computeCornerRadius(int barHeight) {
        return Math.max(1, Math.round(barHeight / ICON_SIZE_DIVISOR));
    }

    /**
     * Each edge moves outward by delta, so width and height grow by 2*delta; toIntExact throws
     * ArithmeticException instead of wrapping on overflow.
     */
    private static Rect inflateBounds(Rect rect, int delta) {
        int left = rect.getX();
        int top = rect.getY();
        int right = rect.getWidth();
        int bottom = rect.getHeight();
        int inflatedLeft = Math.toIntExact((long) left - delta);
        int inflatedTop = Math.toIntExact((long) top - delta);
        int inflatedWidth = Math.toIntExact((long) right + 2L * delta);
        int inflatedHeight = Math.toIntExact((long) bottom + 2L * delta);
        return new Rect(inflatedLeft, inflatedTop, inflatedWidth, inflatedHeight);
    }

    /**
     * Example: bounds (0,0,200,30), ascent 16, pad 4, text 50 gives a height limit of 20, radius
     * round(20/12)=2, height min(26,20)=20, width min(196,58)=58, left 200-2-58=140, top 2, so the
     * box is right-aligned one radius in from the right and top edges.
     */
    private static Rect computeGlyphBounds(Rect bounds, int textWidth, int ascent, int pad) {
        int barHeight = bounds.getHeight();
        long maxDim = (long) ascent + pad;
        int radius = computeCornerRadius(Math.toIntExact(Math.min(barHeight, maxDim)));
        long insetDoubled = 2L * radius;
        int clampedHeight = Math.toIntExact(Math.min(Math.max(0, barHeight - insetDoubled), maxDim));

        int barWidth = bounds.getWidth();
        long maxWidth = textWidth + 2L * pad;
        int clampedWidth = Math.toIntExact(Math.min(Math.max(0, barWidth - insetDoubled), maxWidth));

        long rightEdge = (long) bounds.getX() + barWidth;
        int barLeft = Math.toIntExact(rightEdge - radius - clampedWidth);

        int barTop = Math.toIntExact((long) bounds.getY() + radius);

        return new Rect(barLeft, barTop, clampedWidth, clampedHeight);
    }
}
