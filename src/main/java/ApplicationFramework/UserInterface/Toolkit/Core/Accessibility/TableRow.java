package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

/**
 * One exposed row of an accessibility table: its logical index ({@code start}) and its key
 * ({@code end}).
 */
public record TableRow(long start, long end) {
}
