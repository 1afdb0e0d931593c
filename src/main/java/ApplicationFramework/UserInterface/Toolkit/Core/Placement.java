package ApplicationFramework.UserInterface.Toolkit.Core;

/**
 * Where a popup is placed against its anchor: the side along the horizontal axis and the side along
 * the vertical axis.
 */
public record Placement(Side horizontal, Side vertical) {

    public static Placement of(Side horizontal, Side vertical) {
        return new Placement(horizontal, vertical);
    }
}
