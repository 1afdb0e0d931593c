package ElraTix;

/** Kind of change applied to one installation path. */
final class FileAction {
    /** {@link #REPLACE}'s integer code. */
    private static final int REPLACE_CODE = 1;
    /** {@link #DELETE}'s integer code. */
    private static final int DELETE_CODE = 2;

    /** The operation replaces the destination. */
    static final FileAction REPLACE = new FileAction(REPLACE_CODE, "replace");
    /** The operation removes the destination. */
    static final FileAction DELETE = new FileAction(DELETE_CODE, "delete");

    /**
     * Package-visible integer code: 1 for REPLACE, 2 for DELETE. The private constructor allows
     * only these two instances.
     */
    final int code;
    private final String label;

    private FileAction(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
