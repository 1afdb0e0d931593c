/*
 * Draws a region of an image texture scaled into the control's bounds while keeping the region's
 * aspect ratio. Measure asks for the region's natural size within the constraints. Paint fits the
 * region into the bounds with fitToAspectRatio, centres it, and skips drawing when the result is
 * empty or lies outside the clip.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageViewSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

public class ImageViewSkin implements ControlPainter<ImageViewSource> {

    @Override
    public Size measure(ImageViewSource state, LayoutContext layout, Constraints constraints) {
        Rect natural = state.getContent().getRegion();
        long width = natural.getWidth();
        long height = natural.getHeight();
        // The natural size is the source region's width and height.
        return constraints.constrain(width, height);
    }

    @Override
    public void paint(ImageViewSource state, PaintContext2 canvas) {
        Rect bounds = state.getGeometry();
        ImageSource content = state.getContent();
        Rect source = content.getRegion();
        // A region with zero or negative width or height makes this throw
        // IllegalArgumentException.
        Rect target = fitToAspectRatio(bounds, source.getWidth(), source.getHeight());

        if (target.isEmpty() || !canvas.intersectsClip(target)) {
            return;
        }

        canvas.drawTexture(content.getTexture(), source, target);
    }

    // Largest rect inside bounds with the source's aspect ratio, centred in bounds.
    static Rect fitToAspectRatio(Rect bounds, int sourceWidth, int sourceHeight) {
        if (sourceWidth <= 0 || sourceHeight <= 0) {
            throw new IllegalArgumentException("source dimensions must be positive");
        }
        if (bounds.isEmpty()) {
            return bounds;
        }

        // Comparing cross products avoids division: the bounds height times the source width
        // against the bounds width times the source height.
        long boundsAspect = (long) bounds.getHeight() * sourceWidth;
        long sourceAspect = (long) bounds.getWidth() * sourceHeight;
        if (boundsAspect == sourceAspect) {
            return bounds;
        }

        long fittedWidth;
        long fittedHeight;
        // At or below means the bounds are wider than the source shape, so the height is kept and
        // the width is scaled, never below one pixel; bounds of 200 by 100 with a 100 by 100
        // source give 100 by 100 at x offset 50.
        if (boundsAspect <= sourceAspect) {
            fittedWidth = Math.max(1L, (long) bounds.getHeight() * sourceWidth / sourceHeight);
            fittedHeight = bounds.getHeight();
        } else {
            fittedWidth = bounds.getWidth();
            fittedHeight = Math.max(1L, (long) bounds.getWidth() * sourceHeight / sourceWidth);
        }

        int outputWidth = Math.toIntExact(fittedWidth);
        int outputHeight = Math.toIntExact(fittedHeight);
        // Leftover space is split evenly, and an odd leftover pixel goes to the right or bottom.
        long offsetX = bounds.getX() + ((long) bounds.getWidth() - outputWidth) / 2L;
        long offsetY = bounds.getY() + ((long) bounds.getHeight() - outputHeight) / 2L;
        int outputX = Math.toIntExact(offsetX);
        int outputY = Math.toIntExact(offsetY);
        return new Rect(outputX, outputY, outputWidth, outputHeight);
    }
}
