package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/** A JSON string, already unescaped. */
record JsonString(String value) implements StyleVariant {
}
