/*
 * Keeps one fixed theme document as text and wraps it, together with a file name, in a
 * ConfigReader that is built once when the class initializes and is shared through document(). The
 * text declares schema version 1, its own id and `extends = "builtin:native"`. It then sets a
 * general density.row-height of 24 and six tokens for field padding, tree items and vertical tabs.
 * Ten family-prefixed keys set row height back to 32. The class has no instances and no mutable
 * state, so every caller gets the same reader.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

public final class NativeCompactTheme {
    /**
     * Equals the id the text declares, so another theme's `extends` can name this constant instead
     * of repeating the string.
     */
    public static final String NATIVE_COMPACT_ID = "toolkit:native-compact";

    /**
     * Passed to ConfigReader.of as the source name alongside the text; no file of this name is
     * read here.
     */
    private static final String THEME_FILE_NAME = "native-compact.theme";
    /**
     * As a Java text block, its common indentation is stripped so each line starts at column zero,
     * and because the closing quotes sit on their own line the string ends with a newline. Keys
     * with the families.<name>. prefix apply to a single family, while plain density and tokens
     * keys apply to the whole theme.
     */
    private static final String THEME_TEXT = """
            # WinUI 3's compact sizing for dense applications, over the native theme.
            # No built-in base, but a shipped example that any application can
            # extend.
            #
            # The Toolkit ships this text as NativeCompactTheme's document (NativeCompactThemeTests keeps this file the
            # same text). An application extends it as it extends any `.theme` file: it supplies
            # NativeCompactTheme.document() with its own, names "toolkit:native-compact" in its own `extends`, and
            # resolves the stack with the standard families (ThemeFamilies.standard()) or a map that holds them. Over
            # builtin:native it follows the system's light or dark and accent. Where the system asks for high contrast the
            # native base is the system's contrast theme, and these sizes lie over its rows of 28: the families kept below
            # at 32 grow there, and its flat fields keep their padded line.
            #
            # Each size is WinUI's: compact sizing is DensityStyles/Compact.xaml, the resources it changes are in the
            # Toolkit's answer key (TestData/Input/NativeThemes/Windows11/compact-density.txt) and their standard values
            # in theme-resources.txt and control-styles.txt beside it. A value the answer key does not give says so.
            # Compact sizing changes nothing else: the type stays Fluent's 14-point body, and spacing, corners, colours
            # and motion stay the native theme's.
            schema-version = 1
            id = "toolkit:native-compact"
            extends = "builtin:native"

            # The compact density: text, password and number boxes 24 units tall where they are 32
            # (TextControlThemeMinHeight), combo boxes 24 where they are 32 (ComboBoxMinHeight), tree items 24 where they
            # are 28 inside a margin of 2 above and below (TreeViewItemMinHeight). Not in the answer key: a table's and a
            # tree table's rows and header take the tree's 24, the colour selector, a combo box that shows a colour, takes
            # the combo box's 24, and a line of scrolling stays a row.
            density.row-height = 24

            # A field's text 3 units in from its side, TextControlThemePadding's 2 and the border's unit, where it is 11
            # (10 and the unit): text, password and number boxes and the multi-line editor. A field's sides share one
            # padding in the Toolkit, so its text ends 3 units from its end, where WinUI's ends 7 (its padding's 6 and the
            # unit).
            tokens.field-horizontal-padding = 3

            # What compact sizing leaves at its standard size keeps the native theme's row of 32: buttons, toggle buttons
            # and hyperlink buttons (ButtonPadding 11,5,11,6 about the 14-point line), check boxes (CheckBoxHeight), radio
            # buttons (their template's 32-unit grid), the calendar date picker (its template's MinHeight of 32) and its
            # calendar view, the colour picker, and list items: ListViewItemMinHeight is 32 under compact sizing, where it
            # is 40, and the native theme's lists are 32 at either size.
            families.button.density.row-height = 32
            families.toggle-button.density.row-height = 32
            families.hyperlink.density.row-height = 32
            families.check-box.density.row-height = 32
            families.three-state-check-box.density.row-height = 32
            families.radio-button.density.row-height = 32
            families.date-selector.density.row-height = 32
            families.date-picker.density.row-height = 32
            families.color-picker.density.row-height = 32
            families.virtual-list.density.row-height = 32

            # TreeViewItemPresenterMargin and TreeViewItemPresenterPadding are both 0, where the standard presenter
            # keeps margins of 4,2 and padding of 0,3,0,5. The selection pad fills the compact row and its indicator and
            # text use the whole row's middle. Tree tables use the same tree presenter.
            tokens.tree-item-horizontal-margin = 0
            tokens.tree-item-vertical-margin = 0
            tokens.tree-item-top-padding = 0
            tokens.tree-item-bottom-padding = 0

            # NavigationViewItemOnLeftMinHeight is 32 where it is 36: a vertical tab's pad is at least 32 units tall,
            # its item 36 with the unchanged margin of 2 above and below (NavigationViewItemButtonMargin).
            tokens.vertical-tab-minimum-height = 32

            # The remaining compact sizes have no counterpart in the Toolkit: the editable combo box's text padding
            # (ComboBoxEditableTextPadding) and the date and time pickers' fields and flyouts (DatePicker, TimePicker),
            # whose place the calendar date picker takes.
            """;

    /**
     * Created during class initialization from the two constants above; every document() call
     * returns this same instance.
     */
    private static final ConfigReader document = ConfigReader.of(THEME_FILE_NAME, THEME_TEXT);

    /**
     * Private so that the class is only a holder for its constants and reader.
     */
    private NativeCompactTheme() {
    }

    /**
     * Returns the shared reader and never builds a new one, so any state the reader keeps is seen
     * by all callers.
     */
    public static ConfigReader document() {
        return document;
    }
}
