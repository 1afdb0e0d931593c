package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.Optional;

/**
 * The per-cell path to an editing session.
 */
interface EditorSource {

    /** Whether the source is opaque; {@code false} unless overridden. */
    default boolean isOpaque() {
        // Sources that do not override this are never opaque.
        return false;
    }

    /** Whether a press on the cell may leave an edit pending for its release; true unless overridden. */
    default boolean isEditable() {
        return true;
    }

    /**
     * The path to an editing session for a cell.
     *
     * @return the path, or nothing if it does not apply
     */
    Optional<EditorSession> findSource(VirtualCellContext context);
}
