/*
 * Paints a recent-items list control and supplies shared measuring and painting helpers for choice
 * entries that show a label, an optional description and an optional right-hand icon. `layout`
 * defers to the peer's own measurement, while `render` draws only the peer's label, and only when
 * the list has no items. The static helpers scale the same padding, spacing and icon constants
 * through `ThemeMetrics.scaled`, so a size measured by `preferredPairSize` matches the positions
 * used by `paintTexts` and `iconBounds`. `paintChoice` layers an optional hover or focus fill,
 * then the two text lines, then an accent.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.ListEntry;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.RecentListPeer;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;

public class ChoiceControlSkin implements ControlPainter<RecentListPeer> {

    /**
     * Unscaled sizes; each use passes them through `ThemeMetrics.scaled` with the current theme
     * before adding them to pixel positions.
     */
    public static final int HORIZONTAL_PADDING = 10;
    public static final int VERTICAL_PADDING = 6;
    public static final int SPACING = 2;
    public static final int ICON_SIZE = 20;
    /**
     * Space between the text column and the icon, counted only when an icon is present (see
     * `iconSpace`).
     */
    private static final int ICON_GAP = 8;

    // ==================== ControlPainter<RecentListPeer> ====================

    @Override
    public Size layout(RecentListPeer peer, LayoutContext ctx, Constraints constraints) {
        return peer.measure(ctx, constraints);
    }

    @Override
    public void render(RecentListPeer peer, PaintContext2 ctx) {
        // Once the list has items nothing is drawn here, so the label acts as empty-state text.
        if (!peer.getItems().isEmpty()) {
            return;
        }

        Rect bounds = peer.getGeometry();
        TextSource text = peer.getLabel();
        Theme theme = ctx.getTheme().toBuilder();
        Font2 font = theme.get(ThemeTokens.BODY_FONT);
        ArgbColor textColor = theme.get(ThemeTokens.SECONDARY_TEXT);
        int padX = ThemeMetrics.scaled(theme, ChoiceControlSkin.HORIZONTAL_PADDING);
        int padY = ThemeMetrics.scaled(theme, ChoiceControlSkin.VERTICAL_PADDING);
        // The measured baseline is added to the top padding to turn the top of the text box into a
        // drawing baseline: with `y` = 100, scaled `padY` = 6 and baseline 12, text is drawn at y
        // = 118.
        int descent = ctx.getTextMeasurer().measureBaseline(font);

        int textX = bounds.x() + padX;
        int baselineY = bounds.y() + padY + descent;
        // Clamped so that a control narrower than both paddings gets zero width rather than a
        // negative one: width 15 with `padX` 10 gives -5, so 0.
        int availableWidth = Math.max(0, bounds.width() - padX * 2);

        ctx.drawTextInWidth(text, textX, baselineY, font, textColor, availableWidth);
    }

    // ==================== Shared measurement ====================

    public static Size preferredTextSize(LayoutContext ctx, Constraints c, TextSource text) {
        Theme theme = ctx.getTheme();
        Font2 font = theme.get(ThemeTokens.BODY_FONT);
        int textWidth = ctx.measureText(text, font);
        int ascent = ctx.getTextMeasurer().measureLineHeight(font);
        // The sums are done in `long` so that adding padding to a very large text width cannot
        // overflow `int` before `Constraints.resolve` bounds the result. For example, text width
        // 80 with scaled padding 10 and 6 and line height 16 asks for 100 by 28.
        return c.resolve(
                (long) textWidth + 2L * ThemeMetrics.scaled(theme, ChoiceControlSkin.HORIZONTAL_PADDING),
                (long) ascent + 2L * ThemeMetrics.scaled(theme, ChoiceControlSkin.VERTICAL_PADDING)
        );
    }

    public static Size preferredPairSize(LayoutContext ctx, Constraints c,
                                         ListEntry entry, boolean hasIcon) {
        Theme theme = ctx.getTheme();
        Font2 labelFont = theme.get(ThemeTokens.BODY_FONT);
        Font2 descFont = theme.get(ThemeTokens.CAPTION_FONT);
        TextSource label = entry.primaryText();
        TextSource description = entry.secondaryText();
        int labelWidth = ctx.measureText(label, labelFont);
        int descWidth = ctx.measureText(description, descFont);
        TextMeasurer2 measurer = ctx.getTextMeasurer();
        int labelAscent = measurer.measureLineHeight(labelFont);
        int descAscent = measurer.measureLineHeight(descFont);
        int padX = ThemeMetrics.scaled(theme, ChoiceControlSkin.HORIZONTAL_PADDING);
        int padY = ThemeMetrics.scaled(theme, ChoiceControlSkin.VERTICAL_PADDING);
        int spacing = ThemeMetrics.scaled(theme, ChoiceControlSkin.SPACING);

        // Width is the wider of the two texts plus both paddings plus the icon region, and height
        // stacks both lines with the spacing between them. Label 90, description 120, `padX` 10,
        // icon 20 plus gap 8 gives 168; line heights 16 and 14, spacing 2 and `padY` 6 give 44.
        return c.resolve(
                (long) Math.max(labelWidth, descWidth) + 2L * padX + iconSpace(theme, hasIcon),
                (long) labelAscent + spacing + descAscent + 2L * padY
        );
    }

    // ==================== Shared icon bounds ====================

    public static Rect iconBounds(LayoutContext ctx, Rect bounds) {
        Theme theme = ctx.getTheme();
        int size = ThemeMetrics.scaled(theme, ChoiceControlSkin.ICON_SIZE);
        int padding = ThemeMetrics.scaled(theme, ChoiceControlSkin.HORIZONTAL_PADDING);
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        // A row shorter than the icon shrinks the icon to the row height so that it stays inside
        // vertically.
        int iconSize = Math.min(size, height);
        // The icon sits against the right padding. Long arithmetic plus `max` with `x` keep its
        // left edge from moving left of the bounds. With x 0, width 200, padding 10 and icon 20
        // the result is 170; with width 20 it is clamped to 0. `toIntExact` throws if the result
        // leaves the `int` range.
        int left = Math.toIntExact(Math.max(x, (long) x + width - padding - iconSize));
        // Centred vertically: height 40 with icon 20 puts the top at y + 10.
        int top = y + (height - iconSize) / 2;
        return new Rect(left, top, iconSize, iconSize);
    }

    // ==================== Shared paint helpers ====================

    public static void paintChoice(PaintContext2 ctx, Rect bounds, ListEntry entry,
                                   boolean hasIcon, boolean isSelected,
                                   boolean isHovered, boolean isFocused, boolean isIndeterminate) {
        // An empty rectangle paints nothing, not even the text.
        if (bounds.isEmpty()) return;
        Theme theme = ctx.getTheme().toBuilder();
        Integer arc = theme.get(ThemeTokens.CORNER_RADIUS);

        // A fill appears only on a selected entry that is also hovered or focused. Focus mixes the
        // overlay in a second time, so a focused entry is tinted more strongly than one that is
        // only hovered.
        if (isSelected && (isHovered || isFocused)) {
            ArgbColor fill = theme.get(ThemeTokens.SURFACE);
            ArgbColor accent = theme.get(ThemeTokens.HOVER_OVERLAY);
            ArgbColor fillWithHover = ColorMixer.mix(fill, accent);
            if (isFocused) fillWithHover = ColorMixer.mix(fillWithHover, accent);
            ctx.fillRoundedRect(bounds, arc.intValue(), fillWithHover);
        }

        // The text is drawn after the fill so that it stays visible, and before the accent so that
        // the accent lies over it.
        paintTexts(ctx, theme, bounds, entry, hasIcon, isSelected);

        // The accent needs selection and also the approval of `SkinPaintHelper.canPaint` for the
        // indeterminate and focus state.
        if (isSelected && SkinPaintHelper.canPaint(ctx, isIndeterminate, isFocused)) {
            SkinPaintHelper.paintAccent(ctx, bounds, arc.intValue());
        }
    }

    /**
     * Selected or hovered indicators get the primary text colour and all others the secondary
     * colour; the drawing itself is left to `IndicatorSkinHelper.paintIndicator`.
     */
    public static void paintBackground(PaintContext2 ctx, Rect bounds, boolean hasIcon, boolean isSelected, boolean isHovered) {
        Theme theme = ctx.getTheme().toBuilder();
        ArgbColor bgColor = (isSelected || isHovered)
                ? theme.get(ThemeTokens.PRIMARY_TEXT)
                : theme.get(ThemeTokens.SECONDARY_TEXT);
        IndicatorSkinHelper.paintIndicator(ctx, theme, bounds, hasIcon, isSelected, isHovered, bgColor);
    }

    private static void paintTexts(PaintContext2 ctx, Theme theme, Rect bounds,
                                   ListEntry entry, boolean hasIcon, boolean isSelected) {
        Font2 labelFont = theme.get(ThemeTokens.BODY_FONT);
        Font2 descFont = theme.get(ThemeTokens.CAPTION_FONT);
        TextMeasurer2 measurer = ctx.getTextMeasurer();
        int labelDescent = measurer.measureBaseline(labelFont);
        int labelAscent = measurer.measureLineHeight(labelFont);
        int descDescent = measurer.measureBaseline(descFont);
        int padX = ThemeMetrics.scaled(theme, ChoiceControlSkin.HORIZONTAL_PADDING);
        int padY = ThemeMetrics.scaled(theme, ChoiceControlSkin.VERTICAL_PADDING);
        int spacing = ThemeMetrics.scaled(theme, ChoiceControlSkin.SPACING);

        int textX = bounds.x() + padX;
        int iconRegion = iconSpace(theme, hasIcon);
        // Subtracting the icon region keeps both text lines clear of the icon that `iconBounds`
        // places at the right edge.
        int availableWidth = Math.max(0, bounds.width() - padX * 2 - iconRegion);

        int labelY = bounds.y() + padY + labelDescent;
        // The description baseline comes after the full label line height plus spacing, mirroring
        // the height sum in `preferredPairSize`. With top 0, `padY` 6, label height 16, spacing 2
        // and description baseline 10, it lands at 34.
        int descY = bounds.y() + padY + labelAscent + spacing + descDescent;

        // Unselected entries draw both lines in the disabled text colour, so only selection tells
        // the label and description colours apart.
        ArgbColor labelColor = isSelected
                ? theme.get(ThemeTokens.PRIMARY_TEXT)
                : theme.get(ThemeTokens.DISABLED_TEXT);
        ArgbColor descColor = isSelected
                ? theme.get(ThemeTokens.SECONDARY_TEXT)
                : theme.get(ThemeTokens.DISABLED_TEXT);

        TextSource label = entry.primaryText();
        TextSource description = entry.secondaryText();

        ctx.drawTextInWidth(label, textX, labelY, labelFont, labelColor, availableWidth);
        ctx.drawTextInWidth(description, textX, descY, descFont, descColor, availableWidth);
    }

    /**
     * Shared by measurement and text layout so that the reserved width is the same in both. It is
     * 0 without an icon.
     */
    private static int iconSpace(Theme theme, boolean hasIcon) {
        return hasIcon
                ? ThemeMetrics.scaled(theme, ChoiceControlSkin.ICON_SIZE) + ThemeMetrics.scaled(theme, ICON_GAP)
                : 0;
    }
}
