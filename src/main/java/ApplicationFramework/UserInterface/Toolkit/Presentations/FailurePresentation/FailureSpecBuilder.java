package ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Single-use builder for {@link FailureSpec}.
 *
 * <p>Title and prompt come from {@link FailureSpec#start}; appended action
 * labels receive action numbers in append order, starting at 1.  Value and
 * cancel label start empty, the default action starts at 1, and the cancel
 * action at 0. */
public final class FailureSpecBuilder {

    private final String title;
    private final String prompt;
    private final List<String> actionLabels = new ArrayList<>();
    private String value;
    private String cancelLabel;
    private long defaultAction;
    private long cancelAction;
    /**
     * Set by the first build; after that every call, setters included, throws.
     */
    private boolean built;

    FailureSpecBuilder(String title, String prompt) {
        this.title = Objects.requireNonNull(title, "title");
        this.prompt = Objects.requireNonNull(prompt, "prompt");
        // Defaults are an empty value and cancel label and default action 1. The cancel action
        // stays 0, which means unset.
        this.value = "";
        this.cancelLabel = "";
        this.defaultAction = 1;
    }

    /** Appends one action label. */
    public FailureSpecBuilder addActionLabel(String actionLabel) {
        ensureNotBuilt();
        String label = Objects.requireNonNull(actionLabel, "label");
        actionLabels.add(label);
        return this;
    }

    /**
     * No range check here; any number is passed on to the arguments.
     */
    public FailureSpecBuilder setDefaultAction(long defaultAction) {
        ensureNotBuilt();
        this.defaultAction = defaultAction;
        return this;
    }

    public FailureSpecBuilder setCancelAction(long cancelAction) {
        ensureNotBuilt();
        this.cancelAction = cancelAction;
        return this;
    }

    public FailureSpecBuilder setValue(String value) {
        ensureNotBuilt();
        this.value = Objects.requireNonNull(value, "value");
        return this;
    }

    public FailureSpecBuilder setCancelLabel(String cancelLabel) {
        ensureNotBuilt();
        this.cancelLabel = Objects.requireNonNull(cancelLabel, "label");
        return this;
    }

    /**
     * Produces the frozen spec.  With exactly one action and no cancel action
     * set, that action becomes the cancel action; otherwise the cancel action
     * must be set.
     */
    public FailureSpec build() {
        ensureNotBuilt();
        // The builder is marked built before validation, so a build that throws still uses it up.
        built = true;
        int count = actionLabels.size();
        long cancel = cancelAction;
        // Example: one label and no cancel action gives cancel action 1. Two labels and no cancel
        // action fail below.
        if (cancel == 0 && count == 1) {
            cancel = 1;
        }
        // This also rejects zero labels with no cancel action.
        if (cancel == 0) {
            throw new IllegalArgumentException(
                    "a failure presentation of several endings names its cancel action");
        }
        PresentationArguments arguments = PresentationArguments.fromValues(
                title, prompt, value, actionLabels, defaultAction, cancel, cancelLabel);
        return new FailureSpec(arguments);
    }

    private void ensureNotBuilt() {
        if (built) {
            throw new IllegalStateException("a failure presentation builder is used once");
        }
    }
}
