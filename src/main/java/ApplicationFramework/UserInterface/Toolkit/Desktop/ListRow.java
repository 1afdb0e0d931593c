/*
 * Lays out and paints one row of a message list. The row holds an optional leading control in a
 * fixed slot, a main control (held in trailingControl) that takes the leftover width, and extra
 * controls, each preceded by a gap; all are centred vertically inside the padding. Every spacing
 * value comes from ButtonStyle.forTheme, and measureContent and onArrange derive their widths from
 * the same hooks, so the two must stay in step. onPrePaint paints the background with that style,
 * and getSemanticsPolicy publishes the item's sequence and announcement.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContainerElement;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

/**
 * Horizontal row: an optional leading control, a main control that takes
 * the remaining width, then the extra controls, each centred vertically.
 * All of them are children of the row; the background is painted by the
 * theme's ButtonStyle.
 */
final class ListRow extends ContainerElement {
    static final int ITEM_GAP = 5 * 4;

    private final MessageBoxSeverity decoration;
    private final BaseControl leadingControl;
    private final BaseControl trailingControl;
    private final List<BaseControl> extraControls;
    private final boolean selected;
    private final ItemInfo itemInfo;

    private ListRow(SemanticId semanticId,
                    String name,
                    List<BaseControl> keyContent,
                    MessageBoxSeverity decoration,
                    BaseControl leadingControl,
                    BaseControl trailingControl,
                    List<BaseControl> extraControls,
                    boolean selected,
                    ItemInfo itemInfo) {
        super(semanticId, name, keyContent);
        this.selected = selected;
        this.itemInfo = itemInfo;
        this.decoration = decoration;
        this.leadingControl = leadingControl;
        this.trailingControl = trailingControl;
        // List.copyOf makes an unmodifiable copy, so later changes to the caller's list do not
        // shift the index pairing that onArrange relies on between extraControls and the measured
        // sizes.
        this.extraControls = List.copyOf(extraControls);
    }

    /**
     * Builds the child list in visual order: the leading control only if it is present, then the
     * main control, then the extras. The main control is added unconditionally, so callers must
     * supply it.
     */
    static ListRow create(SemanticId semanticId,
                          String name,
                          MessageBoxSeverity decoration,
                          BaseControl leadingControl,
                          BaseControl trailingControl,
                          List<BaseControl> extraControls,
                          boolean selected,
                          ItemInfo itemInfo) {
        List<BaseControl> children = new ArrayList<>();
        if (leadingControl != null) {
            children.add(leadingControl);
        }
        children.add(trailingControl);
        children.addAll(extraControls);
        return new ListRow(semanticId, name, children, decoration, leadingControl, trailingControl, extraControls, selected, itemInfo);
    }

