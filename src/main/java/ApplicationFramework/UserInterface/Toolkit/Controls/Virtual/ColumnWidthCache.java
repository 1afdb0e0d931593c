package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.DefaultSkin3;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.LinkedHashMap;

/// Measures and caches fitted column widths per metrics context, theme and
/// source. The cache holds sizes only -- no text is retained.
final class ColumnWidthCache {
    private static final int SAMPLE_ROW_LIMIT = 64;
    private static final int MAX_CACHE_ENTRIES = 256;
    private static final int MAX_TEXT_CHARS = 4_096;
    private static final int MAX_ENCODED_RANGE = 16_384;

    /**
     * This LinkedHashMap is access-ordered, so get moves an entry to the end and the first key in
     * iteration is the least recently used.
     */
    private final LinkedHashMap<Long, Integer> widthCache = new LinkedHashMap<>(16, 0.75f, true);
    private final BoundedTextBuffer textBuffer = new BoundedTextBuffer();
    private OffsetMapper cachedSource;
    private Theme theme;
    private TextMeasurer2 renderContext;

    /// Adopts a new rendering context, dropping every cached width when
    /// either the context or the theme changed.
    ///
    /// @param renderContext the metrics context to measure glyphs against
    /// @param theme the theme to resolve sizes in
    /// @return true when the context changed and all cached widths dropped
    boolean updateContext(TextMeasurer2 renderContext, Theme theme) {
        // The comparison is by identity, so an equal but distinct context or theme still clears
        // the cache.
        if (this.renderContext == renderContext && this.theme == theme) {
            return false;
        }
        this.renderContext = renderContext;
        this.theme = theme;
        widthCache.clear();
        return true;
    }

    /// Returns the fitted width of a column, measuring its header and up to
    /// its first 64 rows. Without a rendering context the column's minimum
    /// width is returned and nothing is cached. Results are cached per
    /// column, least recently used first out, until the source, context or
    /// theme changes.
    ///
    /// @param source the table source to measure cells from
    /// @param column the column to measure
    /// @param spec the column's width constraints
    /// @return the measured width in logical units, clamped to the column's
    ///         own minimum/maximum
    int measureColumnWidth(OffsetMapper source, long column, ColumnWidthSpec spec) {
        if (renderContext == null) {
            return spec.minimumWidth();
        }
        // A different source, compared by identity, clears the cache because cache keys are column
        // numbers only.
        if (cachedSource != source) {
            cachedSource = source;
            widthCache.clear();
        }
        Long cacheKey = column;
        Integer cached = widthCache.get(cacheKey);
        if (cached != null) {
            return cached;
        }
        // If measurement aborts, the column's scaled maximum width stands and is cached like a
        // measured width.
        int fallbackWidth = spec.maximumWidth();
        int width = ThemeMetrics.scale(theme, fallbackWidth);
        try {
            width = computeColumnWidth(source, column, spec);
        } catch (MeasurementAbortException abort) {
            // Measurement exceeded its bounds (oversized text); the
            // fallback width for this column stands.
        } finally {
            // Clearing in finally leaves no measured text in the buffer after a normal or aborted
            // run. Any other exception propagates and nothing is cached.
            textBuffer.clear();
        }
        // Evicting before the put keeps the map at no more than 256 entries. The put never
        // replaces a key, because the lookup above missed.
        if (widthCache.size() == MAX_CACHE_ENTRIES) {
            Long evicted = widthCache.keySet().iterator().next();
            widthCache.remove(evicted);
        }
        Integer cacheValue = width;
        widthCache.put(cacheKey, cacheValue);
        return width;
    }

    /// Measures one column's width in logical units, from its header
    /// and rows; the caller has verified a rendering context is present and
    /// caches the result.
    ///
    /// @param source the table source to measure cells from
    /// @param column the column to measure
    /// @param spec the column's width constraints
    /// @return the measured width in logical units
    private int computeColumnWidth(OffsetMapper source, long column, ColumnWidthSpec spec) {
        Font2 headerFont = theme.get(ThemeTokens.virtualTableHeaderFont);
        Font2 bodyFont = theme.get(ThemeTokens.virtualTableBodyFont);
        FontFamily owner = new FontFamily(bodyFont);
        textBuffer.clear();
        // readInto fills the buffer with the column's header text, which is measured with the
        // header font below.
        source.readInto(column, textBuffer);
        int textHeight = VirtualTable.getTextHeight(theme);
        // This sum is the header's width need, computed in long so the addition cannot overflow
        // int.
        long headerWidth = (long) measureText(headerFont) + (DefaultSkin3.ofTheme(theme).metric(theme, 9) + textHeight);
        int cellWidth = 0;
        // At most the first 64 rows are sampled; with zero rows only the header is measured.
        long rowCount = Math.min(SAMPLE_ROW_LIMIT, source.getMaxOffset());
        for (long row = 0; row < rowCount; row++) {
            textBuffer.clear();
            source.writeRange(row, column, textBuffer);
            Font2 measureFont = bodyFont;
            if (source instanceof VirtualCellSource styled) {
                measureFont = styled.getCellText(row, column).resolveFont(owner);
            }
            cellWidth = Math.max(cellWidth, measureText(measureFont));
        }
        // Extra width a painting source reserves beside the cell text.
        int paintedExtent = source instanceof CellPaintSource paintable
                ? paintable.measureExtraColumnWidth(column, renderContext, theme) : 0;
        if (paintedExtent < 0) {
            throw new IllegalStateException("column fitting extra width must be non-negative");
        }
        long naturalWidth = Math.max(headerWidth, (long) cellWidth + paintedExtent);
        // Add two text heights of cell padding, then clamp to the column's
        // minimum and maximum.
        int fitMinimum = spec.minimumWidth();
        int fitMaximum = spec.maximumWidth();
        int scaledMinimum = ThemeMetrics.scale(theme, fitMinimum);
        // For example, a natural width of 120 with a text height of 14 gives 148 before clamping.
        // If the scaled minimum exceeds the scaled maximum, the maximum wins.
        return (int) Math.min(ThemeMetrics.scale(theme, fitMaximum), Math.max(scaledMinimum, naturalWidth + (long) textHeight * 2));
    }

    /// Measures one buffered text in a font, in logical units.
    ///
    /// @param font the font to measure the buffered text in
    /// @return the measured width in logical units
    private int measureText(Font2 font) {
        int length = textBuffer.length();
        return renderContext.measureWidth(font, textBuffer.chars, 0, length);
    }

    void reset() {
        cachedSource = null;
        theme = null;
        renderContext = null;
        widthCache.clear();
        textBuffer.clear();
    }
}
