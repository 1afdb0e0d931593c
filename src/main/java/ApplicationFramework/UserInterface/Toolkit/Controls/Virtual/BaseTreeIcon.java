package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Fixed-size tree icon. Subclasses pick the enabled colour and the
 * drawing primitive.
 */
abstract class BaseTreeIcon extends TreeIcon {
    /**
     * Width and height are ICON_SIZE (16) whatever the slot size; fitSlot places this 16x16 box
     * inside the slot.
     */
    @Override
    public int getWidth() { return ICON_SIZE; }
    @Override
    public int getHeight() { return ICON_SIZE; }

    @Override
    public void draw(PaintContext2 tree, final Rect slot,
            final ArgbColor category, final boolean enabled) {
        // Fit the fixed-size icon into the slot; skip it when empty or clipped.
        final Rect bounds = RowLayout.fitSlot(slot, ICON_SIZE, ICON_SIZE);
        if (bounds.isEmpty() || !tree.intersectsClip(bounds)) return;
        // Disabled icons use the theme's disabled colour.
        final ArgbColor disabled = tree.getTheme().get(ThemeTokens.disabledForeground);
        // pickColor runs only for enabled icons. The category colour is passed as the stroke in
        // both states.
        drawBackground(tree, bounds, enabled ? pickColor(tree, category) : disabled, category);
    }

    /**
     * Returns the fill used for enabled icons.
     */
    abstract ArgbColor pickColor(final PaintContext2 tree, final ArgbColor category);

    /**
     * Draws into the fitted bounds, which are never empty and always intersect the clip.
     */
    abstract void drawBackground(final PaintContext2 tree, final Rect slot,
            final ArgbColor fillColor, final ArgbColor strokeColor);
}
