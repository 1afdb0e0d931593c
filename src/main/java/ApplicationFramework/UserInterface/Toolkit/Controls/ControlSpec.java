/*
 * Bundles what a control needs to be built: a semantic id, formatted text, one child control, its
 * horizontal and vertical alignment and a fit. Callers either pass the parts and get
 * Alignment.DEFAULT as the fit, or pass an AlignmentContainerBuilder whose semantic id, container
 * text, content and default fit are read.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

final class ControlSpec {
    final SemanticId id;
    final FormattedText text;
    final BaseControl child;
    final HorizontalAlignment horizontal;
    final VerticalAlignment vertical;
    final Alignment fit;

    ControlSpec(
            SemanticId id,
            FormattedText text,
            BaseControl child,
            HorizontalAlignment horizontal,
            VerticalAlignment vertical) {
        this(id, text, child, horizontal, vertical, Alignment.DEFAULT);
    }

    ControlSpec(
            AlignmentContainerBuilder builder,
            HorizontalAlignment horizontal,
            VerticalAlignment vertical) {
        this(
                builder.semanticId,
                builder.container,
                builder.content,
                horizontal,
                vertical,
                builder.defaultFit);
    }

    /**
     * Every value except text must be non-null, and a null one throws NullPointerException from
     * Objects.requireNonNull, so text is the only field that may be null.
     */
    private ControlSpec(
            SemanticId id,
            FormattedText text,
            BaseControl child,
            HorizontalAlignment horizontal,
            VerticalAlignment vertical,
            Alignment fit) {
        this.id = Objects.requireNonNull(id, "id");
        this.text = text;
        this.child = Objects.requireNonNull(child, "content");
        this.horizontal = Objects.requireNonNull(horizontal, "horizontalAlignment");
        this.vertical = Objects.requireNonNull(vertical, "verticalAlignment");
        this.fit = Objects.requireNonNull(fit, "initialState");
    }
}
