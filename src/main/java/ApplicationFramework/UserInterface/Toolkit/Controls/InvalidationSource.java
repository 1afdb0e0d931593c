package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;

/**
 * One frame's snapshot of a {@link ChangeCollector}: the controls whose layout and whose paint
 * were touched, and for each list whether it overflowed, in which case the frame treats the
 * structure as changed or the whole window as needing a repaint.
 */
record InvalidationSource(List<BaseControl> layoutTouched, boolean structureChanged,
        List<BaseControl> paintTouched, boolean repaintRequested) {
}
