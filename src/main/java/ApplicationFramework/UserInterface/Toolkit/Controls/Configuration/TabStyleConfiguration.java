/*
 * Converts a tab LayoutPalette to and from a RecordState using all three arrays: eight gradient
 * tokens, three border colors in objects, and the corner radius in ints[0]. Tokens 0 to 3 hold the
 * main tab gradients. Tokens 4 to 7 hold the sidebar variants, which the theme keeps in a nested
 * LayerDiffs value. toValues flattens that nesting into the token array, and toTheme rebuilds it.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.LayerDiffs;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.LayoutPalette;

final class TabStyleConfiguration extends RecordSchema {

    TabStyleConfiguration() {
        addRangePart("selected-body-gradient", 0);
        addRangePart("unselected-body-gradient", 1);
        addRangePart("rollover-body-gradient", 2);
        addRangePart("top-sheen-gradient", 3);
        addColorPart("border", 0);
        addColorPart("open-border", 1);
        addColorPart("baseline-seam", 2);
        addRangePart("sidebar.selected-body-gradient", 4);
        addRangePart("sidebar.unselected-body-gradient", 5);
        addRangePart("sidebar.rollover-body-gradient", 6);
        addRangePart("sidebar.top-sheen-gradient", 7);
        // The corner radius is an integer part at ints[0], registered with a lower bound of 0 and
        // an upper bound of Integer.MAX_VALUE.
        addBoundedPart("corner-radius", 0, 0, Integer.MAX_VALUE);
    }

    RecordState toValues(LayoutPalette style) {
        RecordState state = new RecordState();
        state.tokens[0] = style.selectedBodyGradient();
        state.tokens[1] = style.unselectedBodyGradient();
        state.tokens[2] = style.rolloverBodyGradient();
        state.tokens[3] = style.topSheenGradient();
        state.objects[0] = style.border();
        state.objects[1] = style.openBorder();
        state.objects[2] = style.baselineSeam();
        // The sidebar's four gradients take the next four token slots, 4 to 7, in the same order
        // as the main gradients in 0 to 3.
        LayerDiffs sidebarDiffs = style.sidebar();
        state.tokens[4] = sidebarDiffs.selectedBodyGradient();
        state.tokens[5] = sidebarDiffs.unselectedBodyGradient();
        state.tokens[6] = sidebarDiffs.rolloverBodyGradient();
        state.tokens[7] = sidebarDiffs.topSheenGradient();
        state.ints[0] = style.cornerRadius();
        return state;
    }

    LayoutPalette toTheme(RecordState state) {
        ArgbColor[] objects = state.objects;
        ColorPair[] tokens = state.tokens;
        // The nested sidebar value is rebuilt first so it can be passed to LayoutPalette as one
        // argument.
        LayerDiffs sidebarDiffs = new LayerDiffs(tokens[4], tokens[5], tokens[6], tokens[7]);
        return new LayoutPalette(tokens[0], tokens[1], tokens[2], tokens[3], objects[0], objects[1],
                objects[2], sidebarDiffs, state.ints[0]);
    }

    @Override
    Object decode(RecordState state) {
        return toTheme(state);
    }

    @Override
    RecordState encode(Object value) {
        return toValues((LayoutPalette) value);
    }
}
