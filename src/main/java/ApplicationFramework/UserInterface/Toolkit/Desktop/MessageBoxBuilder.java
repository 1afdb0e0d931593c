package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * The configurable recipe of one {@link MessageBox}. The message is required;
 * the severity (mark plus caption) is optional; at least one button answers a
 * typed choice, and the first button is the default one unless another is
 * named.
 */
public final class MessageBoxBuilder<Choice> {

    /** The button captions in display order. */
    private final List<String> buttonCaptions = new ArrayList<>();

    /** The choices the buttons answer, in the same order. */
    private final List<Choice> buttonChoices = new ArrayList<>();

    /**
     * The dialog title, required. Unlike the message, build does not reject a blank title.
     */
    final String title;

    /** The body message, required. */
    final String message;

    /** The phrases the modal's labels read from. */
    PathChooserStrings text;

    /** The optional severity. */
    MessageBoxSeverity severity;

    /** The optional severity word. */
    String severityCaption;

    /** The choice the default button answers, when named. */
    private Choice defaultChoice;

    /** The cancel choice, when named. */
    private Choice cancelChoice;

    /** The identity the builder started with. */
    final String identity;

    /** The size constraints, when set. */
    WindowSizeConstraints sizeConstraints;

    /** Whether {@link #build()} was called: a box is built once. */
    private boolean built;

    /** @param title the dialog title; @param message the body message; both required */
    MessageBoxBuilder(String identity, String title, String message) {
        // All three are null-checked here, so build never sees a null identity, title or message.
        // Blankness is checked only by build.
        this.identity = Objects.requireNonNull(identity, "identity");
        this.title = Objects.requireNonNull(title, "title");
        this.message = Objects.requireNonNull(message, "message");
    }

    /**
     * Marks the modal with a severity and its word. The caption is required
     * and must not be blank.
     */
    public MessageBoxBuilder<Choice> setSeverityWithCaption(MessageBoxSeverity value,
        String caption) {
        checkNotBuilt();
        this.severity = Objects.requireNonNull(value, "value");
        this.severityCaption = Objects.requireNonNull(caption, "caption");
        return this;
    }

    /** Sets the phrases the modal's labels read from. */
    public MessageBoxBuilder<Choice> setText(PathChooserStrings value) {
        checkNotBuilt();
        this.text = Objects.requireNonNull(value, "value");
        return this;
    }

    /** Marks the modal with a severity but no word. */
    public MessageBoxBuilder<Choice> setSeverity(MessageBoxSeverity value) {
        checkNotBuilt();
        this.severity = Objects.requireNonNull(value, "value");
        // a bare severity carries no word: never a stale caption from setSeverityWithCaption
        this.severityCaption = null;
        return this;
    }

    /** Appends a button: its label and the choice it answers, in display order. */
    public MessageBoxBuilder<Choice> addButton(String captionValue, Choice choiceValue) {
        checkNotBuilt();
        // Captions and choices go into parallel lists, so a button's position is its index in
        // both.
        String caption = Objects.requireNonNull(captionValue, "caption");
        Choice choice = Objects.requireNonNull(choiceValue, "choice");
        buttonCaptions.add(caption);
        buttonChoices.add(choice);
        return this;
    }

    /** Names the choice the default button answers. */
    public MessageBoxBuilder<Choice> setDefaultChoice(Choice value) {
        checkNotBuilt();
        this.defaultChoice = Objects.requireNonNull(value, "choice");
        return this;
    }

    /**
     * Names the cancel choice. When unset, a one-button modal treats its only
     * choice as the cancel choice.
     */
    public MessageBoxBuilder<Choice> setCancelChoice(Choice value) {
        checkNotBuilt();
        this.cancelChoice = Objects.requireNonNull(value, "choice");
        return this;
    }

    /** Sets the optional size constraints. */
    public MessageBoxBuilder<Choice> setSizeConstraints(WindowSizeConstraints value) {
        checkNotBuilt();
        this.sizeConstraints = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Freezes the recipe into a {@link MessageBox}.
     *
     * @throws IllegalArgumentException when the message is blank, when a present
     *                                  severity caption is blank, when a button
     *                                  caption is blank, when no or more than
     *                                  eight buttons are added, when a choice
     *                                  answers two buttons, when the default
     *                                  choice is no button's choice, or when no
     *                                  cancel choice exists (a modal with
     *                                  several buttons must name its cancel
     *                                  choice)
     * @throws IllegalStateException    when called twice
     */
    public MessageBox<Choice> build() {
        checkNotBuilt();
        // This is set before any validation. A build that throws still uses up the builder, and
        // any later setter or build call throws IllegalStateException.
        built = true;
        if (message.isBlank()) {
            throw new IllegalArgumentException("a message box needs a message");
        }
        if (severityCaption != null && severityCaption.isBlank()) {
            throw new IllegalArgumentException(
                "a message box severity needs its word");
        }
        int count = buttonChoices.size();
        // For example, three addButton calls give a count of 3, while zero or nine buttons throw.
        if (count == 0 || count > MessageBox.MAX_BUTTONS) {
            throw new IllegalArgumentException(
                "a message box offers between 1 and 8 buttons");
        }
        for (String caption : buttonCaptions) {
            if (caption.isBlank()) {
                throw new IllegalArgumentException(
                    "a message box button needs a caption");
            }
        }
        // Duplicates are found through the choices' equals and hashCode. Two equal choices
        // collapse in the set, so its size falls below count.
        if (new HashSet<>(buttonChoices).size() != count) {
            throw new IllegalArgumentException(
                "each message box button must answer a different choice");
        }
        // With no named default, index 0 (the first button) is the default. A named default that
        // matches no button gives -1 from indexOf.
        int defaultIndex = defaultChoice == null ? 0 : buttonChoices.indexOf(defaultChoice);
        if (defaultIndex < 0) {
            throw new IllegalArgumentException(
                "a message box default choice must be a button's choice");
        }
        // With one button and no named cancel, that button's choice cancels. With two or more
        // buttons, the cancel choice must be named.
        Choice cancel = cancelChoice != null ? cancelChoice
            : (count == 1 ? buttonChoices.getFirst() : null);
        if (cancel == null) {
            throw new IllegalArgumentException(
                "a message box of several buttons names its cancel choice");
        }
        // The box receives immutable copies of both lists. addButton already refuses nulls, which
        // List.copyOf would reject.
        List<String> captionsCopy = List.copyOf(buttonCaptions);
        List<Choice> choicesCopy = List.copyOf(buttonChoices);
        return new MessageBox<>(this, captionsCopy, choicesCopy, defaultIndex, cancel);
    }

    /**
     * Every setter and build call this first, so the builder serves a single build.
     */
    private void checkNotBuilt() {
        if (built) {
            throw new IllegalStateException("a message box builder is used once");
        }
    }
}
