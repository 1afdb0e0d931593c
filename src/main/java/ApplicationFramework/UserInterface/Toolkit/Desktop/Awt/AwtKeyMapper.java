/*
 * Maps AWT KeyEvent key codes to the toolkit's neutral KeyName values and builds KeyChord objects
 * from key events. The table is built once during class initialization by buildKeyTable. It
 * registers each code through register, which rejects any code registered twice, and it checks the
 * final size against EXPECTED_KEY_COUNT before freezing the table into an unmodifiable map.
 * toKeyStroke and lookup only read that map, so after initialization the class keeps no mutable
 * state.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.KeyChord;
import ApplicationFramework.UserInterface.Toolkit.Controls.KeyName;
import ApplicationFramework.UserInterface.Toolkit.Controls.Modifiers;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/// Pure translation from AWT key events to neutral key names.
///
/// The table covers a fixed set of [KeyEvent] `VK_*` constants. Its exact size
/// is checked when the table is built, so an accidental duplicate registration
/// cannot silently shrink the map.
final class AwtKeyMapper {

    /// The exact number of key codes the table registers; building the table
    /// fails on any other size.
    static final int EXPECTED_KEY_COUNT = 123;

    /**
     * Built during class initialization; if buildKeyTable throws, the class fails to initialize
     * and the first use surfaces an ExceptionInInitializerError rather than a partial table.
     */
    private static final Map<Integer, KeyName> KEYS_BY_CODE = buildKeyTable();

    private AwtKeyMapper() {
    }

    /// Translates an AWT key event into a key chord, or returns `null` when the
    /// event's key code maps to no modelled key.
    static KeyChord toKeyStroke(KeyEvent event) {
        // A null event fails here with a NullPointerException whose message is event.
        KeyEvent checked = Objects.requireNonNull(event, "event");
        KeyName keyName = lookup(checked.getKeyCode());
        // Unmapped codes, such as the VK_UNDEFINED carried by KEY_TYPED events, yield null instead
        // of a chord, so callers must handle null.
        if (keyName == null) {
            return null;
        }
        // The flags are read from the event itself and passed positionally as shift, control, alt,
        // meta and AltGraph; for Ctrl+S the chord is S with only control set.
        Modifiers modifiers = new Modifiers(
            checked.isShiftDown(),
            checked.isControlDown(),
            checked.isAltDown(),
            checked.isMetaDown(),
            checked.isAltGraphDown()
        );
        return new KeyChord(keyName, modifiers);
    }

    /// Resolves a `VK_*` key code to its neutral key name, or `null` when the code
    /// has no modelled counterpart.
    static KeyName lookup(int keyCode) {
        // The int is boxed to an Integer key; codes that were never registered, including negative
        // ones, return null.
        return KEYS_BY_CODE.get(keyCode);
    }

    /// The number of distinct key codes the mapper understands.
    static int keyCount() {
        // Equals EXPECTED_KEY_COUNT once initialization has succeeded.
        return KEYS_BY_CODE.size();
    }

    private static Map<Integer, KeyName> buildKeyTable() {
        // Mutable working map; only the frozen copy made at the end is published.
        Map<Integer, KeyName> keys = new HashMap<>();
        // Letters.
        register(keys, KeyEvent.VK_A, "A");
        register(keys, KeyEvent.VK_B, "B");
        register(keys, KeyEvent.VK_C, "C");
        register(keys, KeyEvent.VK_D, "D");
        register(keys, KeyEvent.VK_E, "E");
        register(keys, KeyEvent.VK_F, "F");
        register(keys, KeyEvent.VK_G, "G");
        register(keys, KeyEvent.VK_H, "H");
        register(keys, KeyEvent.VK_I, "I");
        register(keys, KeyEvent.VK_J, "J");
        register(keys, KeyEvent.VK_K, "K");
        register(keys, KeyEvent.VK_L, "L");
        register(keys, KeyEvent.VK_M, "M");
        register(keys, KeyEvent.VK_N, "N");
        register(keys, KeyEvent.VK_O, "O");
        register(keys, KeyEvent.VK_P, "P");
        register(keys, KeyEvent.VK_Q, "Q");
        register(keys, KeyEvent.VK_R, "R");
        register(keys, KeyEvent.VK_S, "S");
        register(keys, KeyEvent.VK_T, "T");
        register(keys, KeyEvent.VK_U, "U");
        register(keys, KeyEvent.VK_V, "V");
        register(keys, KeyEvent.VK_W, "W");
        register(keys, KeyEvent.VK_X, "X");
        register(keys, KeyEvent.VK_Y, "Y");
        // VK_Z completes the letters: 26 entries so far.
        register(keys, KeyEvent.VK_Z, "Z");
        // Digits.
        register(keys, KeyEvent.VK_0, "0");
        register(keys, KeyEvent.VK_1, "1");
        register(keys, KeyEvent.VK_2, "2");
        register(keys, KeyEvent.VK_3, "3");
        register(keys, KeyEvent.VK_4, "4");
        register(keys, KeyEvent.VK_5, "5");
        register(keys, KeyEvent.VK_6, "6");
        register(keys, KeyEvent.VK_7, "7");
        register(keys, KeyEvent.VK_8, "8");
        // VK_9 completes the digits: 10 more, 36 in total.
        register(keys, KeyEvent.VK_9, "9");
        // Function keys F1-F24.
        register(keys, KeyEvent.VK_F1, "F1");
        register(keys, KeyEvent.VK_F2, "F2");
        register(keys, KeyEvent.VK_F3, "F3");
        register(keys, KeyEvent.VK_F4, "F4");
        register(keys, KeyEvent.VK_F5, "F5");
        register(keys, KeyEvent.VK_F6, "F6");
        register(keys, KeyEvent.VK_F7, "F7");
        register(keys, KeyEvent.VK_F8, "F8");
        register(keys, KeyEvent.VK_F9, "F9");
        register(keys, KeyEvent.VK_F10, "F10");
        register(keys, KeyEvent.VK_F11, "F11");
        register(keys, KeyEvent.VK_F12, "F12");
        register(keys, KeyEvent.VK_F13, "F13");
        register(keys, KeyEvent.VK_F14, "F14");
        register(keys, KeyEvent.VK_F15, "F15");
        register(keys, KeyEvent.VK_F16, "F16");
        register(keys, KeyEvent.VK_F17, "F17");
        register(keys, KeyEvent.VK_F18, "F18");
        register(keys, KeyEvent.VK_F19, "F19");
        register(keys, KeyEvent.VK_F20, "F20");
        register(keys, KeyEvent.VK_F21, "F21");
        register(keys, KeyEvent.VK_F22, "F22");
        register(keys, KeyEvent.VK_F23, "F23");
        // 24 function keys bring the total to 60.
        register(keys, KeyEvent.VK_F24, "F24");
        // Navigation.
        register(keys, KeyEvent.VK_UP, "UP");
        register(keys, KeyEvent.VK_DOWN, "DOWN");
        register(keys, KeyEvent.VK_LEFT, "LEFT");
        register(keys, KeyEvent.VK_RIGHT, "RIGHT");
        register(keys, KeyEvent.VK_PAGE_UP, "PAGE_UP");
        register(keys, KeyEvent.VK_PAGE_DOWN, "PAGE_DOWN");
        register(keys, KeyEvent.VK_HOME, "HOME");
        register(keys, KeyEvent.VK_END, "END");
        // 9 navigation keys bring the total to 69.
        register(keys, KeyEvent.VK_BEGIN, "BEGIN");
        // Editing and control keys.
        register(keys, KeyEvent.VK_INSERT, "INSERT");
        register(keys, KeyEvent.VK_DELETE, "DELETE");
        // Neutral names need not match the constant name: VK_BACK_SPACE becomes BACKSPACE and
        // VK_PRINTSCREEN becomes PRINT_SCREEN.
        register(keys, KeyEvent.VK_BACK_SPACE, "BACKSPACE");
        register(keys, KeyEvent.VK_TAB, "TAB");
        register(keys, KeyEvent.VK_ENTER, "ENTER");
        register(keys, KeyEvent.VK_SPACE, "SPACE");
        register(keys, KeyEvent.VK_ESCAPE, "ESCAPE");
        register(keys, KeyEvent.VK_CLEAR, "CLEAR");
        register(keys, KeyEvent.VK_PAUSE, "PAUSE");
        register(keys, KeyEvent.VK_PRINTSCREEN, "PRINT_SCREEN");
        register(keys, KeyEvent.VK_HELP, "HELP");
        register(keys, KeyEvent.VK_CANCEL, "CANCEL");
        // 13 editing and control keys bring the total to 82.
        register(keys, KeyEvent.VK_CONTEXT_MENU, "CONTEXT_MENU");
        // Punctuation that has a dedicated VK_* code.
        register(keys, KeyEvent.VK_COMMA, "COMMA");
        register(keys, KeyEvent.VK_MINUS, "MINUS");
        register(keys, KeyEvent.VK_PERIOD, "PERIOD");
        register(keys, KeyEvent.VK_SLASH, "SLASH");
        register(keys, KeyEvent.VK_SEMICOLON, "SEMICOLON");
        register(keys, KeyEvent.VK_EQUALS, "EQUALS");
        register(keys, KeyEvent.VK_OPEN_BRACKET, "OPEN_BRACKET");
        register(keys, KeyEvent.VK_BACK_SLASH, "BACK_SLASH");
        register(keys, KeyEvent.VK_CLOSE_BRACKET, "CLOSE_BRACKET");
        register(keys, KeyEvent.VK_QUOTE, "QUOTE");
        // 11 punctuation keys bring the total to 93.
        register(keys, KeyEvent.VK_BACK_QUOTE, "BACK_QUOTE");
        // Numeric keypad.
        register(keys, KeyEvent.VK_NUMPAD0, "NUMPAD_0");
        register(keys, KeyEvent.VK_NUMPAD1, "NUMPAD_1");
        register(keys, KeyEvent.VK_NUMPAD2, "NUMPAD_2");
        register(keys, KeyEvent.VK_NUMPAD3, "NUMPAD_3");
        register(keys, KeyEvent.VK_NUMPAD4, "NUMPAD_4");
        register(keys, KeyEvent.VK_NUMPAD5, "NUMPAD_5");
        register(keys, KeyEvent.VK_NUMPAD6, "NUMPAD_6");
        register(keys, KeyEvent.VK_NUMPAD7, "NUMPAD_7");
        register(keys, KeyEvent.VK_NUMPAD8, "NUMPAD_8");
        register(keys, KeyEvent.VK_NUMPAD9, "NUMPAD_9");
        register(keys, KeyEvent.VK_MULTIPLY, "MULTIPLY");
        register(keys, KeyEvent.VK_ADD, "ADD");
        register(keys, KeyEvent.VK_SEPARATOR, "SEPARATOR");
        register(keys, KeyEvent.VK_SUBTRACT, "SUBTRACT");
        register(keys, KeyEvent.VK_DECIMAL, "DECIMAL");
        // 16 keypad keys bring the total to 109.
        register(keys, KeyEvent.VK_DIVIDE, "DIVIDE");
        // Numeric-keypad arrow aliases.
        register(keys, KeyEvent.VK_KP_UP, "KP_UP");
        register(keys, KeyEvent.VK_KP_DOWN, "KP_DOWN");
        register(keys, KeyEvent.VK_KP_LEFT, "KP_LEFT");
        // 4 keypad arrows bring the total to 113.
        register(keys, KeyEvent.VK_KP_RIGHT, "KP_RIGHT");
        // Modifiers and lock/system keys.
        register(keys, KeyEvent.VK_SHIFT, "SHIFT");
        register(keys, KeyEvent.VK_CONTROL, "CONTROL");
        register(keys, KeyEvent.VK_ALT, "ALT");
        register(keys, KeyEvent.VK_META, "META");
        register(keys, KeyEvent.VK_ALT_GRAPH, "ALT_GRAPH");
        register(keys, KeyEvent.VK_CAPS_LOCK, "CAPS_LOCK");
        register(keys, KeyEvent.VK_NUM_LOCK, "NUM_LOCK");
        register(keys, KeyEvent.VK_SCROLL_LOCK, "SCROLL_LOCK");
        register(keys, KeyEvent.VK_WINDOWS, "WINDOWS");
        // 10 modifier and lock keys reach 123, matching EXPECTED_KEY_COUNT.
        register(keys, KeyEvent.VK_COMPOSE, "COMPOSE");
        // Adding or removing a registration without updating EXPECTED_KEY_COUNT aborts
        // initialization with the actual size in the message, for example 124 after one extra key.
        if (keys.size() != EXPECTED_KEY_COUNT) {
            throw new IllegalStateException("AWT keyboard key registry census changed: " + keys.size());
        }
        // Map.copyOf freezes the table, so later callers cannot alter lookups.
        return Map.copyOf(keys);
    }

    /**
     * Creates a fresh KeyName for each entry.
     */
    private static void register(Map<Integer, KeyName> keys, int keyCode, String neutralName) {
        KeyName keyName = new KeyName(neutralName);
        // put returns the previous value, so any non-null result means the code was already
        // registered, and initialization stops.
        if (keys.put(keyCode, keyName) != null) {
            throw new IllegalStateException("duplicate AWT keyboard key code " + keyCode);
        }
    }
}
