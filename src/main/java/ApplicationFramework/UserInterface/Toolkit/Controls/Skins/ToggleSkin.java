/*
 * Measures and paints badge controls. Each call first goes to a badge painter that the skin style
 * may supply, and otherwise to the SkinStrategy that the badge's style resolves from one static
 * StrategyTable shared by every instance. The static helpers measure and paint three forms: a text
 * indicator pill, a backdrop bar and an icon glyph in a square. Colours start from the severity's
 * resting and pressed tones, are mixed with the theme background for fills and strokes, and switch
 * to the disabled tokens when the control is disabled.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeSeverity;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.OptionalInt;

/**
 * A {@link ControlPainter} for a {@link BadgeControl}: unless the style supplies
 * its own painter, measuring and painting go to the strategy of the badge's style.
 */
public class ToggleSkin implements ControlPainter<BadgeControl> {

    // Blend ratios for the severity tones.
    private static final float strongBlendRatio = 0.78f;
    /**
     * Fills use the strong ratio and strokes the medium ratio, in both the indicator and the glyph
     * painters; each mixes the resting tone with the theme background.
     */
    private static final float mediumBlendRatio = 0.55f;
    private static final float faintBlendRatio = 0.35f;

    private static final int borderWidth = 1;
    /**
     * The lowest WCAG contrast ratio a resting tone must reach against both background and surface
     * for pickPaint to keep it instead of the pressed tone.
     */
    private static final double minContrast = 3.0;

    // Maps each badge style to the strategy that measures and paints it.
    private static final ApplicationFramework.UserInterface.Toolkit.Controls.BadgeStyle<SkinStrategy> strategies = new StrategyTable();

    @Override
    public Size layout(BadgeControl control, LayoutContext context, Constraints constraints) {
        // A non-null badge painter from the skin style replaces the whole measurement, so the
        // strategy table is not consulted.
        var delegate = SkinStyle.forSource(context).getBadgePainter();
        if (delegate != null) return delegate.layout(control, context, constraints);
        var strategy = control.resolveStyle(strategies);
        return strategy.measure(control, context, constraints);
    }

    @Override
    public void render(BadgeControl control, PaintContext2 ctx) {
        var delegate = SkinStyle.forSettings(ctx).getBadgePainter();
        // The delegate is tried before the empty-geometry check, so a supplied painter is called
        // even for an empty area; strategies only ever paint a non-empty one.
        if (delegate != null) { delegate.render(control, ctx); return; }
        var area = control.getGeometry();
        if (area.isEmpty()) return;
        var strategy = control.resolveStyle(strategies);
        strategy.paint(control, ctx, area);
    }

    // ========= indicator =========

    private static Size measureIndicator(BadgeControl control, LayoutContext context,
                                         Constraints constraints) {
        var theme = context.theme();
        var font = theme.get(ThemeTokens.badgeFont);
        int padding = theme.get(ThemeTokens.spacing);

        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange widthConstraint = constraints.width();
        long natural = 2L * padding; // spacing on both sides
        long width = widthConstraint.isFixed()
                ? widthConstraint.size()
                : natural;

        // With an unfixed width, text is measured only when the maximum is absent or exceeds the
        // natural width. With spacing 6 the natural width is 12: a maximum of 10 leaves 12, while
        // no maximum and text 30 wide gives 42.
        boolean unboundedWidth = false;
        if (!widthConstraint.isFixed()) {
            OptionalInt maximum = widthConstraint.maximum();
            unboundedWidth = maximum.isEmpty() || maximum.getAsInt() > natural;
        }
        if (unboundedWidth) width = (long) context.textWidth(control.text(), font) + natural;

        long lineHeight = (long) context.textMeasurer().lineHeight(font);
        long height = lineHeight + padding;
        return constraints.constrain(width, height);
    }

