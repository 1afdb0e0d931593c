package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/**
 * One validation problem: its stable key, the path of the value it concerns, where it sits and
 * its message.
 */
record DiagnosticEntry(String key, String path, SourcePosition position, ConfigErrors message) {
}
