package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Cell and navigation sizes of the Breeze calendar.
 */
public record BreezeCalendarLayout(int navigationHeight, int cellWidth, int cellHeight) {
}
