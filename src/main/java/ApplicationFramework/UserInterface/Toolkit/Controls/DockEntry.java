package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * One child of a {@link DockPanel}: the control, the side it docks to and the gap, in unscaled
 * pixels, kept between it and the space that remains.
 *
 * @param control the docked control
 * @param side the side it docks to
 * @param extent the unscaled gap after it
 */
public record DockEntry(BaseControl control, DockSide side, int extent) {

    public DockEntry {
        Objects.requireNonNull(control, "control");
        Objects.requireNonNull(side, "side");
        if (extent < 0) {
            throw new IllegalArgumentException("extent must not be negative: " + extent);
        }
    }
}