    @Override
    protected SemanticPropertyMap getSemanticsPolicy() {
        // Exposes itemInfo's sequence number and announcement text as semantic properties.
        // itemInfo is dereferenced here without a check, so it must be non-null.
        SemanticsBuilder set = SemanticPropertyMap.builder();
        long sequence = itemInfo.sequence();
        set.put(SemanticProperties.notificationSequence, sequence);
        String announcement = itemInfo.announcement();
        set.put(SemanticProperties.notificationAnnouncement, announcement);
        return set.build();
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    @Override
    protected Size measureContent(LayoutContext layout,
                                  Constraints constraints) {
        Theme theme = layout.theme();
        ButtonStyle resolved = ButtonStyle.forTheme(theme);

        int horizontalPadding = resolved.getInsetStart(theme);
        int verticalPadding = resolved.getInsetTop(theme);
        int buttonSize = getLeadingSpace(resolved, theme);

        List<Size> actions = arrangeGuarded(layout);
        // Width taken by everything except the main control. Example: insetStart 16, leading space
        // 30, minHeight 8 and extras 40 and 60 wide give 32 + 30 + (8+40) + (8+60) = 178.
        int trailingWidth = horizontalPadding * 2 + buttonSize + sumItemSizes(actions, resolved.getMinHeight(theme));

        // The main control is measured against only the width left after the fixed parts, with
        // unbounded height.
        SizeRange widthRange = resolveWidth(layout, constraints.width(), trailingWidth);
        SizeRange infiniteRange = SizeRange.unbounded();
        Constraints currentConstraints = new Constraints(widthRange, infiniteRange);
        Size textMeasurement = trailingControl.measureWithin(layout, currentConstraints);

        // Widened to long so that adding the main control's width cannot overflow int before
        // constraints.resolve clamps it.
        long finalWidth = (long) trailingWidth + textMeasurement.width();
        int finalHeight = maxChildHeight(textMeasurement, actions, resolved.getInsetEnd(theme));
        // Height is the tallest child plus top and bottom padding, but never less than getOffset.
        return constraints.resolve(finalWidth, Math.max(resolved.getOffset(theme), finalHeight + 2 * verticalPadding));
    }

    @Override
    protected void onArrange(LayoutContext layout) {
        Rect bounds = this.getBounds();
        Theme theme = layout.theme();
        ButtonStyle resolved = ButtonStyle.forTheme(theme);

        int horizontalPadding = resolved.getInsetStart(theme);
        int verticalPadding = resolved.getInsetTop(theme);
        int buttonSize = getLeadingSpace(resolved, theme);

        // Extras are re-measured here with unbounded constraints, the same way as in
        // measureContent, so the widths placed below match the widths that were measured.
        List<Size> actions = arrangeGuarded(layout);
        int minHeight = resolved.getMinHeight(theme);
        int sumItemSizes = sumItemSizes(actions, minHeight);

        int currentY = bounds.y() + verticalPadding;
        // Clamped at zero so that a row shorter than its padding gives zero-height children
        // instead of negative ones.
        int availableHeight = Math.max(0, bounds.height() - 2 * verticalPadding);
        int currentX = bounds.x() + horizontalPadding;

        // arrange leading icons.
        if (leadingControl != null) {
            int imageSize = resolved.getInsetEnd(theme);
            // The leading slot is always insetEnd wide; only its height shrinks when the row is
            // too short, and it is centred in the available height.
            int imageHeight = Math.min(imageSize, availableHeight);
            int imageY = currentY + (availableHeight - imageHeight) / 2;
            Rect imageBounds = new Rect(currentX, imageY, imageSize, imageHeight);
            leadingControl.arrange(imageBounds, layout);
        }
        // Advances even with no leading control, which is harmless because getLeadingSpace is 0 in
        // that case.
        currentX += buttonSize;

        // arrange description....
        int descWidth = Math.max(0, bounds.width() - 2 * horizontalPadding - buttonSize - sumItemSizes);
        SizeRange width = SizeRange.exactly(descWidth);
        SizeRange height = SizeRange.unbounded();
        Constraints constraints = new Constraints(width, height);
        // Re-measured at the exact final width so that a control whose height depends on its
        // width, such as wrapping text, reports the height it will really need.
        Size descMeasure = trailingControl.measureWithin(layout, constraints);
        int descHeight = Math.min(descMeasure.height(), availableHeight);
        int descY = currentY + (availableHeight - descHeight) / 2;
        Rect descBounds = new Rect(currentX, descY, descWidth, descHeight);
        trailingControl.arrange(descBounds, layout);
        currentX += descWidth;

        // arrange buttons and so on.
        for (int i = 0, size = extraControls.size(); i < size; ++i) {
            BaseControl btn = extraControls.get(i);
            Size bMes = actions.get(i);

            // The minHeight gap comes before each extra, matching how sumItemSizes counted them,
            // so the last extra ends exactly at the right padding.
            currentX += minHeight;
            int bWidth = bMes.width();
            int bHeight = Math.min(bMes.height(), availableHeight);
            int bY = currentY + (availableHeight - bHeight) / 2;
            Rect currentBounds = new Rect(currentX, bY, bWidth, bHeight);
            btn.arrange(currentBounds, layout);
            currentX += bWidth;
        }
    }

    @Override
    protected void onPrePaint(PaintContext2 pc) {
        Rect bounds = this.getBounds();
        // An empty bounds rectangle skips painting entirely.
        if(bounds.isEmpty()) {
            return;
        }

        Theme current = pc.getTheme().current();
        ButtonStyle resolved = ButtonStyle.forTheme(current);
        // A selected row gets paintFrame instead of paint. Both receive the row's decoration
        // severity, which may be null.
        if (selected) {
            resolved.paintFrame(pc, bounds, decoration, current);
        } else {
            resolved.paint(pc, bounds, decoration, current);
        }
    }

    private int getLeadingSpace(ButtonStyle resolved, Theme theme) {
        if (leadingControl == null) {
            return 0;
        }
        // The slot width for a leading control: its width (insetEnd) plus the gap after it
        // (insetBottom).
        return resolved.getInsetEnd(theme) + resolved.getInsetBottom(theme);
    }

    private List<Size> arrangeGuarded(LayoutContext layout) {
        List<Size> result = new ArrayList<>();
        Constraints constraints = Constraints.unbounded();
        for (BaseControl position : extraControls) {
            Size measure = position.measureWithin(layout, constraints);
            result.add(measure);
        }
        return result;
    }

    /**
     * Counts minHeight once per element as a leading gap plus its width; an empty list gives 0.
     */
    private static int sumItemSizes(List<Size> elements, int minHeight) {
        int size = 0;
        for (Size element : elements) {
            size += minHeight;
            size += element.width();
        }
        return size;
    }

    /**
     * The leading control counts as insetEnd tall, the same height it is given in onArrange.
     */
    private int maxChildHeight(Size body, List<Size> elements, int insetEnd) {
        int base = body.height();
        if (leadingControl != null) {
            base = Math.max(base, insetEnd);
        }
        for (Size current : elements) {
            int h = current.height();
            base = Math.max(base, h);
        }
        return base;
    }

    private static SizeRange resolveWidth(LayoutContext layout,
                                          SizeRange range,
                                          int sumChildWidth) {
        // A fixed outer width leaves the main control exactly the remainder, floored at 0. For
        // example, 300 fixed minus 178 gives exactly 122.
        if (range.isFixed()) {
            int exactWidth = Math.max(0, range.getMinimum() - sumChildWidth);
            return SizeRange.exactly(exactWidth);
        }

        Theme theme = layout.theme();
        // With a flexible width, the main control is capped at the theme's messageLineWidth,
        // lowered further when the outer maximum minus the fixed parts is smaller, and never below
        // 0.
        Integer fallbackWidth = theme.get(ThemeTokens.messageLineWidth);
        OptionalInt maximumWidth = range.getMaximum();
        if (maximumWidth.isPresent()) {
            int maximum = maximumWidth.getAsInt();
            fallbackWidth = Math.min(fallbackWidth, maximum - sumChildWidth);
        }
        return SizeRange.atMost(Math.max(0, fallbackWidth));
    }
}
