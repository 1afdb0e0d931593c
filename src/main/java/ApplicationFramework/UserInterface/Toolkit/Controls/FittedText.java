package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import java.util.Objects;

/**
 * Text laid out to fit a width, ellipsised where it did not fit, and the width it takes. A width
 * of 0 or less means nothing fitted.
 *
 * @param layout the laid-out text
 * @param width the width the laid-out text takes
 */
public record FittedText(Bitmap layout, int width) {

    public FittedText {
        Objects.requireNonNull(layout, "layout");
    }

    public int getWidth() {
        return width;
    }

    /** The laid-out text; skins read it under each of the names below. */
    public Bitmap getLayout() {
        return layout;
    }

    public Bitmap bitmap() {
        return layout;
    }

    public Bitmap toBitmap() {
        return layout;
    }

    public Bitmap getLines() {
        return layout;
    }

    public Bitmap getFittedText() {
        return layout;
    }

    public Bitmap source() {
        return layout;
    }

    public Bitmap text() {
        return layout;
    }
}
