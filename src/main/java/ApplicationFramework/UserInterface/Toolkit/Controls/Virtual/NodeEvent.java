package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * A request to load a node's children. The attempt id is what the later replaceChildren or
 * reportChildrenFailed call is matched against.
 */
public record NodeEvent(long key, long revision, long attempt) {
}
