package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/** A JSON true or false. */
record JsonBoolean(boolean value) implements StyleVariant {
}
