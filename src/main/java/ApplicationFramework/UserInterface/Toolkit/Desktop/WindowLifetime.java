package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** The exhaustive logical lifetime of a toolkit window. */
public enum WindowLifetime
{
    /** A declared window has not yet been shown. */
    NOT_SHOWN(true, false, true, false, false, false),

    /** A declared show operation is in progress. */
    SHOW_PENDING(true, false, true, false, false, false),

    /** The window is open and visible. */
    SHOWN(false, true, true, false, false, false),

    /** Close handling is in progress. */
    CLOSE_PENDING(false, true, false, true, false, false),

    /** The window is closed and can be removed. */
    CLOSED(false, false, false, false, true, true);

    /**
     * Each constant lists its flags in this constructor order: present, visible, open, closing,
     * closed, terminal. SHOW_PENDING is open but not visible. CLOSE_PENDING is visible but no
     * longer open. Only CLOSED is closed and terminal.
     */
    private final boolean present;
    private final boolean visible;
    private final boolean open;
    private final boolean closing;
    private final boolean closed;
    private final boolean terminal;

    private WindowLifetime(boolean present, boolean visible, boolean open, boolean closing,
            boolean closed, boolean terminal)
    {
        this.present = present;
        this.visible = visible;
        this.open = open;
        this.closing = closing;
        this.closed = closed;
        this.terminal = terminal;
    }

    /** Returns whether the window has not completed its first visible transition. */
    public boolean isPresentable()
    {
        // True only for NOT_SHOWN and SHOW_PENDING.
        return present;
    }

    /** Returns whether the window is currently visible. */
    public boolean isVisible()
    {
        return visible;
    }

    /** Returns whether the window is open and not closing. */
    public boolean isOpen()
    {
        return open;
    }

    /** Returns whether close handling is currently in progress. */
    public boolean isClosing()
    {
        return closing;
    }

    /** Returns whether the window is closed. */
    public boolean isClosed()
    {
        return closed;
    }

    /** Returns whether the logical window is terminal. */
    public boolean isTerminal()
    {
        return terminal;
    }

    /** Same as {@link #isOpen()}: the window is neither closing nor closed. */
    public boolean isActive()
    {
        return open;
    }

    /** Returns whether the window has completed its first visible transition. */
    public boolean wasShown()
    {
        return !present;
    }

    /** Same as {@link #isVisible()}. */
    public boolean isShowing()
    {
        return visible;
    }
}
