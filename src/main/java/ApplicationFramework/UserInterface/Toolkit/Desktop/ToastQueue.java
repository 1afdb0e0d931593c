package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.ButtonBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.MountPoint;
import ApplicationFramework.UserInterface.Toolkit.Controls.MountPointBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextBlock;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 通知视图的内部队列：持有正在展示的通知条目，并把它们重建为控件树推送到 {@link #getControl()}。
 *
 * <p>对条目列表、序号和重建标志的所有读写都在 {@link #lock} 临界区内进行。
 * 自动过期在锁外按键和序号移除条目；按钮回调通过 {@link #tryClaim} 恰好认领一次。
 */
final class ToastQueue {

    /**
     * Shown as the close button's visible text; the button's name comes from closeCaption instead,
     * so changing the caption never changes this glyph.
     */
    private static final String CLOSE_GLYPH = "\u00d7";

    private final String identity;
    private final int capacity;
    private final long defaultDuration;
    private final boolean sticky;

    /// Replaced by {@link #updateCloseButton}.
    private String closeCaption;
    private PathChooserStrings vocabulary;

    private final MountPoint control;

    // Guards mutation of the mutable display state below (see class doc).
    private final Object lock = new Object();

    private final List<ToastEntry> entries = new ArrayList<>();
    /**
     * Raised once per enqueue, so each entry gets a distinct, increasing number. removeIfMatch
     * compares it to tell a replacement apart from the entry that a timer or button saw.
     */
    private long sequence;
    /**
     * True once the list has been mounted in control. pushToControl uses it to choose between a
     * first mount and a replace, and clears it when the queue empties.
     */
    private boolean rebuilding;

    ToastQueue(String identity, int capacity, long defaultDuration,
               String closeCaption, PathChooserStrings vocabulary, boolean sticky) {
        this.sticky = sticky;
        this.identity = Objects.requireNonNull(identity, "identity");
        this.capacity = capacity;
        this.defaultDuration = defaultDuration;
        this.closeCaption = Objects.requireNonNull(closeCaption, "closeCaption");
        this.vocabulary = Objects.requireNonNull(vocabulary, "vocabulary");

        // The host region is keyed identity + ".rows", for example "toasts.rows" for identity
        // "toasts".
        SemanticId rows = keyFor(identity, "rows");
        MountPointBuilder builder = MountPoint.builder();
        builder.setSemanticId(rows);
        this.control = builder.build();
    }

    /**
     * Joins with a dot before parsing: keyFor("toasts", "a.close") parses "toasts.a.close".
     */
    static SemanticId keyFor(String identity, String name) {
        return SemanticPath.parse(identity + "." + name).getId();
    }

    MountPoint getControl() {
        return control;
    }

    /**
     * Titles double as toast ids. The copy is taken under the lock and is immutable, so callers
     * can iterate without holding it.
     */
    List<String> listIds() {
        synchronized (lock) {
            ArrayList<String> out = new ArrayList<>();
            for (ToastEntry e : entries) {
                out.add(e.getNotification().getTitle());
            }
            return List.copyOf(out);
        }
    }

    UiFuture<Long> enqueue(Notification request) {
        Notification notification = Objects.requireNonNull(request, "notification");
        // The title is the key. Because enqueue first removes any entry with this key, each key
        // appears at most once in entries.
        String key = notification.getTitle();

        synchronized (lock) {
            // Taken before any change, so restoreSnapshot can put the list back if the push
            // throws.
            List<ToastEntry> snapshot = List.copyOf(entries);
            // Replace-by-key: drop any live entry with this id, then push the
            // new one on top as the freshest.
            removeByKey(key);

            sequence++;
            long duration = notification.getDurationMillis();
            // Only zero means "use the default". A negative duration is kept, and isTimed treats
            // it as no auto-dismiss.
            if (duration == 0) {
                duration = this.defaultDuration;
            }
            ToastEntry entry = new ToastEntry(notification, sequence, duration);
            // Newest first: index 0 is the freshest, so the tail holds the oldest entries.
            entries.addFirst(entry);

            // Enforce the visible-toast cap: drop the oldest tail.
            ArrayList<ToastEntry> evicted = new ArrayList<>();
            // With capacity 3, enqueuing a fourth toast removes the last one. With a capacity of
            // zero or less, even the new entry is removed again.
            while (entries.size() > capacity) {
                evicted.add(entries.removeLast());
            }

            // Pushed after eviction, so evicted rows never reach the rebuilt tree. A throw
            // restores the snapshot, including entries that were replaced or evicted.
            UiFuture<Long> result = restoreSnapshot(snapshot);
            if (!evicted.isEmpty()) {
                // Evicted entries are handed over only when the push's stage completes, not while
                // the lock is held.
                EvictionCallback afterRevision = new EvictionCallback(this, evicted);
                result.getStage().whenComplete(afterRevision);
            }
            return result;
        }
    }

    /// Dismisses the toast identified by {@code key} (programmatic / action path).
    ///
    /// @return {@code true} if a live toast was removed
    boolean dismiss(String key) {
        String title = Objects.requireNonNull(key, "key");
        synchronized (lock) {
            List<ToastEntry> snapshot = List.copyOf(entries);
            ToastEntry entry = removeByKey(title);
            if (entry == null) {
                return false;
            }
            // The push future is dropped here; callers learn only whether a toast was removed.
            restoreSnapshot(snapshot);
            return true;
        }
    }

    /// Replaces the close caption and vocabulary and rebuilds the rows. The
    /// arguments are validated before any field changes; a failed rebuild
    /// restores the previous caption and vocabulary.
    UiFuture<Long> updateCloseButton(String caption, PathChooserStrings vocabulary) {
        String requestedCaption = Objects.requireNonNull(caption, "closeCaption");
        if (requestedCaption.isBlank()) {
            throw new IllegalArgumentException("a notification's close button needs a name");
        }
        PathChooserStrings validatedVocabulary = Objects.requireNonNull(vocabulary, "vocabulary");

        synchronized (lock) {
            String previousCaption = closeCaption;
            PathChooserStrings previousVocabulary = this.vocabulary;
            // The caption is compared by value, the vocabulary by identity. An equal but distinct
            // vocabulary object still forces a rebuild.
            boolean unchanged = requestedCaption.equals(previousCaption)
                    && validatedVocabulary == previousVocabulary;
            closeCaption = requestedCaption;
            this.vocabulary = validatedVocabulary;
            // The new fields stay set even when no rebuild happens, so rows built later use them.
            if (entries.isEmpty() || unchanged) {
                return UiFuture.completed(0L);
            }
            try {
                // Rebuild every row so the close buttons and severity labels
                // pick up the new caption and vocabulary.
                return pushToControl();
            } catch (RuntimeException | Error e) {
                closeCaption = previousCaption;
                this.vocabulary = previousVocabulary;
                throw e;
            }
        }
    }

    /// Removes the toast only if it still holds the same claimed timer/action
    /// sequence. A replacement cannot be evicted by a stale callback.
    private boolean removeIfMatch(String key, long claimedSequence) {
        synchronized (lock) {
            ToastEntry entry = findByKey(key);
            // A stale sequence means the key now belongs to a newer toast, which must survive.
            if (entry == null || entry.getSequence() != claimedSequence) {
                return false;
            }
            entries.remove(entry);
            // The entry is removed even when the control is disposed; only the push is skipped.
            if (!control.getLifecycle().isDisposed()) {
                pushToControl();
            }
            return true;
        }
    }

    /// Whether any live toast still runs an auto-dismiss timer.
    boolean hasTimed() {
        synchronized (lock) {
            for (ToastEntry entry : entries) {
                if (entry.isTimed()) {
                    return true;
                }
            }
            return false;
        }
    }

    /// One auto-dismiss tick: starts timed toasts' clocks off {@code now} and
    /// removes those whose visible time has elapsed. No-op when nothing is timed.
    void expireTimed(long now) {
        // A timed toast never expires on the sweep that arms its clock. With duration 3000 and a
        // first sweep at 1000, it goes on the first sweep with now of at least 4000.
        ArrayList<ToastEntry> expired = new ArrayList<>();
        synchronized (lock) {
            for (ToastEntry entry : entries) {
                if (!entry.isTimed()) {
                    continue;
                }
                entry.startClock(now);
                if (entry.isExpired(now)) {
                    // Marked under the lock, so canClaim refuses an entry that has already
                    // expired.
                    entry.markCompleted();
                    expired.add(entry);
                }
            }
        }
        // Outside the lock: remove each expired entry by key, guarded against a
        // replacement with a newer sequence. The removal takes the lock briefly.
        for (ToastEntry entry : expired) {
            // Each removal takes the lock and pushes on its own, so n expired toasts cause up to n
            // rebuilds.
            removeIfMatch(entry.getNotification().getTitle(), entry.getSequence());
        }
    }

    // --- Internals ---

    /// Run + dismiss: if the entry was already claimed, do not fire its
    /// callback at all.
    void runThenDismiss(ToastEntry entry, Runnable callback) {
        if (!tryClaim(entry)) {
            return;
        }
        // The toast is still listed while the callback runs. If the callback dismisses the same
        // key, the following removeIfMatch finds nothing and returns false.
        callback.run();
        removeIfMatch(entry.getNotification().getTitle(), entry.getSequence());
    }

    /// Dismiss + run: removes the toast FIRST (so a callback re-entering
    /// {@code dismiss(sameKey)} finds it gone and no-ops), then fires the
    /// callback.
    final void dismissThenRun(ToastEntry entry, Runnable callback) {
        if (!tryClaim(entry)) {
            return;
        }
        removeIfMatch(entry.getNotification().getTitle(), entry.getSequence());
        // The close button passes the notification's onAction, which may be null.
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * The claim is made under the lock, so two racing clicks cannot both get true.
     */
    private boolean tryClaim(ToastEntry entry) {
        synchronized (lock) {
            return entry.claimOnce();
        }
    }

    /**
     * Like tryClaim, but also refuses an entry already marked expired by the timer.
     */
    private boolean canClaim(ToastEntry entry) {
        synchronized (lock) {
            return !entry.isCompleted() && entry.claimOnce();
        }
    }

    /**
     * The caller must hold the lock. Keys are unique, so at most one entry is removed.
     */
    private ToastEntry removeByKey(String key) {
        ToastEntry entry = findByKey(key);
        if (entry != null) {
            entries.remove(entry);
        }
        return entry;
    }

    private ToastEntry findByKey(String key) {
        for (ToastEntry e : entries) {
            if (e.getNotification().getTitle().equals(key)) {
                return e;
            }
        }
        return null;
    }

    /**
     * The caller must hold the lock. On failure it restores both the entries and the mount flag
     * before rethrowing.
     */
    private UiFuture<Long> restoreSnapshot(List<ToastEntry> snapshot) {
        boolean previousRebuildingState = rebuilding;
        try {
            return pushToControl();
        } catch (RuntimeException | Error e) {
            entries.clear();
            entries.addAll(snapshot);
            rebuilding = previousRebuildingState;
            throw e;
        }
    }

    /// Pushes the current rows to the control. An empty queue resets it;
    /// otherwise the first push mounts the list and later pushes replace it.
    private UiFuture<Long> pushToControl() {
        // Clearing the flag means the next non-empty push mounts again instead of replacing.
        if (entries.isEmpty()) {
            rebuilding = false;
            return control.unmountControl();
        }
        BaseControl tree = buildToastList();
        if (rebuilding) {
            return control.replace(tree);
        }
        rebuilding = true;
        return control.mount(tree);
    }

    private BaseControl buildToastList() {
        ArrayList<BaseControl> rows = new ArrayList<>();
        for (ToastEntry e : entries) {
            rows.add(buildToast(e));
        }
        ColumnBuilder col = ColumnLayout.builder(rows);
        col.setSemanticId(keyFor(identity, "list"));
        col.setSpacingRole(ThemeTokens.rowGap);
        return col.build();
    }

    private BaseControl buildToast(ToastEntry entry) {
        Notification n = entry.getNotification();
        String key = n.getTitle();
        entry.getSequence();
        String message = n.getMessage();

        MessageBoxSeverity severity = n.getSeverity();
        SeverityMark mark = null;
        String hidName = null;
        if (severity != null) {
            // Prefer the notification's own label; else the vocabulary's text
            // for the severity.
            String iconName = n.getIconName();
            // A null icon name falls back to the vocabulary text, which is also the prefix
            // buildTitle uses.
            hidName = iconName == null ? severity.textOf(vocabulary) : iconName;
            SemanticId markId = keyFor(identity, key + ".severity");
            mark = new SeverityMark(markId, hidName, severity, 20);
        }

        TextBlock main = TextBlock
                .createNamed(keyFor(identity, key + ".message"), message,
                        TextSource.of(message))
                .build();

        var actions = new ArrayList<BaseControl>();
        List<String> titles = n.getActions();
        List<Runnable> callbacks = n.getDismissActions();
        // One button per callback; its title is taken from the same index.
        int count = callbacks.size();
        for (int i = 0; i < count; i++) {
            String title = titles.get(i);
            Runnable callback = callbacks.get(i);
            ActionHandler handler = new ActionButtonHandler(this, entry, callback);
            // Action ids are positional, for example key + ".action.0"; reordering the actions
            // changes the ids.
            actions.add(buildButton(keyFor(identity, key + ".action." + i), title, title, handler));
        }

        // Persistent notifications get a close button named by the current caption.
        if (n.isPersistent()) {
            ToastCloseHandler handler = new ToastCloseHandler(this, entry, n.getOnAction());
            actions.add(buildButton(keyFor(identity, key + ".close"), closeCaption, CLOSE_GLYPH, handler));
        }

        SemanticId id = keyFor(identity, key);

        ItemInfo barContent = buildTitle(entry, hidName);

        return ListRow.create(id, message, severity,
                mark, main, actions, sticky, barContent);
    }

    /// The row's announcement: the message, prefixed with the severity label
    /// when there is one, keyed by the entry sequence.
    private static ItemInfo buildTitle(ToastEntry entry, String hidName) {
        String message = entry.getNotification().getMessage();
        String text = hidName == null ? message : hidName + ": " + message;
        long sequence = entry.getSequence();
        return new ItemInfo(sequence, text);
    }

    private static Button buildButton(SemanticId id, String label, String text, ActionHandler click) {
        ButtonBuilder builder = Button.builder(id, label);
        builder.setText(text);
        builder.setAction(click);
        return builder.build();
    }
}
