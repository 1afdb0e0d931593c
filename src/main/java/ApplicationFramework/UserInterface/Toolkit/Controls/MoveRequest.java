package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;
import java.util.Optional;

/**
 * A requested move of one tab.
 *
 * @param tabId the moved tab
 * @param source the tab's index before the move
 * @param destination the tab's index after the move
 * @param before the tab it is to be placed in front of, empty when it goes last
 */
public record MoveRequest(SemanticId tabId, int source, int destination, Optional<SemanticId> before) {

    public MoveRequest {
        Objects.requireNonNull(tabId, "tabId");
        Objects.requireNonNull(before, "before");
    }
}
