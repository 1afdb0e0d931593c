package ApplicationFramework.UserInterface.Toolkit.Core;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import java.util.Optional;

/**
 * A KDE colour scheme as read from {@code kdeglobals}: its name, its colour sets, the inactive and
 * disabled effects, and the contrast settings.
 */
public record ColorScheme(Optional<String> name, ColorGroup view, ColorGroup window, ColorGroup button,
        ColorGroup selection, ColorGroup tooltip, ColorGroup complementary, ColorGroup header,
        ContrastConfig inactive, ContrastConfig disabled, boolean changeSelectionColor, double contrast,
        double frameContrast, Optional<ArgbColor> accent) {

    public Optional<String> getName() {
        return this.name;
    }

    public ColorGroup getView() {
        return this.view;
    }

    public ColorGroup getWindow() {
        return this.window;
    }

    public ColorGroup getSelection() {
        return this.selection;
    }

    public double getContrast() {
        return this.contrast;
    }

    public double getFrameContrast() {
        return this.frameContrast;
    }
}
