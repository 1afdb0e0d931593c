package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Icon drawn in a virtual-tree row.
 *
 * <p>{@link #create} wraps an {@link ImageSource}; {@link #defaultIcon} and
 * {@link #chevronIcon} return shared built-in icons.
 */
public abstract class TreeIcon {
    /** Side length, in pixels, of one icon slot. */
    public static final int ICON_SIZE = 16;

    /** Shared built-in default icon. */
    private static final TreeIcon DEFAULT_ICON = new ThemedTreeIcon();

    /** Shared built-in chevron icon. */
    private static final TreeIcon CHEVRON_ICON = new ThemedPaintDelegate();

    /**
     * Package-private, so only classes in this package can subclass TreeIcon.
     */
    TreeIcon() { }

    /** Wraps an {@link ImageSource} as a tree icon. */
    public static TreeIcon create(ImageSource image) {
        // Each call returns a new instance, unlike defaultIcon and chevronIcon, which return one
        // shared object each time.
        return new ContentRenderNode(image);
    }

    /** Shared default icon. */
    public static TreeIcon defaultIcon() { return DEFAULT_ICON; }

    /** Shared chevron icon. */
    public static TreeIcon chevronIcon() { return CHEVRON_ICON; }

    /** Icon width in pixels. */
    public abstract int getWidth();

    /** Icon height in pixels. */
    public abstract int getHeight();

    /** Paints the icon into {@code slot}. */
    public abstract void draw(PaintContext2 tree, Rect slot,
                              ArgbColor baseColor, boolean enabled);

    /** Same as {@link #draw}. */
    public final void paint(PaintContext2 tree, Rect slot, ArgbColor baseColor, boolean enabled) {
        draw(tree, slot, baseColor, enabled);
    }
}
