package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/**
 * The file is over the size limit, given in KiB.
 */
record TooLargeFailure(int limitKib) implements LoadFailure {
    @Override
    public ConfigErrors diagnostic() {
        return ConfigErrors.of(ThemeProblemKind.FILE_TOO_LARGE, limitKib);
    }

    @Override
    public String describe(ThemeFileVocabulary vocabulary) {
        return vocabulary.getTooLarge().replace(ThemeFileVocabulary.PLACEHOLDER, Integer.toString(limitKib));
    }
}
