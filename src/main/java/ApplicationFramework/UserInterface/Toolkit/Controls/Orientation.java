package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

// The axis-specific geometry of a scroll axis: reads a rect's position and
// sizes along the main and cross axes and places a slot along the main axis.
public abstract class Orientation {
  /**
   * The package-private constructor limits subclasses to this package.
   */
  Orientation() { super(); }

  // True when this orientation grows along the x axis.
  abstract boolean isHorizontal();

  // The combined size for a main-axis size and a cross-axis size.
  abstract int pack(int mainSize, int crossSize);

  // The start of a rect on the main axis.
  abstract int mainStart(Rect rect);

  // The size of a rect on the main axis.
  abstract int mainSize(Rect rect);

  // The size of a rect on the cross axis.
  abstract int crossSize(Rect rect);

  // A slot inside the rect at a main-axis offset and size.
  abstract Rect placeAt(Rect rect, int mainOffset, int mainSize);
}
