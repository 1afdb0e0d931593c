package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The visible word per badge severity, built once by {@link BadgeVocabulary}.
 */
final class BadgeWordPalette implements BadgePalette<String> {
    private final String informational;
    private final String success;
    private final String caution;
    private final String critical;

    BadgeWordPalette(final String informational, final String success, final String caution,
            final String critical) {
        this.informational = informational;
        this.success = success;
        this.caution = caution;
        this.critical = critical;
    }

    /**
     * The vocabulary has no word of its own for accent badges; they read as informational.
     */
    @Override
    public String accent() {
        return informational;
    }

    @Override
    public String informational() {
        return informational;
    }

    @Override
    public String success() {
        return success;
    }

    @Override
    public String caution() {
        return caution;
    }

    @Override
    public String critical() {
        return critical;
    }
}
