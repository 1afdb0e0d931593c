package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/** 控制項的顯示狀態。 */
public abstract class ControlVisibility extends NamedOrdinal {
    /**
     * Each constant's subclass supplies isLaidOut, isShown and mergeWithAncestor; ALL_VISIBILITIES
     * must list every one.
     */
    public static final ControlVisibility VISIBLE = new VisibleControlVisibility("VISIBLE",0);
    public static final ControlVisibility HIDDEN = new HiddenControlVisibility("HIDDEN",1);
    public static final ControlVisibility COLLAPSED = new CollapsedControlVisibility("COLLAPSED",2);
    private static final ControlVisibility[] ALL_VISIBILITIES = new ControlVisibility[]{VISIBLE,HIDDEN,COLLAPSED};

    protected ControlVisibility(String name, int ordinal) { super(name, ordinal); }

    public abstract boolean isLaidOut();
    public abstract boolean isShown();
    public abstract ControlVisibility mergeWithAncestor(ControlVisibility ancestor);

    /**
     * 從 {@code previous} 切換到此狀態所需的 invalidation:兩者都佔版面時只需重繪與語意,
     * 只有一方佔版面時還需重新排版,兩者都不佔版面時回 {@link Outcome#UNCHANGED}。
     */
    public Outcome transitionFrom(ControlVisibility previous) {
        ControlVisibility old = Objects.requireNonNull(previous, "previousVisibility");
        // VISIBLE to HIDDEN or back gives PAINT and SEMANTICS; to or from COLLAPSED also needs
        // LAYOUT. Equal states get no shortcut, and two sides not laid out give UNCHANGED here.
        if (isLaidOut() && old.isLaidOut()) return Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
        if (isLaidOut() != old.isLaidOut()) return Outcome.FULL_UPDATE;
        return Outcome.UNCHANGED;
    }

    /** Aliases of {@link #isShown()} used by callers. */
    public final boolean isVisible() { return isShown(); }
    public final boolean isDisplayed() { return isShown(); }
    public final boolean isActive() { return isShown(); }
    public final boolean isEnabled() { return isShown(); }
    public final boolean isInteractive() { return isShown(); }
    public final boolean allowsInput() { return isShown(); }

    /** Alias of {@link #isLaidOut()}. */
    public final boolean occupiesSpace() { return isLaidOut(); }

    /** The constant's name, as shown in inspection output. */
    public final String inspectionName() { return getName(); }
    public final String displayName() { return inspectionName(); }

    public static ControlVisibility[] values() { return ALL_VISIBILITIES.clone(); }

    public static ControlVisibility byName(String name) {
        // Exact, case-sensitive match; a null name throws IllegalArgumentException.
        for (ControlVisibility value : ALL_VISIBILITIES) if (value.getName().equals(name)) return value;
        throw new IllegalArgumentException("Unknown control visibility: " + name);
    }
}
