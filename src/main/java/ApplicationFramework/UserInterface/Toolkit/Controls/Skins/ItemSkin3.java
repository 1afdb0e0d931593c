/*
 * Keeps the button variant's painting and adds an overlay that draws the track ends over the
 * view's geometry, reflecting the view's hover and pressed state with the resolved theme.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLayoutView;

final class ItemSkin3 extends ButtonSkinVariantC {
    ItemSkin3() {
    }

    @Override
    void paintOverlay(TextLayoutView textLayoutView, PaintContext2 paintContext, int i) {
        TrackSkin.paintTrackEnds(paintContext, paintContext.getTheme().resolve(), textLayoutView.getGeometry(), textLayoutView.isHovered(), textLayoutView.isPressed());
    }
}
