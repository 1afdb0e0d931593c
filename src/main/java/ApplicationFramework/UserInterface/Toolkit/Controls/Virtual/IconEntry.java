package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** One icon of an {@link IconCatalogue} under its key. */
public record IconEntry(long key, TreeIcon icon) {
}
