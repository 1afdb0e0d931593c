package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

// The horizontal scroll axis: the main axis is x, the cross axis y.
final class HorizontalScrollOrientation extends Orientation {
  @Override
  boolean isHorizontal() { return true; }

  // The width of a box with the given main and cross sizes.
  @Override
  int pack(int mainSize, int crossSize) { return mainSize; }

  @Override
  int mainStart(Rect rect) { return rect.x(); }

  @Override
  int mainSize(Rect rect) { return rect.width(); }

  @Override
  int crossSize(Rect rect) { return rect.height(); }

  // The offset is taken from the rect's left edge; the slot keeps the rect's height.
  @Override
  Rect placeAt(Rect rect, int mainOffset, int mainSize) {
    return new Rect(rect.x() + mainOffset, rect.y(), mainSize, rect.height());
  }
}
