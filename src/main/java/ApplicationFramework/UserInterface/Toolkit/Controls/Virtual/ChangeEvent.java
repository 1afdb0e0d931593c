package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** A node expanded or collapsed by the user; expanded tells which. */
public record ChangeEvent(long key, boolean expanded) {
}
