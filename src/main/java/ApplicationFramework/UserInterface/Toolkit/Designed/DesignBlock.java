package ApplicationFramework.UserInterface.Toolkit.Designed;

/**
 * A block of a form that extends another: a change block or an after block.
 */
sealed interface DesignBlock permits SemanticRoleBase, AfterBlock
{
    /**
     * Change and after blocks are the only implementations, so a switch over them needs no
     * default.
     */
    void accept( DesignTreeMigrator visitor );

    void write( StringBuilder out, Registry registry );

    boolean hasContent();
}
