/*
 * Single-use builder for TabStripVocabulary. It starts from fixed defaults, and each with method
 * validates one entry and replaces it. build hands this builder to the vocabulary's constructor.
 * After the first build, both build and every with method throw IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

public final class TabStripVocabularyBuilder {

    /**
     * Package-private so the TabStripVocabulary constructor can read them directly.
     */
    String closeTab;
    String addTab;
    String closeTabTooltip;
    String hiddenTabs;
    /**
     * Set by the first build; it closes the builder to both further builds and further edits.
     */
    private boolean built;

    /**
     * Defaults bypass validate.
     */
    TabStripVocabularyBuilder() {
        closeTab = "Close Tab";
        addTab = "Add New Tab";
        closeTabTooltip = "{0} ({1})";
        hiddenTabs = "More Tabs";
    }

    public TabStripVocabularyBuilder withCloseTab(String value) {
        closeTab = validate(value, "closeTab");
        return this;
    }

    public TabStripVocabularyBuilder withAddTab(String value) {
        addTab = validate(value, "addTab");
        return this;
    }

    public TabStripVocabularyBuilder withCloseTabTooltip(String value) {
        closeTabTooltip = validate(value, "closeTabTooltip");
        return this;
    }

    public TabStripVocabularyBuilder withHiddenTabs(String value) {
        hiddenTabs = validate(value, "hiddenTabs");
        return this;
    }

    public TabStripVocabulary build() {
        if (built) {
            throw new IllegalStateException("a tab strip vocabulary builder builds exactly once");
        }
        built = true;
        return new TabStripVocabulary(this);
    }

    /**
     * Checks run in order: a closed builder, null (NullPointerException naming the entry), blank,
     * length above 512 chars, then ISO control characters.
     */
    private String validate(String value, String name) {
        if (built) {
            throw new IllegalStateException("a closed tab strip vocabulary builder cannot be authored");
        }
        String checked = Objects.requireNonNull(value, name);
        // Whitespace-only text counts as blank and is rejected.
        if (checked.isBlank()) {
            throw new IllegalArgumentException("a tab strip vocabulary entry must not be blank: " + name);
        }
        int length = checked.length();
        if (length > TabStripVocabulary.MAX_ENTRY_LENGTH) {
            throw new IllegalArgumentException("tab strip vocabulary entry length exceeds "
                    + TabStripVocabulary.MAX_ENTRY_LENGTH);
        }
        // Example: "Close\tTab" is rejected because the tab character is an ISO control character.
        for (int i = 0; i < length; i++) {
            if (Character.isISOControl(checked.charAt(i))) {
                throw new IllegalArgumentException(
                        "a tab strip vocabulary entry must not contain control characters");
            }
        }
        return checked;
    }
}
