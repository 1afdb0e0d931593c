package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Sets the metrics of the title band the client draws.
 */
final class ClientTitleBandAction extends Mutation {

    final WindowContent window;

    private final DecorationMetrics band;

    ClientTitleBandAction(WindowContent window, DecorationMetrics band) {
        this.window = Objects.requireNonNull(window);
        this.band = Objects.requireNonNull(band, "band");
    }

    @Override
    Outcome effectKind() {
        if (this.band.equals(this.window.pointerState)) {
            return Outcome.NONE;
        }
        this.window.pointerState = this.band;
        return WindowContent.DEFAULT_BOUNDS;
    }

    @Override
    boolean isTransient() {
        return true;
    }
}
