/*
 * Precomputes and caches values derived from a Theme once, in the constructor, and serves them to
 * controls through lookup methods. Resolution methods first check, by identity or by map key,
 * whether the argument is one of the theme's own instances. If it is, they return the cached
 * result; otherwise they compute the same thing on the spot, or throw for option faces.
 * Translucent colours are mapped to a level relative to the alpha byte of the theme's text colour,
 * and blendAlpha interpolates on that scale. All fields are final and the maps are unmodifiable
 * copies, so nothing changes after construction.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.HashMap;
import java.util.Map;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonPaints;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonStateColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ElevationTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.FrameColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.OptionLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.PaintState;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Palette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ResolvedStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.TabFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public final class ThemeResolver {

    /**
     * Holds a style together with its disabled unselected and disabled selected resolutions, built
     * by buildButtonPalette.
     */
    private final StylePair primaryButton;
    private final StylePair secondaryButton;

    /**
     * Kept so resolveSwatch can recognise this exact instance by reference and return the
     * precomputed tones.
     */
    private final ButtonStateColors accentSwatch;

    private final ButtonStateColors neutralSwatch;

    private final ToneTriple accentPlain;

    private final ToneTriple accentHighlight;

    private final ToneTriple neutralPlain;

    private final ToneTriple neutralHighlight;

    private final ElevationTheme rangeFirst;

    private final ElevationTheme rangeSecond;

    private final RangeLimits rangeFirstLimits;

    private final RangeLimits rangeSecondLimits;

    /**
     * Alpha byte of the theme's text colour; translucent levels are alpha bytes divided by this,
     * so a value of 0 makes every level 0.0 and blendAlpha falls back to plain alpha
     * interpolation.
     */
    private final int alphaRange;

    /**
     * Keyed by the theme's translucent tab and pill colours; the first colour seen wins on
     * duplicates because addLevel skips keys already present.
     */
    private final Map<ArgbColor, TranslucentLevel> translucentLevels;

    /**
     * Maps each of the eight option face states, as supplied by the theme, to its composited
     * version.
     */
    private final Map<BorderColors, BorderColors> optionFaces;

    private final OptionLayout metrics;

    private final Palette frameStyle;

    ThemeResolver(Theme theme) {
        this.primaryButton = ThemeResolver.buildButtonPalette(theme
                .get(ThemeTokens.rowFaceAppearance));
        this.secondaryButton = ThemeResolver.buildButtonPalette(theme
                .get(ThemeTokens.treeRowFaceAppearance));

        ButtonTheme buttonTheme = theme.get(ThemeTokens.progressFaceAppearance);
        this.accentSwatch = buttonTheme.accent();
        this.neutralSwatch = buttonTheme.neutral();
        this.accentPlain = ThemeResolver.buildSwatch(this.accentSwatch, false);
        this.accentHighlight = ThemeResolver.buildSwatch(this.accentSwatch, true);
        this.neutralPlain = ThemeResolver.buildSwatch(this.neutralSwatch, false);
        this.neutralHighlight = ThemeResolver.buildSwatch(this.neutralSwatch, true);

        this.rangeFirst = theme.get(ThemeTokens.tooltipAppearance);
        this.rangeSecond = theme.get(ThemeTokens.popupAppearance);
        this.rangeFirstLimits = ThemeResolver.buildRangeLimits(rangeFirst);
        this.rangeSecondLimits = ThemeResolver.buildRangeLimits(rangeSecond);

        // Must be assigned before the addGroupLevels calls below, because addLevel divides by it
        // while building the levels.
        this.alphaRange = theme.get(ThemeTokens.text).alphaByte();

        Map<ArgbColor, TranslucentLevel> levels = new HashMap<>();
        addGroupLevels(levels, theme.get(ThemeTokens.tabFaceAppearance));
        addGroupLevels(levels, theme.get(ThemeTokens.pillFaceAppearance));
        // Map.copyOf gives an unmodifiable map and rejects null keys or values.
        this.translucentLevels = Map.copyOf(levels);

        FrameColors f = theme.get(ThemeTokens.optionFaceAppearance);
        Map<BorderColors, BorderColors> faces = new HashMap<>();
        addOptionFace(faces, f.normal());
        addOptionFace(faces, f.hovered());
        addOptionFace(faces, f.pressed());
        addOptionFace(faces, f.disabled());
        addOptionFace(faces, f.selected());
        addOptionFace(faces, f.selectedHovered());
        addOptionFace(faces, f.selectedPressed());
        addOptionFace(faces, f.selectedDisabled());
        this.optionFaces = Map.copyOf(faces);
        // Metrics are scaled once here, so callers receive final pixel sizes.
        this.metrics = resolveMetrics(theme, theme.get(ThemeTokens.optionLayout));
        this.frameStyle = fadeFrame(theme.get(ThemeTokens.searchIconAppearance));
    }

    public Palette getFrameStyle() {
        return frameStyle;
    }

    private static Palette fadeFrame(Palette palette) {
        ButtonPaints raised = fadeEdge(palette.raised(), palette.raisedEdgeOpacity());
        ButtonPaints inset = fadeEdge(palette.inset(), palette.insetEdgeOpacity());
        ButtonPaints flat = fadeEdge(palette.flat(), palette.flatEdgeOpacity());
        // The three edge opacities are set to 1.0 in the result because each fade is already
        // applied to its edge alpha; the faces are passed through unchanged.
        return new Palette(raised, inset, flat, 1.0f, 1.0f, 1.0f);
    }

    private static ButtonPaints fadeEdge(ButtonPaints paints, float alpha) {
        ArgbColor edge = paints.edge();
        // The alpha byte is scaled by the opacity and rounded, so an edge alpha of 200 with
        // opacity 0.5 becomes 100.
        ArgbColor fadedEdge = ColorMath2.withAlpha(edge, Math.round(edge.alphaByte() * alpha));
        ArgbColor face = paints.face();
        return new ButtonPaints(face, fadedEdge);
    }

    public OptionLayout getMetrics() {
        return metrics;
    }

    /** Same as {@link #getMetrics()}. */
    public OptionLayout optionLayout() {
        return metrics;
    }

    /** Same as {@link #getFrameStyle()}. */
    public Palette getPalette() {
        return frameStyle;
    }

    /**
     * Every field is passed through ThemeMetrics.scale with the same theme; the constructor
     * arguments are positional and must stay in OptionLayout's field order.
     */
    private static OptionLayout resolveMetrics(Theme theme, OptionLayout ol) {
        int sideMargin = ThemeMetrics.scale(theme, ol.sideMargin());
        int endMargin = ThemeMetrics.scale(theme, ol.endMargin());
        int textInset = ThemeMetrics.scale(theme, ol.textInset());
        int textTop = ThemeMetrics.scale(theme, ol.textTop());
        int textBottom = ThemeMetrics.scale(theme, ol.textBottom());
        int minimumHeight = ThemeMetrics.scale(theme, ol.minimumHeight());
        int lineSlot = ThemeMetrics.scale(theme, ol.lineSlot());
        int cornerRadius = ThemeMetrics.scale(theme, ol.cornerRadius());
        int edgeThickness = ThemeMetrics.scale(theme, ol.edgeThickness());
        int markWidth = ThemeMetrics.scale(theme, ol.markWidth());
        int markHeight = ThemeMetrics.scale(theme, ol.markHeight());
        int markRadius = ThemeMetrics.scale(theme, ol.markRadius());
        int markGap = ThemeMetrics.scale(theme, ol.markGap());
        return new OptionLayout(sideMargin, endMargin, textInset, textTop, textBottom, minimumHeight, lineSlot, cornerRadius, edgeThickness, markWidth, markHeight, markRadius, markGap);
    }

    /**
     * Lookup uses the map's equals and hashCode, so only faces equal to one of the theme's eight
     * states resolve; any other face throws.
     */
    public BorderColors resolveOptionFace(BorderColors face) {
        BorderColors resolved = optionFaces.get(face);
        if (resolved == null) {
            throw new IllegalArgumentException("option face does not belong to this theme");
        }
        return resolved;
    }

    private static void addOptionFace(Map<BorderColors, BorderColors> faces, BorderColors face) {
        ArgbColor geometry = face.background();
        // The background keeps its colour but its alpha is halved and rounded; this half-alpha
        // colour becomes the resolved background and the base of the composite below.
        ArgbColor base = ColorMath2.withAlpha(geometry, (int) Math.round(geometry.alpha() * 0.5));
        ArgbColor over = face.overlay();

        // Source-over composite of the overlay onto the half-alpha background.
        int o = over.argb();
        int b = base.argb();
        // With an overlay alpha byte of 255 * 0.5 and a base alpha byte of 128, oa is 0.5, ba is
        // about 0.251 and out about 0.751, so the result alpha byte is 192.
        double oa = ((o >>> 24) & 0xFF) / 255.0;
        double ba = (((b >>> 24) & 0xFF) / 255.0) * (1.0 - oa);
        double out = oa + ba;

        ArgbColor checkered;
        // When both alphas are zero, out is zero and the division in blendChannel would be
        // undefined, so the overlay is used as it is.
        if (out > 0.0) {
            // Arguments are red, green, blue, then alpha; the shifts move each channel into the
            // low byte and blendChannel masks off the rest.
            checkered = ArgbColor.ofArgb(
                    blendChannel(o >> 16, b >> 16, oa, ba, out),
                    blendChannel(o >> 8, b >> 8, oa, ba, out),
                    blendChannel(o, b, oa, ba, out),
                    (int) Math.round(out * 255.0));
        } else {
            checkered = over;
        }

        ArgbColor text = face.text();
        ArgbColor icon = face.icon();
        faces.put(face, new BorderColors(base, checkered, text, icon));
    }

    private static int blendChannel(int over, int base, double oa, double ba, double out) {
        // Weights each channel by its contribution to coverage and divides by the output alpha to
        // get a non-premultiplied value: overlay red 255 and base red 0 with the numbers above
        // give 127.5 / 0.751, which rounds to 170.
        double c = ((over & 0xFF) * oa + (base & 0xFF) * ba) / out;
        return (int) Math.round(c);
    }

    public ResolvedStyle resolveStyle(
            ThemeStyle style,
            boolean selected,
            boolean enabled,
            boolean hover,
            boolean pressed,
            boolean focused) {
        // Disabled requests for the two cached styles are answered from the constructor's pairs,
        // chosen by selection alone, as a disabled state does not follow hover, pressed or focus.
        // Matching is by identity.
        if (!enabled) {
            if (style == primaryButton.style()) {
                return selected ? primaryButton.highlighted() : primaryButton.plain();
            }
            if (style == secondaryButton.style()) {
                return selected ? secondaryButton.highlighted() : secondaryButton.plain();
            }
        }
        // Enabled requests and any other style are resolved fresh on every call.
        return style.resolve(selected, enabled, hover, pressed, focused);
    }

    /** The swatch's background ({@code background}) or foreground colour at rest. */
    public ArgbColor colorFor(ButtonStateColors swatch, boolean background) {
        ToneTriple tones = resolveSwatch(swatch, false);
        return background ? tones.background() : tones.foreground();
    }

    /**
     * Returns the cached tones for the theme's accent or neutral swatch, matched by reference; any
     * other swatch is built again from its own hover or rest colours.
     */
    public ToneTriple resolveSwatch(ButtonStateColors swatch, boolean hovered) {
        if (swatch == accentSwatch) {
            return hovered ? accentHighlight : accentPlain;
        }
        if (swatch == neutralSwatch) {
            return hovered ? neutralHighlight : neutralPlain;
        }
        return buildSwatch(swatch, hovered);
    }

    private static ToneTriple buildSwatch(ButtonStateColors swatch, boolean hovered) {
        ArgbColor background = hovered ? swatch.hoverBackground() : swatch.background();
        ArgbColor border = hovered ? swatch.hoverBorder() : swatch.border();
        ArgbColor foreground = hovered ? swatch.hoverForeground() : swatch.foreground();
        return new ToneTriple(background, border, foreground);
    }

    /**
     * Limits for the theme's tooltip and popup elevations are cached, matched by reference; others
     * are widened on each call and give the same values.
     */
    public double resolveRangeLimit(ElevationTheme range, boolean upper) {
        if (range == rangeFirst) {
            return upper ? rangeFirstLimits.high() : rangeFirstLimits.low();
        }
        if (range == rangeSecond) {
            return upper ? rangeSecondLimits.high() : rangeSecondLimits.low();
        }
        return widenFloat(upper ? range.high() : range.low());
    }

    public ArgbColor resolveColor(ArgbColor color) {
        // Opaque colours are returned unchanged; cached translucent colours return the instance
        // built once in addLevel from the same argb; other translucent colours get a new instance
        // on each call.
        if (!color.isTranslucent()) {
            return color;
        }
        TranslucentLevel level = translucentLevels.get(color);
        if (level != null) {
            return level.color();
        }
        int argb = color.argb();
        return new ArgbColor(argb);
    }

    public int blendAlpha(ArgbColor from, ArgbColor to, float t) {
        TranslucentLevel fromLevel = translucentLevels.get(from);
        TranslucentLevel toLevel = translucentLevels.get(to);
        int fromAlpha = from.alphaByte();
        int toAlpha = to.alphaByte();
        // The level scale is used only when each end is either a cached level or fully transparent
        // (treated as level 0.0); otherwise the plain alpha fractions are interpolated.
        if (alphaRange > 0 && (fromLevel != null || fromAlpha == 0)
                && (toLevel != null || toAlpha == 0)) {
            double fromValue = fromLevel == null ? 0.0 : fromLevel.level();
            double toValue = toLevel == null ? 0.0 : toLevel.level();
            // With alphaRange 200, a level of 0.5 going to 1.0 at t = 0.5 gives 200 * 0.75 = 150;
            // clamping keeps levels above 1.0 within a byte.
            return Math.clamp(Math.round(alphaRange * ((float) fromValue + (float) (toValue - fromValue) * t)), 0, 255);
        }
        double fromAlpha8 = from.alphaFraction() * 255.0;
        // With alpha fractions 0.2 and 1.0 at t = 0.5, this gives 51 + 204 * 0.5 = 153.
        return Math.clamp(Math.round((float) fromAlpha8 + (float) (to.alphaFraction() * 255.0 - fromAlpha8) * t), 0, 255);
    }

    /**
     * Both entries are resolved once, disabled, and differ only in the selection flag.
     */
    private static StylePair buildButtonPalette(ThemeStyle style) {
        // Hover and pressed are false and focused is true in both calls; only the first argument,
        // selection, differs.
        ResolvedStyle plain = style.resolve(false, false, false, false, true);
        ResolvedStyle highlighted = style.resolve(true, false, false, false, true);
        return new StylePair(style, plain, highlighted);
    }

    private static RangeLimits buildRangeLimits(ElevationTheme elevation) {
        double low = widenFloat(elevation.low());
        double high = widenFloat(elevation.high());
        return new RangeLimits(low, high);
    }

    // Goes through the decimal string so the double keeps the float's shortest decimal value.
    private static double widenFloat(float f) {
        // For example, 0.1f becomes exactly 0.1 here, whereas a direct widening cast would give
        // 0.10000000149011612.
        return Double.parseDouble(Float.toString(f));
    }

    private void addGroupLevels(Map<ArgbColor, TranslucentLevel> levels, TabFaceAppearance p) {
        // Eight colours per group are registered, and only the translucent ones are added to the
        // map.
        addLevel(levels, p.background());
        addLevel(levels, p.hoverBackground());
        addLevel(levels, p.pressedBackground());
        addLevel(levels, p.selectedBackground());
        addLevel(levels, p.border());
        addLevel(levels, p.selectedBorder());
        addLevel(levels, p.text());
        addLevel(levels, p.selectedText());
    }

    private void addTriadLevels(Map<ArgbColor, TranslucentLevel> levels, PaintState p) {
        addLevel(levels, p.fill());
        addLevel(levels, p.stroke());
        addLevel(levels, p.text());
    }

    private void addLevel(Map<ArgbColor, TranslucentLevel> levels, ArgbColor color) {
        // Opaque colours need no entry because resolveColor returns them unchanged, and a colour
        // already present keeps its first entry.
        if (color.isTranslucent() && !levels.containsKey(color)) {
            int argb = color.argb();
            ArgbColor plain = new ArgbColor(argb);
            // The level is the colour's alpha byte divided by alphaRange, so an alpha of 0.4 with
            // alphaRange 204 gives 102 / 204 = 0.5.
            double level = alphaRange == 0 ? 0.0 : (color.alphaFraction() * 255.0) / alphaRange;
            levels.put(color, new TranslucentLevel(plain, level));
        }
    }
}
