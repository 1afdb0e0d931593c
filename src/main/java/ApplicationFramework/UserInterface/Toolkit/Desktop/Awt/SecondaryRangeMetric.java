package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.HorizontalScrollCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;

import javax.accessibility.AccessibleState;

/**
 * The horizontal scroll range of a node, shown as a scroll bar along its bottom edge.
 */
final class SecondaryRangeMetric extends RangeMetric {

    SecondaryRangeMetric() {
        super(1);
    }

    @Override
    SemanticKey<Integer> valueKey() {
        return SemanticProperties.SCROLL_X;
    }

    @Override
    SemanticKey<Integer> maxKey() {
        return SemanticProperties.SCROLL_X_MAX;
    }

    @Override
    AccessibleState accessibleState() {
        return AccessibleState.HORIZONTAL;
    }

    @Override
    SemanticRole role() {
        return SemanticRole.SCROLL_HORIZONTAL;
    }

    @Override
    Identified identify(SemanticId semanticId, int value) {
        return new HorizontalScrollCommand(semanticId, value);
    }

    /** The strip of the bounds the bar takes, at most the whole height. */
    @Override
    Rect adjustBounds(Rect bounds) {
        int height = Math.min(PrimaryRangeMetric.BAR_THICKNESS, bounds.height());
        return new Rect(bounds.x(), bounds.y() + bounds.height() - height, bounds.width(), height);
    }
}
