/*
 * Tooltip control that wraps its text into lines, sizes itself around them plus an optional
 * background image, and paints the border, background and lines. Measuring and painting both call
 * wrapLines, which keeps only the most recent result, keyed on text, font, measurer identity and
 * width. updateSpec swaps text and style, so the next wrap rebuilds. placeAnchor positions a
 * measured size below or above the fixed anchor point inside a viewport. TooltipView forwards its
 * measure and paint calls to measureCore and paintContent.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ThemeStyleReader;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RasterSurface;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTruncation;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class TooltipControl extends BaseControl {

    public static final SkinFamily<TooltipView> kind =
            new SkinFamily<>("tooltip", TooltipControl.class, TooltipView.class, TooltipView::new);

    private static final Set<SemanticRole> noRoles = Set.of();
    /**
     * Text longer than this many chars is cut before layout, and its last line gets an ellipsis.
     */
    private static final int MAX_TEXT_LENGTH = 65_536;

    private final BaseControl owner;
    private String text;
    private ImageSource style;
    private final int anchorX;
    private final int anchorY;

    /**
     * Inputs of the last wrapLines call. cachedLines is valid only while all four match. Because
     * lastText starts null, the first call always lays out.
     */
    private String lastText;
    private Font2 lastFont;
    private TextMeasurer2 lastMeasurer;
    private int lastWidth;
    private List<TextSource> cachedLines = List.of();

    TooltipControl(SemanticId id, BaseControl parent,
             Choice choice, int anchorX, int anchorY) {
        super(id, "Tooltip", Alignment.DEFAULT, false);
        this.owner = parent;
        this.text = choice.getText();
        this.style = choice.getStyle();
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    private List<TextSource> wrapLines(TextMeasurer2 measurer, Font2 font, int width) {
        // The measurer is compared by identity and the font by equals, so an equal but distinct
        // measurer forces a fresh layout.
        boolean cacheable = text.equals(lastText)
                && font.equals(lastFont)
                && measurer == lastMeasurer
                && width == lastWidth;
        if (cacheable) {
            return cachedLines;
        }

        int length = text.length();
        // Copies at most one char past the cap. For a 100,000-char text, only 65,537 chars are
        // copied before prefixLength picks the count to lay out.
        int bounded = Math.min(length, MAX_TEXT_LENGTH + 1);
        char[] chars = new char[bounded];
        text.getChars(0, bounded, chars, 0);
        int charCount = TextTruncation.prefixLength(chars, bounded, MAX_TEXT_LENGTH);

        TextFlowLayout flow = measurer.layoutBlock(font, chars, 0, charCount, width, 8);
        int lineCount = flow.getLineCount();
        // The text counts as truncated if layout stopped early or chars were cut by the cap.
        // Either way, only the final line is ellipsized.
        boolean truncated = !flow.isComplete() || charCount < length;

        List<TextSource> lines = new ArrayList<>(lineCount);
        for (int i = 0; i < lineCount; i++) {
            int start = flow.getStart(i);
            int length2 = flow.getLength(i);
            // Trailing whitespace is stripped so that measured line widths and the ellipsis
            // placement ignore it.
            String line = new String(chars, start, length2).stripTrailing();
            if (i == lineCount - 1 && truncated) {
                line = ellipsize(measurer, font, line, width);
            }
            lines.add(TextSource.of(line));
        }

        lastText = text;
        lastFont = font;
        lastMeasurer = measurer;
        lastWidth = width;
        // The immutable copy keeps callers from altering the shared cached lines.
        cachedLines = List.copyOf(lines);
        return cachedLines;
    }

    // Drops trailing words until the line plus an ellipsis fits the width.
    private static String ellipsize(TextMeasurer2 measurer, Font2 font,
                                    String line, int maxWidth) {
        String base = line;
        String result = base + "…";
        char[] buffer = result.toCharArray();
        int currentWidth = measurer.measureWidth(font, buffer, 0, buffer.length);

        int breakIndex = base.lastIndexOf(' ');
        // Stops when the line fits or no space remains past index 0, so a single long word is
        // returned with an ellipsis even if it is still too wide. For example, "one two three…"
        // becomes "one two…", then "one…".
        while (currentWidth > maxWidth && breakIndex > 0) {
            base = base.substring(0, breakIndex).stripTrailing();
            result = base + "…";
            char[] candidate = result.toCharArray();
            currentWidth = measurer.measureWidth(font, candidate, 0, candidate.length);
            breakIndex = base.lastIndexOf(' ');
        }
        return result;
    }

    private static int resolveMaxWidth(Theme theme, long availableWidth) {
        // The theme's width token is capped by the space available, with a floor of 1. Configured
        // 300 and available 120 give 120; an available width of -5 gives 1.
        long configured = theme.get(ThemeTokens.tooltipTextWidth).intValue();
        return (int) Math.max(1L, Math.min(configured, availableWidth));
    }

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return kind;
    }

    public BaseControl getOwner() {
        return owner;
    }

    Outcome updateSpec(Choice spec) {
        // A null spec throws with the message "specification". The result is UNCHANGED only when
        // both the text and the style are equal to the current ones.
        Choice checked = Objects.requireNonNull(spec, "specification");
        String nextText = checked.getText();
        ImageSource newStyle = checked.getStyle();
        boolean textChanged = !text.equals(nextText);
        boolean styleChanged = !Objects.equals(style, newStyle);
        if (!textChanged && !styleChanged) {
            return Outcome.UNCHANGED;
        }
        text = nextText;
        style = newStyle;
        return Outcome.CHANGED;
    }

    public String getText() {
        return text;
    }

    public ImageSource getStyle() {
        return style;
    }

    int getAnchorX() {
        return anchorX;
    }

    int getAnchorY() {
        return anchorY;
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    @Override
    protected Size measureContent(LayoutContext layoutContext, Constraints constraints) {
        return measureCore(layoutContext, constraints);
    }

    Size measureCore(LayoutContext context, Constraints limits) {
        LayoutContext checkedContext = Objects.requireNonNull(context, "context");
        Constraints checkedLimits = Objects.requireNonNull(limits, "constraints");
        Theme theme = checkedContext.getTheme();
        ThemeStyleReader style = ThemeStyleReader.of(theme);
        int gap = style.getGap(theme);
        Font2 font = style.getFont(theme);
        int spacing = theme.get(ThemeTokens.spacing).intValue();
        long horizontalInset = withInset(spacing);
        // With no maximum width, the limit is Integer.MAX_VALUE, so the theme token alone bounds
        // the text width.
        long insetLimit = checkedLimits.getWidthLimit().getMaximum().orElse(Integer.MAX_VALUE);
        long textLimit = insetLimit - 2L * gap - horizontalInset;
        int maxWidth = resolveMaxWidth(theme, textLimit);
        TextMeasurer2 measurer = checkedContext.getTextMeasurer();

        // Wraps at the full width, then narrows to the widest line and widens one pixel at a time
        // until the line count returns. With maxWidth 200 and two lines at most 150 wide, it tries
        // 150; if that gives three lines, it tries 151, 152 and so on, up to 200.
        List<TextSource> lines = wrapLines(measurer, font, maxWidth);
        long widthLimit = maxWidth;
        long widest = maxLineWidth(checkedContext, lines, font);
        int textWidth = (int) Math.max(1L, Math.min(widest, widthLimit));
        List<TextSource> fitted = wrapLines(measurer, font, textWidth);
        int expectedLines = lines.size();
        // Widen the narrowed text until it wraps into no more lines than at full width.
        while (fitted.size() > expectedLines && textWidth < widthLimit) {
            textWidth++;
            fitted = wrapLines(measurer, font, textWidth);
        }

        // Total width is the horizontal inset, the text width and a gap on each side.
        long width = horizontalInset + textWidth + 2L * gap;
        // Multiplied as long so that a large line count cannot overflow int.
        long lineHeight = measurer.measureLineHeight(font) * (long) fitted.size();
        // Height is the text block or the background image height, whichever is larger, plus the
        // style's inset and spacing.
        long height = Math.max(lineHeight, verticalInset()) + style.getInset(theme) + style.getSpacing(theme);
        return checkedLimits.fit(width, height);
    }

    private static long maxLineWidth(LayoutContext context, List<TextSource> lines, Font2 font) {
        long width = 0L;
        for (TextSource line : lines) {
            width = Math.max(width, context.measureText(line, font));
        }
        return width;
    }

    private long horizontalInset() {
        if (style == null) {
            return 0L;
        }
        return style.getBounds().getWidth();
    }

    private long verticalInset() {
        if (style == null) {
            return 0L;
        }
        return style.getBounds().getHeight();
    }

    private long withInset(int base) {
        // The spacing is added only when a background image with non-zero width exists. With image
        // width 20 and spacing 4, the inset is 24; with no style, it is 0.
        long bg = horizontalInset();
        if (bg == 0L) {
            return 0L;
        }
        return bg + base;
    }

    @Override
    protected void onPrePaint(PaintContext2 canvas) {
        paintContent(canvas);
    }

    void paintContent(PaintContext2 canvas) {
        PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        Theme theme = checkedCanvas.getTheme().toBuilder();
        Rect bounds = getBounds();
        ThemeStyleReader style = ThemeStyleReader.of(theme);
        // The border is painted first, so the background image and the text are drawn over it.
        style.paintBorder(checkedCanvas, theme, bounds);

        int gap = style.getGap(theme);
        int inset = style.getInset(theme);
        Font2 font = style.getFont(theme);
        TextMeasurer2 measurer = checkedCanvas.getTextMeasurer();
        int descent = measurer.measureBaseline(font);
        long borderRight = (long) bounds.getX() + gap;
        long borderTop = (long) bounds.getY() + inset;
        // toIntExact throws ArithmeticException if the offset leaves the int range, instead of
        // wrapping to a wrong position.
        int imageWidth = Math.toIntExact(borderRight);
        int imageHeight = Math.toIntExact(borderTop);

        paintBackground(checkedCanvas, imageWidth, imageHeight);

        int spacing = theme.get(ThemeTokens.spacing).intValue();
        long horizontalInset = withInset(spacing);
        long visibleLeft = imageWidth + horizontalInset;
        int x = Math.toIntExact(visibleLeft);
        // The first line's y is the top plus the inset plus the font baseline from
        // measureBaseline, so text is drawn from its baseline.
        long visibleTop = (long) bounds.getY() + inset + descent;
        int y = Math.toIntExact(visibleTop);

        ArgbColor color = style.getColor(theme);
        int lineStepPixels = measurer.measureLineHeight(font);
        // Wraps at the width recomputed from the laid-out bounds with the same formula as
        // measureCore, not at the narrowed width found while measuring.
        long maximumTextWidth = bounds.getWidth() - 2L * gap - horizontalInset;
        int maxWidth = resolveMaxWidth(theme, maximumTextWidth);
        List<TextSource> lines = wrapLines(measurer, font, maxWidth);

        int Y = y;
        for (TextSource line : lines) {
            checkedCanvas.drawText(line, x, Y, font, color, maxWidth);
            // The step is added as long and checked, so running past the int range throws rather
            // than wrapping.
            Y = Math.toIntExact((long) Y + lineStepPixels);
        }
    }

    private void paintBackground(PaintContext2 canvas, int offsetX, int offsetY) {
        ImageSource previous = style;
        if (previous == null) {
            return;
        }
        RasterSurface image = previous.getSurface();
        Rect source = previous.getBounds();
        int width = source.getWidth();
        int height = source.getHeight();
        // The destination has the same size as the source rectangle, so the image is drawn
        // unscaled at the offset.
        Rect destination = new Rect(offsetX, offsetY, width, height);
        canvas.drawTexture(image, source, destination);
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        SemanticPropertyMap properties = SemanticPropertyMap.empty();
        SemanticId id = getSemanticId();
        // Exposes the current text with the TOOLTIP role, no extra properties and an empty role
        // set.
        return new SemanticsNode(id, Role.TOOLTIP, text, true, properties, noRoles);
    }

    // Places the tooltip below the anchor if it fits, else above it, clamped to the viewport.
    Rect placeAnchor(Size textSize, Rect viewport, int margin) {
        // Example: viewport (0, 0, 800, 600), size 100×40, anchor (750, 580), margin 8. Then x
        // clamps to 700. Below starts at 588, past bottom 560. Above starts at 540, which fits, so
        // y is 540. If neither fits, the below position is clamped into range.
        int width = textSize.getWidth();
        int height = textSize.getHeight();
        long left = viewport.getX();
        long top = viewport.getY();
        long right = left + viewport.getWidth() - width;
        int x = clampToRange(anchorX, left, right);

        long belowTopLong = (long) anchorY + margin;
        long aboveTopLong = (long) anchorY - height;
        long bottom = top + viewport.getHeight() - height;

        long chosenTop;
        if (belowTopLong >= top && belowTopLong <= bottom) {
            chosenTop = belowTopLong;
        } else if (aboveTopLong >= top && aboveTopLong <= bottom) {
            chosenTop = aboveTopLong;
        } else {
            chosenTop = belowTopLong;
        }
        int y = clampToRange(chosenTop, top, bottom);
        return new Rect(x, y, width, height);
    }

    private static int clampToRange(long value, long min, long max) {
        // When the content is larger than the range (max < min), the result pins to min. For
        // example, min 0 and max -50 give 0.
        long safeMax = Math.max(min, max);
        long clamped = Math.max(min, Math.min(value, safeMax));
        return Math.toIntExact(clamped);
    }
}
