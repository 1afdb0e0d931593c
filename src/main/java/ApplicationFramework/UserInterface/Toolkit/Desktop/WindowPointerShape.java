/*
 * Closed set of pointer shapes, ORDINARY and BUSY, which a backend turns into its own pointer type
 * through a PointerPalette. resolve null-checks the palette and hands it to the shape's
 * resolveWith, where each subclass calls the matching palette method. A new shape therefore needs
 * both a subclass and a palette method.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

import java.util.Objects;

/** Pointer shape shown over a window. */
public abstract class WindowPointerShape extends NamedOrdinal {
    public static final WindowPointerShape ORDINARY = new OrdinaryPointerShape("ORDINARY", 0);
    public static final WindowPointerShape BUSY = new BusyPointerShape("BUSY", 1);

    private static final WindowPointerShape[] VALUES = {ORDINARY, BUSY};

    protected WindowPointerShape(String name, int ordinal) { super(name, ordinal); }

    /** Resolves this shape against a backend's palette. */
    public final <T> T resolve(PointerPalette<T> palette) {
        return resolveWith(Objects.requireNonNull(palette, "palette"));
    }

    protected abstract <T> T resolveWith(PointerPalette<T> palette);

    public static WindowPointerShape[] values() { return VALUES.clone(); }

    /**
     * Matches names exactly and case-sensitively; an unknown or null name throws
     * IllegalArgumentException.
     */
    public static WindowPointerShape fromName(String name) {
        for (WindowPointerShape shape : VALUES) {
            if (shape.name().equals(name)) {
                return shape;
            }
        }
        throw new IllegalArgumentException("Unknown window pointer shape: " + name);
    }
}
