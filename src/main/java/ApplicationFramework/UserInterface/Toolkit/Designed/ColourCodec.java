/*
 * Moves a colour selector's integer colour three ways: into the design bindings as a long initial
 * value, out of the selector, and back into it within a UI batch.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ColourSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;

/** Stores a colour selector's colour, an integer, as a long. */
final class ColourCodec extends ValueCodec<ColourSelector, Integer> {

    @Override
    void write(DesignBindingsBuilder builder, PartDeclaration<ColourSelector> part, Integer value) {
        // Widening sign-extends, so an int colour with its top bit set becomes a negative long.
        long colour = value.longValue();
        builder.initial(part, ColourSelectorDesign.color, colour);
    }

    @Override
    Integer read(ColourSelector selector) {
        return selector.getColour();
    }

    @Override
    void apply(UiBatch batch, ColourSelector selector, Integer value) {
        selector.bindColour(batch, value);
    }
}
