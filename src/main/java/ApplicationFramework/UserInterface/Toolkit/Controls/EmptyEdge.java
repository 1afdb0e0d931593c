/*
 * Stands in for both the content and the button column of an edge with no panels, and always
 * reports that it measures itself.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

// Placeholder element for an edge without tool panels
final class EmptyEdge extends ContainerElement {
    EmptyEdge(SemanticId logicalId, Alignment initialState) {
        super(logicalId, FormattedText.of("Empty edge"), List.of(), initialState, true);
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }
}
