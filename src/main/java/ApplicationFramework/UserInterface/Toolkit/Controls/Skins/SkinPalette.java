package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Paint metrics and the two neutrals, white and black, shared by the skins.
 */
final class SkinPalette {
    private SkinPalette() {
    }


    private static final int PAD_SMALL = 4;

    private static final int PAD_MEDIUM = 5;

    private static final int PAD_LARGE = 12;


    private static final int ROW_HEIGHT = 26;

    private static final int CELL_HEIGHT = 25;

    /**
     * Shared neutrals for the skins. SkinBase holds its own constants with the same two values.
     */
    static final ArgbColor WHITE =
            ArgbColor.ofRgb(0xFF, 0xFF, 0xFF);
    static final ArgbColor BLACK =
            ArgbColor.ofRgb(0x00, 0x00, 0x00);
}
