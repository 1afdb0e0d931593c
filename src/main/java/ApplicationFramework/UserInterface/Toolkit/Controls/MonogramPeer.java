/*
 * Lets a monogram skin read the control's initials and glyph color; both are fixed when the
 * monogram is built, so repeated reads return the same values.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/** Skin view of a monogram. */
public final class MonogramPeer extends ControlSkinView {
    private final Monogram monogram;

    MonogramPeer(Monogram monogram) {
        super(monogram);
        this.monogram = monogram;
    }

    public String getInitials() {
        return monogram.getInitials();
    }

    public ArgbColor getGlyph() {
        return monogram.getGlyphColor();
    }
}
