package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/** Settings a {@link FixedHeightContainer} is built from, by its builder or its constructor. */
final class FixedHeightContainerParts {
    final SemanticId semanticId;
    final FormattedText label;
    final BaseControl content;
    final Alignment padding;
    final int height;
    /** Whether the height is scaled with the theme ({@link FixedHeightContainerBuilder#withFill}). */
    final boolean scaled;
    /** Body-font line count; zero for a fixed height. */
    final int flex;

    FixedHeightContainerParts(final FixedHeightContainerBuilder builder, final int height) {
        this(builder.semanticId, builder.label, builder.content, builder.padding, height, builder.fill,
            builder.flex);
    }

    FixedHeightContainerParts(final SemanticId semanticId, final FormattedText label,
            final BaseControl content, final int height) {
        this(semanticId, label, content, Alignment.DEFAULT, height, false, 0);
    }

    private FixedHeightContainerParts(final SemanticId semanticId, final FormattedText label,
            final BaseControl content, final Alignment padding, final int height, final boolean scaled,
            final int flex) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.label = label;
        this.content = Objects.requireNonNull(content, "content");
        this.padding = Objects.requireNonNull(padding, "padding");
        this.height = height;
        this.scaled = scaled;
        this.flex = flex;
    }
}
