package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.Objects;

/** The AWT focus listener of a {@link WindowFocusObserver}. */
final class WindowFocusRelay implements WindowFocusListener {

    final WindowFocusObserver owner;

    WindowFocusRelay(WindowFocusObserver owner) {
        // Each relay serves exactly one observer and requires it to be non-null.
        this.owner = Objects.requireNonNull(owner);
    }

    /** Both directions report the new focus state to the owner. */
    @Override public void windowGainedFocus(WindowEvent e) { owner.onFocusChanged(true); }
    /**
     * The relay does no thread or state check; the owner's closed check decides whether the change
     * is passed on.
     */
    @Override public void windowLostFocus(WindowEvent e) { owner.onFocusChanged(false); }
}
