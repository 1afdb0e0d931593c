/*
 * Concatenates the plural word keys of six vocabularies in a fixed order and keeps any duplicates
 * as they appear.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Configuration.ThemeIdentity;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PathChooserStrings;
import Foundation.Words.PluralKey;
import java.util.ArrayList;
import java.util.List;

/** Gathers the toolkit's word keys into one immutable list. */
public final class WordCatalog {
    private WordCatalog() {
    }

    public static List<PluralKey> allWords() {
        var words = new ArrayList<PluralKey>();
        words.addAll(TextEditingVocabulary.allKeys);
        words.addAll(PathChooserStrings.allWords);
        words.addAll(AppearanceVocabulary.ALL_WORDS);
        words.addAll(ThemeIdentity.entries);
        words.addAll(Caption.placeholderWordings);
        words.addAll(BadgeVocabulary.ALL_WORDS);
        // List.copyOf gives an unmodifiable list and throws NullPointerException on a null
        // element; each call builds a new list.
        return List.copyOf(words);
    }
}
