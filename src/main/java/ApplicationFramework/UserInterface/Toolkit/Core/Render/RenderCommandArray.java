package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.util.Objects;

/**
 * Immutable command list backed directly by an owned array.
 */
final class RenderCommandArray extends ImmutableRenderCommandList {
    private final RenderCommand[] commands;

    /**
     * Owning constructor for a fresh array.
     *
     * @param commands array whose ownership transfers to the immutable list
     */
    RenderCommandArray(RenderCommand[] commands) {
        // Stored without copying. The caller must not write to the array afterwards.
        this.commands = commands;
    }

    public RenderCommand commandAt(int index) {
        // Negative or too-large indexes throw IndexOutOfBoundsException.
        return commands[Objects.checkIndex(index, commands.length)];
    }

    @Override
    public int size() {
        return commands.length;
    }

    /**
     * Returns an immutable sub-list.
     */
    @Override
    ImmutableRenderCommandList subListView(int fromIndex, int toIndex) {
        // The slice takes a start and a length; fromIndex 2 and toIndex 5 give length 3.
        return new CommandSlice(this, fromIndex, toIndex - fromIndex);
    }

    @Override
    public Object get(int index) {
        return commandAt(index);
    }
}
