package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

import java.awt.geom.Path2D;

/** A titlebar button resolved for painting and hit tests: its bounds, glyph and pointer state. */
record IconPlacement(TitleBarButton button, Rect bounds, Path2D glyph, boolean hot, boolean pressed) {
    /** The button is drawn in its normal state. */
    static final int NORMAL = 0;
    /** The pointer is over the button. */
    static final int HOT = 1;
    /** The button is pressed with the pointer inside it. */
    static final int PRESSED = 2;

    /** The kind of button, which picks its skin. */
    TitleBarButton type() {
        return button;
    }

    /** {@link #PRESSED}, {@link #HOT} or {@link #NORMAL}. */
    int state() {
        return pressed ? PRESSED : hot ? HOT : NORMAL;
    }
}
