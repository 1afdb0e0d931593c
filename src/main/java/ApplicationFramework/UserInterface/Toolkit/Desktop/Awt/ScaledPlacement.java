package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Rectangle;

/** A child placement at a point already divided by the parent's scale; it has no title. */
final class ScaledPlacement implements WindowPlacement {
    private Rectangle bounds;

    ScaledPlacement(double left, double top) {
        this.bounds = new Rectangle((int) Math.round(left), (int) Math.round(top), 0, 0);
    }

    @Override
    public String getPlacementId() {
        return "";
    }

    @Override
    public Rectangle getBounds() {
        return new Rectangle(bounds);
    }

    @Override
    public void setBounds(Rectangle bounds) {
        this.bounds = new Rectangle(bounds);
    }
}
