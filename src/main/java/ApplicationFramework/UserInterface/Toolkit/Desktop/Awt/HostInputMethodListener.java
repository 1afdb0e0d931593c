/*
 * Filters input-method events before they reach the host's event sink. An event is consumed and
 * dropped while the host is inactive, while the content has the pointer enabled, or while any key
 * taken by a shortcut is still held. Otherwise, text changes and caret moves are dispatched to the
 * sink.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;

import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.util.Objects;

class HostInputMethodListener implements InputMethodListener {
    final WindowContent content;
    final ComponentHost host;

    @Override
    public void inputMethodTextChanged(InputMethodEvent e) {
        // Dropping composition while a shortcut key is held keeps the text produced by that key
        // combination out of the content.
        if (!this.host.isActive() || this.content.isPointerEnabled() || !this.host.pressedKeys.isEmpty()) {
            e.consume();
            return;
        }
        this.host.eventSink.dispatchTextChanged(e);
    }

    HostInputMethodListener(ComponentHost host, WindowContent content) {
        this.content = content;
        Objects.requireNonNull(host);
        this.host = host;
    }

    @Override
    public void caretPositionChanged(InputMethodEvent e) {
        // Uses the same three conditions as for text changes, so caret updates are never delivered
        // for a composition whose text was dropped.
        if (!this.host.isActive() || this.content.isPointerEnabled() || !this.host.pressedKeys.isEmpty()) {
            e.consume();
            return;
        }
        this.host.eventSink.dispatchCaretChanged(e);
    }
}
