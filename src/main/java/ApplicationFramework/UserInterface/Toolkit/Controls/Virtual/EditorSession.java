package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** An editing session opened for a cell editor. */
interface EditorSession {

    /** Attaches the session to the given editor host. */
    void attach(EditorHost host);

    boolean hasChanges();

    boolean isComplete();
}
