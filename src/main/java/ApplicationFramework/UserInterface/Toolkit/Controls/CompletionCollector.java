/*
 * Gathers completion strings for one CompletionSource call. The caller runs start, then the source
 * calls add, then snapshot, then finish, which closes and empties the list.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class CompletionCollector {
    private final List<String> completions = new ArrayList<>();
    private int maxLength;
    private boolean collecting;

    CompletionCollector() {}

    // Returns false only once the list is full; over-long or blank completions are skipped silently.
    public boolean add(CharSequence completion) {
        Objects.requireNonNull(completion, "completion");
        if (!collecting) {
            throw new IllegalStateException("a completion list is valid only during its source's call");
        }
        // The cap counts only accepted entries, so the call that stores the 64th still returns
        // true and the next returns false; duplicates are kept.
        if (completions.size() >= 64) return false;
        // Length is in chars; with a maximum of 0 every entry is skipped, since the empty string
        // fails isBlank.
        if (completion.length() > maxLength) return true;
        String value = completion.toString();
        if (value.isBlank()) return true;
        completions.add(value);
        return true;
    }

    public int size() {
        return completions.size();
    }

    void start(int maxCompletionLength) {
        completions.clear();
        maxLength = maxCompletionLength;
        collecting = true;
    }

    List<String> snapshot() {
        // Immutable copy, so it stays valid after finish clears the list.
        return List.copyOf(completions);
    }

    void finish() {
        collecting = false;
        completions.clear();
    }
}
