package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Calendar sizes and shares.
 */
public record CalendarLayout(
        int inset,
        int headerHeight,
        int lineThickness,
        int switcherButtonWidth,
        int monthLabelWidth,
        int yearLabelWidth,
        int gridPadding,
        int cellWidth,
        int cellHeight,
        int labelMargin,
        int pillRadius,
        int clearHeight,
        float otherMonthShare,
        float markedShare,
        float pressedShare) {
}
