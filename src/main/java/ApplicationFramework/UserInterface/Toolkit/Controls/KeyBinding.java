package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;
import java.util.Objects;

/**
 * A keyboard shortcut bound to an application command. The public factories define which
 * carriers exist; matching remains in the package-private implementations.
 */
public abstract class KeyBinding {
    /**
     * Compared against KeyName.name() to decide double-press eligibility.
     */
    private static final List<String> MODIFIER_NAMES = List.of("SHIFT", "CONTROL", "ALT", "META");

    private final KeyName key;
    private final Command command;

    KeyBinding(KeyName key, Command command) {
        this.key = Objects.requireNonNull(key, "key");
        this.command = Objects.requireNonNull(command, "applicationCommand");
    }

    public static KeyBinding ofChord(KeyChord chord, Command command) {
        KeyChord safe = Objects.requireNonNull(chord, "chord");
        KeyName keyName = safe.key();
        // The chord's own key becomes the binding key.
        return new ChordBinding(safe, keyName, command);
    }

    /** The key with the platform's command modifier (Control, or Command on a Mac). */
    public static KeyBinding ofCommandKey(KeyName key, Command command) {
        return new KeyPressBinding(key, false, command);
    }

    /** The key with the platform's command modifier and Shift. */
    public static KeyBinding ofShiftedCommandKey(KeyName key, Command command) {
        return new KeyPressBinding(key, true, command);
    }

    /** Same as {@link #ofCommandKey}. */
    public static KeyBinding ofKey(KeyName key, Command command) {
        return ofCommandKey(key, command);
    }

    /** Same as {@link #ofShiftedCommandKey}. */
    public static KeyBinding ofDoublePressKey(KeyName key, Command command) {
        return ofShiftedCommandKey(key, command);
    }

    public static KeyBinding ofChordInScope(KeyChord chord, BaseControl focusScope,
            Command command) {
        KeyChord safe = Objects.requireNonNull(chord, "chord");
        // The single scope goes into an immutable list; a null scope fails at once.
        List<BaseControl> scopes = List.of(Objects.requireNonNull(focusScope, "focusScope"));
        KeyName keyName = safe.key();
        ChordBinding inner = new ChordBinding(safe, keyName, command);
        return new ScopedBinding(inner, keyName, scopes, command);
    }

    /** Enables the same chord in any of the given scopes as one binding. */
    public static KeyBinding ofChordInScopes(KeyChord chord, List<? extends BaseControl> focusScopes,
            Command command) {
        KeyChord safe = Objects.requireNonNull(chord, "chord");
        // Copying detaches the binding from the caller's list. List.copyOf throws on a null list
        // or a null element.
        List<BaseControl> scopes = List.copyOf(focusScopes);
        if (scopes.isEmpty()) {
            throw new IllegalArgumentException("at least one focus scope is required");
        }
        KeyName keyName = safe.key();
        ChordBinding inner = new ChordBinding(safe, keyName, command);
        return new ScopedBinding(inner, keyName, scopes, command);
    }

    /** Restricts this binding to the given focus region. */
    public final KeyBinding inScope(BaseControl focusRegion) {
        List<BaseControl> scopes = List.of(Objects.requireNonNull(focusRegion, "focusRegion"));
        // The wrapper keeps this binding's key and command. It checks the scope on top of this
        // binding's own appliesTo.
        return new ScopedBinding(this, key, scopes, command);
    }

    /** Binds a double press of one of the four modifier keys. */
    public static KeyBinding ofDoublePress(KeyName modifier, Command command) {
        KeyName boundKey = Objects.requireNonNull(modifier, "modifier");
        // Any key other than the four modifiers is rejected here rather than at match time.
        if (!isDoublePressable(boundKey)) {
            throw new IllegalArgumentException(
                    "only SHIFT, CONTROL, ALT or META can be pressed twice: " + boundKey.name());
        }
        return new DoublePressBinding(boundKey, command);
    }

    public static boolean isDoublePressable(KeyName key) {
        return MODIFIER_NAMES.contains(Objects.requireNonNull(key, "key").name());
    }

    public final KeyName key() {
        return key;
    }

    public final Command command() {
        return command;
    }

    /** Whether this binding may act for the active focus scope. Plain bindings apply everywhere. */
    boolean appliesTo(BaseControl activeFocusScope) {
        return true;
    }

    /** A wrapper that delegates to this binding but does not count as global. */
    public final KeyBinding negated() {
        // Returns a new wrapper on each call and leaves this binding unchanged.
        return new NegatedBinding(this, key, command);
    }

    boolean isGlobal() {
        return true;
    }

    abstract boolean matches(KeyStroke state);

    /** Whether two bindings collide. */
    abstract boolean overlaps(KeyBinding other);

    abstract boolean matchesChord(KeyChord chord);

    abstract boolean matchesKey(KeyName keyName, boolean pressed);

    /**
     * By default a binding claims no key press or release; double-press bindings override both.
     */
    boolean consumesKey(KeyName keyName) {
        return false;
    }

    boolean consumesRelease(KeyName keyName) {
        return false;
    }

    /**
     * Whether the chord has the given shift state, no alt and no alt graph, and exactly one of
     * control and meta.
     */
    static boolean isBareChord(KeyChord chord, boolean shift) {
        // Example: control+S passes with shift false. Control+meta+S never passes, and neither
        // does an alt chord.
        Modifiers modifiers = chord.modifiers();
        return modifiers.isShift() == shift && !modifiers.isAlt() && !modifiers.isAltGraph()
                && modifiers.isControl() != modifiers.isMeta();
    }

}
