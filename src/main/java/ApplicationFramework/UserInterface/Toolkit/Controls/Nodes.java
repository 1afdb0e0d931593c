package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The popup registry of one window content: it creates the window's popup handles, keeps the
 * popups that are open in stacking order, the owner slot (the popup tree that owns the window's
 * popup layer) and the popup definitions reserved by openings, and opens a popup by attaching its
 * surface to the window.
 */
final class Nodes {
    /** The window content whose popups these are. */
    final WindowContent content;
    /** Same as {@link #content}. */
    final WindowContent host;

    private final Object lock = new Object();
    /** Open popups, bottom first. Guarded by lock. */
    private final ArrayList<PopupHandle> registered = new ArrayList<>();
    /** Popups whose opening has started and not finished. Guarded by lock. */
    private final ArrayList<PopupHandle> opening = new ArrayList<>();
    /** Definitions of popups opening or open. Guarded by lock. */
    private final HashSet<PopupId> reserved = new HashSet<>();
    /** The popup that owns the popup layer, or null. Guarded by lock. */
    private PopupHandle owner;
    /** Close failures recorded per popup while popups close during a flush. Guarded by lock. */
    private final LinkedHashMap<PopupHandle, Throwable> failures = new LinkedHashMap<>();
    /** The last instance id handed out. Guarded by lock. */
    private long lastInstance;

    Nodes(WindowContent content) {
        this.content = Objects.requireNonNull(content, "content");
        this.host = content;
    }

    /** Whether the popup is open or still shown while its close is pending. */
    static boolean isLive(PopupHandle popup) {
        if (popup == null) return false;
        WindowPopupLifetime state = popup.getState();
        return state.isOpen() || state.isClosePending();
    }

    /** Whether the popup is open. */
    static boolean isShowing(PopupHandle popup) {
        return popup != null && popup.getState().isOpen();
    }

    /** Same as {@link #isShowing}. */
    static boolean isVisible(PopupHandle popup) {
        return isShowing(popup);
    }

    /** Same as {@link #isShowing}. */
    static boolean isShown(PopupHandle popup) {
        return isShowing(popup);
    }

    /** Whether the popup is shown as a panel: its surface is painted as a surface of its own. */
    static boolean isPanelNode(PopupHandle popup) {
        return isShowing(popup);
    }

    /**
     * Whether the popup leaves the keyboard focus on its anchor, as a completion list does: its
     * initial focus is the anchor itself.
     */
    static boolean keepsAnchorFocus(PopupHandle popup) {
        CalendarPopupSpec spec = popup.getSpecification();
        return spec.initialFocus() == spec.anchor();
    }

    /** Submits a popup step as its own update of the window. */
    UiFuture<Long> schedule(String description, Mutation work) {
        return content.dispatcher.post(description, work);
    }

    /** A copy of the open popups in stacking order, bottom first. */
    PopupHandle[] stack() {
        synchronized (lock) {
            return registered.toArray(new PopupHandle[0]);
        }
    }

    /** Whether no popup owns the popup layer. */
    boolean isEmpty() {
        return currentOwner() == null;
    }

    /** Same as {@link #currentOwner()}. */
    PopupHandle current() {
        return currentOwner();
    }

    /**
     * Whether a live popup that takes the focus from its anchor is open, so pointer input belongs
     * to the popups.
     */
    boolean isCapturing() {
        synchronized (lock) {
            for (PopupHandle popup : registered) {
                if (isLive(popup) && !keepsAnchorFocus(popup)) return true;
            }
            return false;
        }
    }

    /** Same as {@link #isCapturing()}: such a popup hides the root from pointer input. */
    boolean isModal() {
        return isCapturing();
    }

    /** Whether the control is the surface of a registered popup, so it hangs off no container. */
    boolean isDetached(BaseControl control) {
        synchronized (lock) {
            for (PopupHandle popup : registered) {
                if (popup.getSpecification().surface() == control) return true;
            }
            return false;
        }
    }

    /** The lowest popup stacked directly above the given one, or null when none is. */
    PopupHandle nativeParentOf(PopupHandle popup) {
        synchronized (lock) {
            int index = registered.indexOf(popup);
            if (index < 0 || index == registered.size() - 1) return null;
            return registered.get(index + 1);
        }
    }

    /** Records a failure of closing the popup; failures of one popup are merged. */
    void recordFailure(PopupHandle popup, Throwable failure) {
        synchronized (lock) {
            failures.merge(popup, failure, Host::mergeFailure);
        }
    }

    /** Attaches the recorded close failures to the failure of the commit and forgets them. */
    void record(Throwable failure) {
        List<Throwable> recorded;
        synchronized (lock) {
            recorded = new ArrayList<>(failures.values());
            failures.clear();
        }
        for (Throwable closeFailure : recorded) {
            Host.mergeFailure(failure, closeFailure);
        }
    }

    /** Gives up every popup whose opening had not finished when the commit failed. */
    void flush(Throwable cause) {
        List<PopupHandle> pending;
        synchronized (lock) {
            pending = new ArrayList<>(opening);
        }
        for (PopupHandle popup : pending) {
            failPopup(popup, cause);
        }
    }

