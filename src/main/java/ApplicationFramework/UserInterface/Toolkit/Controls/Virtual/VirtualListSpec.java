/*
 * Immutable, validated bundle of the list settings the builder collects: identity, name, item
 * source, visible row count, minimum row height, scroll-rail policy and empty text. The
 * constructor checks every value. A spec that exists therefore holds non-null references, a
 * non-blank name and a non-negative minimum row height.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.RailPolicy;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;

final class VirtualListSpec {
    final SemanticId semanticId;

    final String semanticName;

    final ItemSource source;

    final int visibleRowCount;

    final int minimumRowHeight;

    final RailPolicy scrollRailPolicy;

    final TextSource emptyText;

    VirtualListSpec(
            SemanticId semanticId,
            String semanticName,
            ItemSource source,
            int visibleRowCount,
            int minimumRowHeight,
            RailPolicy scrollRailPolicy,
            TextSource emptyText) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");

        if (semanticName == null || semanticName.isBlank())
            throw new IllegalArgumentException("semanticName must not be blank");

        this.semanticName = semanticName;
        this.source = Objects.requireNonNull(source, "source");
        // Routed through toVisibleRowCount, where zero skips validation.
        this.visibleRowCount = toVisibleRowCount(visibleRowCount);

        // Zero is allowed and is also the builder's default; only negative values are rejected.
        if (minimumRowHeight < 0) {
            throw new IllegalArgumentException(
                    "minimumRowHeight must not be negative");
        }

        this.minimumRowHeight = minimumRowHeight;
        this.scrollRailPolicy = Objects.requireNonNull(scrollRailPolicy, "scrollRailPolicy");
        this.emptyText = Objects.requireNonNull(emptyText, "emptyText");
    }

    /**
     * Zero, the builder's default when visibleRowCount is never set, is returned as is. Any other
     * value, such as 5 or -3, is handed to RowMetrics.requirePositive.
     */
    private static int toVisibleRowCount(int visibleRowCount) {
        if (visibleRowCount == 0) {
            return 0;
        }

        return RowMetrics.requirePositive(visibleRowCount, "visibleRowCount");
    }
}
