package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Exhaustive window input-blocking behavior. */
public enum WindowModality
{
    /** Leaves the full application responsive. */
    MODELESS(false, false, false),

    /** Blocks only the window's declared owner. */
    OWNER_MODAL(true, true, false),

    /** Blocks the entire application. */
    APPLICATION_MODAL(true, true, true);

    /**
     * Each flag implies the previous one. Every modal value blocks its owner, and only
     * APPLICATION_MODAL also blocks the application.
     */
    private final boolean modal;
    private final boolean blocksOwner;
    private final boolean blocksApplication;

    private WindowModality(boolean modal, boolean blocksOwner, boolean blocksApplication)
    {
        this.modal = modal;
        this.blocksOwner = blocksOwner;
        this.blocksApplication = blocksApplication;
    }

    public boolean isModal()
    {
        return modal;
    }

    public boolean blocksOwner()
    {
        return blocksOwner;
    }

    public boolean blocksApplication()
    {
        return blocksApplication;
    }
}
