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

    /**
     * The path to an editing session for a cell.
     *
     * @return the path, or nothing if it does not apply
     */
    Optional<EditorSession> findSource(VirtualCellContext context);
}
