package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.List;

/**
 * A notice to show the user, built with a {@link NotificationBuilder}.
 */
public final class Notification {

    public static final int DEFAULT_PRIORITY = 3;

    private final String title;
    private final String message;
    private final MessageBoxSeverity severity;
    private final String iconName;
    private final List<String> actions;
    private final List<Runnable> dismissActions;
    private final boolean persistent;
    private final Runnable onAction;
    private final Runnable onDismiss;
    private final long durationMillis;

    /**
     * Copies the builder's state at this moment; later changes to the builder do not reach this
     * notice.
     */
    Notification(NotificationBuilder builder) {
        title = builder.key;
        message = builder.message;
        severity = builder.severityValue;
        iconName = builder.severityCaption;
        // List.copyOf makes unmodifiable copies and throws NullPointerException on a null list or
        // element, so getActions and getDismissActions return lists callers cannot change.
        actions = List.copyOf(builder.actionCaptions);
        dismissActions = List.copyOf(builder.actionHandlers);
        persistent = builder.autoDismiss;
        // onAction and onDismiss may be null; their getters pass null through.
        onAction = builder.defaultHandler;
        onDismiss = builder.dismissHandler;
        durationMillis = builder.lifetime;
    }

    /**
     * Starts building a notification.
     *
     * @param notificationKey  the notification's title
     * @param messageText      the notification's message
     *
     * @return a builder for the notification
     */
    public static NotificationBuilder builder(String notificationKey, String messageText) {
        return new NotificationBuilder(notificationKey, messageText);
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return the severity
     */
    public MessageBoxSeverity getSeverity() {
        return severity;
    }

    /**
     * @return the icon name
     */
    String getIconName() {
        return iconName;
    }

    /**
     * @return the action labels
     */
    public List<String> getActions() {
        return actions;
    }

    /**
     * @return the action handlers
     */
    List<Runnable> getDismissActions() {
        return dismissActions;
    }

    /**
     * @return whether the notice is persistent
     */
    public boolean isPersistent() {
        return persistent;
    }

    /**
     * @return the action handler, or {@code null}
     */
    Runnable getOnAction() {
        return onAction;
    }

    /**
     * @return the dismiss handler, or {@code null}
     */
    Runnable getOnDismiss() {
        return onDismiss;
    }

    /**
     * @return the notice's duration in milliseconds
     */
    public long getDurationMillis() {
        return durationMillis;
    }
}
