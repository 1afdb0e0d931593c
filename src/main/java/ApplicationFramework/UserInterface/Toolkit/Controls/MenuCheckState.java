/*
 * Holds a menu item's checked flag and its check handler, bound to exactly one ControlPeer through
 * attach. Reads and toggles look up that host and assert access on it. setChecked and
 * setCheckHandler send change Mutations through the peer under fixed keys, and setCheckedInBatch
 * queues the change in a UiBatch instead. stateLock guards only the host binding. The checked and
 * checkHandler fields are written directly by toggle and by the two Mutation classes, each after
 * the host's access assertion. Every public method throws IllegalStateException until attach has
 * been called.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

public final class MenuCheckState {
    /**
     * Despite its name, this outcome asks for PAINT and SEMANTICS invalidation. It is returned
     * whenever the checked flag has actually changed.
     */
    static final Outcome NO_CHANGE = Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);

    /**
     * One shared no-op instance serves every state built without an explicit handler.
     */
    private static final MenuActionListener DEFAULT_HANDLER = new NoOpMenuCheckHandler();

    private final Object stateLock = new Object();
    private ControlPeer host;
    boolean checked;
    MenuActionListener checkHandler;

    public MenuCheckState(boolean initialChecked) {
        this(initialChecked, DEFAULT_HANDLER);
    }

    public MenuCheckState(boolean initialChecked, MenuActionListener initialCheckHandler) {
        this.checked = initialChecked;
        this.checkHandler = Objects.requireNonNull(initialCheckHandler, "initialCheckHandler");
    }

    public boolean isChecked() {
        ControlPeer current = requireHost();
        current.assertAccess();
        return checked;
    }

    public UiFuture<Long> setChecked(boolean value) {
        ControlPeer current = requireHost();
        // The mutation checks access and compares the values when the peer runs it. Nothing is
        // written here.
        return current.lookupLong("menu-check-state.checked", new CheckedStateChange(this, current, value));
    }

    public void setCheckedInBatch(UiBatch batch, boolean value) {
        UiBatch currentBatch = Objects.requireNonNull(batch, "batch");
        ControlPeer current = requireHost();
        // The batch is passed to the host before the mutation is queued, so the change applies
        // against that host.
        current.setPlacement(currentBatch);
        currentBatch.addMutation(
                "menu-check-state.checked",
                new CheckedStateChange(this, current, value));
    }

    public UiFuture<Long> setCheckHandler(MenuActionListener value) {
        MenuActionListener currentValue = Objects.requireNonNull(value, "value");
        ControlPeer current = requireHost();
        return current.lookupLong("menu-check-state.checkHandler", new CheckHandlerChange(this, current, currentValue));
    }

    /**
     * Validates the peer the same way attach does but never binds it. This allows a check before
     * any state is committed.
     */
    void checkAttachable(ControlPeer value) {
        ControlPeer candidate = Objects.requireNonNull(value, "value");
        synchronized (stateLock) {
            if (host != null && host != candidate) {
                throw new IllegalStateException("menu check state is already attached to another window content");
            }
        }
    }

    /**
     * Attaching is first-wins: the first peer is kept, the same peer again is accepted silently,
     * and any other peer throws.
     */
    void attach(ControlPeer value) {
        ControlPeer candidate = Objects.requireNonNull(value, "value");
        synchronized (stateLock) {
            if (host == null) {
                host = candidate;
                return;
            }
            if (host != candidate) {
                throw new IllegalStateException("menu check state is already attached to another window content");
            }
        }
    }

    /**
     * The flag is flipped immediately and the handler is captured at this moment. For example,
     * with checked false and name "bold", checked becomes true and a task is scheduled under
     * "check:menu:bold" with value 1L, carrying an event from false to true. The handler runs
     * later through scheduleTask, not inside this call.
     */
    Outcome toggle(SemanticId presentationId, String name) {
        SemanticId currentPresentationId = Objects.requireNonNull(presentationId, "presentationId");
        ControlPeer current = requireHost();
        current.assertAccess();
        boolean previous = checked;
        boolean next = !previous;
        checked = next;
        MenuActionListener currentHandler = checkHandler;
        CheckChangeCommand command = new CheckChangeCommand(currentHandler, new CheckStateChangeEvent(previous, next));
        current.scheduleTask(
                currentPresentationId.canonicalForm(),
                "check:menu:" + name,
                next ? 1L : 0L,
                command);
        return NO_CHANGE;
    }

    /**
     * The host is read under stateLock so that a concurrent attach is seen as one consistent
     * value.
     */
    private ControlPeer requireHost() {
        synchronized (stateLock) {
            if (host == null) {
                throw new IllegalStateException("menu check state is not attached to a window content");
            }
            return host;
        }
    }
}
