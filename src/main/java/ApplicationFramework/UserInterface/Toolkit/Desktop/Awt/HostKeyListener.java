/*
 * Turns AWT key events into content requests. Presses are recorded and mapped to key strokes; keys
 * the content binds or handles are added to the host's pressedKeys, and matching releases and
 * typed characters are then swallowed. Releases report lone modifiers. Typed characters go first
 * to the event sink and then, as character input, to the content.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.CharInput;
import ApplicationFramework.UserInterface.Toolkit.Controls.KeyName;
import ApplicationFramework.UserInterface.Toolkit.Controls.KeyStroke;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Objects;

class HostKeyListener extends KeyAdapter {
    final WindowContent content;
    final ComponentHost host;

    @Override
    public void keyPressed(KeyEvent e) {
        if (!this.host.isActive()) {
            e.consume();
            return;
        }
        int keyCode = e.getKeyCode();
        int extendedModifiers = e.getModifiersEx();
        long timestamp = e.getWhen();
        // Every press reached while active is recorded before any filtering, so the recorder sees
        // it even when the event is consumed later.
        this.host.keyRecorder.recordPress(keyCode, extendedModifiers, timestamp);
        boolean isPointerDragging = this.content.isPointerEnabled();
        KeyStroke shortcut = ComponentHost.toKeyStroke(e);
        boolean isBoundShortcut = shortcut != null && this.content.acceptsKey(shortcut);
        // Never true together with isBoundShortcut, so each key falls into at most one of the two
        // categories.
        boolean isTracked = !isBoundShortcut && shortcut != null && this.content.isKeyHandled(shortcut);

        if (isBoundShortcut || isTracked) {
            int code = e.getKeyCode();
            // Remembering the code lets keyReleased swallow the matching release and lets keyTyped
            // and the input-method listener drop characters while the key is held.
            this.host.pressedKeys.add(code);
        }

        if (shortcut != null) {
            this.content.requestKeyboardInput(shortcut);
        }

        boolean hasResult = shortcut != null && shortcut.action().isPresent();
        // The press is left unconsumed only when the pointer is disabled, the stroke has no
        // action, and the content neither binds nor handles it. For example, a plain letter with
        // no binding passes through, so keyTyped can follow for it.
        if (!isPointerDragging && !hasResult && !isBoundShortcut && !isTracked) {
            return;
        }
        e.consume();
    }

    HostKeyListener(ComponentHost host, WindowContent content) {
        this.content = content;
        Objects.requireNonNull(host);
        this.host = host;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        int code = e.getKeyCode();
        // Releases are recorded even while inactive, keeping the recorder balanced; the dispatch
        // depends on activity, and the release of a key whose press was taken is swallowed.
        boolean keyWasPressed = this.host.pressedKeys.remove(code);
        if (this.content.isPointerEnabled() || keyWasPressed) {
            e.consume();
        }
        long timestamp = e.getWhen();
        int keyCode = this.host.keyRecorder.recordRelease(code, timestamp);
        // When recordRelease returns -1 there is nothing to report; otherwise the key code is
        // mapped to a key name, which may also be null.
        KeyName inputEvent = keyCode == -1 ? null : AwtKeyMapper.lookup(keyCode);
        // A modifier is requested only for a key whose press was not taken by a shortcut, so
        // releasing the modifier of a handled combination does not act as a lone modifier tap.
        if (inputEvent != null && this.host.isActive() && !keyWasPressed) {
            this.content.requestModifier(inputEvent);
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (!this.host.isActive()) {
            e.consume();
            return;
        }
        if (this.content.isPointerEnabled() || !this.host.pressedKeys.isEmpty()) {
            e.consume();
            return;
        }
        // The event sink gets the first chance; if it consumes the event, no character input is
        // sent to the content.
        this.host.eventSink.dispatchKeyTyped(e);
        if (e.isConsumed()) {
            return;
        }
        CharInput input = ComponentHost.toCharInput(e);
        // Characters with no CharInput mapping are left unconsumed for other listeners.
        if (input != null) {
            this.content.requestCharacterInput(input);
            e.consume();
        }
    }
}
