package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * Sets the target's colour alpha.
 */
public record ColourAlphaCommand(SemanticId target, int alpha) implements Identified {
    public ColourAlphaCommand {
        Objects.requireNonNull(target, "target");
    }

    @Override
    public SemanticRole kind() {
        return SemanticRole.SET_ALPHA;
    }

    public int getAlpha() {
        return alpha;
    }
}
