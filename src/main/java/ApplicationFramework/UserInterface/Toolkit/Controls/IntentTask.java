package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * A user-intent delivery deferred until the queued commands of the current commit have run.
 *
 * @param intentId    the intent's action, used to name it in diagnostics
 * @param owner       the target the intent is delivered for
 * @param frame       the payload recorded with the intent
 * @param callback    the delivery
 * @param commandName the application command that asked for the delivery, or null
 */
record IntentTask(String intentId, String owner, long frame, Runnable callback, String commandName) {
    IntentTask {
        Objects.requireNonNull(callback, "callback");
    }
}
