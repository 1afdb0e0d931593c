/*
 * Collects diagnostic entries in insertion order, each pairing a key, path and position with a
 * ConfigErrors message built from a problem kind and its arguments.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.ArrayList;
import java.util.List;

/** Collects {@link DiagnosticEntry validation problems}. */
final class DiagnosticList {

    private final List<DiagnosticEntry> entries = new ArrayList<>();

    void add(String key, String path, SourcePosition position,
             ThemeProblemKind kind, Object... args) {
        // List.of rejects null elements, so a null argument, or a null args array, makes add
        // throw.
        ConfigErrors message = new ConfigErrors(kind, List.of(args));
        entries.add(new DiagnosticEntry(key, path, position, message));
    }

    void addAll(List<DiagnosticEntry> more) {
        entries.addAll(more);
    }

    boolean hasEntries() {
        return !entries.isEmpty();
    }

    List<DiagnosticEntry> snapshot() {
        // Returns an unmodifiable copy, so entries added later do not appear in snapshots already
        // handed out.
        return List.copyOf(entries);
    }
}
