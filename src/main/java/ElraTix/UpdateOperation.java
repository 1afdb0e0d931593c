/*
 * Two fixed operation kinds, routine update and recovery, each carrying its own title prefix and
 * progress texts. isRecovery compares by identity, which holds because the private constructor
 * allows no other instances.
 */
package ElraTix;

/** A routine update versus recovery of an interrupted transaction, to word progress and failure texts differently. */
public final class UpdateOperation {
    public static final UpdateOperation UPDATE = new UpdateOperation(
            "update",
            "Updating ",
            "Preparing update\u2026",
            "Applying update\u2026");

    public static final UpdateOperation RECOVERY = new UpdateOperation(
            "recovery",
            "Recovering ",
            "Preparing recovery\u2026",
            "Recovering interrupted update\u2026");

    private final String name;
    private final String prefix;
    private final String preparingText;
    private final String applyingText;

    private UpdateOperation(String name, String prefix,
            String preparingText, String applyingText) {
        this.name = name;
        this.prefix = prefix;
        this.preparingText = preparingText;
        this.applyingText = applyingText;
    }

    /**
     * Prepends the operation's prefix: UPDATE.prefixed("Tools") gives "Updating Tools" and
     * RECOVERY gives "Recovering Tools"; the separating space is part of the prefix.
     */
    String prefixed(String title) {
        return prefix + title;
    }

    String preparingMessage() {
        return preparingText;
    }

    String applyingMessage() {
        return applyingText;
    }

    public boolean isRecovery() {
        return this == RECOVERY;
    }

    /**
     * Returns the short name, "update" or "recovery".
     */
    @Override
    public String toString() {
        return name;
    }
}
