package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.List;

/**
 * Where one value sits in config text: from {@code start} to just past its last character
 * ({@code end}). An inline table also lists its entries; any other value lists none.
 */
final class UniformGridDefinition {

    final int start;
    final int end;
    final List<TrackGridDefinition> entries;

    UniformGridDefinition(int start, int end, List<TrackGridDefinition> entries) {
        this.start = start;
        this.end = end;
        this.entries = List.copyOf(entries);
    }
}
