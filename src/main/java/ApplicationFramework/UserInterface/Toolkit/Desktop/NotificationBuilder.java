/*
 * Collects the parts of one notification through chained setters, then validates them in build and
 * passes itself to the Notification constructor, which can read the package-private fields. Each
 * setter rejects a null argument at once, while blank text, the action count and action captions
 * are checked only in build. Every setter and build first call ensureNotBuilt, so the builder is
 * single-use: once build has been called, whether it returned or threw, any further call throws
 * IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Builds one notification. A builder can be used only once.
 */
public final class NotificationBuilder {
    final String key;
    final String message;
    /**
     * Parallel to actionHandlers: addAction appends to both lists together, so the caption at
     * index i labels the handler at index i.
     */
    final List<String> actionCaptions = new ArrayList<>();
    final List<Runnable> actionHandlers = new ArrayList<>();
    MessageBoxSeverity severityValue;
    String severityCaption;
    boolean autoDismiss = true;
    Runnable defaultHandler;
    Runnable dismissHandler;
    /**
     * Stays 0 unless withLifetime is called, because that setter accepts only positive values, so
     * 0 here marks that no explicit lifetime was set.
     */
    long lifetime;
    private boolean built;

    NotificationBuilder(String key, String message) {
        this.key = Objects.requireNonNull(key, "key");
        this.message = Objects.requireNonNull(message, "message");
    }

    /** Sets the notification's severity and clears any severity caption. */
    public NotificationBuilder withValue(MessageBoxSeverity value) {
        ensureNotBuilt();
        this.severityValue = Objects.requireNonNull(value, "value");
        // Clearing the caption stops a caption from an earlier withValueAndCaption call from
        // outliving the new severity.
        this.severityCaption = null;
        return this;
    }

    /** Sets the notification's severity together with its caption. */
    public NotificationBuilder withValueAndCaption(MessageBoxSeverity value, String caption) {
        ensureNotBuilt();
        this.severityValue = Objects.requireNonNull(value, "value");
        this.severityCaption = Objects.requireNonNull(caption, "caption");
        return this;
    }

    /** Adds an action; a notification offers at most three. */
    public NotificationBuilder addAction(String caption, Runnable action) {
        ensureNotBuilt();
        String captionText = Objects.requireNonNull(caption, "caption");
        // Both arguments are checked before either list changes, so a null argument leaves the two
        // lists the same length.
        Runnable actionHandler = Objects.requireNonNull(action, "action");
        actionCaptions.add(captionText);
        actionHandlers.add(actionHandler);
        return this;
    }

    /** Sets whether the notification dismisses itself. */
    public NotificationBuilder withAutoDismiss(boolean autoDismiss) {
        ensureNotBuilt();
        this.autoDismiss = autoDismiss;
        return this;
    }

    /** Sets the handler invoked when the notification's body is activated. */
    public NotificationBuilder withDefaultHandler(Runnable handler) {
        ensureNotBuilt();
        this.defaultHandler = Objects.requireNonNull(handler, "handler");
        return this;
    }

    /** Sets the handler invoked when this notification is dismissed. */
    public NotificationBuilder withDismissHandler(Runnable handler) {
        ensureNotBuilt();
        this.dismissHandler = Objects.requireNonNull(handler, "handler");
        return this;
    }

    /** Sets an explicit, positive lifetime. */
    public NotificationBuilder withLifetime(long lifetime) {
        ensureNotBuilt();
        // Zero and negative values throw here rather than in build, and the field keeps its
        // previous value.
        if (lifetime <= 0L) {
            throw new IllegalArgumentException("a notification's lifetime must be positive");
        }
        this.lifetime = lifetime;
        return this;
    }

    /** Builds the notification. */
    public Notification build() {
        ensureNotBuilt();
        // Set before validation, so a build that throws still uses up the builder, and it cannot
        // be retried after the input is corrected.
        built = true;
        if (key.isBlank()) {
            throw new IllegalArgumentException("a notification needs a key");
        }
        if (message.isBlank()) {
            throw new IllegalArgumentException("a notification needs a message");
        }
        if (severityCaption != null && severityCaption.isBlank()) {
            throw new IllegalArgumentException("a notification's severity needs its word");
        }
        // The limit is enforced only here; addAction accepts any number of actions, so a fourth
        // action fails later, in build.
        if (actionHandlers.size() > 3) {
            throw new IllegalArgumentException("a notification offers at most 3 actions");
        }
        for (String caption : actionCaptions) {
            if (caption.isBlank()) {
                throw new IllegalArgumentException("a notification's action needs a caption");
            }
        }
        return new Notification(this);
    }

    private void ensureNotBuilt() {
        if (built) {
            throw new IllegalStateException("a notification builder is used once");
        }
    }
}
