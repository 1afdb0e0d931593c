package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/// Internal control-flow exception after diagnostics have already been
/// added.
final class JsonParseException extends RuntimeException {
}
