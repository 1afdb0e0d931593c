package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;

/**
 * What a resolved style is: the tag of the family it is for and the flags its tokens were derived
 * from.
 */
public final class StyleDefinition {

    private final String familyTag;
    private final ThemeFlags flags;

    StyleDefinition(String familyTag, ThemeFlags flags) {
        this.familyTag = familyTag;
        this.flags = flags;
    }

    /** The tag of the family the style is for. */
    public String getFamilyTag() {
        return familyTag;
    }

    /** The flags the style's tokens were derived from. */
    public ThemeFlags getFlags() {
        return flags;
    }
}
