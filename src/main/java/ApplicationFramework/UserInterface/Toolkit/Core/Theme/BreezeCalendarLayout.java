package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Cell and navigation sizes of the Breeze calendar.
 */
public record BreezeCalendarLayout(int navigationHeight, int cellWidth, int cellHeight) {

    /*
     * The cell width and height and the navigation height under the names ScaleMetrics uses.
     */

    public int getWidth() {
        return cellWidth;
    }

    public int getHeight() {
        return cellHeight;
    }

    public int getSpacing() {
        return navigationHeight;
    }
}
