/*
 * Immutable record of whether hardware acceleration is on, whether an explicit user override
 * decided it, and the reasons behind it. The constructor validates and sanitizes the reasons into
 * an unmodifiable list. describe joins them into the text that HardwareAccelerationPolicy puts
 * into its summary.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

final class HardwareAccelerationDecision {
    private static final int MAX_REASONS = 64;
    private static final int MAX_REASON_LENGTH = 512;

    private final boolean enabled;
    private final boolean explicit;
    private final List<String> reasons;

    /**
     * Requires 1 to 64 non-null reasons, each still nonblank after sanitizing; a reason made only
     * of control characters turns into spaces and is rejected.
     */
    HardwareAccelerationDecision(boolean enabled, boolean explicit, List<String> reasons) {
        List<String> source = Objects.requireNonNull(reasons, "reasons");
        if (source.isEmpty()) {
            throw new IllegalArgumentException("a hardware-acceleration decision requires at least one reason");
        }
        if (source.size() > MAX_REASONS) {
            throw new IllegalArgumentException("too many hardware-acceleration reasons");
        }

        List<String> copy = new ArrayList<>(source.size());
        for (String reason : source) {
            String value = sanitizeReason(Objects.requireNonNull(reason, "reason"));
            if (value.isBlank()) {
                throw new IllegalArgumentException("hardware-acceleration reasons must be nonblank");
            }
            copy.add(value);
        }
        this.reasons = List.copyOf(copy);
        this.enabled = enabled;
        this.explicit = explicit;
    }

    boolean isEnabled() {
        return enabled;
    }

    boolean isExplicit() {
        return explicit;
    }

    List<String> getReasons() {
        return reasons;
    }

    /**
     * Example: disabled with reasons a and b gives "hardware acceleration disabled: a; b".
     */
    String describe() {
        String state = enabled ? "enabled" : "disabled";
        return "hardware acceleration " + state + ": " + String.join("; ", reasons);
    }

    // Truncates the text and replaces control and line separator characters with spaces.
    static String sanitizeReason(String input) {
        // At most 512 chars are kept; a 600-char input becomes 512 chars plus an ellipsis, hence
        // the capacity of prefixLength + 1.
        int length = input.length();
        int prefixLength = Math.min(length, MAX_REASON_LENGTH);
        StringBuilder output = new StringBuilder(prefixLength + 1);
        for (int index = 0; index < prefixLength; index++) {
            char character = input.charAt(index);
            // isISOControl covers U+0000 to U+001F and U+007F to U+009F; U+2028 and U+2029 are
            // added so no reason carries a line break into the joined text.
            if (Character.isISOControl(character) || character == '\u2028' || character == '\u2029') {
                output.append(' ');
            } else {
                output.append(character);
            }
        }
        if (length > MAX_REASON_LENGTH) {
            output.append('\u2026');
        }
        return output.toString();
    }
}
