/*
 * Immutable set of four tab-strip labels: close tab, add tab, close-tab tooltip pattern and hidden
 * tabs. It is created only from a TabStripVocabularyBuilder, whose validated fields the
 * package-private constructor copies. getDefault shares one instance built from the builder's
 * defaults, and equality is by value over all four labels.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

public final class TabStripVocabulary {

    /**
     * Maximum entry length in chars, enforced by the builder for each replaced entry; the defaults
     * are not run through that check.
     */
    public static final int MAX_ENTRY_LENGTH = 512;

    /**
     * Placeholder tokens; the builder's default close-tab tooltip "{0} ({1})" contains both.
     */
    public static final String FIRST_ARGUMENT = "{0}";

    public static final String SECOND_ARGUMENT = "{1}";

    /**
     * Built during class initialization from the builder's defaults; every getDefault call returns
     * this one instance.
     */
    private static final TabStripVocabulary DEFAULT = createDefault();

    /**
     * Never null: the builder starts every entry with a default and rejects null replacements.
     */
    private final String closeTab;
    private final String addTab;
    private final String closeTabTooltip;
    private final String hiddenTabs;

    TabStripVocabulary(TabStripVocabularyBuilder builder) {
        closeTab = builder.closeTab;
        addTab = builder.addTab;
        closeTabTooltip = builder.closeTabTooltip;
        hiddenTabs = builder.hiddenTabs;
    }

    public static TabStripVocabulary getDefault() {
        return DEFAULT;
    }

    public static TabStripVocabularyBuilder builder() {
        return new TabStripVocabularyBuilder();
    }

    public String getCloseTab() {
        return closeTab;
    }

    public String getAddTab() {
        return addTab;
    }

    public String getCloseTabTooltip() {
        return closeTabTooltip;
    }

    public String getHiddenTabs() {
        return hiddenTabs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TabStripVocabulary other)) {
            return false;
        }
        // Vocabularies from separate builders with the same text are equal, and hashCode covers
        // the same four fields.
        return closeTab.equals(other.closeTab)
                && addTab.equals(other.addTab)
                && closeTabTooltip.equals(other.closeTabTooltip)
                && hiddenTabs.equals(other.hiddenTabs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(closeTab, addTab, closeTabTooltip, hiddenTabs);
    }

    private static TabStripVocabulary createDefault() {
        return new TabStripVocabularyBuilder().build();
    }
}
