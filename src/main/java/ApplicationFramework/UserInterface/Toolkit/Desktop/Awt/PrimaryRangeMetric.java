package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ScrollOffsetCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;

import javax.accessibility.AccessibleState;

/**
 * The vertical scroll range of a node, shown as a scroll bar along its right edge.
 */
final class PrimaryRangeMetric extends RangeMetric {
    /** The width of the bar, as the themes draw it. */
    static final int BAR_THICKNESS = 9;

    PrimaryRangeMetric() {
        super(0);
    }

    @Override
    SemanticKey<Integer> valueKey() {
        return SemanticProperties.SCROLL_Y;
    }

    @Override
    SemanticKey<Integer> maxKey() {
        return SemanticProperties.SCROLL_Y_MAX;
    }

    @Override
    AccessibleState accessibleState() {
        return AccessibleState.VERTICAL;
    }

    @Override
    SemanticRole role() {
        return SemanticRole.SCROLL_VERTICAL;
    }

    @Override
    Identified identify(SemanticId semanticId, int value) {
        return new ScrollOffsetCommand(semanticId, value);
    }

    /** The strip of the bounds the bar takes, at most the whole width. */
    @Override
    Rect adjustBounds(Rect bounds) {
        int width = Math.min(BAR_THICKNESS, bounds.width());
        return new Rect(bounds.x() + bounds.width() - width, bounds.y(), width, bounds.height());
    }
}
