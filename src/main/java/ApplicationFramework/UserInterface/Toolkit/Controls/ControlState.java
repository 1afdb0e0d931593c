/*
 * Five interaction states as fixed named-ordinal constants with ordinals 0 to 4, each mapped to
 * one bit for ControlStateSet.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/** 控制項的互動狀態。 */
public final class ControlState extends NamedOrdinal {
    public static final ControlState FOCUSED = new ControlState("FOCUSED",0);
    public static final ControlState HOVER = new ControlState("HOVER",1);
    public static final ControlState SELECTED = new ControlState("SELECTED",2);
    public static final ControlState PRESSED = new ControlState("PRESSED",3);
    public static final ControlState DISABLED = new ControlState("DISABLED",4);
    /**
     * The order must match the ordinals, because ControlStateSet sizes its table as 1 <<
     * values().length, which is 32 sets, and mask uses the ordinal; PRESSED, for example, is 1 <<
     * 3 = 8.
     */
    private static final ControlState[] ALL_STATES = new ControlState[]{FOCUSED,HOVER,SELECTED,PRESSED,DISABLED};

    private ControlState(String name, int ordinal) { super(name, ordinal); }

    public static ControlState[] values() { return ALL_STATES.clone(); }

    /**
     * 此狀態在 {@link ControlStateSet} bitmask 中的位,依 ordinal。
     */
    int mask() { return 1 << getOrdinal(); }
}
