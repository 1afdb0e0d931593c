package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.Objects;

/** Delayed opening of a menu for a focus scope. */
final class PopupTracker {
    private final WindowContent owner;

    private MenuOpening opening;
    private BaseControl openTarget;
    private long openedAt;
    /** The scope of the last opening request. */
    private BaseControl lastScope;

    PopupTracker(WindowContent owner) {
        this.owner = Objects.requireNonNull(owner, "owner");
    }

    boolean isOpen() {
        return openTarget != null;
    }

    /**
     * A repeated request for the same scope is ignored unless {@code forceReopen} is set.
     */
    void open(MenuOpening opening, BaseControl target, boolean forceReopen) {
        MenuOpening menuOpening = Objects.requireNonNull(opening, "opening");
        // Identity comparison. lastScope is updated even when this request is then ignored or
        // rejected.
        boolean sameScope = target == lastScope;
        lastScope = target;
        if (sameScope && !forceReopen) {
            return;
        }
        // An accepted request always cancels the pending opening first, even if the new target is
        // null or not applicable.
        reset();
        if (target == null || !menuOpening.isApplicable(target)) {
            return;
        }
        this.opening = menuOpening;
        openTarget = target;
        openedAt = owner.getFrameTime();
    }

    void reset() {
        opening = null;
        openTarget = null;
        openedAt = 0L;
    }

    void clearAll() {
        reset();
        lastScope = null;
    }

    /** Drops state tied to the removed scope. */
    void onScopeRemoved(BaseControl removedScope) {
        // Resets when the removed scope is a descendant of the pending target, as isDescendantOf
        // decides.
        if (openTarget != null && removedScope.isAncestorOrSelfOf(openTarget)) {
            reset();
        }
        if (lastScope != null && removedScope.isAncestorOrSelfOf(lastScope)) {
            lastScope = null;
        }
    }

    /** Opens the pending menu once the theme's delay has passed. */
    Outcome tick(long frameTime) {
        BaseControl focusScope = openTarget;
        if (focusScope == null) {
            return Outcome.NONE;
        }

        MenuOpening menuOpening = opening;
        // Blocked input or an inactive scope cancels the pending opening instead of postponing it.
        if (owner.isInputBlocked() || !focusScope.state().isActive()) {
            reset();
            return Outcome.NONE;
        }

        int menuDelay = owner.theme.current().get(ThemeTokens.menuDelay);
        // Example: opened at 1000 with a delay of 400, nothing happens before frame time 1400.
        if (frameTime - openedAt < menuDelay) {
            return Outcome.NONE;
        }

        // Cleared before applying, so one request opens the menu at most once. lastScope stays
        // set, so a repeat for the same scope is still ignored.
        reset();
        return menuOpening.apply(focusScope);
    }
}
