/*
 * A theme-file load failure, described from a vocabulary or as a diagnostic.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

interface LoadFailure {
    String describe(ThemeFileVocabulary vocabulary);

    ConfigErrors diagnostic();
}
