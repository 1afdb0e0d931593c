package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Where a caret is drawn: the left edge and top of its box in view coordinates, and its height.
 */
final class CaretPosition {
    final int x;
    final int y;
    final int height;

    CaretPosition(int x, int y, int height) {
        this.x = x;
        this.y = y;
        this.height = height;
    }

    int x() {
        return x;
    }

    int y() {
        return y;
    }

    int height() {
        return height;
    }
}
