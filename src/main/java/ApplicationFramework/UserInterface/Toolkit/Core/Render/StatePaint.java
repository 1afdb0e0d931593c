package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.util.Objects;

/** How text in one composition state is painted: its underline and whether it gets a selected background. */
public record StatePaint(UnderlineStyle choice, boolean flag) {
    public StatePaint {
        Objects.requireNonNull(choice, "choice");
    }
}
