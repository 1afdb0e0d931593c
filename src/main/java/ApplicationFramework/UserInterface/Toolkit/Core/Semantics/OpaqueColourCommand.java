package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Sets the target's opaque colour.
 */
public record OpaqueColourCommand(SemanticId target, int colour) implements Identified {
    public OpaqueColourCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SET_COLOUR;
    }

    public int getRgb() {
        return colour;
    }
}
