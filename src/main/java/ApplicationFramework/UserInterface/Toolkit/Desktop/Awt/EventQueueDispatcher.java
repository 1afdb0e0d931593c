/*
 * Forwards actions to EventQueue.invokeLater, so they run later on the AWT event dispatch thread;
 * a null action is rejected at once.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.EventQueue;

/**
 * Bridges to the AWT {@link EventQueue}.
 */
final class EventQueueDispatcher implements EventDispatcher {

    @Override
    public void invokeLater(final Runnable action) {
        EventQueue.invokeLater(java.util.Objects.requireNonNull(action, "action"));
    }

}
