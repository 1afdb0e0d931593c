package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * The table side of an open cell editor: it builds the editor control for the cell the editor
 * was opened on. An {@link EditorSession} calls exactly one of these when it is attached.
 */
interface EditorHost {

    /** Hosts a fixed-choice editor built from the given control description. */
    void hostFixedChoice(FixedChoiceControl control);

    /** Hosts a partial-date picker with the given settings. */
    void hostPartialDate(DatePickerSettings settings);

    /** Hosts a text field for the given completion request. */
    void hostText(CompletionRequest request);
}
