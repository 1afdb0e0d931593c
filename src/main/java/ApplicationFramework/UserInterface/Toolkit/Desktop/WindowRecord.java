package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;

import java.util.Objects;

/**
 * Record of a managed window: its identity, an optional owner, its
 * {@link WindowContent} and three flags fixed when the record is created: shown, application-modal and always blocked.
 */
final class WindowRecord {
    final Object identity;
    final Object owner;
    final WindowContent content;
    final boolean shown;
    final boolean applicationModal;
    final boolean alwaysBlocked;

    /**
     * identity and content must be non-null; owner may be null. The three flags cannot change
     * after construction.
     */
    WindowRecord(Object identityValue, Object ownerValue, WindowContent contentValue,
                 boolean flagOneValue, boolean flagTwoValue, boolean flagThreeValue) {
        identity = Objects.requireNonNull(identityValue, "identity");
        owner = ownerValue;
        content = Objects.requireNonNull(contentValue, "content");
        shown = flagOneValue;
        applicationModal = flagTwoValue;
        alwaysBlocked = flagThreeValue;
    }
}
