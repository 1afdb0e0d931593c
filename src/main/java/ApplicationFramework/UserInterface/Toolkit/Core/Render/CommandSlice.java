/*
 * A read-only window onto a shared RenderCommandArray: indexes are checked against the window
 * length and then shifted by the offset, and sub-windows add offsets instead of copying.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.util.Objects;

final class CommandSlice extends ImmutableRenderCommandList {
    private final RenderCommandArray commands;
    private final int offset;
    private final int length;

    CommandSlice(RenderCommandArray commands, int offset, int length) {
        this.commands = commands;
        this.offset = offset;
        this.length = length;
    }

    public RenderCommand commandAt(int index) {
        Objects.checkIndex(index, length);
        // addExact throws ArithmeticException if offset plus index overflows int, instead of
        // producing a wrapped index.
        int absoluteIndex = Math.addExact(offset, index);
        return commands.commandAt(absoluteIndex);
    }

    @Override
    public int size() {
        return length;
    }

    @Override
    ImmutableRenderCommandList subListView(int fromIndex, int toIndex) {
        // fromIndex is relative to this slice, so offsets add up; e.g. offset 4 with fromIndex 2
        // gives a new offset of 6.
        int offset = Math.addExact(this.offset, fromIndex);
        return new CommandSlice(commands, offset, toIndex - fromIndex);
    }

    @Override
    public RenderCommand get(int index) {
        return commandAt(index);
    }
}
