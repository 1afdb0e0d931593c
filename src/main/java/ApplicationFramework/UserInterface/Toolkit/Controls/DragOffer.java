package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferMode;
import java.util.List;
import java.util.Objects;

/**
 * What a control offers when it starts a drag: the content and the transfer modes a drop target
 * may use.
 *
 * @param content the dragged content
 * @param allowedModes the modes a target may take the content with
 */
public record DragOffer(TransferContent content, List<TransferMode> allowedModes) {

    public DragOffer {
        Objects.requireNonNull(content, "content");
        allowedModes = List.copyOf(allowedModes);
    }

    /** A drag of {@code content} that a target may copy, move or link. */
    public static DragOffer of(TransferContent content) {
        return new DragOffer(content, List.of(TransferMode.values()));
    }
}
