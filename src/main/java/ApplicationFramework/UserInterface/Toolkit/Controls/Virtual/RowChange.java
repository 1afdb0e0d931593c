package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** A change reported to a tree control's {@link RowListener}, naming the row by key. */
public record RowChange(long key) {
}
