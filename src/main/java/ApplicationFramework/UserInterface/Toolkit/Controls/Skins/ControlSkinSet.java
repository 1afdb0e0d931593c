package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ThemeBuilder;

/**
 * Skin style WINUI, the windowed material family. It overrides no slot, so every query answers with the
 * shared defaults of {@link SkinStyle}, and it registers no skin of its own.
 */
final class ControlSkinSet extends SkinStyle {

    ControlSkinSet(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public ThemeBuilder installSkins(ThemeBuilder builder) {
        return builder;
    }
}
