package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ThemeBuilder;

/**
 * Skin style CONTOUR, the fallback variant when the material family sets none of its traits. It overrides no slot, so every query answers with the
 * shared defaults of {@link SkinStyle}, and it registers no skin of its own.
 */
final class ContourSkin extends SkinStyle {

    ContourSkin(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public ThemeBuilder installSkins(ThemeBuilder builder) {
        return builder;
    }
}
