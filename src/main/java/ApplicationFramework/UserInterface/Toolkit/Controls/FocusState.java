package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The access keys a window accepts at one moment: those of the menu bar's top menus and of the
 * controls (taken with Alt held), those of the items in the open menu popups (taken plainly), and
 * whether a menu popup is open. Key sets are bit masks over the access-key characters, built with
 * {@link #addKey}.
 */
final class FocusState {
    /** No access keys, and access keys disabled: the state before a window publishes one. */
    static final FocusState NONE = new FocusState(false, false, 0L, 0L, false, 0L);
    /** Same as {@link #NONE}. */
    static final FocusState NO_FOCUS = NONE;
    /** Access keys enabled, but no menu bar and no keys yet. */
    static final FocusState EMPTY = new FocusState(true, false, 0L, 0L, false, 0L);

    /** Bits 0 to 25 are A to Z, 26 to 35 the digits; other letters share the bits above. */
    private static final int OTHER_FIRST_BIT = 36;

    private final boolean enabled;
    private final boolean hasMenuBar;
    private final long access;
    private final long popupAccess;
    private final boolean popupOpen;
    private final long selection;

    /**
     * The state of a menu bar.
     *
     * @param access the keys of the top menus
     * @param popupAccess the keys of the items in the open popups
     * @param popupOpen whether a menu popup is open
     * @param selection the keys of the window's controls
     */
    FocusState(long access, long popupAccess, boolean popupOpen, long selection) {
        this(true, true, access, popupAccess, popupOpen, selection);
    }

    private FocusState(boolean enabled, boolean hasMenuBar, long access, long popupAccess, boolean popupOpen,
            long selection) {
        this.enabled = enabled;
        this.hasMenuBar = hasMenuBar;
        this.access = access;
        this.popupAccess = popupAccess;
        this.popupOpen = popupOpen;
        this.selection = selection;
    }

    /** {@code keys} with {@code key} added. */
    static long addKey(long keys, AccessKey key) {
        return keys | bitOf(key);
    }

    /** Same as {@link #addKey}. */
    static long accumulate(long keys, AccessKey key) {
        return addKey(keys, key);
    }

    private static long bitOf(AccessKey key) {
        char c = key.getMnemonic();
        if (c >= 'A' && c <= 'Z') {
            return 1L << (c - 'A');
        }
        if (c >= '0' && c <= '9') {
            return 1L << (26 + c - '0');
        }
        return 1L << (OTHER_FIRST_BIT + c % (Long.SIZE - OTHER_FIRST_BIT));
    }

    private static boolean contains(long keys, AccessKey key) {
        return (keys & bitOf(key)) != 0L;
    }

    /**
     * This state with the controls' keys {@code selection}, joined with the keys and flags of
     * {@code mode}, the window's own state; enabled when either is.
     */
    FocusState withSelection(long selection, FocusState mode) {
        return new FocusState(enabled || mode.enabled, hasMenuBar || mode.hasMenuBar, access | mode.access,
                popupAccess | mode.popupAccess, popupOpen || mode.popupOpen, selection | mode.selection);
    }

    /** Whether access keys are taken at all. */
    boolean isEnabled() {
        return enabled;
    }

    /** Whether access keys are taken, so a mounted bar claims the window's key routing. */
    boolean isOpenRequested() {
        return enabled;
    }

    /** Whether a plain Alt or F10 may activate the menu bar: there is one. */
    boolean allowsAltTrigger() {
        return hasMenuBar;
    }

    /** Whether trigger keys are tracked while a menu popup is open. */
    boolean allowsPlainTrigger() {
        return popupOpen;
    }

    /** Whether special input of {@code key} activates an item of the open popup. */
    boolean allowsSpecialAccessKey(AccessKey key) {
        return popupOpen && contains(popupAccess, key);
    }

    /** Whether Alt with {@code key} reaches a top menu or a control. */
    boolean allowsAccessKey(AccessKey key) {
        return contains(access | selection, key);
    }

    /** Whether {@code key} alone reaches an item of the open popup. */
    boolean allowsAccessKeyPlain(AccessKey key) {
        return popupOpen && contains(popupAccess, key);
    }
}