    /**
     * Closes every popup at teardown, topmost first: each is marked CLOSED and its mounted surface
     * ends its lifetime. Returns the merged failures, recorded ones included, or null.
     */
    Throwable drain(long token, boolean successful) {
        List<PopupHandle> open;
        Throwable failure = null;
        synchronized (lock) {
            open = new ArrayList<>(registered);
            open.addAll(opening);
            registered.clear();
            opening.clear();
            reserved.clear();
            owner = null;
            for (Throwable recorded : failures.values()) {
                failure = Host.mergeFailure(failure, recorded);
            }
            failures.clear();
        }
        for (int i = open.size() - 1; i >= 0; i--) {
            PopupHandle popup = open.get(i);
            popup.setState(WindowPopupLifetime.CLOSED);
            PopupSurface surface = popup.getSpecification().surface();
            try {
                Throwable ended = surface.mountState().isMounted() ? content.endLifetime(surface, successful) : null;
                if (ended != null) failure = Host.mergeFailure(failure, ended);
            } catch (RuntimeException | Error closeFailure) {
                failure = Host.mergeFailure(failure, closeFailure);
            }
        }
        return failure;
    }

    /** Creates a handle for a new opening of the popup the specification describes. */
    PopupHandle create(CalendarPopupSpec spec) {
        Objects.requireNonNull(spec, "spec");
        long instance;
        synchronized (lock) {
            instance = ++lastInstance;
        }
        return new PopupHandle(content, spec, new InstanceId(instance));
    }

    /**
     * Returns the handle after checking that it was created by this window.
     *
     * @throws IllegalArgumentException for a handle of another window
     */
    PopupHandle resolve(PopupHandle handle) {
        Objects.requireNonNull(handle, "handle");
        if (!handle.isOwnedBy(content)) {
            throw new IllegalArgumentException("window popup belongs to another window content");
        }
        return handle;
    }

    /**
     * Checks that no other opening of the same popup definition is opening or open.
     *
     * @throws IllegalStateException when one is
     */
    void checkSpec(CalendarPopupSpec spec) {
        synchronized (lock) {
            if (reserved.contains(spec.definition())) {
                throw new IllegalStateException("popup " + spec.definition().id() + " is already open");
            }
        }
    }

    /** A ticket on the window's scheduler that completes with the given future. */
    <T> UiFuture<T> newTicket(CompletableFuture<T> completion) {
        return UiFuture.of(completion, content.dispatcher.scheduler());
    }

    /**
     * Whether the popup may open next to the current owner: it may when there is no owner, or
     * when its anchor lies inside the owner's surface, as a submenu does.
     */
    boolean canShareOwner(PopupHandle popup) {
        PopupHandle current;
        synchronized (lock) {
            current = owner;
        }
        return current == null || current == popup
                || current.getSpecification().surface().isAncestorOrSelfOf(popup.getSpecification().anchor());
    }

    /** Whether the popup may open now: the owner slot allows it and its definition is free. */
    boolean canOpen(PopupHandle popup) {
        synchronized (lock) {
            if (reserved.contains(popup.getSpecification().definition())) return false;
        }
        return canShareOwner(popup);
    }

    /**
     * Reserves the popup's definition.
     *
     * @throws IllegalStateException when it is reserved already
     */
    void reserveSpec(CalendarPopupSpec spec) {
        synchronized (lock) {
            if (!reserved.add(spec.definition())) {
                throw new IllegalStateException("popup " + spec.definition().id() + " is already open");
            }
        }
    }

    /** Records the popup as opening; it takes the owner slot when that is free. */
    void markOpening(PopupHandle popup) {
        synchronized (lock) {
            if (!opening.contains(popup)) opening.add(popup);
            if (owner == null) owner = popup;
        }
    }

    /** Reserves the popup's definition and records it as opening. */
    void occupy(PopupHandle popup) {
        reserveSpec(popup.getSpecification());
        markOpening(popup);
    }

    /**
     * Opens the popup: binds and attaches its surface to the window, registers it on top of the
     * open popups, marks it OPEN and moves the focus to its initial focus, unless that is the
     * anchor. The slot receives OPENED.
     */
    Outcome openPopup(PopupHandle popup, AtomicReference<WindowPopupOpenResult> slot) {
        Outcome result = attach(popup);
        slot.set(WindowPopupOpenResult.OPENED);
        return result;
    }

    /** Opens the popup inside the current mutation; see {@link #openPopup}. */
    Outcome openAttached(PopupHandle popup, AtomicReference<UiFuture<Long>> execution) {
        return attach(popup);
    }

