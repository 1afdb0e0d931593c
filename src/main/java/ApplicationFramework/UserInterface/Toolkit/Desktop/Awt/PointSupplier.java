/*
 * Supplies the current origin; OffsetPixelSampler treats null as unavailable.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Point;

interface PointSupplier {
    Point getOrigin();
}
