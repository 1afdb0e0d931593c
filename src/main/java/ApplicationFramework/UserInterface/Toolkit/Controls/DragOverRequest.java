package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferMode;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferOffer;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * A drag passing over a control: where it is, what it offers, the modes its source allows and the
 * mode the user asked for with the modifier keys.
 *
 * @param x the x position
 * @param y the y position
 * @param data the offered content
 * @param allowedModes the modes the source allows
 * @param requestedMode the mode the modifier keys ask for, if any
 * @param local whether the drag started in this application
 */
public record DragOverRequest(int x, int y, TransferOffer data, List<TransferMode> allowedModes,
        Optional<TransferMode> requestedMode, boolean local) {

    public DragOverRequest {
        Objects.requireNonNull(data, "data");
        allowedModes = List.copyOf(allowedModes);
        Objects.requireNonNull(requestedMode, "requestedMode");
    }

    public TransferOffer getData() {
        return data;
    }

    /** Whether the source allows {@code mode}. */
    public boolean allows(TransferMode mode) {
        return allowedModes.contains(mode);
    }

    /**
     * The mode to take the drag with: the requested mode when the source allows it, else
     * {@code preferred} when allowed, else the first mode the source allows.
     */
    public TransferMode resolveMode(TransferMode preferred) {
        if (requestedMode.isPresent() && allows(requestedMode.get())) {
            return requestedMode.get();
        }
        if (allows(preferred) || allowedModes.isEmpty()) {
            return preferred;
        }
        return allowedModes.getFirst();
    }
}
