/*
 * Code highlight roles as a fixed set of shared instances forming a tree: each role except TEXT
 * names a parent and has its own enabled flag. A role counts as enabled only if it and each
 * ancestor up to TEXT are enabled, so switching off one role switches off its descendants too.
 * VALUES lists every role in id order for lookup by name and for count.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/**
 * Syntax/code highlight role.
 */
public final class HighlightRole extends NamedOrdinal {

    /**
     * TEXT is the root: the only role built with a null parent, where the enabled check stops.
     */
    public static final HighlightRole TEXT              = new HighlightRole("TEXT", 0, null);

    /**
     * Each parent is declared above its children, since a static initializer cannot read a later
     * field by simple name.
     */
    public static final HighlightRole IDENTIFIER        = new HighlightRole("IDENTIFIER", 1, TEXT);

    public static final HighlightRole KEYWORD           = new HighlightRole("KEYWORD", 2, TEXT);

    public static final HighlightRole NUMBER            = new HighlightRole("NUMBER", 3, TEXT);

    /**
     * Built disabled, so INVALID_STRING_ESCAPE, whose parent this is, reports disabled too.
     */
    public static final HighlightRole STRING            = new HighlightRole("STRING", 4, TEXT, false);

    /**
     * Its parent is KEYWORD, not STRING, and it is built disabled itself.
     */
    public static final HighlightRole VALID_STRING_ESCAPE = new HighlightRole("VALID_STRING_ESCAPE", 5, KEYWORD, false);

    public static final HighlightRole INVALID_STRING_ESCAPE = new HighlightRole("INVALID_STRING_ESCAPE", 6, STRING);

    /**
     * The three comment roles are built disabled; the documentation-comment markup, tag and
     * tag-value roles inherit that through their parent.
     */
    public static final HighlightRole LINE_COMMENT      = new HighlightRole("LINE_COMMENT", 7, TEXT, false);

    public static final HighlightRole BLOCK_COMMENT     = new HighlightRole("BLOCK_COMMENT", 8, TEXT, false);

    public static final HighlightRole DOCUMENTATION_COMMENT = new HighlightRole("DOCUMENTATION_COMMENT", 9, TEXT, false);

    public static final HighlightRole DOCUMENTATION_COMMENT_MARKUP = new HighlightRole("DOCUMENTATION_COMMENT_MARKUP", 10, DOCUMENTATION_COMMENT);

    public static final HighlightRole DOCUMENTATION_COMMENT_TAG = new HighlightRole("DOCUMENTATION_COMMENT_TAG", 11, DOCUMENTATION_COMMENT);

    public static final HighlightRole DOCUMENTATION_COMMENT_TAG_VALUE = new HighlightRole("DOCUMENTATION_COMMENT_TAG_VALUE", 12, DOCUMENTATION_COMMENT);

    public static final HighlightRole OPERATOR          = new HighlightRole("OPERATOR", 13, TEXT);

    public static final HighlightRole PARENTHESES       = new HighlightRole("PARENTHESES", 14, TEXT);

    public static final HighlightRole BRACKETS          = new HighlightRole("BRACKETS", 15, TEXT);

    public static final HighlightRole BRACES            = new HighlightRole("BRACES", 16, TEXT);

    public static final HighlightRole DOT               = new HighlightRole("DOT", 17, TEXT);

    public static final HighlightRole COMMA             = new HighlightRole("COMMA", 18, TEXT);

    public static final HighlightRole SEMICOLON         = new HighlightRole("SEMICOLON", 19, TEXT);

    /**
     * LABEL, CONSTANT and the variable, parameter and function roles all descend from IDENTIFIER.
     */
    public static final HighlightRole LABEL             = new HighlightRole("LABEL", 20, IDENTIFIER);

    public static final HighlightRole CONSTANT          = new HighlightRole("CONSTANT", 21, IDENTIFIER);

    public static final HighlightRole LOCAL_VARIABLE    = new HighlightRole("LOCAL_VARIABLE", 22, IDENTIFIER);

    /**
     * Enabled through the chain LOCAL_VARIABLE, IDENTIFIER, TEXT, which are all built enabled.
     */
    public static final HighlightRole REASSIGNED_LOCAL_VARIABLE = new HighlightRole("REASSIGNED_LOCAL_VARIABLE", 23, LOCAL_VARIABLE);

    public static final HighlightRole PARAMETER         = new HighlightRole("PARAMETER", 24, IDENTIFIER);

    public static final HighlightRole REASSIGNED_PARAMETER = new HighlightRole("REASSIGNED_PARAMETER", 25, PARAMETER);

    public static final HighlightRole GLOBAL_VARIABLE   = new HighlightRole("GLOBAL_VARIABLE", 26, IDENTIFIER);

    public static final HighlightRole FUNCTION_DECLARATION = new HighlightRole("FUNCTION_DECLARATION", 27, IDENTIFIER);

    public static final HighlightRole FUNCTION_CALL     = new HighlightRole("FUNCTION_CALL", 28, IDENTIFIER);

    public static final HighlightRole CLASS_NAME        = new HighlightRole("CLASS_NAME", 29, IDENTIFIER);

    public static final HighlightRole INTERFACE_NAME    = new HighlightRole("INTERFACE_NAME", 30, CLASS_NAME);

