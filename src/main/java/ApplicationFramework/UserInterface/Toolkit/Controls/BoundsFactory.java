package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/// Creates a [Rect] from two integer values.
public interface BoundsFactory
{
    /// Creates a [Rect] for the given values.
    ///
    /// - Parameters:
    ///   - x: the first value
    ///   - y: the second value
    /// - Returns: the created [Rect]
    public Rect create (int x, int y);
}
