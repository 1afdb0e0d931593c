package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/**
 * One exposed column of an accessibility table: its logical index ({@code start}), its key
 * ({@code end}), its label and its header bounds.
 */
public record TableColumn(long start, long end, String label, Rect bounds) {
}