    public static final HighlightRole CLASS_REFERENCE   = new HighlightRole("CLASS_REFERENCE", 31, CLASS_NAME);

    /**
     * Method roles descend from FUNCTION_DECLARATION, not from FUNCTION_CALL.
     */
    public static final HighlightRole INSTANCE_METHOD   = new HighlightRole("INSTANCE_METHOD", 32, FUNCTION_DECLARATION);

    public static final HighlightRole STATIC_METHOD     = new HighlightRole("STATIC_METHOD", 33, FUNCTION_DECLARATION);

    public static final HighlightRole INSTANCE_FIELD    = new HighlightRole("INSTANCE_FIELD", 34, IDENTIFIER);

    /**
     * Its parent is GLOBAL_VARIABLE, whereas INSTANCE_FIELD sits directly under IDENTIFIER.
     */
    public static final HighlightRole STATIC_FIELD      = new HighlightRole("STATIC_FIELD", 35, GLOBAL_VARIABLE);

    public static final HighlightRole METADATA          = new HighlightRole("METADATA", 36, IDENTIFIER);

    public static final HighlightRole PREDEFINED_SYMBOL = new HighlightRole("PREDEFINED_SYMBOL", 37, IDENTIFIER);

    /**
     * MARKUP_TAG hangs under KEYWORD; the other markup roles hang under IDENTIFIER.
     */
    public static final HighlightRole MARKUP_TAG        = new HighlightRole("MARKUP_TAG", 38, KEYWORD);

    public static final HighlightRole MARKUP_ATTRIBUTE  = new HighlightRole("MARKUP_ATTRIBUTE", 39, IDENTIFIER);

    public static final HighlightRole MARKUP_ENTITY     = new HighlightRole("MARKUP_ENTITY", 40, IDENTIFIER);

    public static final HighlightRole BAD_CHARACTER     = new HighlightRole("BAD_CHARACTER", 41, TEXT);

    public static final HighlightRole UNUSED            = new HighlightRole("UNUSED", 42, IDENTIFIER);

    /**
     * {@link #TEXT} under the names used for the base style slot and for text without a role.
     */
    public static final HighlightRole BASE              = TEXT;

    /**
     * BASE and NONE are the TEXT instance itself and are not in VALUES, so fromName does not find
     * them by these names.
     */
    public static final HighlightRole NONE              = TEXT;

    /**
     * Each role sits at the position of its id, 0 to 42, so there are 43 entries.
     */
    private static final HighlightRole[] VALUES = {
        TEXT,
        IDENTIFIER,
        KEYWORD,
        NUMBER,
        STRING,
        VALID_STRING_ESCAPE,
        INVALID_STRING_ESCAPE,
        LINE_COMMENT,
        BLOCK_COMMENT,
        DOCUMENTATION_COMMENT,
        DOCUMENTATION_COMMENT_MARKUP,
        DOCUMENTATION_COMMENT_TAG,
        DOCUMENTATION_COMMENT_TAG_VALUE,
        OPERATOR,
        PARENTHESES,
        BRACKETS,
        BRACES,
        DOT,
        COMMA,
        SEMICOLON,
        LABEL,
        CONSTANT,
        LOCAL_VARIABLE,
        REASSIGNED_LOCAL_VARIABLE,
        PARAMETER,
        REASSIGNED_PARAMETER,
        GLOBAL_VARIABLE,
        FUNCTION_DECLARATION,
        FUNCTION_CALL,
        CLASS_NAME,
        INTERFACE_NAME,
        CLASS_REFERENCE,
        INSTANCE_METHOD,
        STATIC_METHOD,
        INSTANCE_FIELD,
        STATIC_FIELD,
        METADATA,
        PREDEFINED_SYMBOL,
        MARKUP_TAG,
        MARKUP_ATTRIBUTE,
        MARKUP_ENTITY,
        BAD_CHARACTER,
        UNUSED};

    /**
     * Null only for TEXT.
     */
    private final HighlightRole parent;
    /**
     * The role's own flag; isEnabled also consults the ancestors.
     */
    private final boolean enabled;

    /**
     * Roles built through this constructor are enabled.
     */
    private HighlightRole(String name, int id, HighlightRole parent) {
        this(name, id, parent, true);
    }

    private HighlightRole(String name, int id, HighlightRole parent, boolean enabled) {
        super(name, id);
        this.parent = parent;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        // Walks up to the root: REASSIGNED_PARAMETER checks PARAMETER, IDENTIFIER and TEXT, all
        // enabled, and returns true; DOCUMENTATION_COMMENT_TAG is enabled itself but returns false
        // because DOCUMENTATION_COMMENT is not.
        return enabled && (parent == null || parent.isEnabled());
    }

    public HighlightRole parent() {
        return parent;
    }

    /**
     * Counts VALUES only, so the BASE and NONE aliases are not counted.
     */
    public static int count() {
        return VALUES.length;
    }

    public static HighlightRole[] values() {
        // A copy, so callers cannot change the shared array.
        return VALUES.clone();
    }

    public static HighlightRole fromName(String name) {
        for (HighlightRole value : VALUES) {
            if (value.getName().equals(name)) {
                return value;
            }
        }
        // Reached when no role name matches, including for a null name.
        throw new IllegalArgumentException("Unknown code text role: " + name);
    }
}
