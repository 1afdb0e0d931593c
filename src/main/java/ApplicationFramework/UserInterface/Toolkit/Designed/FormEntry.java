package ApplicationFramework.UserInterface.Toolkit.Designed;

/**
 * A form a loader holds: its name, and either its unread text or the document already in memory
 * (the other is {@code null}).
 */
record FormEntry(String name, String text, Document document) {
}
