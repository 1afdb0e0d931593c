/*
 * Lays out a message box body as an optional severity mark followed by the message on one row.
 * measureContent measures the mark at its natural size, narrows the width offered to the message
 * by the mark and the theme's spacing gap, and returns the summed width with the taller height.
 * onArrange repeats the mark and gap measurement, pins the mark to the row's top-left corner
 * clipped to the row, and gives the message the remaining width at full row height. Which factory
 * built the row decides whether a mark exists.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContainerElement;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.List;
import java.util.Objects;
import java.util.OptionalInt;

/**
 * The modal body: an optional severity {@link SeverityMark mark} beside the
 * message. The message is offered the row's width less the mark and the gap,
 * and is measured with the row's vertical constraint.
 */
final class MessageRow extends ContainerElement {

    /**
     * Null in a message-only row; markSize and gap then both return zero, so measuring and
     * arranging share one code path.
     */
    private final BaseControl mark;

    private final BaseControl messageElement;

    private MessageRow(SemanticId id, String autocompleteToken,
        List<BaseControl> children, BaseControl mark, BaseControl message) {
        super(id, autocompleteToken, children);
        this.mark = mark;
        this.messageElement = message;
    }

    /** A mark-bearing row, the mark to the message's leading edge. */
    static MessageRow withMark(SemanticId id, String autocompleteToken,
        BaseControl mark, BaseControl message) {
        BaseControl markChild = Objects.requireNonNull(mark, "mark");
        BaseControl messageChild = Objects.requireNonNull(message, "message");
        // The mark is listed before the message among the children.
        return new MessageRow(id, autocompleteToken,
            List.of(markChild, messageChild), markChild, messageChild);
    }

    /** A mark-less row: the message owns the whole offer. */
    static MessageRow messageOnly(SemanticId id, String autocompleteToken,
        BaseControl message) {
        BaseControl messageChild = Objects.requireNonNull(message, "message");
        return new MessageRow(id, autocompleteToken, List.of(messageChild), null,
            messageChild);
    }

    @Override
    public boolean isSemanticRoot() {
        return true;
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    @Override
    protected Size measureContent(LayoutContext context, Constraints incoming) {
        // The mark is measured without constraints, so it reports its own preferred size whatever
        // the row is offered.
        Size markSize = markSize(context);
        int markWidth = markSize.width();
        int markGap = gap(context);
        SizeRange horizontal = incoming.horizontal();
        // the message is offered the row's width minus the mark and the gap
        SizeRange messageAxis = constrainMessageWidth(context, horizontal,
            markWidth, markGap);
        Constraints messageConstraints = new Constraints(messageAxis, incoming.vertical());
        Size messageSize = messageElement.measureWithin(context, messageConstraints);
        // Summed as a long so a wide message plus mark and gap cannot overflow int before
        // incoming.constrain clamps the result; the height is the taller of mark and message.
        long content = (long) markWidth + markGap + messageSize.width();
        return incoming.constrain(content, Math.max(markSize.height(), messageSize.height()));
    }

    @Override
    protected void onArrange(LayoutContext context) {
        Rect own = getBounds();
        int originX = own.x();
        int originY = own.y();
        int ownWidth = own.width();
        int ownHeight = own.height();
        Size markSize = markSize(context);
        int markGap = gap(context);
        int markWidth = markSize.width();
        int markHeight = markSize.height();
        // the mark keeps its measured size, clipped to the row
        int markSpan = Math.min(markWidth, ownWidth);
        if (mark != null) {
            int markExtent = Math.min(markHeight, ownHeight);
            Rect markBounds = new Rect(originX, originY, markSpan, markExtent);
            mark.arrange(markBounds, context);
        }
        int messageX = originX + markSpan + markGap;
        // Clamped at zero when the row is narrower than mark plus gap: width 36 with a 32 mark and
        // an 8 gap gives 0 rather than -4.
        int messageAvailable = Math.max(0, ownWidth - markSpan - markGap);
        Rect messageBounds = new Rect(messageX, originY, messageAvailable,
            ownHeight);
        messageElement.arrange(messageBounds, context);
    }

    private Size markSize(LayoutContext context) {
        if (mark == null) {
            return new Size(0, 0);
        }
        Constraints unconstrained = Constraints.unconstrained();
        return mark.measureWithin(context, unconstrained);
    }

    private int gap(LayoutContext context) {
        if (mark == null) {
            return 0;
        }
        return context.theme().get(ThemeTokens.spacing);
    }

    private static SizeRange constrainMessageWidth(LayoutContext context,
        SizeRange horizontal, int markWidth, int markGap) {
        // A fixed width is passed on exactly, less mark and gap: a fixed 300 with a 32 mark and an
        // 8 gap offers the message exactly 260.
        if (horizontal.isFixed()) {
            int available = Math.max(0, horizontal.getMinimum() - markWidth - markGap);
            return SizeRange.exactly(available);
        }
        Theme theme = context.theme();
        int lineWidth = theme.get(ThemeTokens.messageLineWidth);
        int spacing = theme.get(ThemeTokens.spacing);
        int margin = theme.get(ThemeTokens.windowMargin);
        // The reading width takes spacing and window margin off both sides of the theme's line
        // width: line width 480, spacing 8 and margin 12 give 440; with a maximum of 300 the
        // ceiling becomes 300, and a 32 mark with an 8 gap leaves the message at most 260.
        int readingWidth = Math.max(0, lineWidth - 2 * (spacing + margin));
        OptionalInt bound = horizontal.getMaximum();
        int ceiling = bound.isPresent()
            ? Math.min(readingWidth, bound.getAsInt()) : readingWidth;
        return SizeRange.atMost(Math.max(0, ceiling - markWidth - markGap));
    }
}
