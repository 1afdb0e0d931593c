/*
 * A zero-sized component that stands in for the host as the keyboard focus owner and carries an
 * accessible context. Key events and input-method events go to the host's own listeners,
 * input-method requests are answered by the host, and focus changes are passed on to the host. The
 * proxy itself draws nothing and never takes pointer hits.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.im.InputMethodRequests;
import java.util.Objects;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;

/**
 * Zero-sized focusable component that takes keyboard and input-method events on the host's behalf.
 */
final class AccessibleFocusProxy
    extends Component
    implements Accessible {
    private final AccessibleContext elementContext;
    final ComponentHost host;

    AccessibleFocusProxy(ComponentHost host, AccessibleContext elementContext) {
        Objects.requireNonNull(host);
        this.host = host;
        this.elementContext = Objects.requireNonNull(elementContext, "elementContext");
        // Turning off focus traversal keys means Tab and Shift+Tab reach the host's key listener
        // and do not move focus away from the proxy.
        this.setFocusable(true);
        this.setFocusTraversalKeysEnabled(false);
        // Zero bounds, together with contains() always returning false, keep the proxy from being
        // hit by the mouse while it can still own focus.
        this.setBounds(0, 0, 0, 0);
        this.enableInputMethods(true);
        this.enableEvents(4L);
        this.addKeyListener(host.keyAdapter);
        this.addInputMethodListener(host.inputMethodListener);
    }

    private boolean ownsContext(AccessibleContext candidate) {
        return this.elementContext == candidate;
    }

    private boolean ownsHost(ComponentHost candidate) {
        return this.host == candidate;
    }

    @Override
    public boolean contains(int x, int y) {
        // Always false, so pointer events fall through to whatever lies underneath.
        return false;
    }

    @Override
    public AccessibleContext getAccessibleContext() {
        return this.elementContext;
    }

    @Override
    public InputMethodRequests getInputMethodRequests() {
        // Composition text and caret queries from the input method are answered by the host, not
        // by this invisible component.
        return this.host.getInputMethodRequests();
    }

    @Override
    protected void processFocusEvent(FocusEvent event) {
        // Calling super first lets any registered FocusListeners run before the host sees the
        // event.
        super.processFocusEvent(event);
        this.host.handleFocusEvent(event);
    }
}
