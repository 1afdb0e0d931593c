package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Where a page is drawn in a {@link PageViewer} and the scale it is drawn at. */
public record PageFit(Rect area, double scale) {
}
