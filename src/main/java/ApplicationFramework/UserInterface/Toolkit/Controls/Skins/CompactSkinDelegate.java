package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.EditorViewport;

final class CompactSkinDelegate extends ButtonSkinDelegate {
    @Override
    ControlPainter<EditorViewport> selectSkin(SkinStyle style) {
        // A null result makes ButtonSkinDelegate use its inherited measure and paint.
        return style.compactPainter();
    }
}
