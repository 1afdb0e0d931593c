package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The modifier keys held during an input event.
 */
public record Modifiers(boolean shift, boolean control, boolean alt, boolean meta, boolean altGraph) {

    private static final Modifiers NONE = new Modifiers(false, false, false, false, false);

    /** No modifier held. */
    public static Modifiers none() {
        return NONE;
    }

    public boolean isShiftDown() {
        return shift;
    }

    public boolean hasShift() {
        return shift;
    }

    public boolean shiftDown() {
        return shift;
    }

    /** Shift extends a selection instead of moving it. */
    public boolean isExtending() {
        return shift;
    }

    public boolean isControlDown() {
        return control;
    }

    public boolean hasControl() {
        return control;
    }

    public boolean isAltDown() {
        return alt;
    }

    public boolean hasAlt() {
        return alt;
    }

    public boolean isMetaDown() {
        return meta;
    }

    public boolean hasMeta() {
        return meta;
    }

    public boolean hasAltGr() {
        return altGraph;
    }

    /** Alt alone, without control, meta or alt graph: the modifier of access keys. */
    public boolean hasAccessModifier() {
        return alt && !control && !meta && !altGraph;
    }

    public boolean isShift() {
        return shift;
    }
    public boolean isControl() {
        return control;
    }
    public boolean isAlt() {
        return alt;
    }
    public boolean isMeta() {
        return meta;
    }
    public boolean isAltGraph() {
        return altGraph;
    }

    /** Whether the combination holds AltGraph or Meta, which the menu-bar trigger never accepts. */
    public boolean isUnsupported() {
        return altGraph || meta;
    }
}
