package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ClipPlan;
import java.util.Objects;

/**
 * Listener notified when a control requests repaint completion.
 */
@FunctionalInterface
public interface RepaintListener {
    /**
     * Notifies that a control requested repaint completion.
     */
    public void requestComplete();

    /**
     * Notifies damage from a control.
     *
     * <p>The default implementation dispatches complete, full and bounded damage to the matching method.
     */
    public default void handleDamage(final ClipPlan damage) {
        Objects.requireNonNull(damage, "damage");
        // Complete damage wins over full, and full wins over bounded. Only the bounded case reads
        // bounds().
        if(damage.isComplete())
            this.requestComplete();
        else if(damage.isFull())
            this.onFullDamage();
        else
            this.handleBoundsDamage(damage.bounds());
    }

    /**
     * Notifies that a control requested a repaint of an area.
     */
    public default void handleBoundsDamage(final Rect damage) {
        Objects.requireNonNull(damage, "damage");
        // By default bounded damage escalates to a complete repaint, so an implementation defining
        // only requestComplete still repaints.
        this.requestComplete();
    }

    /**
     * Notifies a full damage request.
     */
    public default void onFullDamage() {}
}
