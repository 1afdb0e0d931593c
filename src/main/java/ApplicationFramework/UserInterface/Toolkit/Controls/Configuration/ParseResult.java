package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.List;
import java.util.Optional;

/**
 * The outcome of a parse: the value, or none when any diagnostic was raised, and the
 * diagnostics.
 */
record ParseResult<T>(Optional<T> value, List<DiagnosticEntry> diagnostics) {

    ParseResult {
        diagnostics = List.copyOf(diagnostics);
    }

    static <T> ParseResult<T> of(T value, List<DiagnosticEntry> diagnostics) {
        return new ParseResult<>(Optional.of(value), diagnostics);
    }

    /** Same as {@link #value}. */
    Optional<T> values() {
        return value;
    }

    static <T> ParseResult<T> ofDiagnostics(List<DiagnosticEntry> diagnostics) {
        return new ParseResult<>(Optional.empty(), diagnostics);
    }
}
