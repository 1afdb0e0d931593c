package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * A keyboard key by its neutral name, such as {@code "A"}, {@code "F5"}, {@code "PAGE_UP"} or
 * {@code "CONTROL"}.
 *
 * @param name the neutral name
 */
public record KeyName(String name) {

    /** Keys shown by the character they type rather than by their name. */
    private static final Map<String, String> SYMBOLS = Map.ofEntries(
            Map.entry("COMMA", ","), Map.entry("MINUS", "-"), Map.entry("PERIOD", "."),
            Map.entry("SLASH", "/"), Map.entry("SEMICOLON", ";"), Map.entry("EQUALS", "="),
            Map.entry("OPEN_BRACKET", "["), Map.entry("BACK_SLASH", "\\"),
            Map.entry("CLOSE_BRACKET", "]"), Map.entry("QUOTE", "'"), Map.entry("BACK_QUOTE", "`"),
            Map.entry("MULTIPLY", "*"), Map.entry("ADD", "+"), Map.entry("SUBTRACT", "-"),
            Map.entry("DECIMAL", "."), Map.entry("DIVIDE", "/"));

    public KeyName {
        Objects.requireNonNull(name, "name");
    }

    /**
     * The name as shown to a user: punctuation as its character, a single character or a function
     * key as it is, and any other name in title case with spaces ({@code "PAGE_UP"} gives
     * {@code "Page Up"}).
     */
    public String label() {
        String symbol = SYMBOLS.get(name);
        if (symbol != null) {
            return symbol;
        }
        if (name.length() == 1 || name.matches("F\\d+")) {
            return name;
        }
        StringBuilder label = new StringBuilder(name.length());
        for (String word : name.split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            if (!label.isEmpty()) {
                label.append(' ');
            }
            label.append(word.charAt(0)).append(word.substring(1).toLowerCase(Locale.ROOT));
        }
        return label.toString();
    }

}
