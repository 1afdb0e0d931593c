/*
 * Keeps a fixed set of member ids and one selected id, bound to a single ControlPeer host by
 * attach. Reading the selection and select both check access through the host. The public bind
 * methods validate their input up front and pass a SelectItemAction or HandlerAssignment to the
 * host or to a batch. select changes the selection directly and schedules the handler as a host
 * task. The lock guards only host; selectedItemId and selectionHandler rely on the host's access
 * check instead.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * One local single-selection constraint over menu-item identities.
 * Members are fixed at construction; the group must be attached to a window
 * content before its selection is read or changed.
 */
public final class MenuRadioGroup
{
    /** Largest allowed member count. */
    public static final int MAX_MEMBERS = 256;
    /**
     * Returned when the selected member actually changes; it requests PAINT and SEMANTICS
     * invalidation.
     */
    static final Outcome UNCHANGED
        = Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);

    /**
     * A single no-op handler instance shared by every group built without a handler.
     */
    private static final MenuItemHandler DEFAULT_HANDLER
        = new NoOpMenuRadioHandler();

    private final List<SemanticId> members;
    private final Object lock = new Object();
    // Set once by attach(); guarded by lock.
    private ControlPeer host;
    /**
     * Written by select and by SelectItemAction.
     */
    SemanticId selectedItemId;
    // Copied into each selection task by select().
    MenuItemHandler selectionHandler;

    public MenuRadioGroup(
        final List<SemanticId> memberItemIds,
        final SemanticId initialSelectedItemId)
    {
        this(memberItemIds, initialSelectedItemId, DEFAULT_HANDLER);
    }

    public MenuRadioGroup(
        final List<SemanticId> memberItemIds,
        final SemanticId initialSelectedItemId,
        final MenuItemHandler initialSelectionHandler)
    {
        members = validateMembers(memberItemIds);
        // Members are validated first, so the initial selection can be checked against them.
        selectedItemId = requireMember(initialSelectedItemId, "initialSelectedItemId");
        selectionHandler = Objects.requireNonNull(
            initialSelectionHandler, "initialSelectionHandler");
    }

    public List<SemanticId> getMembers()
    {
        // The list is an immutable copy made in the constructor, so callers cannot change the
        // members.
        return members;
    }

    public SemanticId getSelectedItemId()
    {
        requireHost().assertAccess();
        return selectedItemId;
    }

    public UiFuture<Long> bindSelection(final SemanticId value)
    {
        // The member check and the host check both run in the caller, before anything is submitted
        // to the host.
        final SemanticId target = requireMember(value, "value");
        final ControlPeer expectedHost = requireHost();
        return expectedHost.lookupLong(
            "menu-radio-group.selectedItem",
            new SelectItemAction(this, expectedHost, target));
    }

    public void bindSelectionInBatch(final UiBatch batch, final SemanticId value)
    {
        final UiBatch mutable = Objects.requireNonNull(batch, "batch");
        final SemanticId target = requireMember(value, "value");
        final ControlPeer expectedHost = requireHost();
        // The batch is placed with the host before the mutation is added, under the same key
        // bindSelection uses.
        expectedHost.setPlacement(mutable);
        mutable.addMutation(
            "menu-radio-group.selectedItem",
            new SelectItemAction(this, expectedHost, target));
    }

    public UiFuture<Long> bindSelectionHandler(final MenuItemHandler value)
    {
        final MenuItemHandler replacement = Objects.requireNonNull(value, "value");
        final ControlPeer expectedHost = requireHost();
        return expectedHost.lookupLong(
            "menu-radio-group.selectionHandler",
            new HandlerAssignment(this, expectedHost, replacement));
    }

    /**
     * A linear scan over at most 256 members that returns the stored instance rather than the
     * argument, so later equals checks compare against a member object.
     */
    SemanticId requireMember(final SemanticId itemId, final String parameterName)
    {
        final SemanticId value = Objects.requireNonNull(itemId, parameterName);
        for (final SemanticId candidate : members)
        {
            if (candidate.equals(value))
            {
                return candidate;
            }
        }
        throw new IllegalArgumentException("unknown menu radio-group member: " + value);
    }

    boolean isSelected(final SemanticId itemId)
    {
        final ControlPeer expectedHost = requireHost();
        expectedHost.assertAccess();
        return selectedItemId.equals(itemId);
    }

    /**
     * Checks without attaching: it passes when no host is set yet, or when the same host is given
     * again.
     */
    void verifyAttached(final ControlPeer value)
    {
        final ControlPeer candidate = Objects.requireNonNull(value, "value");
        synchronized (lock)
        {
            if (host != null && host != candidate)
            {
                throw new IllegalStateException(
                    "menu radio group is already attached to another window content");
            }
        }
    }
    /**
     * The first host wins; attaching the same host again does nothing, and a different host
     * throws.
     */
    void attach(final ControlPeer value)
    {
        final ControlPeer candidate = Objects.requireNonNull(value, "value");
        synchronized (lock)
        {
            if (host == null)
            {
                host = candidate;
                return;
            }
            if (host != candidate)
            {
                throw new IllegalStateException(
                    "menu radio group is already attached to another window content");
            }
        }
    }

    /* Select a member and schedule the handler notification as a host task. */
    Outcome select(final SemanticId value, final String identity)
    {
        final SemanticId target = requireMember(value, "presentationId");
        final ControlPeer expectedHost = requireHost();
        expectedHost.assertAccess();
        final SemanticId previous = selectedItemId;
        selectedItemId = target;
        final MenuItemHandler handler = selectionHandler;
        final MenuItemEvent selectionEvent = new MenuItemEvent(previous, target);
        final SelectionRunnable selection
            = new SelectionRunnable(handler, selectionEvent);
        expectedHost.scheduleTask(
            target.canonicalForm(), "select:menu:" + identity, 1L, selection);
        return previous.equals(target) ? Outcome.NO_EFFECT : UNCHANGED;
    }

    /**
     * Reads host under the lock so the value set by attach is seen on any thread.
     */
    private ControlPeer requireHost()
    {
        synchronized (lock)
        {
            if (host == null)
            {
                throw new IllegalStateException(
                    "menu radio group is not attached to a window content");
            }
            return host;
        }
    }

    /**
     * Each element is null-checked before copying, so a null fails with a named message. The list
     * then must hold 1 to 256 ids (257 throws), and duplicates are found through HashSet equality.
     */
    private static List<SemanticId> validateMembers(
        final List<SemanticId> memberItemIds)
    {
        Objects.requireNonNull(memberItemIds, "memberItemIds");
        for (final SemanticId member : memberItemIds)
        {
            Objects.requireNonNull(member, "member item ID");
        }
        final List<SemanticId> copy = List.copyOf(memberItemIds);
        if (copy.isEmpty())
        {
            throw new IllegalArgumentException(
                "a menu radio group must have at least one member");
        }
        if (copy.size() > MAX_MEMBERS)
        {
            throw new IllegalArgumentException(
                "menu radio-group member count exceeds " + MAX_MEMBERS);
        }
        final HashSet<SemanticId> distinct = new HashSet<>();
        for (final SemanticId member : copy)
        {
            if (!distinct.add(member))
            {
                throw new IllegalArgumentException(
                    "duplicate menu radio-group member: " + member);
            }
        }
        return copy;
    }
}
