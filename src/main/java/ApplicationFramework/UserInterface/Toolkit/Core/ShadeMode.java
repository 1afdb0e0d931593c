/*
 * Defines four fixed shade-mode singletons, compared by reference, with ordinals matching their
 * positions in one shared list.
 */
package ApplicationFramework.UserInterface.Toolkit.Core;

import java.util.List;

/**
 * Shade modes: {@link #NONE}, {@link #SHADE}, {@link #DARKEN} and {@link #LIGHTEN}.
 */
public final class ShadeMode extends NamedOrdinal {

    public static final ShadeMode NONE =  new ShadeMode("NONE",0);
    public static final ShadeMode SHADE =  new ShadeMode("SHADE",1);
    public static final ShadeMode DARKEN =  new ShadeMode("DARKEN",2);
    public static final ShadeMode LIGHTEN =  new ShadeMode("LIGHTEN",3);

    /**
     * Built with List.of, so the list is unmodifiable and values() can return it directly without
     * a defensive copy.
     */
    private static final List<ShadeMode> VALUES=List.of(NONE,SHADE,DARKEN,LIGHTEN);

    private ShadeMode(String name, int ordinal) {super(name,ordinal);}

    public static List<ShadeMode> values() {
        return VALUES;
    }

    /**
     * Returns the same list instance that values() returns.
     */
    public static List<ShadeMode> asList() {
        return values();
    }
}
