package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/**
 * One entry of an inline table in config text: its decoded key, where its quoted key starts, and
 * where its value sits.
 */
final class TrackGridDefinition {

    final String key;
    final int start;
    final UniformGridDefinition value;

    TrackGridDefinition(String key, int start, UniformGridDefinition value) {
        this.key = key;
        this.start = start;
        this.value = value;
    }
}
