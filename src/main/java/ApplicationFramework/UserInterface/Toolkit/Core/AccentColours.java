package ApplicationFramework.UserInterface.Toolkit.Core;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import java.util.List;
import java.util.Objects;

/**
 * The accent colour the system reports, under its name, with the lighter and darker shades the
 * host derives from it (nearest first), when it gives them.
 */
public record AccentColours(String name, ArgbColor accent, List<ArgbColor> lighterShades,
        List<ArgbColor> darkerShades) {

    public AccentColours {
        Objects.requireNonNull(name, "name");
        Objects.requireNonNull(accent, "accent");
        lighterShades = List.copyOf(lighterShades);
        darkerShades = List.copyOf(darkerShades);
    }

    public ArgbColor getAccent() {
        return this.accent;
    }

    /** Whether the host gave shades along with the accent. */
    public boolean hasShades() {
        return !this.lighterShades.isEmpty() && !this.darkerShades.isEmpty();
    }

    /** The {@code step}-th lighter shade, 1 being the nearest to the accent. */
    public ArgbColor lighter(int step) {
        return this.lighterShades.get(step - 1);
    }

    /** The {@code step}-th darker shade, 1 being the nearest to the accent. */
    public ArgbColor darker(int step) {
        return this.darkerShades.get(step - 1);
    }
}
