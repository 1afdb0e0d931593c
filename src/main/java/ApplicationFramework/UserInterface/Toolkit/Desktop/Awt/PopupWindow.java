package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import java.awt.Cursor;
import java.awt.Shape;
import java.awt.image.BufferedImage;

/**
 * The window a popup is shown in, with the operations the popup renderer needs from it.
 *
 * @see AwtPopupWindow
 * @see PopupSource
 */
interface PopupWindow {

    /**
     * Whether this window shows the transparent pixels of its pictures as transparent.
     *
     * @return {@code true} for a per-pixel translucent window, {@code false} for an opaque one
     */
    boolean isTransparent();

    /**
     * Whether this window copies its pictures into a {@link NativeWindow}.
     *
     * @return {@code true} if there is a native window to copy into
     * @see #prepare
     * @see #present
     * @see #presentRegion
     */
    boolean hasContent();

    /**
     * Prepares the native content of this window for the next picture.
     *
     * @param translucency whether the next picture is to be shown translucent
     * @param flags the flags handed on to the native content
     * @return {@code true} if the native content is ready, {@code false} if there is none or
     *         preparing it failed
     * @see #hasContent
     */
    boolean prepare(boolean translucency, int flags);

    /** Sets the bounds of this window on the screen. */
    void updateBounds(int x, int y, int width, int height);

    /** Applies the shape to this window where the window supports shapes. */
    void applyShape(Shape shape);

    /**
     * Shows the picture in the buffer.
     *
     * @param buffer the picture to show
     * @return {@code false} if the picture could not be shown
     */
    boolean present(BufferedImage buffer);

    /**
     * Shows the part {@code clip} of the picture in the buffer; by default the whole picture is shown.
     *
     * @see #present
     */
    default boolean presentRegion(BufferedImage buffer, Rect clip) {
        // The clip is only a hint here: a window that cannot show part of a picture shows all of
        // it, so callers must always pass the full, current buffer.
        return present(buffer);
    }

    /**
     * Hands the flag on to the native content of this window.
     *
     * @return {@code false} if that failed or there is no native content
     */
    default boolean warmUp(boolean locs) {
        // The renderer calls this only on windows that have native content and clears the popup
        // when it returns false, so such a window must override it or it is never shown.
        return false;
    }

    /**
     * Tells whether {@link #setOpacity} is supported.
     *
     * @return {@code true} if the opacity of this window can be set
     */
    default boolean supportsOpacity() {
        // Paired with the throwing default of setOpacity, so callers check this first.
        return false;
    }

    /**
     * Sets the opacity of this window.
     *
     * @param opacity the new opacity; 1.0f is fully opaque and 0.0f fully transparent
     * @throws UnsupportedOperationException if the opacity cannot be set
     */
    default void setOpacity(float opacity) {
        throw new UnsupportedOperationException("this popup window shows no surface at an opacity");
        }

    /** Makes this popup window visible. */
    void showPopup();

    /** Makes this popup window invisible. */
    void hidePopup();

    /** Sets the cursor shown over this popup window. */
    void applyCursor(Cursor cursor);

    /** Releases the resources of this popup window. */
    void dispose();
}
