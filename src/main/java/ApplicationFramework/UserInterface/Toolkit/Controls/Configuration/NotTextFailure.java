/*
 * Failure for a file whose bytes fail UTF-8 decoding, reported as FILE_NOT_TEXT or as the
 * vocabulary's not-text message.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

record NotTextFailure() implements LoadFailure {
    @Override
    public ConfigErrors diagnostic() {
        return ConfigErrors.of(ThemeProblemKind.FILE_NOT_TEXT);
    }

    @Override
    public String describe(ThemeFileVocabulary vocabulary) {
        return vocabulary.getNotText();
    }
}
