package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Replaces the image a zoomable image view shows. The next arrange fits the zoom and the pan
 * offsets to the new image.
 */
final class ContentWriteTask extends ControlAction {
    final ZoomableImageView view;
    private final ImageSource source;

    ContentWriteTask(ZoomableImageView view, ImageSource source) {
        this.view = Objects.requireNonNull(view);
        this.source = Objects.requireNonNull(source, "source");
    }

    @Override
    protected Outcome computeResult() {
        if (view.content.equals(source)) {
            return Outcome.NONE;
        }
        view.content = source;
        // A new image can change the view's size as well as what it shows.
        return Outcome.of(InvalidationKind.LAYOUT, InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    }

    @Override
    BaseControl getTarget() {
        return view;
    }
}
