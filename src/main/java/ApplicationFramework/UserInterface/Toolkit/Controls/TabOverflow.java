package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Handler that applies a tab move asked for by dragging a tab or by the keyboard. The strip
 * does not reorder its tabs itself; the handler moves them, for example through
 * {@link TabView}.
 */
public interface TabOverflow {

    /**
     * Receives one requested move.
     *
     * @param request the tab, where it was and where it should go
     */
    void handle(MoveRequest request);
}
