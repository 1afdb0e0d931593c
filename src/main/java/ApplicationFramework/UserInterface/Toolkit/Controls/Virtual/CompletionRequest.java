/*
 * Immutable settings for a text completion field: a name, initial text, maximum length, enabled
 * flag, a SelectionListener and optional inline and list completion sources. The short constructor
 * leaves both sources null, and the long one requires both. The getters therefore return two
 * Optionals that are either both empty or both present. Both constructors validate in the same
 * order: name, then maximum length, then initial text against that length.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.Applier;
import ApplicationFramework.UserInterface.Toolkit.Controls.CompletionSource;

import java.util.Objects;
import java.util.Optional;

public final class CompletionRequest {

    /**
     * Inclusive upper bound for maximumLength: 4096 is accepted and 4097 is rejected.
     */
    public static final int MAX_LENGTH = 4_096;

    private final String name;
    private final String initialText;
    private final int maximumLength;
    private final boolean enabled;
    private final Applier inlineCompletionSource;
    private final CompletionSource completionListSource;
    private final SelectionListener handler;

    /**
     * Builds a request without completion sources, so getInlineCompletionSource and
     * getCompletionListSource return empty Optionals.
     */
    public CompletionRequest(String name, String initialText, int maximumLength, boolean enabled, SelectionListener handler) {
        this.name = CellControlKind.requireSemanticName(name);
        this.maximumLength = validateMaximumLength(maximumLength);
        // This must follow the maximumLength assignment because it reads the validated field. Run
        // earlier, it would see 0 and reject any non-empty text.
        this.initialText = validateInitialText(initialText, this.maximumLength);
        this.enabled = enabled;
        this.inlineCompletionSource = null;
        this.completionListSource = null;
        this.handler = Objects.requireNonNull(handler, "handler");
    }

    /**
     * No constructor sets just one of the two sources; a null for either throws
     * NullPointerException.
     */
    public CompletionRequest(String name, String initialText, int maximumLength, boolean enabled, Applier inlineCompletionSource, CompletionSource completionListSource, SelectionListener handler) {
        this.name = CellControlKind.requireSemanticName(name);
        this.maximumLength = validateMaximumLength(maximumLength);
        this.initialText = validateInitialText(initialText, this.maximumLength);
        this.enabled = enabled;
        this.inlineCompletionSource = Objects.requireNonNull(inlineCompletionSource, "inlineCompletionSource");
        this.completionListSource = Objects.requireNonNull(completionListSource, "completionListSource");
        this.handler = Objects.requireNonNull(handler, "handler");
    }

    public String getName() {
        return name;
    }

    public String getInitialText() {
        return initialText;
    }

    public int getMaximumLength() {
        return maximumLength;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Optional<Applier> getInlineCompletionSource() {
        return Optional.ofNullable(inlineCompletionSource);
    }

    public Optional<CompletionSource> getCompletionListSource() {
        return Optional.ofNullable(completionListSource);
    }

    public SelectionListener getHandler() {
        return handler;
    }

    /**
     * Accepted range is 1 to 4096. For example, 0 fails the positive check and 5000 fails the
     * MAX_LENGTH check.
     */
    private static int validateMaximumLength(int maximumLength) {
        if (maximumLength <= 0) {
            throw new IllegalArgumentException("maximumLength must be positive");
        }
        if (maximumLength > MAX_LENGTH) {
            throw new IllegalArgumentException("maximumLength exceeds 4096");
        }
        return maximumLength;
    }

    /**
     * Null text throws NullPointerException. The length is String.length(), so with a maximum of
     * 10 "hello" passes and "hello world" (11) throws.
     */
    private static String validateInitialText(String initialText, int maximumLength) {
        String text = Objects.requireNonNull(initialText, "initialText");
        if (text.length() > maximumLength) {
            throw new IllegalArgumentException("initialText is longer than the stated maximum");
        }
        return text;
    }
}
