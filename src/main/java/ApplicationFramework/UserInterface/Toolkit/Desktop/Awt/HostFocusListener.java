/*
 * Connects host focus changes to the host's event sink and clears held-key and input state
 * whenever focus is lost.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Objects;

class HostFocusListener extends FocusAdapter {
    final ComponentHost host;

    @Override
    public void focusGained(FocusEvent e) {
        // A gain is reported only while the host is active.
        if (this.host.isActive()) {
            this.host.eventSink.focusGained();
        }
    }

    HostFocusListener(ComponentHost host) {
        Objects.requireNonNull(host);
        this.host = host;
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Both resets run on every loss, including temporary ones and losses while the host is
        // inactive, so keys held at that moment do not stay recorded as pressed.
        this.host.keyRecorder.reset();
        this.host.resetInputState();
        if (!e.isTemporary() && this.host.isActive()) {
            this.host.eventSink.focusLost();
        }
    }
}
