package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

// The vertical scroll axis: the main axis is y, the cross axis x.
final class VerticalScrollOrientation extends Orientation {
  @Override
  boolean isHorizontal() { return false; }

  // The width of a box with the given main and cross sizes.
  @Override
  int pack(int mainSize, int crossSize) { return crossSize; }

  @Override
  int mainStart(Rect rect) { return rect.y(); }

  @Override
  int mainSize(Rect rect) { return rect.height(); }

  @Override
  int crossSize(Rect rect) { return rect.width(); }

  // The offset is taken from the rect's top edge; the slot keeps the rect's width.
  @Override
  Rect placeAt(Rect rect, int mainOffset, int mainSize) {
    return new Rect(rect.x(), rect.y() + mainOffset, rect.width(), mainSize);
  }
}
