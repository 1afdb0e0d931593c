package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/**
 * Flag set in which both {@link #hasSheen()} and {@link #hasGlow()} are
 * always true.
 */
final class AlwaysActiveFlags extends ShadowMetrics {
    /**
     * Returns {@code true}.
     *
     * @return {@code true}
     */
    @Override
    public boolean hasSheen() {
        // Ignores any state inherited from ShadowMetrics.
        return true;
    }

    /**
     * Returns {@code true}.
     *
     * @return {@code true}
     */
    @Override
    public boolean hasGlow() {
        return true;
    }
}
