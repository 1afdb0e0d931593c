/*
 * Measures and paints a card-style control over a TimelineModel. The card holds a title taken from
 * the model's accessible name and a list area showing either a state layer or placeholder text.
 * Below the list sits a wrapping row of up to three colored legend entries, and a focus indicator
 * is drawn when the model is selected. layout and paintItemList both build the legend through
 * createItems and layoutItems with the same font, line-height floor and spacing, so the height
 * reserved during layout matches what is drawn when the painted width equals the laid-out width.
 * Cell, ring and legend colors all come from a layer list indexed modulo 3, so a legend entry
 * shares its color with cells whose cursor key has the same remainder.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.BarSizing;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TimelineCursor;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TimelineData;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TimelineModel;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state: every helper is static and reads sizes and colors from the theme on
 * each call, so a theme change takes effect on the next layout or render.
 */
public final class ListSkin
        implements ControlPainter<TimelineModel> {

    public static final BarSizing factory = BarSizing.fixed;

    private static final int MIN_WIDTH = 360;
    private static final int MIN_HEIGHT = 116;
    private static final int ICON_SIZE = 22;
    private static final int PADDING = 20;
    private static final int CORNER_RADIUS = 5;
    private static final int ITEM_SPACING = 16;
    private static final float TINT_AMOUNT = 0.15f;
    private static final ShadingRecipe shadeMatrix =
            new ShadingRecipe(0.22f, 0.10f, 0.00f);
    private static final float HOVER_AMOUNT = 0.08f;
    private static final float DIVIDER_AMOUNT = 0.25f;
    private static final int HIGHLIGHT_ALPHA = 40;
    private static final ArgbColor WHITE = ArgbColor.ofRgb(255, 255, 255);
    private static final ShadingRecipe outlineMatrix =
            new ShadingRecipe(0.06f, 0.06f, 0.00f);
    private static final int CHECK_BOX_SIZE = 10;
    private static final int STROKE_WIDTH = 2;
    private static final int TEXT_INSET = 6;
    private static final int EXTRA_SPACING = 16;
    private static final int MAX_ITEMS = 3;
    private static final long NO_INDEX = -1L;
    private static final int SELECTED_ALPHA = 230;
    private static final int BORDER_WIDTH = 2;
    private static final int INNER_BORDER_WIDTH = 2;

    /**
     * Width is the larger of MIN_WIDTH and the legend laid out on one line, clamped by the
     * constraints. Height follows from that clamped width, because the legend wraps within it. For
     * cardInset 12 and legend widths 100, 120 and 90, the one-line width is 24 + 2 * 16 + 310 =
     * 366, which beats 360. With no legend entries the spacing term is -16, so MIN_WIDTH decides.
     */
    @Override
    public Size layout(TimelineModel model, LayoutContext context, Constraints constraints) {
        Theme theme = context.getTheme();
        Integer cardInset = theme.get(ThemeTokens.cardInset);
        Font2 bodyFont = theme.get(ThemeTokens.bodyFont);
        TextMeasurer2 measurer = context.getTextMeasurer();
        List<IntegerScalarType> items = createItems(model, measurer, bodyFont);
        int maxWidth = MIN_WIDTH;
        int totalWidth = cardInset * 2 + ITEM_SPACING * (items.size() - 1);
        for (IntegerScalarType item : items) {
            totalWidth += item.width();
        }
        if (totalWidth > maxWidth) {
            maxWidth = totalWidth;
        }
        int width = constraints.horizontal().clamp(maxWidth);
        // The 10-pixel floor keeps legend rows from collapsing when the font reports a tiny line
        // height; paintItemList applies the same floor, so both passes wrap the same way.
        int lineHeight = Math.max(10, measurer.measureLineHeight(bodyFont));
        int contentWidth = Math.max(0, width - cardInset * 2);
        Integer spacing = theme.get(ThemeTokens.spacing);
        LongScalarType layout = layoutItems(items, contentWidth, lineHeight, spacing);
        int iconSize = getIconSize(theme);
        int minHeight = MIN_HEIGHT;
        // Stacks the top inset, the scaled icon, fixed padding, the gap above the legend, the
        // legend rows and the bottom inset; before the constraints apply, the height is at least
        // MIN_HEIGHT.
        int contentHeight = cardInset + iconSize + PADDING + ITEM_SPACING
                + layout.height() + cardInset;
        if (contentHeight > minHeight) {
            minHeight = contentHeight;
        }
        return constraints.sizeFor(width, minHeight);
    }

    @Override
    public void render(TimelineModel model, PaintContext2 canvas) {
        Rect bounds = model.getGeometry();
        // An empty geometry paints nothing at all, not even the focus overlay.
        if (bounds.isEmpty()) {
            return;
        }
        Theme theme = canvas.getTheme().toBuilder();
        ControlSkin skin = ControlSkin.forTheme(theme);
        skin.fillArea(canvas, bounds);
        // Paint order matters: background first, then title and list content, then the legend, and
        // the focus overlay last so it sits above everything else.
        paintLabel(model, canvas, theme, bounds);
        Rect list = model.getListArea(theme);
        // When the model has no timeline to show, the list area gets a decorated frame with
        // centered placeholder text instead of the state layer.
        if (model.showsTimeline(theme)) {
            skin.drawStateLayer(model, canvas, theme, list);
        } else {
            paintText(canvas, theme, list, model.getPlaceholderText());
        }
        paintItemList(model, canvas, theme, bounds, list);
        paintFocusOverlay(model, canvas, theme, bounds);
    }

    /**
     * Fills each non-empty item rectangle with the layer color picked by that item's cursor key,
     * inside both the reveal clip and the rounded list clip; the focused item keeps its color but
     * takes alpha SELECTED_ALPHA.
     */
    static void paintItems(TimelineModel model, PaintContext2 canvas,
                           Theme theme, Rect rect) {
        TimelineCursor cursor = model.getCursor();
        Rect clip = computeAnimatedRect(model, rect);
        // These two pushes are matched by the two pops at the end; the rounded clip is pushed
        // second and so is removed first.
        canvas.pushClip(clip);
        canvas.pushRoundClip(rect, CORNER_RADIUS);
        long focus = getFocusIndex(model, canvas);
        List<ArgbColor> colors = getItemColors(theme);
        long count = model.getData().size();
        for (long i = 0L; i < count; i++) {
            Rect item = model.getItemBounds(theme, i);
            if (!item.isEmpty()) {
                long slot = cursor.keyAt(i);
                ArgbColor color = colorForIndex(colors, slot);
                if (i == focus) {
                    color = ColorMath2.withAlpha(color, SELECTED_ALPHA);
                }
                canvas.fillRectangle(item, color);
            }
        }
        canvas.popClip();
        canvas.popClip();
    }

    private static void paintLabel(TimelineModel model, PaintContext2 canvas,
                                   Theme theme, Rect rect) {
        Integer cardInset = theme.get(ThemeTokens.cardInset);
        Font2 bodyFont = theme.get(ThemeTokens.bodyFont);
        ArgbColor text = theme.get(ThemeTokens.text);
        TextSource label = TextSource.of(model.getAccessibleName());
        int descent = canvas.getTextMeasurer().measureBaseline(bodyFont);
        int y = rect.y() + cardInset + descent;
        canvas.drawText(label, rect.x() + cardInset, y, bodyFont, text);
    }

    /**
     * Variant of paintItems that also draws dividers at the right edges of the cells whose cursor
     * keys are 0 and 1, adds a focus ring in box style and strokes the rounded border.
     */
    static void paintList(TimelineModel model, PaintContext2 canvas,
                          Theme theme, Rect rect) {
        Integer thickness = theme.get(ThemeTokens.separatorThickness);
        TimelineCursor cursor = model.getCursor();
        TimelineData data = model.getData();
        // When key 0 is absent, the fallback rect.x() lies on the left edge, which paintDivider
        // rejects; when key 1 is absent, its divider reuses divider0's position.
        int divider0 = computeRowY(cursor, data, rect, 0L, rect.x());
        int divider1 = computeRowY(cursor, data, rect, 1L, divider0);
        Rect clip = computeAnimatedRect(model, rect);
        canvas.pushClip(clip);
        canvas.pushRoundClip(rect, CORNER_RADIUS);
        long focus = getFocusIndex(model, canvas);
        List<ArgbColor> colors = getItemColors(theme);
        boolean boxStyle = BoxPainter.isBoxStyle(theme);
        long count = model.getData().size();
        for (long i = 0L; i < count; i++) {
            Rect item = model.getItemBounds(theme, i);
            long slot = cursor.keyAt(i);
            ArgbColor color = colorForIndex(colors, slot);
            boolean selected = i == focus;
            if (boxStyle) {
                paintPlainCell(canvas, item, color, selected);
            } else {
                paintShadedCell(canvas, item, color, selected);
            }
        }
        paintDivider(canvas, theme, rect, divider0);
        paintDivider(canvas, theme, rect, divider1);
        if (boxStyle) {
            paintFocusRing(model, canvas, theme, colors, focus);
        }
        // Only the rounded clip is popped here, so the border stroke is still limited by the
        // reveal clip but not cut by its own rounded corners.
        canvas.popClip();
        canvas.strokeRoundRect(rect, CORNER_RADIUS,
                theme.get(ThemeTokens.border), thickness);
        canvas.popClip();
    }

    /**
     * Despite the Y in its name, this returns a horizontal pixel position: the right edge of the
     * row whose key is rowIndex, scaled against the data total. A negative index from the cursor
     * means the key is absent, and the caller's fallback is returned.
     */
    private static int computeRowY(TimelineCursor cursor, TimelineData data,
                                   Rect rect, long rowIndex, int fallback) {
        long editRow = cursor.indexOfKey(rowIndex);
        if (editRow < 0L) {
            return fallback;
        }
        // For offset 30, size 20, total 100 and a rect at x 10 that is 200 wide, this gives 10
        // + round(200 * 50 / 100) = 110.
        double y = data.cumulativeAt(editRow) + data.valueAt(editRow);
        return scaleX(rect, y, data.total());
    }

    /**
     * An anchor index wins outright. Otherwise the current index is used only when
     * ErrorStateCheck.check, given the canvas and the model's selected flag, returns true.
     * NO_INDEX leaves every cell unhighlighted.
     */
    private static long getFocusIndex(TimelineModel model, PaintContext2 canvas) {
        long anchor = model.getAnchorIndex();
        if (anchor != NO_INDEX) {
            return anchor;
        }
        if (!ErrorStateCheck.check(canvas, model.isSelected())) {
            return NO_INDEX;
        }
        return model.getCurrentIndex();
    }

    /**
     * Fills with the two-color pair from shadeMatrix; when focused, only the first color is
     * lightened by HOVER_AMOUNT, and the pair is rebuilt on a vertical gradient axis.
     */
    private static void paintShadedCell(PaintContext2 canvas, Rect bounds,
                                        ArgbColor base, boolean focused) {
        if (bounds.isEmpty()) {
            return;
        }
        ColorPair shade = shadeMatrix.toPair(base);
        if (focused) {
            ArgbColor top = ColorMath2.tintWhite(shade.first(), HOVER_AMOUNT);
            ArgbColor bottom = shade.second();
            shade = new ColorPair(top, bottom, LinearGradientAxis.VERTICAL);
        }
        canvas.fillRectangle(bounds, shade);
    }

    /**
     * Flat counterpart of paintShadedCell, used for box-style themes: a single fill, lightened by
     * HOVER_AMOUNT when focused.
     */
    private static void paintPlainCell(PaintContext2 canvas, Rect bounds,
                                       ArgbColor base, boolean focused) {
        if (bounds.isEmpty()) {
            return;
        }
        ArgbColor fill = base;
        if (focused) {
            fill = ColorMath2.tintWhite(base, HOVER_AMOUNT);
        }
        canvas.fillRectangle(bounds, fill);
    }

    private static void paintFocusRing(TimelineModel model, PaintContext2 canvas, Theme theme,
                                       List<ArgbColor> colors, long focus) {
        // NO_INDEX means no focused cell.
        if (focus == NO_INDEX) {
            return;
        }
        Rect item = model.getItemBounds(theme, focus);
        if (item.isEmpty()) {
            return;
        }
        long slot = model.getCursor().keyAt(focus);
        ArgbColor layer = colorForIndex(colors, slot);
        // The ring takes the cell's lightened layer color, passed through BoxPainter.boxColor, and
        // its rectangle is inset by the stroke width so the ring lies inside the cell.
        ArgbColor ring = ColorMath2.tintWhite(layer, HOVER_AMOUNT);
        ring = BoxPainter.boxColor(theme, ring);
        Rect fill = BoxPainter.inset(item, STROKE_WIDTH);
        // Cells too small for an inset ring are filled completely.
        if (fill.isEmpty()) {
            canvas.fillRectangle(item, ring);
        } else {
            canvas.strokeRectangle(fill, ring, STROKE_WIDTH);
        }
    }

    /**
     * Draws nothing for a position on or outside the left or right edge, which is how the fallback
     * positions from computeRowY are suppressed.
     */
    private static void paintDivider(PaintContext2 canvas, Theme theme, Rect rect, int x) {
        Integer thickness = theme.get(ThemeTokens.separatorThickness);
        int left = rect.x();
        int right = rect.x() + rect.width();
        if (x <= left || x >= right) {
            return;
        }
        ArgbColor border = theme.get(ThemeTokens.border);
        int top = rect.y();
        int bottom = rect.y() + rect.height();
        // Box style uses one line in the surface color; other themes pair a border line darkened
        // by DIVIDER_AMOUNT with a faint white line one pixel to its right.
        if (BoxPainter.isBoxStyle(theme)) {
            ArgbColor surface = theme.get(ThemeTokens.surface);
            canvas.drawLine(x, top, x, bottom, surface, thickness);
            return;
        }
        ArgbColor shadow = ColorMath2.shadeBlack(border, DIVIDER_AMOUNT);
        canvas.drawLine(x, top, x, bottom, shadow, thickness);
        ArgbColor highlight = ColorMath2.withAlpha(WHITE, HIGHLIGHT_ALPHA);
        canvas.drawLine(x + 1, top, x + 1, bottom,
                        highlight, thickness);
    }

    private static void paintText(PaintContext2 canvas, Theme theme,
                                  Rect rect, TextSource text) {
        ControlSkin skin = ControlSkin.forTheme(theme);
        skin.drawDecoration(canvas, theme, rect, CORNER_RADIUS);
        Font2 bodyFont = theme.get(ThemeTokens.bodyFont);
        ArgbColor textColor = theme.get(ThemeTokens.muted);
        int width = canvas.measureText(text, bodyFont);
        int descent = canvas.getTextMeasurer().measureBaseline(bodyFont);
        // Centers the text horizontally; text wider than the rect gets a negative offset and
        // starts left of it. Vertically, for height 40 and baseline 12, the text is drawn at
        // rect.y() + 52 / 2 - 2 = rect.y() + 24; integer division drops odd halves.
        int x = rect.x() + (rect.width() - width) / 2;
        int y = rect.y() + (rect.height() + descent) / 2 - 2;
        canvas.drawText(text, x, y, bodyFont, textColor);
    }

    /**
     * Box style fills with the surface color, while other themes fill with the outlineMatrix pair
     * clipped to the rounded corners; both then stroke the border on top.
     */
    static void paintBorder(PaintContext2 canvas, Theme theme, Rect rect) {
        Integer thickness = theme.get(ThemeTokens.separatorThickness);
        if (BoxPainter.isBoxStyle(theme)) {
            ArgbColor surface = theme.get(ThemeTokens.surface);
            canvas.fillRoundRect(rect, CORNER_RADIUS, surface);
            ArgbColor border = theme.get(ThemeTokens.border);
            canvas.strokeRoundRect(rect, CORNER_RADIUS, border, thickness);
            return;
        }
        ArgbColor surface = theme.get(ThemeTokens.surface);
        ColorPair shade = outlineMatrix.toPair(surface);
        canvas.pushRoundClip(rect, CORNER_RADIUS);
        canvas.fillRectangle(rect, shade);
        canvas.popClip();
        ArgbColor border = theme.get(ThemeTokens.border);
        canvas.strokeRoundRect(rect, CORNER_RADIUS, border, thickness);
    }

    /**
     * Lays the legend out within the card's inner width and draws it starting ITEM_SPACING below
     * the list area, aligned at the card inset.
     */
    private static void paintItemList(TimelineModel model, PaintContext2 canvas, Theme theme,
                                      Rect rect, Rect listRect) {
        Integer cardInset = theme.get(ThemeTokens.cardInset);
        int innerWidth = Math.max(0, rect.width() - cardInset * 2);
        Font2 bodyFont = theme.get(ThemeTokens.bodyFont);
        TextMeasurer2 measurer = canvas.getTextMeasurer();
        int descent = measurer.measureBaseline(bodyFont);
        int lineHeight = Math.max(10, measurer.measureLineHeight(bodyFont));
        Integer spacing = theme.get(ThemeTokens.spacing);
        List<IntegerScalarType> items = createItems(model, measurer, bodyFont);
        LongScalarType layout = layoutItems(items, innerWidth, lineHeight, spacing);
        List<ArgbColor> colors = getItemColors(theme);
        int baseY = listRect.y() + listRect.height() + ITEM_SPACING;
        int baseX = rect.x() + cardInset;
        for (PositionedItem item : layout.items()) {
            IntegerScalarType data = item.item();
            int x = baseX + item.x();
            int y = baseY + item.y();
            // Each entry gets only the width left on its row, so a long label is limited to the
            // space right of its own x.
            int remaining = innerWidth - item.x();
            // Centers the 10-pixel check box within the baseline offset: for a baseline of 14 it
            // starts 2 pixels below the row top.
            int indent = y + (descent - CHECK_BOX_SIZE) / 2;
            paintItem(canvas, theme, bodyFont, x, y + descent, indent,
                      colorForIndex(colors, data.index()), data, remaining);
        }
    }

    /**
     * Asks the cursor for the labels of indices 0 to MAX_ITEMS - 1 and skips empty ones. Each item
     * keeps its original index, so its color still matches index modulo 3 after a gap.
     */
    private static List<IntegerScalarType> createItems(TimelineModel model,
                                                       TextMeasurer2 measurer,
                                                       Font2 font) {
        TimelineCursor cursor = model.getCursor();
        ArrayList<IntegerScalarType> items = new ArrayList<>(MAX_ITEMS);
        TextBuilder scratch = new TextBuilder();
        for (long i = 0L; i < MAX_ITEMS; i++) {
            cursor.writeLabel(i, scratch);
            if (scratch.length() == 0) {
                continue;
            }
            char[] chars = scratch.copyChars();
            items.add(createItem(i, chars, measurer, font));
        }
        return items;
    }

    private static IntegerScalarType createItem(long index, char[] chars, TextMeasurer2 measurer,
                                                Font2 font) {
        // An entry's width covers the check box, the gap before the text and the measured text;
        // for text measuring 50 pixels it is 10 + 6 + 50 = 66.
        int width = CHECK_BOX_SIZE + TEXT_INSET
                + measurer.measureWidth(font, chars, 0, chars.length);
        String text = new String(chars);
        TextSource source = TextSource.of(text);
        return new IntegerScalarType(index, source, width);
    }

    /**
     * Greedy flow: an entry moves to a new row when it would overflow, except at the start of a
     * row, so an entry wider than maxWidth takes a row of its own. With maxWidth 200 and widths
     * 80, 90 and 50, the first two land at x 0 and 96 (leaving x at 202), then 50 exceeds -2 and
     * wraps to row two. Height is the last row's y plus one line height, so an empty list still
     * reports one line.
     */
    private static LongScalarType layoutItems(List<IntegerScalarType> items, int maxWidth,
                                              int lineHeight, int lineSpacing) {
        ArrayList<PositionedItem> placed = new ArrayList<>(items.size());
        int x = 0;
        int y = 0;
        for (IntegerScalarType item : items) {
            int width = item.width();
            if (x > 0 && width > maxWidth - x) {
                x = 0;
                y += lineHeight + lineSpacing;
            }
            placed.add(new PositionedItem(item, x, y));
            x += width + ITEM_SPACING;
        }
        return new LongScalarType(placed, y + lineHeight);
    }

    private static void paintItem(PaintContext2 canvas, Theme theme, Font2 font,
                                  int x, int y, int boxY, ArgbColor base, IntegerScalarType item,
                                  int maxWidth) {
        // When the skin has a focus ring, the check box uses the flat base color; otherwise it
        // uses the shaded gradient pair from shadeMatrix.
        ColorPair shade = shadeMatrix.toPair(base);
        Rect check = new Rect(x, boxY, CHECK_BOX_SIZE, CHECK_BOX_SIZE);
        ControlSkin skin = ControlSkin.forTheme(theme);
        if (skin.hasFocusRing(theme)) {
            canvas.fillRoundRect(check, STROKE_WIDTH, base);
        } else {
            canvas.fillRoundedRect(check, STROKE_WIDTH, shade);
        }
        // The text starts after the box and the gap, and its width limit subtracts those same 16
        // pixels, floored at zero.
        canvas.drawText(item.text(), x + CHECK_BOX_SIZE + TEXT_INSET, y, font,
                        theme.get(ThemeTokens.text),
                        Math.max(0, maxWidth - CHECK_BOX_SIZE - TEXT_INSET));
    }

    /**
     * The indicator is drawn only while the model is selected, and it sits on top because render
     * calls this last.
     */
    private static void paintFocusOverlay(TimelineModel model, PaintContext2 canvas,
                                          Theme theme, Rect rect) {
        if (!model.isSelected()) {
            return;
        }
        ControlSkin skin = ControlSkin.forTheme(theme);
        skin.drawIndicator(canvas, theme, rect, STROKE_WIDTH);
    }

    // Reveals the area from the left with an ease-out curve as the animation progresses.
    private static Rect computeAnimatedRect(TimelineModel model, Rect rect) {
        // getBarWidth serves as animation progress: at 0.5, progress is 0.5, eased is 0.75, and a
        // 200-pixel area is clipped to 150. At 1 the whole area shows, and at 0 the clip is zero
        // wide.
        float progress = 1f - model.getBarWidth();
        float eased = 1f - progress * progress;
        int width = rect.width();
        int x = rect.x();
        // The reveal rect grows by INNER_BORDER_WIDTH in height, split as one pixel above the area
        // and one below.
        int y = rect.y() - INNER_BORDER_WIDTH / 2;
        int height = rect.height() + INNER_BORDER_WIDTH;
        Rect bounds = new Rect(x, y, width, height);
        if (eased >= 1f) {
            return bounds;
        }
        int clip = Math.round(width * eased);
        return new Rect(x, y, clip, height);
    }

    /**
     * Layer colors come from the skin, not from buildPalette; colorForIndex needs this list to
     * hold at least three entries.
     */
    private static List<ArgbColor> getItemColors(Theme theme) {
        ControlSkin skin = ControlSkin.forTheme(theme);
        return skin.getLayers(theme);
    }

    /**
     * Returns exactly three colors, matching the modulus in colorForIndex: accent, warning
     * lightened by TINT_AMOUNT, and error.
     */
    static List<ArgbColor> buildPalette(Theme theme) {
        ArgbColor primary = theme.get(ThemeTokens.accent);
        ArgbColor secondary = theme.get(ThemeTokens.warning);
        ArgbColor tone = theme.get(ThemeTokens.error);
        ArgbColor highlight = ColorMath2.tintWhite(secondary, TINT_AMOUNT);
        return List.of(primary, highlight, tone);
    }

    /**
     * floorMod keeps negative keys in range: key -1 maps to entry 2, and key 4 maps to entry 1.
     */
    private static ArgbColor colorForIndex(List<ArgbColor> colors, long index) {
        return colors.get(Math.floorMod(index, 3));
    }

    /**
     * Scales ICON_SIZE through the theme's metrics; layout reserves this height above the legend.
     */
    static int getIconSize(Theme theme) {
        return ThemeMetrics.scaled(theme, ICON_SIZE);
    }

    // Maps a value in [0, total] onto the horizontal extent of the bounds.
    private static int scaleX(Rect bounds, double value, double total) {
        // A value equal to total maps exactly onto the right edge, where paintDivider draws
        // nothing.
        int offset = Math.round((float) bounds.width() * (float) value / (float) total);
        return bounds.x() + offset;
    }

    static final Rect EMPTY_RECT = new Rect(0, 0, 0, 0);
}
