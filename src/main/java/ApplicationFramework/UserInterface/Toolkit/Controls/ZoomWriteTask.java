package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Sets the zoom of a zoomable image view, keeping the point at the centre of the view in place.
 */
final class ZoomWriteTask extends ControlAction {
    final ZoomableImageView view;
    private final ImageZoom zoom;

    ZoomWriteTask(ZoomableImageView view, ImageZoom zoom) {
        this.view = Objects.requireNonNull(view);
        this.zoom = Objects.requireNonNull(zoom, "zoom");
    }

    @Override
    protected Outcome computeResult() {
        Rect bounds = view.getBounds();
        Outcome applied = view.applyZoom(zoom, bounds.x() + bounds.width() / 2,
                bounds.y() + bounds.height() / 2, "program");
        // A changed zoom repaints and republishes the semantics, as applyZoom's redraw result says.
        return applied == Outcome.NONE ? Outcome.NONE : Outcome.CHANGED;
    }

    @Override
    BaseControl getTarget() {
        return view;
    }
}
