package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.util.Objects;

/**
 * Immutable view of another command list in reverse order.
 */
final class ReversedRenderCommandList extends ImmutableRenderCommandList {
    private final ImmutableRenderCommandList source;

    ReversedRenderCommandList(ImmutableRenderCommandList source) {
        this.source = Objects.requireNonNull(source, "source");
    }

    @Override
    public int size() {
        return source.size();
    }

    @Override
    public Object get(int index) {
        return source.get(size() - 1 - Objects.checkIndex(index, size()));
    }

    @Override
    ImmutableRenderCommandList subListView(int fromIndex, int toIndex) {
        RenderCommand[] slice = new RenderCommand[toIndex - fromIndex];
        for (int index = 0; index < slice.length; index++) {
            slice[index] = (RenderCommand) get(fromIndex + index);
        }
        return new RenderCommandArray(slice);
    }
}
