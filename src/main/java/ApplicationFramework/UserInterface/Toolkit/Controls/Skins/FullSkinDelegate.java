package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.EditorViewport;

final class FullSkinDelegate extends SkinDelegate2 {
    @Override
    ControlPainter<EditorViewport> selectSkin(SkinStyle style) {
        // A null result makes SkinDelegate2 use its inherited measure and paint.
        return style.fullPainter();
    }
}
