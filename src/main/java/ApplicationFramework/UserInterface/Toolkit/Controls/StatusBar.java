/*
 * Wraps one content control in a status-bar container. Its size and placement add theme padding on
 * all sides and reserve a divider band at the top. Measuring goes through measureCore, which the
 * in-package skin host calls, and placing goes through onArrange. Both read the same three theme
 * tokens on every call, so a theme change shows on the next pass. Instances come from the public
 * constructor or from a StatusBarBuilder, whose fields the package-private constructor copies.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;
import java.util.OptionalInt;

public final class StatusBar extends ContainerElement {

    /** Skin family of status bars, hosted by {@link StatusBarHost}.*/
    public static final SkinFamily<StatusBarHost> STATUS_BAR = new SkinFamily<>(
            "statusBar", StatusBar.class, StatusBarHost.class, StatusBarHost::new);

    private final BaseControl content;

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return STATUS_BAR;
    }

    public StatusBar(SemanticId semanticId, String semanticName, BaseControl content) {
        this(semanticId, FormattedText.of(semanticName), content);
    }

    private StatusBar(SemanticId semanticId, FormattedText label, BaseControl content) {
        super(semanticId, label, content, Role.STATUS_BAR, Alignment.DEFAULT, null);
        this.content = Objects.requireNonNull(content, "content");
    }

    /**
     * The builder path takes the id, label, alignment and host factory (possibly null) from the
     * builder. Unlike the other constructors, it also registers the status-bar skin family itself.
     */
    StatusBar(StatusBarBuilder builder) {
        super(builder.semanticId, builder.label, builder.content, Role.STATUS_BAR, builder.alignment, builder.hostFactory);
        this.registerSkinFamily(STATUS_BAR);
        this.content = Objects.requireNonNull(builder.content, "content");
    }

    /**
     * Starts from the shared unattachedSemanticId and an empty label. The id can still be replaced
     * through setSemanticId before build.
     */
    public static StatusBarBuilder unattachedBuilder(BaseControl content) {
        return new StatusBarBuilder(unattachedSemanticId, FormattedText.EMPTY, content);
    }

    public static StatusBarBuilder builder(SemanticId semanticId, String semanticName, BaseControl content) {
        FormattedText label = FormattedText.of(semanticName);
        return new StatusBarBuilder(semanticId, label, content);
    }

    public BaseControl getContent() {
        return content;
    }

    /** Internal measurement entry used by in-package status-bar skin hosts.*/
    Size measureCore(LayoutContext layoutContext, Constraints constraints) {
        this.assertHostAccess();
        LayoutContext context = Objects.requireNonNull(layoutContext, "context");
        Constraints boundConstraints = Objects.requireNonNull(constraints, "constraints");
        Theme theme = context.theme();
        Integer horizontalPadding = theme.get(ThemeTokens.statusBarHorizontalPadding);
        Integer verticalPadding = theme.get(ThemeTokens.statusBarVerticalPadding);
        Integer dividerThickness = theme.get(ThemeTokens.statusBarDividerThickness);
        // Padding counts twice on each axis and the divider once, vertically. Longs keep the sums
        // from overflowing. Padding 6, vertical padding 3 and divider 1 give 12 wide and 7 high.
        long horizontalTotal = 2L * horizontalPadding;
        long verticalTotal = 2L * verticalPadding + dividerThickness;
        // Hidden content still leaves the padded frame with its divider, clamped into the
        // constraints.
        if (!content.isVisibleIn(layoutContext)) {
            return boundConstraints.constrain(horizontalTotal, verticalTotal);
        }
        SizeRange widthRange = boundConstraints.widthRange();
        SizeRange heightRange = boundConstraints.heightRange();
        // The content is measured within the outer constraints shrunk by the frame, with each end
        // floored at zero.
        SizeRange innerWidth = inset(widthRange, horizontalTotal);
        SizeRange innerHeight = inset(heightRange, verticalTotal);
        Constraints contentConstraints = new Constraints(innerWidth, innerHeight);
        Size contentSize = content.measureWithin(context, contentConstraints);
        // Adds the frame back and clamps again: content of 100x20 with the totals above gives
        // 112x27 before constrain.
        return boundConstraints.constrain(contentSize.width() + horizontalTotal, contentSize.height() + verticalTotal);
    }

    @Override
    protected void onArrange(LayoutContext layoutContext) {
        // Hidden content loses its bounds, so no placement from an earlier pass is left on it.
        if (!content.effectiveVisibility().isVisible()) {
            content.clearBounds();
            return;
        }
        Theme theme = layoutContext.theme();
        Integer horizontalPadding = theme.get(ThemeTokens.statusBarHorizontalPadding);
        Integer verticalPadding = theme.get(ThemeTokens.statusBarVerticalPadding);
        Integer dividerThickness = theme.get(ThemeTokens.statusBarDividerThickness);
        Rect bounds = getBounds();
        int width = bounds.width();
        // The inset is capped at half the width, so the content width stays at zero or more. A
        // 10-wide bar with padding 8 gives inset 5 and content width 0.
        int horizontalInset = Math.min(horizontalPadding, width / 2);
        int height = bounds.height();
        // The divider band takes the top rows, at most the whole height, and vertical padding
        // splits what remains, capped at half of it. Height 20, divider 1 and padding 6 give
        // content at y+7, 7 high.
        int contentTop = Math.min(dividerThickness, height);
        int remainingHeight = height - contentTop;
        int verticalInset = Math.min(verticalPadding, remainingHeight / 2);
        int originX = bounds.x();
        int originY = bounds.y();
        // Offsets are summed in long and saturated, so a bar near the int limit pins its content
        // at Integer.MAX_VALUE instead of wrapping.
        int contentX = clampToInt((long) originX + horizontalInset);
        int contentY = clampToInt((long) originY + contentTop + verticalInset);
        Rect contentBounds = new Rect(contentX, contentY,
                width - 2 * horizontalInset, remainingHeight - 2 * verticalInset);
        content.arrange(contentBounds, layoutContext);
    }

    /**
     * Shrinks both ends of a range by amount, never below zero, and leaves an open maximum open.
     * The minimum drops to the maximum so the range stays ordered. For example, 50..80 inset by 12
     * gives 38..68, and 5..8 gives 0..0.
     */
    private static SizeRange inset(SizeRange range, long amount) {
        int minimum = Math.toIntExact(Math.max(0L, (long) range.minimum() - amount));
        OptionalInt maximum = range.maximum();
        if (maximum.isEmpty()) {
            return SizeRange.atLeast(minimum);
        }
        int max = Math.toIntExact(Math.max(0L, (long) maximum.getAsInt() - amount));
        return SizeRange.between(Math.min(minimum, max), max);
    }

    /**
     * Saturates a long into the int range, where Math.toIntExact alone would throw.
     */
    private static int clampToInt(long value) {
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return Math.toIntExact(value);
    }
}
