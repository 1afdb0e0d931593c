/*
 * Maps toolkit pointer shapes to AWT predefined cursors through one shared instance. Each cursor
 * overload passes the mapper itself to the shape's resolve or choose method and casts whatever
 * comes back to Cursor. The Object-returning overrides forward to the Cursor-typed methods, so
 * both sets of names yield the same cursors.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPointerShape;
import ApplicationFramework.UserInterface.Toolkit.Controls.PointerPalette;
import ApplicationFramework.UserInterface.Toolkit.Desktop.DesktopPointers;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPointerShape;
import java.awt.Cursor;
import java.util.Objects;

final class PointerShapeMapper implements PointerPalette, ApplicationFramework.UserInterface.Toolkit.Desktop.PointerPalette, DesktopPointers {
    /**
     * The private constructor makes this the only instance, and it holds no state.
     */
    static final PointerShapeMapper INSTANCE = new PointerShapeMapper();

    private PointerShapeMapper() {
    }

    Cursor cursor(WindowPointerShape pointerShape) {
        // The result is cast, so a returned value that is not a Cursor ends in a
        // ClassCastException here.
        return (Cursor) Objects.requireNonNull(pointerShape, "pointerShape").resolve(this);
    }

    Cursor cursor(ControlPointerShape pointerShape) {
        return (Cursor) Objects.requireNonNull(pointerShape, "pointerShape").choose(this);
    }

    public Cursor ordinaryCursor() {
        return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    }

    public Cursor busyCursor() {
        return Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    }

    public Cursor actionableCursor() {
        return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }

    public Cursor horizontalResizeCursor() {
        // The east-edge resize cursor serves as the horizontal one, as SE and N do for the
        // diagonal and vertical ones.
        return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
    }

    public Cursor diagonalResizeCursor() {
        return Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
    }

    public Cursor verticalResizeCursor() {
        return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
    }

    @Override
    public Object busy() {
        return busyCursor();
    }

    @Override
    public Object getOrdinary() {
        return ordinaryCursor();
    }

    @Override
    public Object getDiagonalResize() {
        return diagonalResizeCursor();
    }

    @Override
    public Object getVerticalResize() {
        return verticalResizeCursor();
    }

    @Override
    public Object getHorizontalResize() {
        return horizontalResizeCursor();
    }

    @Override
    public Object getActionable() {
        return actionableCursor();
    }
}
