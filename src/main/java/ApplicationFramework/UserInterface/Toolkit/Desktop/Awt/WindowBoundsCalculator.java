/*
 * Computes a window rectangle that keeps the current x and width. The height is the content limit
 * plus window decorations, capped at the usable screen height. y is clamped so the window fits
 * inside the usable area.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints;

import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Optional;

final class WindowBoundsCalculator {

    private WindowBoundsCalculator() {
    }

    static Rectangle computeBounds(Rectangle current, int minHeight, WindowSizeConstraints constraints,
            Rectangle usable, Insets screenInsets, Insets windowInsets) {
        // Long arithmetic keeps the sums of positions and insets from overflowing int, and the
        // usable height is never below 1.
        long usableY = (long) usable.y + (long) screenInsets.top;
        long usableHeight = Math.max(1L,
                (long) usable.height - (long) screenInsets.top - (long) screenInsets.bottom);
        long decoration = (long) windowInsets.top + (long) windowInsets.bottom;
        // Content height is the larger of minHeight and the constraint minimum, lowered to any
        // maximum. With 300, 200 and a maximum of 250, it is 250.
        int contentMax = Math.max(minHeight, constraints.getMinimumHeight());
        Optional<Size> constraintSize = constraints.getMaximumSize();
        if (constraintSize.isPresent()) {
            contentMax = Math.min(contentMax, constraintSize.get().getHeight());
        }
        long frameHeight = (long) contentMax + decoration;
        frameHeight = Math.min(usableHeight, frameHeight);
        int height = Math.toIntExact(frameHeight);
        long minimum = usableY;
        long maximum = usableY + usableHeight - frameHeight;
        // With usableY 0, a usable height of 800 and a frame of 300, y is clamped to [0, 500], so
        // a current y of 650 becomes 500.
        long adjusted = Math.max(minimum, Math.min((long) current.y, maximum));
        int y = Math.toIntExact(adjusted);
        return new Rectangle(current.x, y, current.width, height);
    }
}
