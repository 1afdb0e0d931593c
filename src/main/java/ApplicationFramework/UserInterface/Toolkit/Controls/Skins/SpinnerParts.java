/*
 * Describes a spinner's layout and state to its skin. The skin computes track and arrow-button
 * rectangles and passes them to layoutArrows, then reads back the button bounds and hover or
 * pressed flags while painting.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

public interface SpinnerParts {
    Rect getBounds();

    /**
     * Receives the three rectangles computed by SpinnerSkin2.layoutArrows: the text track on the
     * left and the up and down buttons stacked in the right-hand column.
     */
    void layoutArrows(Rect trackBounds, Rect upBounds, Rect downBounds);

    Rect getUpButtonBounds();

    Rect getDownButtonBounds();

    boolean isUpHovered();

    boolean isDownHovered();

    boolean isUpPressed();

    boolean isDownPressed();

        /**
         * Paints the spinner's text content. SpinnerSkin2 calls it after filling the background
         * and before drawing the arrows and outline.
         */
        void paintSpinner(PaintContext2 canvas, Theme theme, Rect bounds, TextSource text, int padding, ArgbColor foreground, ArgbColor selectionBackground, ArgbColor selectionForeground, ArgbColor secondaryForeground, boolean focusVisible, boolean decorated);
}