    private static void paintIndicator(BadgeControl control, PaintContext2 ctx,
                                       ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect area) {
        var theme = ctx.environment().theme();
        boolean enabled = control.isEnabled();
        var severity = control.severity();
        // resolve selects this severity's colour from the palette. The pressed palette is given
        // that resting tone so its accent and informational entries can blend from it.
        var normal = severity.resolve(new NormalColors(theme));
        var pressed = severity.resolve(new PressedColors(theme, normal));

        var surface = theme.get(ThemeTokens.background);
        var disabled = theme.get(ThemeTokens.disabledFill);
        var disabledInk = theme.get(ThemeTokens.disabledForeground);

        var strong = ColorMath2.mix(normal, surface, strongBlendRatio);
        var medium = ColorMath2.mix(normal, surface, mediumBlendRatio);
        var onTone = theme.get(ThemeTokens.onAccent);

        var fill = enabled ? strong : disabled;
        // Enabled text ink comes from ContrastColors working from the pressed tone against the
        // strong fill and the on-accent colour; a disabled badge uses the disabled foreground for
        // both text and stroke.
        var ink = enabled ? ContrastColors.blendUntilContrast(pressed, strong, onTone) : disabledInk;

        // An enabled badge is stroked with the medium blend; a disabled one with the muted ink.
        var border = enabled ? medium : disabledInk;

        int width = area.width();
        int height = area.height();
        // Fully rounded ends: the corner radius is half the height.
        int visualSize = height;
        // Integer halving rounds down, so a height of 20 or 21 both give radius 10.
        int radius = visualSize / 2;
        ctx.fillRoundRect(area, radius, fill);
        ctx.strokeRoundRect(area, radius, border, borderWidth);

        // Text area: inset horizontally by the spacing, vertically centred.
        var spacing = theme.get(ThemeTokens.spacing);
        int glyphX = area.x();
        // The text area starts one spacing in from the left edge, but never further than the
        // width: width 40 with spacing 6 gives an offset of 6, and width 4 gives 4.
        int inkX = toIntClamped((long) glyphX + minClamped(width, spacing));
        // Spacing is removed from both sides and floored at zero. Width 40 leaves 28, while width
        // 10 leaves 0, an empty text area that skips drawing.
        int inkWidth = subtractClamped(width, 2L * spacing);
        int top = area.y();
        var font = theme.get(ThemeTokens.badgeFont);
        var measurer = ctx.textMeasurer();
        int glyphSize = Math.min(measurer.lineHeight(font), height);
        // Height 20 with line height 14 gives glyphSize 14 and an offset of 3; a line taller than
        // the badge is cut to the badge height with offset 0.
        int inkYOffset = Math.max(0, (height - glyphSize) / 2);
        int inkY = toIntClamped((long) top + inkYOffset);
        var inkArea = new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(inkX, inkY, inkWidth, glyphSize);
        if (!inkArea.isEmpty() && ctx.isVisible(inkArea)) {
            // Centre the laid-out text horizontally within the text area.
            var label = ctx.layoutText(control.text());
            int labelWidth = ctx.measureLayout(label, font);
            // Spare width is split evenly: inkWidth 28 and label width 20 put the label 4 in. A
            // label wider than the area starts at its left edge, and the clip cuts off the rest.
            int labelX = toIntClamped((long) inkX + minClamped(inkWidth, Math.max(0L, (long) inkWidth - labelWidth) / 2L));
            int baseline = toIntClamped((long) inkY + measurer.lineHeight(font));
            ctx.pushClip(inkArea);
            ctx.drawText(label, labelX, baseline, font, ink);
            ctx.popClip();
        }
    }

    /// Measures a square whose side is the theme's inset.
    static Size measureFallback(LayoutContext context, Constraints constraints) {
        int inset = SkinUtils.getInset(context.theme());
        return constraints.constrain(inset, inset);
    }

    // ========= backdrop =========

    private static void paintBackdrop(BadgeControl control, PaintContext2 ctx,
                                      ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect area) {
        var theme = ctx.environment().theme();
        boolean enabled = control.isEnabled();
        var severity = control.severity();
        var disabledInk = theme.get(ThemeTokens.disabledForeground);
        // Enabled backdrops use the severity colour that pickPaint chooses for contrast; disabled
        // ones use the disabled foreground.
        var color = enabled ? pickPaint(theme, severity) : disabledInk;
        var square = topSquare(area);
        // Adding 1 before halving rounds the radius up, so a bar 21 high gets radius 11.
        ctx.fillRoundRect(square, (square.height() + 1) / 2, color);
    }

    // ========= glyph geometry =========

    /// Measures a square sized to the badge font's line height plus the spacing.
    private static Size measureSquare(LayoutContext context, Constraints constraints) {
        int size = indicatorSize(context.theme(), context.textMeasurer());
        return constraints.constrain(size, size);
    }

