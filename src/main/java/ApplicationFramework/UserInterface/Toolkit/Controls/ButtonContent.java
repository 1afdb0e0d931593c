package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * A push button's presented content: a raster image, alone or beside a label.
 *
 * <p>The variants differ in how they measure and paint, so that difference is carried here
 * rather than tested on the button. Operations that only one variant can answer default to
 * failing fast.</p>
 */
abstract class ButtonContent
{
    /**
     * Whether this content shows an image only.
     *
     * @return {@code false} by default
     */
    boolean isImageOnly()
    { return false; }

    /**
     * Returns a size within the given constraints. Each variant applies its own theme tokens.
     */
    abstract Size measure(final LayoutContext context,final Constraints constraints);

    abstract void paint(final Button button,final PaintContext2 canvas,final ArgbColor defaultForeground);

    // === Text ===

    TextSource getText()
    { throw new IllegalStateException("a raster-content button has no text"); }

    /**
     * A variant that supports replacement overrides this with a no-op, so the call checks support
     * without changing state.
     */
    void replaceText()
    { throw new IllegalStateException("a raster-content button cannot replace text"); }

    /**
     * The update defaults throw. Only variants that hold the value override them, and each reports
     * the invalidation its change needs.
     */
    Outcome updateText(final TextSource value)
    { throw new IllegalStateException("a raster-content button cannot replace text"); }

    // === Image ===

    /**
     * The current image of an image-content button.
     *
     * @return the image
     */
    ImageSource getImage()
    { throw new IllegalStateException("a text-content button has no image"); }

    void replaceImage()
    { throw new IllegalStateException("a text-content button cannot replace its image"); }

    Outcome updateImage(final ImageSource newImage)
    { throw new IllegalStateException("a text-content button cannot replace its image"); }

    /**
     * Whether the candidate shows the same image as the current one.
     *
     * @param candidate the image to compare
     * @return {@code true} when nothing changed
     */
    boolean isSameImage(final ImageSource candidate)
    { throw new IllegalStateException("a text-content button cannot compare image content"); }
}
