package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.PortraitSlotView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Optional;

/**
 * Paints the image of a {@link PortraitSlotView} centered in a fixed-size
 * icon area, clipped to rounded corners and outlined.
 *
 * <p>Images larger than the icon area are scaled down to fit it while
 * keeping their aspect ratio; smaller images keep their size.</p>
 */
public class PortraitSlotSkin implements ControlPainter<PortraitSlotView> {
    /** Preferred width of a standalone icon slot. */
    public static final int iconWidth = 36;

    /** Preferred height of a standalone icon slot. */
    public static final int iconHeight = 28;

    /**
     * Unused by the painting code shown here.
     */
    private static final int defaultFlag = 1;

    /**
     * Measures a fixed-size icon, constrained to the available space.
     *
     * @param self this portrait slot
     * @param context the layout context
     * @param constraints the geometry constraints
     * @return the constrained slot size
     */
    @Override
    public Size measure(PortraitSlotView self, LayoutContext context, Constraints constraints) {
        // Asks the constraints for a fixed 36 by 28 size instead of measuring the image, so every
        // slot lays out the same whatever it shows.
        return constraints.fixed(iconWidth, iconHeight);
    }

    /**
     * Draws the slot's image centered in the icon area.
     *
     * @param self this portrait slot
     * @param canvas the canvas to draw on
     */
    @Override
    public void paint(PortraitSlotView self, PaintContext2 canvas) {
        // An empty slot area or a missing image draws nothing at all, not even the outline.
        Rect bounds = self.getGeometry();
        if (bounds.isEmpty()) {
            return;
        }
        Optional<ImageSource> image = self.getValue();
        if (image.isEmpty()) {
            return;
        }
        drawImage(canvas, centerIcon(bounds), image.get());
    }

    /**
     * Computes a rectangle with the source aspect ratio fitted into the bounds.
     *
     * <p>A source larger than the bounds in either direction is scaled down
     * to fit; otherwise its size is kept.</p>
     *
     * @param bounds the available bounds
     * @param sourceWidth the content source width
     * @param sourceHeight the content source height
     * @return the fitted rectangle, centered in the bounds
     */
    public static Rect fitWithin(Rect bounds, int sourceWidth, int sourceHeight) {
        // Degenerate input (a zero or negative size on either side) gives an empty rectangle at
        // the bounds origin, which callers treat as "draw nothing".
        int boundsWidth = bounds.width();
        int boundsHeight = bounds.height();
        int x = bounds.x();
        int y = bounds.y();
        if (sourceWidth <= 0 || sourceHeight <= 0 || boundsWidth <= 0 || boundsHeight <= 0) {
            return new Rect(x, y, 0, 0);
        }
        int width = sourceWidth;
        int height = sourceHeight;
        if (sourceWidth > boundsWidth || sourceHeight > boundsHeight) {
            // Compares aspect ratios by cross-multiplying in long so large sizes cannot overflow.
            // When the source is relatively taller, height is the limit, otherwise width. Example:
            // bounds 36x28, source 72x48 gives 2016 > 1728, so the width is limited and the result
            // is 36x24 at (x, y+2).
            if ((long) sourceWidth * boundsHeight <= (long) boundsWidth * sourceHeight) {
                height = boundsHeight;
                // The scaled side is never larger than the bounds side, so toIntExact cannot fail.
                // The floor of 1 keeps very thin images visible.
                width = Math.max(1, Math.toIntExact((long) sourceWidth * boundsHeight / sourceHeight));
            } else {
                width = boundsWidth;
                height = Math.max(1, Math.toIntExact((long) sourceHeight * boundsWidth / sourceWidth));
            }
        }
        return new Rect(x + (boundsWidth - width) / 2, y + (boundsHeight - height) / 2, width, height);
    }

    /**
     * Shrinks the 36x28 icon area to the bounds when they are smaller, then centers it. Example:
     * bounds 50x20 give a 36x20 area at (x+7, y).
     */
    private static Rect centerIcon(Rect bounds) {
        int width = bounds.width();
        int height = bounds.height();
        int iconWidth = Math.min(PortraitSlotSkin.iconWidth, width);
        int iconHeight = Math.min(PortraitSlotSkin.iconHeight, height);
        return new Rect(
                bounds.x() + (width - iconWidth) / 2,
                bounds.y() + (height - iconHeight) / 2,
                iconWidth,
                iconHeight);
    }

    /**
     * The image is drawn inside a rounded clip that is popped before the outline is stroked. That
     * way the outline is not cut by the clip and lies on top of the image edge.
     */
    private static void drawImage(PaintContext2 canvas, Rect bounds, ImageSource image) {
        Rect sourceBounds = image.getBounds();
        Rect drawBounds = fitWithin(bounds, sourceBounds.width(), sourceBounds.height());
        if (drawBounds.isEmpty()) {
            return;
        }
        int radius = SkinGeometry.cornerRadius(drawBounds);
        canvas.pushRoundClip(drawBounds, radius);
        canvas.drawContent(image, drawBounds, 1.0F);
        canvas.popClip();
        canvas.strokeRoundRect(drawBounds, radius, themeColor(canvas.getTheme().toBuilder()), 1);
    }

    /**
     * Uses the skin's fallback colour instead of the iconOutline token when SkinPainter2.hasShadow
     * reports false for the theme.
     */
    private static ArgbColor themeColor(Theme theme) {
        if (!SkinPainter2.hasShadow(theme)) {
            return SkinGeometry.FALLBACK.color();
        }
        return theme.get(ThemeTokens.iconOutline);
    }

}
