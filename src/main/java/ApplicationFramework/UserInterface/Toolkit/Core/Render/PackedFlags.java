package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/**
 * Helpers that pack an index and a flag into one int.
 */
public final class PackedFlags {
    public static final int SLOTS_PER_INDEX = 2;

    private PackedFlags() {
    }

    /**
     * Packs an index and a flag as {@code 2*index + flag}.
     */
    public static int packFlag(int index, boolean flag) {
        // The flag is the low bit: index 3 gives 7 with the flag set and 6 without it.
        int base = index * SLOTS_PER_INDEX;
        return flag ? base + 1 : base;
    }
}
