package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The link under the pointer of a rich text block changed. With no link under the pointer the
 * index is -1 and both texts are empty.
 *
 * @param linkIndex the index of the link, or -1
 * @param text the link's visible text
 * @param link the link's target
 */
public record HoverInfo(int linkIndex, String text, String link) {
}
