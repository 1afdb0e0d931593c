package ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Frozen arguments for one failure presentation.
 *
 * <p>Built through {@link FailureSpecBuilder} or the {@link #build}
 * shorthand.
 */
public final class FailureSpec {

    /**
     * Holds every value; the getters below only read from it.
     */
    private final PresentationArguments arguments;

    FailureSpec(PresentationArguments arguments) {
        this.arguments = Objects.requireNonNull(arguments, "arguments");
    }

    /** Starts a builder with title and prompt. */
    public static FailureSpecBuilder start(String title, String prompt) {
        return new FailureSpecBuilder(title, prompt);
    }

    /**
     * Shorthand taking title, prompt, detail, the ordered action labels, the
     * default and cancel actions, and the cancel label.
     */
    public static FailureSpec build(String title, String prompt, String detail,
            List<String> actionLabels, long defaultAction, long cancelAction,
            String cancelLabel) {
        // Actions are numbered in list order, so the first label becomes action 1.
        FailureSpecBuilder spec = new FailureSpecBuilder(title, prompt);
        for (String label : Objects.requireNonNull(actionLabels, "actionLabels")) {
            spec.addActionLabel(label);
        }
        spec.setDefaultAction(defaultAction);
        // A cancel action of 0 lets build pick the only action when there is exactly one label,
        // and makes build fail otherwise.
        spec.setCancelAction(cancelAction);
        spec.setValue(detail);
        spec.setCancelLabel(cancelLabel);
        return spec.build();
    }

    public String getTitle() {
        return arguments.getTitle();
    }

    public String getPrompt() {
        return arguments.getPrompt();
    }

    public String getDetail() {
        return arguments.getDetail();
    }

    /** Ordered action labels, action numbers starting at 1. */
    public List<String> getActionLabels() {
        // Action numbers run from 1 to count, so the loop starts at 1, not 0.
        int count = arguments.getActionCount();
        List<String> labels = new ArrayList<>(count);
        for (int i = 1; i <= count; i++) {
            labels.add(arguments.getActionLabel(i));
        }
        // The returned list is unmodifiable, so callers cannot alter the labels through it.
        return List.copyOf(labels);
    }

    public long getDefaultAction() {
        return arguments.getDefaultAction();
    }

    public long getCancelAction() {
        return arguments.getCancelAction();
    }

    public String getCancelLabel() {
        return arguments.getCopyDetailLabel();
    }

    /** Arguments behind this spec. */
    PresentationArguments getArguments() {
        return arguments;
    }
}
