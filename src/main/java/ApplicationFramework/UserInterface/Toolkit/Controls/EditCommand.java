package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

/**
 * The edit commands a control's context menu offers, evaluated against the shared clipboard state.
 */
public abstract class EditCommand extends NamedOrdinal {

    /** Cutting the selection. */
    public static final EditCommand CUT = new CutCommand ("CUT", 0);

    /** Copying the selection. */
    public static final EditCommand COPY = new CopyCommand ("COPY", 1);

    /** Pasting at the caret. */
    public static final EditCommand PASTE = new PasteCommand ("PASTE", 2);

    /** Selecting the whole text. */
    public static final EditCommand SELECT_ALL = new SelectAllCommand ("SELECT_ALL", 3);

    /** Every command, in declaration order. */
    private static final EditCommand[] VALUES = {CUT, COPY, PASTE, SELECT_ALL};

    /**
     * Menu name appended to a control's semantic identity to form the edit menu's identity.
     */
    private static final String EDIT_MENU_NAME = "editMenu";

    /** The private segment a command appends beneath the edit menu. */
    private final String segment;

    /**
     * @param name    the command's enum case name, giving it a stable ordinal
     * @param ordinal the case position within the enum
     * @param segment the identifier segment this command appends beneath the edit menu
     */
    EditCommand (String name, int ordinal, String segment) {
        super (name, ordinal);
        this.segment = segment;
    }

    /**
     * Every command, in declaration order.
     *
     * @return a fresh copy of the commands
     */
    public static EditCommand[] values () {
        // A clone, so callers cannot change the shared array.
        return VALUES.clone ();
    }

    /**
     * The popup identifier of the edit menu a control registers.
     *
     * @param control the control whose edit menu to identify
     *
     * @return the edit menu's popup identifier under the control
     */
    public static PopupId popupFor (SemanticId control) {
        Objects.requireNonNull (control, "control");
        // Popup identity pairs the control with the same menu name that editMenuOf appends.
        return PopupId.of (control, EDIT_MENU_NAME);
    }

    /**
     * The identity of the edit menu beneath a control's own identity.
     *
     * @param control the control the menu belongs to
     *
     * @return the edit menu's identity
     */
    static SemanticId editMenuOf (SemanticId control) {
        // Uses the same name as popupFor, so the menu identity and the popup identity agree for
        // one control.
        return control.appendPrivate (EDIT_MENU_NAME);
    }

    /**
     * The semantic identifier of this command beneath the edit menu of a control.
     *
     * @param control the control's semantic identifier
     *
     * @return the command's menu item identifier
     */
    public final SemanticId semanticFor (SemanticId control) {
        Objects.requireNonNull (control, "control");
        // Nested under editMenuOf, so every command's identity lies beneath its control's edit
        // menu.
        return editMenuOf (control).appendPrivate (segment);
    }

    /**
     * The menu caption.
     *
     * @param vocabulary the text-editing vocabulary whose caption resources describe this command
     *
     * @return the caption text
     */
    public abstract String getText (TextEditingVocabulary vocabulary);

    /**
     * Whether the command is currently available.
     *
     * @param clipboard the shared clipboard state that gates the command
     *
     * @return {@code true} when the command is available
     */
    abstract boolean isAvailable (ClipboardState clipboard);

    /**
     * Performs the command against the shared clipboard state.
     *
     * @param clipboard  the shared clipboard state the command acts on
     * @param vocabulary the text-editing vocabulary providing the announcement format
     *
     * @return the announcement text
     */
    abstract String perform (ClipboardState clipboard, TextEditingVocabulary vocabulary);

    /**
     * The outcome of activating the command.
     *
     * @param clipboard the shared clipboard state
     *
     * @return the outcome of the activation
     */
    abstract Outcome getAction (ClipboardState clipboard);

}
