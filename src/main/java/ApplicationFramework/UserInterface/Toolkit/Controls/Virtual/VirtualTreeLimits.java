/*
 * Value object holding a cap on how many tree nodes are retained, plus an automatic flag. The
 * public constructor always produces a non-automatic limit. Only the package-level ofAutomatic,
 * which DEFAULT uses, sets the flag.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

public final class VirtualTreeLimits
{
    static final VirtualTreeLimits DEFAULT = ofAutomatic(65536);
    private final int maxRetainedNodes;
    private final boolean automatic;
    public VirtualTreeLimits(int maxRetainedTreeNodeCount)
    {
        this(maxRetainedTreeNodeCount, false);
    }
    private VirtualTreeLimits(int maxRetainedTreeNodeCount, boolean automatic)
    {
        // Zero or negative counts are refused for both kinds.
        if(maxRetainedTreeNodeCount <= 0)
            throw new IllegalArgumentException("maximumRetainedTreeNodeCount must be positive");
        this.maxRetainedNodes = maxRetainedTreeNodeCount;
        this.automatic = automatic;
    }
    static VirtualTreeLimits ofAutomatic(int maxRetainedTreeNodeCount)
    {
        return new VirtualTreeLimits(maxRetainedTreeNodeCount, true);
    }
    boolean isAutomatic()
    {
        return this.automatic;
    }
    public int getMaxRetainedNodes()
    {
        return this.maxRetainedNodes;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof VirtualTreeLimits other
            && this.maxRetainedNodes == other.maxRetainedNodes
            && this.automatic == other.automatic;
    }
    @Override
    public int hashCode()
    {
        // Example: an automatic limit of 10 hashes to 31 * 10 + 1231 = 1541, since
        // Boolean.hashCode(true) is 1231.
        return 31 * this.maxRetainedNodes + Boolean.hashCode(this.automatic);
    }
    @Override
    public String toString()
    {
        return "VirtualTreeLimits[maximumRetainedTreeNodeCount=" + this.maxRetainedNodes
        + ", automatic=" + this.automatic + "]";
    }
}
