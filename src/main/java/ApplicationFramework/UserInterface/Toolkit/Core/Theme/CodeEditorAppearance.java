package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.HighlightRole;

/**
 * The text style of each highlight role of a code editor, indexed by role ordinal.
 */
public record CodeEditorAppearance(TextStyle[] styles) {

    /**
     * Every highlight role, in ordinal order; styles is indexed by the same ordinals.
     */
    public static final HighlightRole[] ROLES = HighlightRole.values();
}
