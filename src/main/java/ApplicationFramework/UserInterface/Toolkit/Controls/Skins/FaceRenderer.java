package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Renders one face of a card-style control into the given rectangles.
 */
interface FaceRenderer {
    /**
     * The four flags carry the card's selected, hovered, focused and enabled state for this face.
     */
    void render(PaintContext2 paintContext, Theme theme, Rect bounds,
                Rect secondNicheBorder, Rect headerRect,
                boolean selected, boolean hovered, boolean focused, boolean enabled);
}