    private static int indicatorSize(ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme,
                                     ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2 measurer) {
        var font = theme.get(ThemeTokens.badgeFont);
        int padding = theme.get(ThemeTokens.spacing);
        int textHeight = measurer.lineHeight(font);
        // The sum is done in long and capped at Integer.MAX_VALUE, so toIntExact does not throw on
        // a large line height plus spacing.
        return Math.toIntExact(Math.min(Integer.MAX_VALUE, (long) textHeight + padding));
    }

    private static ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect squareWithin(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect area, int size) {
        int width = area.width();
        int height = area.height();
        // The side is the requested size unless the area is smaller in either direction, and the
        // square is centred: size 20 in a 50 × 30 area is offset by 15 and 5.
        int squareSize = Math.min(size, Math.min(width, height));
        int x = area.x() + (width - squareSize) / 2;
        int y = area.y() + (height - squareSize) / 2;
        return new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(x, y, squareSize, squareSize);
    }

    static void paintGlyph(BadgeControl control, PaintContext2 ctx,
                                   ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect area) {
        var theme = ctx.environment().theme();
        boolean enabled = control.isEnabled();
        var severity = control.severity();
        var normal = severity.resolve(new NormalColors(theme));
        var pressed = severity.resolve(new PressedColors(theme, normal));

        var surface = theme.get(ThemeTokens.background);
        var disabled = theme.get(ThemeTokens.disabledFill);
        var disabledInk = theme.get(ThemeTokens.disabledForeground);

        var strong = ColorMath2.mix(normal, surface, strongBlendRatio);
        var medium = ColorMath2.mix(normal, surface, mediumBlendRatio);
        var onTone = theme.get(ThemeTokens.onAccent);

        var fill = enabled ? strong : disabled;
        var ink = enabled ? ContrastColors.blendUntilContrast(pressed, strong, onTone) : disabledInk;

        // Enabled stroke uses the medium blend; disabled uses the muted ink.
        var iconStroke = enabled ? medium : disabledInk;

        var size = indicatorSize(theme, ctx.textMeasurer());
        var square = squareWithin(area, size);
        // Rounding the half up gives an odd side such as 21 a radius of 11, as in paintBackdrop.
        int radius = (square.height() + 1) / 2;
        ctx.fillRoundRect(square, radius, fill);
        ctx.strokeRoundRect(square, radius, iconStroke, borderWidth);
        IconRenderer.render(ctx, square, severity, ink);
    }

    // ========= pill geometry =========

    private static ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect topSquare(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect area) {
        int width = area.width();
        int height = area.height();
        // Only the height shrinks, to the smaller of width and height, and is centred vertically;
        // x and the full width are kept. A 20 × 60 area becomes 20 × 20, offset 20 down.
        int side = Math.min(width, height);
        int x = area.x();
        int y = area.y() + (height - side) / 2;
        return new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(x, y, width, side);
    }

    private static ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor pickPaint(ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme,
                                           BadgeSeverity severity) {
        var normal = severity.resolve(new NormalColors(theme));
        var background = theme.get(ThemeTokens.background);
        var surface = theme.get(ThemeTokens.surface);
        // The weaker of the two contrasts decides, so the tone must read on both the background
        // and the surface.
        double contrast = Math.min(
                ColorMath2.wcagContrast(normal, background),
                ColorMath2.wcagContrast(normal, surface));
        if (contrast >= minContrast) return normal;
        return severity.resolve(new PressedColors(theme, normal));
    }

    // Range-checked conversions: the results are clamped before narrowing to int.
    private static int subtractClamped(int value, long amount) {
        // Subtracts in long and floors at zero: 40 minus 12 gives 28, and 10 minus 12 gives 0.
        return Math.toIntExact(Math.max(0, (long) value - amount));
    }

    private static int minClamped(int value, long amount) {
        // For a non-negative value this clamps amount into 0..value: value 40 with amount 6 gives
        // 6, with 50 gives 40, and with -3 gives 0.
        return Math.toIntExact(Math.min(value, Math.max(0, amount)));
    }

    private static int toIntClamped(long value) {
        // Saturates at the int limits instead of throwing, so a position that a long sum pushes
        // past the int range stops at the edge.
        if (value < Integer.MIN_VALUE) return Integer.MIN_VALUE;
        if (value > Integer.MAX_VALUE) return Integer.MAX_VALUE;
        return Math.toIntExact(value);
    }
}
