package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.util.Objects;

/**
 * A resolved font spec: the primary font, its fallback and the ascent and descent measured once.
 * Widths of runs are cached only for a font without fallback, since with one a run's width depends
 * on which characters fall back.
 */
final class FontEntry {
    private static final String METRICS_SAMPLE = "Hg";

    private final Font font;
    private final FontFallback fallback;
    private final FontProperties fontProperties;
    private final TextRunCache runCache;
    private boolean measured;
    private int ascent;
    private int descent;

    FontEntry(Font font, Font fallbackFont) {
        this.font = Objects.requireNonNull(font, "font");
        this.fallback = fallbackFont == null ? null : new FontFallback(font, fallbackFont);
        this.fontProperties = new FontProperties(fallbackFont);
        this.runCache = fallbackFont == null ? new TextRunCache() : null;
    }

    Font font() {
        return font;
    }

    /** The fallback marker, or null when the font has no fallback. */
    FontFallback fallback() {
        return fallback;
    }

    FontProperties fontProperties() {
        return fontProperties;
    }

    /** The run width cache, or null when the font has a fallback. */
    TextRunCache runCache() {
        return runCache;
    }

    /** Measures ascent and descent, rounded up, on the first call. */
    void ensureMetrics(FontRenderContext context) {
        if (measured) {
            return;
        }
        LineMetrics metrics = font.getLineMetrics(METRICS_SAMPLE, context);
        ascent = (int) Math.ceil(metrics.getAscent());
        descent = (int) Math.ceil(metrics.getDescent() + metrics.getLeading());
        measured = true;
    }

    int ascent() {
        return ascent;
    }

    int descent() {
        return descent;
    }
}
