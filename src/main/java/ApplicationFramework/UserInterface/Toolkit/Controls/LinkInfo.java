package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A link of a rich text block was activated.
 *
 * @param linkIndex the index of the link
 * @param text the link's visible text
 * @param link the link's target
 * @param modifiers the modifier keys held at activation
 */
public record LinkInfo(int linkIndex, String text, String link, Modifiers modifiers) {
}
