/*
 * Backs a four-column file table (name, size, modified, kind) over a ChooserListing. It supplies
 * header text, cell text, alignment, width specs and weights, and paints a small icon before each
 * name. Row indexes map one-to-one onto listing entries. Bad row or column indexes throw
 * IndexOutOfBoundsException in most entry points, while toGlobalOffset and getLineEnd return -1
 * instead. Size and date text come from the injected NumberFormat, zone and DateTimeFormatter, and
 * the static helpers build a short date-time formatter and measure fitted width specs for the size
 * and modified columns.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;


import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.CellPaintContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.CellPaintSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ColumnWidthSpec;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.OffsetMapper;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.RowLayoutSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualColumnAlignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualColumnAlignmentSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualRowHeightSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.text.NumberFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.util.Locale;
import java.util.Objects;

/**
 * Read-only listing model supplying icons, headers, name/size/modified/kind paint cells and columns.
 */
final class FileChooserModel
        implements CellPaintSource, RowLayoutSource, VirtualColumnAlignmentSource,
        VirtualRowHeightSource, OffsetMapper {

    /**
     * Column indexes, used both for header lookup and for cell text; the only valid range is 0 to
     * COLUMN_COUNT - 1.
     */
    static final long COLUMN_NAME = 0L;
    static final long COLUMN_SIZE = 1L;
    static final long COLUMN_MODIFIED = 2L;
    static final long COLUMN_KIND = 3L;

    /**
     * Unscaled icon size and gap to the name text, both passed through ThemeMetrics.scale before
     * painting.
     */
    private static final int ICON_SIZE = 16;
    private static final int ICON_PADDING = 6;
    /**
     * Fill colours for the page icon drawn by drawSunkenFrame, from lightest (body) to darkest
     * (outline).
     */
    private static final ArgbColor LIGHT_COLOR = new ArgbColor(0xFFF5F7FA);
    private static final ArgbColor MID_COLOR = new ArgbColor(0xFFBBC7D3);
    private static final ArgbColor DARK_COLOR = new ArgbColor(0xFF83919D);
    /**
     * Width specs are (minimum, preferred); the modified spec acts only as a floor for the fitted
     * result in fitModifiedColumn.
     */
    private static final ColumnWidthSpec NAME_COLUMN_SIZE =
            new ColumnWidthSpec(160, 300);
    private static final ColumnWidthSpec MODIFIED_COLUMN_SIZE =
            new ColumnWidthSpec(100, 170);
    /**
     * Hours formatted when measuring the modified column, one morning and one evening, since the
     * two renderings can differ in width.
     */
    private static final int[] SAMPLE_HOURS = new int[] {10, 22};
    static final ColumnWidthSpec DEFAULT_COLUMN_SIZE = new ColumnWidthSpec(80, 130);
    private static final long COLUMN_COUNT = 4L;
    /**
     * Binary kilobyte used by formatSize.
     */
    private static final long KILOBYTE = 1024L;

    private final ChooserListing listing;
    private final long revision;
    private final ZoneId zone;
    private final PathChooserStrings words;
    private final DateTimeFormatter modifiedFormat;
    private final NumberFormat sizeFormat;
    private final ColumnFits columnFits;

    FileChooserModel(
            ChooserListing listing, long revision, ZoneId zone, PathChooserStrings words,
            DateTimeFormatter modifiedFormat, NumberFormat sizeFormat, ColumnFits columnFits) {
        this.listing = Objects.requireNonNull(listing, "listing");
        // The revision is later reported by getMinOffset, so it is kept non-negative here.
        if (revision < 0L) {
            throw new IllegalArgumentException("revision must not be negative");
        }
        this.revision = revision;
        this.zone = Objects.requireNonNull(zone, "zone");
        this.words = Objects.requireNonNull(words, "words");
        this.modifiedFormat = Objects.requireNonNull(modifiedFormat, "modifiedFormat");
        this.sizeFormat = Objects.requireNonNull(sizeFormat, "sizeFormat");
        this.columnFits = Objects.requireNonNull(columnFits, "columnFits");
    }

    /**
     * Joins the locale's SHORT date pattern and SHORT time pattern with a space, after widening a
     * two-letter year to a full year.
     */
    static DateTimeFormatter shortDateTimeFormatter(Locale locale) {
        IsoChronology chronology = IsoChronology.INSTANCE;
        String datePattern =
                DateTimeFormatterBuilder.getLocalizedDateTimePattern(
                        FormatStyle.SHORT, null, chronology, locale);
        String timePattern =
                DateTimeFormatterBuilder.getLocalizedDateTimePattern(
                        null, FormatStyle.SHORT, chronology, locale);
        return DateTimeFormatter.ofPattern(
                toShortYearPattern(datePattern) + " " + timePattern, locale);
    }

    /**
     * Copies the pattern, replacing each unquoted run of exactly two 'y' letters with one 'y',
     * which DateTimeFormatter prints as the full year; other runs stay as they are. For example
     * "M/d/yy" becomes "M/d/y", while "dd.MM.yyyy" is unchanged.
     */
    private static String toShortYearPattern(String pattern) {
        StringBuilder builder = new StringBuilder();
        boolean quoted = false;
        for (int index = 0; index < pattern.length(); index++) {
            char ch = pattern.charAt(index);
            // An apostrophe toggles quoted text and is still copied by the else branch; a doubled
            // apostrophe toggles twice and leaves the state unchanged.
            if (ch == '\'') {
                quoted = !quoted;
            }
            if (ch == 'y' && !quoted) {
                int end = index + 1;
                while (end < pattern.length() && pattern.charAt(end) == 'y') {
                    end++;
                }
                if (end - index == 2) {
                    builder.append('y');
                } else {
                    builder.append(pattern, index, end);
                }
                // Skips the rest of the run; the loop increment then lands on the first character
                // after it.
                index = end - 1;
            } else {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    /**
     * Measures a wide sample size string in the body font, adds spacing on both sides, and
     * converts the scaled pixels back to unscaled units by ceiling division by the scale percent.
     */
    static ColumnWidthSpec fitSizeColumn(TextMeasurer2 measurer, Theme theme) {
        char[] text = "99.999 KB".toCharArray();
        int textWidth =
                measurer.measureWidth(
                        theme.get(ThemeTokens.virtualTableBodyFont), text, 0,
                        text.length);
        Integer spacing = theme.get(ThemeTokens.spacing);
        int scale = ThemeMetrics.scalePercent(theme);
        // For example textWidth 60, spacing 4 and scale 150 give (68*100 + 149) / 150 = 46; the
        // result is at least 1, and the preferred width is at least 90.
        int width =
                (int) Math.max(
                        1L,
                        ((textWidth + 2L * spacing.intValue()) * 100L
                                + scale - 1L) / scale);
        int max = Math.max(width, 90);
        return new ColumnWidthSpec(width, max);
    }

    /**
     * Formats a fixed late-December date (two-digit day and month) at each sample hour, keeps the
     * widest measured rendering, and unscales it as fitSizeColumn does.
     */
    static ColumnWidthSpec fitModifiedColumn(
            TextMeasurer2 measurer, Theme theme, DateTimeFormatter format) {
        Font2 font = theme.get(ThemeTokens.virtualTableBodyFont);
        int widest = 0;
        for (int hour : SAMPLE_HOURS) {
            char[] text =
                    format.format(LocalDateTime.of(2026, 12, 28, hour, 58)).toCharArray();
            widest = Math.max(
                    widest, measurer.measureWidth(font, text, 0, text.length));
        }
        Integer spacing = theme.get(ThemeTokens.spacing);
        int scale = ThemeMetrics.scalePercent(theme);
        int width =
                (int) Math.max(
                        1L,
                        ((widest + 2L * spacing.intValue()) * 100L + scale
                                - 1L) / scale);
        // The minimum is at least 100 and the preferred at least the minimum and 170: a fitted
        // width of 120 gives (120, 170), and 200 gives (200, 200).
        int max = Math.max(MODIFIED_COLUMN_SIZE.minWidth(), width);
        int preferred = Math.max(max, MODIFIED_COLUMN_SIZE.preferredWidth());
        return new ColumnWidthSpec(max, preferred);
    }

    ChooserListing getListing() {
        return listing;
    }

    @Override
    public long getMinOffset() {
        return revision;
    }

    /**
     * The row count comes straight from the listing on every call, so it follows any change in the
     * listing.
     */
    @Override
    public long getMaxOffset() {
        return listing.count();
    }

    @Override
    public long toLocalOffset(long offset) {
        checkRowIndex(offset);
        return offset;
    }

    @Override
    public long toGlobalOffset(long offset) {
        if (offset < 0L || offset >= listing.count()) {
            return -1L;
        }
        return offset;
    }

    /**
     * Reports the column count, not the row count.
     */
    @Override
    public long size() {
        return COLUMN_COUNT;
    }

    /**
     * Column indexes map to themselves; getLineStart throws on a bad column, getLineEnd returns
     * -1.
     */
    @Override
    public long getLineStart(long offset) {
        checkColumnIndex(offset);
        return offset;
    }

    @Override
    public long getLineEnd(long offset) {
        if (offset < 0L || offset >= COLUMN_COUNT) {
            return -1L;
        }
        return offset;
    }

    @Override
    public void readInto(long column, TextSink sink) {
        checkColumnIndex(column);
        sink.begin();
        sink.appendSequence(headerText(column));
    }

    private String headerText(long column) {
        if (column == COLUMN_NAME) {
            return words.nameHeader();
        }
        if (column == COLUMN_SIZE) {
            return words.sizeHeader();
        }
        if (column == COLUMN_KIND) {
            return words.kindHeader();
        }
        // Only COLUMN_MODIFIED reaches this line, since callers have already checked the column
        // range.
        return words.modifiedHeader();
    }

    @Override
    public void writeRange(long row, long column, TextSink sink) {
        checkRowIndex(row);
        checkColumnIndex(column);
        sink.begin();
        PathEntry entry = listing.entryAt(row);
        if (column == COLUMN_NAME) {
            sink.appendSequence(entry.name());
        } else if (column == COLUMN_SIZE) {
            sink.appendSequence(formatSize(entry));
        } else if (column == COLUMN_KIND) {
            sink.appendSequence(entry.kindText(words));
        } else {
            sink.appendSequence(formatModified(entry));
        }
    }

    @Override
    public VirtualColumnAlignment getAlignment(long column) {
        checkColumnIndex(column);
        // Sizes are right-aligned so the numbers line up by their last digit.
        if (column == COLUMN_SIZE) {
            return VirtualColumnAlignment.TRAILING;
        }
        return VirtualColumnAlignment.LEADING;
    }

    @Override
    public boolean isCellPaintable(long row, long column) {
        return column == COLUMN_NAME;
    }

    @Override
    public void paintCell(CellPaintContext x) {
        long row = x.getRowIndex();
        PathEntry entry = listing.entryAt(row);
        int left = x.getWidth();
        ApplicationFramework.UserInterface.Toolkit.Controls.Theme style = x.getStyle();
        Theme theme = style.getTokens();
        int iconSize = themeScale(theme, ICON_SIZE);
        int iconPadding = themeScale(theme, ICON_PADDING);
        int height = x.getHeight();
        Font2 font = x.getDefaultFont();
        int descent = x.measureFontDescent(font);
        int ascent = x.measureFontAscent(font);
        Integer rowHeight = style.getTokens().get(ThemeTokens.rowHeight);
        // Centre the icon vertically on the text line
        int top =
                height - descent - Math.max(0, (rowHeight.intValue() - ascent) / 2)
                        + (rowHeight.intValue() - iconSize) / 2;
        ArgbColor defaultColor = x.getDefaultColor();
        if (entry.isDirectory()) {
            drawRaisedFrame(x, left, top, iconSize);
        } else {
            drawSunkenFrame(x, left, top, iconSize);
        }
        x.drawText(left + iconSize + iconPadding, height, font, defaultColor);
    }

    @Override
    public ColumnWidthSpec getRowHeightSpec(long column) {
        checkColumnIndex(column);
        if (column == COLUMN_NAME) {
            return NAME_COLUMN_SIZE;
        } else if (column == COLUMN_SIZE) {
            return columnFits.sizeSpec();
        } else if (column == COLUMN_MODIFIED) {
            return columnFits.modifiedSpec();
        } else {
            return DEFAULT_COLUMN_SIZE;
        }
    }

    @Override
    public int getRowHeight(long column) {
        checkColumnIndex(column);
        if (column == COLUMN_SIZE) {
            return columnFits.sizeWeight();
        } else if (column == COLUMN_MODIFIED) {
            return columnFits.modifiedWeight();
        } else if (column == COLUMN_KIND) {
            return columnFits.kindWeight();
        }
        return 1;
    }

    @Override
    public int getRowOffset(long column) {
        checkColumnIndex(column);
        // Every valid column reports Integer.MAX_VALUE.
        return Integer.MAX_VALUE;
    }

    @Override
    public int measureExtraColumnWidth(
            long row, TextMeasurer2 measurer, Theme theme) {
        if (row != COLUMN_NAME) {
            return 0;
        }
        return themeScale(theme, ICON_SIZE) + themeScale(theme, ICON_PADDING);
    }

    private static int themeScale(Theme theme, int value) {
        return ThemeMetrics.scale(theme, value);
    }

    /**
     * Rounds value * scale / 16, so icon parts are laid out in sixteenths of the icon size; size
     * 20 with scale 5 gives 100 / 16 = 6.25, rounded to 6.
     */
    private static int scaleBy16(int value, int scale) {
        return (int) Math.round(value * scale / 16.0d);
    }

    /**
     * Unfocused views get the colour at alpha 100. In a focused, selected row, a foreground whose
     * WCAG contrast with the selection colour is below 3:1 falls back to the context default
     * colour. Otherwise the colour is returned unchanged.
     */
    private static ArgbColor contrastFill(CellPaintContext x, ArgbColor background, ArgbColor foreground) {
        if (!x.isFocused()) {
            return ColorMath2.withAlpha(background, 100);
        }
        double contrast =
                ColorMath2.wcagContrast(
                        foreground,
                        x.getStyle()
                                .getTokens()
                                .get(ThemeTokens.selection));
        if (x.isRowSelected() && contrast < 3.0d) {
            return x.getDefaultColor();
        }
        return background;
    }

    /**
     * Draws a folder: a tab rectangle with a wider body drawn after it, so the body covers the
     * tab's lower part.
     */
    private static void drawRaisedFrame(CellPaintContext x, int left, int top, int size) {
        ArgbColor shape = ChooserMark.SHAPE_COLOR;
        ArgbColor background = ChooserMark.BACKGROUND_COLOR;
        ArgbColor outline = ChooserMark.OUTLINE_COLOR;
        ArgbColor fill = contrastFill(x, background, shape);
        ArgbColor light = contrastFill(x, shape, shape);
        ArgbColor edge = contrastFill(x, outline, shape);
        int step1 = scaleBy16(size, 1);
        int step2 = scaleBy16(size, 2);
        int step5 = scaleBy16(size, 5);
        int step7 = scaleBy16(size, 7);
        // With size 16 the steps are 1, 2, 5 and 7, so the tab is at (1, 2) sized 8 x 5 and the
        // body at (1, 5) sized 14 x 9, relative to left and top.
        Rect upper = new Rect(left + step1, top + step2, size / 2, step5);
        x.fillBounds(upper, fill);
        x.drawRoundedBounds(upper, 1, edge, 1);
        Rect lower = new Rect(left + step1, top + step5, size - 2 * step1, size - step7);
        x.fillBounds(lower, light);
        x.drawRoundedBounds(lower, 1, edge, 1);
    }

    /**
     * Draws a page with a folded top-right corner. With size 16, border is 3 and edge is 1, so the
     * page spans x 3 to 13 and y 1 to 15, and the fold starts at x 10.
     */
    private static void drawSunkenFrame(CellPaintContext x, int left, int top, int size) {
        ArgbColor lightFill = contrastFill(x, LIGHT_COLOR, LIGHT_COLOR);
        ArgbColor midFill = contrastFill(x, MID_COLOR, LIGHT_COLOR);
        ArgbColor darkFill = contrastFill(x, DARK_COLOR, LIGHT_COLOR);
        int border = scaleBy16(size, 3);
        int edge = scaleBy16(size, 1);
        int startX = left + border;
        int startY = top + edge;
        int endX = left + size - border;
        int endY = top + size - edge;
        int innerEndX = endX - border;
        // The top strip stops at innerEndX to leave room for the fold, while the body below it
        // spans the full width.
        x.fillRectangle(startX, startY, innerEndX - startX, border, lightFill);
        x.fillRectangle(startX, startY + border, endX - startX, endY - startY - border, lightFill);
        // Folded corner, one growing row at a time
        for (int step = 0; step < border; step++) {
            x.fillRectangle(innerEndX, startY + step, step + 1, 1, midFill);
        }
        // The outline is drawn after the fills so it stays on top; it traces the top edge, the
        // fold diagonal, then the right, bottom and left sides.
        x.drawLine(
                startX, startY, innerEndX, startY,
                darkFill, 1);
        x.drawLine(
                innerEndX, startY, endX, startY + border,
                darkFill, 1);
        x.drawLine(
                endX, startY + border, endX, endY, darkFill, 1);
        x.drawLine(
                endX, endY, startX, endY, darkFill, 1);
        x.drawLine(
                startX, endY, startX, startY,
                darkFill, 1);
    }

    /**
     * Directories and entries without a size show nothing. Other sizes round up to whole kilobytes
     * without adding to bytes, so 0 gives 0 KB, 1 and 1024 give 1 KB, and 1025 gives 2 KB.
     */
    String formatSize(PathEntry entry) {
        if (entry.isDirectory() || !entry.hasSize()) {
            return "";
        }
        long bytes = entry.sizeBytes();
        long kilobytes = bytes / KILOBYTE + (bytes % KILOBYTE == 0L ? 0L : 1L);
        return sizeFormat.format(kilobytes) + " KB";
    }

    /**
     * Converts the epoch milliseconds into the model's zone before formatting, so the shown time
     * is local to that zone.
     */
    String formatModified(PathEntry entry) {
        if (!entry.hasModifiedTime()) {
            return "";
        }
        ZonedDateTime time =
                Instant.ofEpochMilli(entry.modifiedTimeMillis()).atZone(zone);
        return modifiedFormat.format(time);
    }

    /**
     * Reads the listing count on each call, so the check follows the listing's current size.
     */
    private void checkRowIndex(long row) {
        long count = listing.count();
        if (row < 0L || row >= count) {
            throw new IndexOutOfBoundsException("no chooser row at " + row);
        }
    }

    private static void checkColumnIndex(long column) {
        if (column < 0L || column >= COLUMN_COUNT) {
            throw new IndexOutOfBoundsException(
                    "no chooser column at " + column);
        }
    }
}
