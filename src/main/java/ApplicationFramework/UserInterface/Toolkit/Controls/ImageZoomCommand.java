package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;

import java.util.Objects;

/**
 * Sets the target image's zoom, either fit or a percentage.
 */
public record ImageZoomCommand(SemanticId target, ImageZoom zoom) implements Identified {
    public ImageZoomCommand {
        Objects.requireNonNull(target, "target");
        Objects.requireNonNull(zoom, "zoom");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.ZOOM;
    }
}
