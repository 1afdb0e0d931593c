package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/**
 * The file could not be read; the reason is the I/O failure's message.
 */
record UnreadableFailure(String reason) implements LoadFailure {
    @Override
    public ConfigErrors diagnostic() {
        return ConfigErrors.of(ThemeProblemKind.FILE_UNREADABLE, reason);
    }

    @Override
    public String describe(ThemeFileVocabulary vocabulary) {
        return vocabulary.getUnreadable().replace(ThemeFileVocabulary.PLACEHOLDER, reason);
    }
}