    private Outcome attach(PopupHandle popup) {
        CalendarPopupSpec spec = popup.getSpecification();
        PopupSurface surface = spec.surface();
        // The control focused now, else the popup's anchor: the popup hands the focus back to it as
        // it closes.
        popup.setAnchor(content.focusedControl != null ? content.focusedControl : spec.anchor());
        surface.bindPopup(popup);
        surface.mountOn(content, null);
        synchronized (lock) {
            opening.remove(popup);
            if (!registered.contains(popup)) registered.add(popup);
            if (owner == null) owner = popup;
        }
        popup.setState(WindowPopupLifetime.OPEN);
        BaseControl focus = spec.initialFocus();
        Outcome focused = focus == null || focus == spec.anchor() ? Outcome.NONE : content.focus(focus);
        return Outcome.RELAYOUT.combine(focused);
    }

    /**
     * Gives up the popup after its opening failed: its registration, reservation and owner slot
     * are released and it is marked CLOSED.
     */
    void failPopup(PopupHandle popup, Throwable cause) {
        synchronized (lock) {
            opening.remove(popup);
            registered.remove(popup);
            reserved.remove(popup.getSpecification().definition());
            if (owner == popup) owner = null;
        }
        popup.setState(WindowPopupLifetime.CLOSED);
    }

    /** Same as {@link #failPopup}. */
    void abandon(PopupHandle popup, Throwable cause) {
        failPopup(popup, cause);
    }

    /** Whether the popup is registered as open with this window. */
    boolean isRegistered(PopupHandle popup) {
        synchronized (lock) {
            return registered.contains(popup);
        }
    }

    /** The popup that owns the popup layer, or null. */
    PopupHandle currentOwner() {
        synchronized (lock) {
            return owner;
        }
    }

    /** Gives the owner slot to the popup. */
    void assignOwner(PopupHandle popup) {
        synchronized (lock) {
            owner = popup;
        }
    }

    /**
     * Checks that the departing popup owns the popup layer and that the replacement is a new
     * opening of this window.
     *
     * @throws IllegalStateException otherwise
     */
    void checkTransfer(PopupHandle departing, PopupHandle replacement) {
        synchronized (lock) {
            if (owner != departing) {
                throw new IllegalStateException("the departing popup does not own the popup layer");
            }
            if (registered.contains(replacement) || opening.contains(replacement)) {
                throw new IllegalStateException("the replacement popup is already opening or open");
            }
        }
    }

    /** Registers the popup on top of the open popups and reserves its definition. */
    void register(PopupHandle popup) {
        synchronized (lock) {
            reserved.add(popup.getSpecification().definition());
            if (!registered.contains(popup)) registered.add(popup);
        }
    }

    /** Releases the popup's registration and definition, keeping the owner slot. */
    void releaseSlot(PopupHandle popup) {
        synchronized (lock) {
            registered.remove(popup);
            reserved.remove(popup.getSpecification().definition());
        }
    }

    /** Whether the popup is registered as open, on the stack. Same as {@link #isRegistered}. */
    boolean isStacked(PopupHandle popup) {
        return isRegistered(popup);
    }

    /** The topmost popup stacked above the given one, or null when none is. */
    PopupHandle above(PopupHandle popup) {
        synchronized (lock) {
            int index = registered.indexOf(popup);
            if (index < 0 || index == registered.size() - 1) return null;
            return registered.get(registered.size() - 1);
        }
    }

    /**
     * Whether the popup holds the keyboard focus: it is the topmost live popup that takes the
     * focus from its anchor.
     */
    boolean holdsFocus(PopupHandle popup) {
        synchronized (lock) {
            for (int i = registered.size() - 1; i >= 0; i--) {
                PopupHandle candidate = registered.get(i);
                if (isLive(candidate) && !keepsAnchorFocus(candidate)) return candidate == popup;
            }
            return false;
        }
    }

    /** Marks an open popup as closing. */
    void markClosing(PopupHandle popup) {
        if (popup.getState().isOpen()) popup.setState(WindowPopupLifetime.CLOSE_PENDING);
    }

    /**
     * Takes the popup off the stack, releasing its definition and, when it owns the popup layer,
     * the owner slot.
     */
    void remove(PopupHandle popup) {
        synchronized (lock) {
            registered.remove(popup);
            opening.remove(popup);
            reserved.remove(popup.getSpecification().definition());
            if (owner == popup) owner = null;
        }
    }

    /** The topmost live popup, or null. */
    PopupHandle top() {
        synchronized (lock) {
            for (int i = registered.size() - 1; i >= 0; i--) {
                if (isLive(registered.get(i))) return registered.get(i);
            }
            return null;
        }
    }

    /** The topmost live popup whose surface holds the point, or null. */
    PopupHandle popupAt(int x, int y) {
        synchronized (lock) {
            for (int i = registered.size() - 1; i >= 0; i--) {
                PopupHandle popup = registered.get(i);
                if (isLive(popup) && popup.getSpecification().surface().getBounds().contains(x, y)) {
                    return popup;
                }
            }
            return null;
        }
    }

    /** The control under the point in the topmost live popup that holds it, or null. */
    BaseControl hitTest(int x, int y) {
        PopupHandle popup = popupAt(x, y);
        return popup == null ? null : popup.getSpecification().surface().findControlAt(x, y);
    }
}
