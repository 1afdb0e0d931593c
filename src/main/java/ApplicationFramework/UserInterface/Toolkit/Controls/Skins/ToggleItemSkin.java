/*
 * Paints a toggle item as layers in a fixed order: background and overlay from the DefaultSkin3
 * for the current theme, then the row rail, column rail and border. Each later layer draws over
 * the earlier ones.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ControlFacade;

final class ToggleItemSkin
        extends ColorMixer {
    /**
     * Fixed at construction; returned by isEnabled and passed on to the background painter.
     */
    private final boolean enabled;

    ToggleItemSkin(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    protected boolean isEnabled() {
        return enabled;
    }

    @Override
    public void paint(final ControlFacade toggle, final PaintContext2 canvas) {
        defaultSkin(canvas).paintBackground(this, toggle, canvas, enabled);
        defaultSkin(canvas).paintOverlay(this, toggle, canvas);
        paintRowRail(toggle, canvas);
        paintColumnRail(toggle, canvas);
        paintBorder(toggle, canvas);
    }

    private static DefaultSkin3 defaultSkin(final PaintContext2 canvas) {
        return DefaultSkin3.ofTheme(canvas.getTheme().toBuilder());
    }
}
