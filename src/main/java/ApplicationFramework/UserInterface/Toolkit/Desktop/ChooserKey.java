package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;

import java.util.Objects;

/**
 * The keys the chooser's parts resolve through within the chooser scope.
 */
public final class ChooserKey extends NamedOrdinal {

    /**
     * The application scope holding the keys.
     */
    private static final String SCOPE_NAME = "applicationFramework.toolkit.pathChooser";

    /**
     * The overwrite-prompt scope segment.
     */
    static final String OVERWRITE_PROMPT_NAME = "overwritePrompt";

    /**
     * The application scope root.
     */
    public static final SemanticPath SCOPE = SemanticPath.parse(SCOPE_NAME);

    /**
     * The overwrite-confirmation scope.
     */
    public static final SemanticPath OVERWRITE_PROMPT_KEY = SCOPE.withSegment(OVERWRITE_PROMPT_NAME);

    /**
     * The chooser dialog's model.
     */
    public static final DialogModel PATH_CHOOSER_LABEL = new DialogModel(SCOPE_NAME);

    /**
     * The overwrite prompt's model.
     */
    public static final DialogModel OVERWRITE_PROMPT_LABEL = new DialogModel(SCOPE + "." + OVERWRITE_PROMPT_NAME);

    /**
     * The entry list.
     */
    public static final ChooserKey ENTRIES = new ChooserKey("ENTRIES", 0, "entries");

    /**
     * The name label.
     */
    public static final ChooserKey NAME_LABEL = new ChooserKey("NAME_LABEL", 1, "nameLabel");

    /**
     * The accept command.
     */
    public static final ChooserKey ACCEPT_BUTTON = new ChooserKey("ACCEPT_BUTTON", 2, "acceptButton");

    /**
     * The cancel command.
     */
    public static final ChooserKey CANCEL_BUTTON = new ChooserKey("CANCEL_BUTTON", 3, "cancelButton");

    /**
     * The overwrite-confirmation accept command.
     */
    public static final ChooserKey PROMPT_CONFIRM_BUTTON = new ChooserKey("PROMPT_CONFIRM_BUTTON", 4, "confirmButton");

    /**
     * The overwrite-confirmation cancel command.
     */
    public static final ChooserKey PROMPT_CANCEL_BUTTON = new ChooserKey("PROMPT_CANCEL_BUTTON", 5, "cancelButton");

    /**
     * The breadcrumb bar.
     */
    public static final ChooserKey BREADCRUMB_BAR = new ChooserKey("BREADCRUMB_BAR", 6, "breadcrumb.bar");

    /**
     * Must list every constant at the index of its ordinal.
     */
    private static final ChooserKey[] VALUES = {
        ENTRIES, NAME_LABEL, ACCEPT_BUTTON, CANCEL_BUTTON, PROMPT_CONFIRM_BUTTON, PROMPT_CANCEL_BUTTON, BREADCRUMB_BAR
    };

    /**
     * The key fragment.
     */
    private final String key;

    /**
     * Creates a chooser key.
     *
     * @param constant the stable constant name
     * @param ordinal  the assigned ordinal
     * @param name     key fragment
     */
    private ChooserKey(String constant, int ordinal, String name) {
        super(constant, ordinal);
        key = name;
    }

    /**
     * All keys in ordinal order.
     *
     * @return a new array of the keys
     */
    public static ChooserKey[] values() {
        // Returns a clone so callers cannot reorder or replace the shared array.
        return VALUES.clone();
    }

    /**
     * Resolves this key within {@code scope}.
     *
     * @param scope the scope to resolve in
     * @return the key's semantic identity in that scope
     */
    public SemanticId lookup(SemanticPath scope) {
        // Only the fragment is resolved. CANCEL_BUTTON and PROMPT_CANCEL_BUTTON share
        // "cancelButton", so they are told apart only by resolving them in different scopes, such
        // as SCOPE and OVERWRITE_PROMPT_KEY.
        return Objects.requireNonNull(scope, "scope").resolve(key);
    }
}
