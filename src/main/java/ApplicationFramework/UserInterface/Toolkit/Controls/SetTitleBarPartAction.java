package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;
import java.util.Optional;

/**
 * Action that sets the window's title bar part. A part, when present, must be a
 * control of this window's content.
 */
final class SetTitleBarPartAction extends DelegatingBase {
    final WindowContent window;
    private final WindowTitleBar titleBarPart;

    SetTitleBarPartAction(WindowContent window, WindowTitleBar titleBarPart) {
        super();
        Objects.requireNonNull(window);
        this.window = window;
        this.titleBarPart = titleBarPart;
    }

    @Override
    public boolean isTransient() {
        return true;
    }

    @Override
    public Outcome effectKind() {
        // An equal part changes nothing, so no effect is reported and the containment check is
        // skipped.
        if (window.cursorState.equals(titleBarPart)) {
            return Outcome.NONE;
        }
        // Reject a part that is not a control of this window's content.
        Optional<BaseControl> part = titleBarPart.part();
        if (part.isPresent()) {
            BaseControl candidate = part.orElseThrow();
            if (!window.root.isAncestorOrSelfOf(candidate)) {
                throw new IllegalArgumentException(
                        "the title bar part is not a control of this window's content: " + candidate);
            }
        }
        // A changed title bar height needs a relayout; otherwise a repaint is enough.
        int heightBefore = window.titleBarHeight();
        // The part is stored only after the containment check, so a rejected part leaves the
        // window's current part in place.
        window.cursorState = titleBarPart;
        if (window.titleBarHeight() != heightBefore) {
            return Outcome.RELAYOUT;
        }
        return Outcome.REPAINT;
    }
}
