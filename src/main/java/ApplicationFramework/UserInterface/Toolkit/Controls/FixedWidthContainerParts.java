package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/** Settings a {@link FixedWidthContainer} is built from, by its builder or its constructor. */
final class FixedWidthContainerParts {
    final SemanticId semanticId;
    final FormattedText label;
    final BaseControl content;
    final Alignment padding;
    final int width;
    /** Whether the width is scaled with the theme ({@link FixedWidthContainerBuilder#withFill}). */
    final boolean scaled;

    FixedWidthContainerParts(final FixedWidthContainerBuilder builder, final int width) {
        this(builder.semanticId, builder.label, builder.content, builder.padding, width, builder.fill);
    }

    FixedWidthContainerParts(final SemanticId semanticId, final FormattedText label,
            final BaseControl content, final int width) {
        this(semanticId, label, content, Alignment.DEFAULT, width, false);
    }

    private FixedWidthContainerParts(final SemanticId semanticId, final FormattedText label,
            final BaseControl content, final Alignment padding, final int width, final boolean scaled) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.label = label;
        this.content = Objects.requireNonNull(content, "content");
        this.padding = Objects.requireNonNull(padding, "padding");
        this.width = width;
        this.scaled = scaled;
    }
}
