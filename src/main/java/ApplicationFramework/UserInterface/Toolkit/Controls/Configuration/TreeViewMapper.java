/*
 * Converts a RowViewAppearance to and from a RecordState, with each tree view colour in its own
 * object slot under a name given in the constructor. encode and decodeColors are the typed pair.
 * decode and encode(Object) let the shared schema reach them without knowing the appearance type.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.RowViewAppearance;

/**
 * Holds eleven tree view colours in object slots 0 to 10. The index given to each addColorPart must
 * equal the slot used in encode and the argument position in decodeColors.
 */
final class TreeViewMapper extends RecordSchema {
    TreeViewMapper() {
        addColorPart("ground", 0);
        addColorPart("disabled-ground", 1);
        addColorPart("separator", 2);
        addColorPart("disabled-separator", 3);
        addColorPart("expander", 4);
        addColorPart("hovered-expander", 5);
        addColorPart("disabled-expander", 6);
        addColorPart("branch", 7);
        addColorPart("disabled-branch", 8);
        addColorPart("grid", 9);
        addColorPart("disabled-grid", 10);
    }

    RecordState encode(RowViewAppearance colors) {
        RecordState value = new RecordState();
        // The slots run from ground through each item followed by its disabled or hovered variant.
        // decodeColors reads the same slots in the same order, so a new colour needs a slot number
        // kept in step in all three places.
        value.objects[0] = colors.ground();
        value.objects[1] = colors.disabledGround();
        value.objects[2] = colors.separator();
        value.objects[3] = colors.disabledSeparator();
        value.objects[4] = colors.expander();
        value.objects[5] = colors.hoveredExpander();
        value.objects[6] = colors.disabledExpander();
        value.objects[7] = colors.branch();
        value.objects[8] = colors.disabledBranch();
        value.objects[9] = colors.grid();
        value.objects[10] = colors.disabledGrid();
        return value;
    }

    RowViewAppearance decodeColors(RecordState value) {
        return new RowViewAppearance(value.objects[0],
                value.objects[1],
                value.objects[2],
                value.objects[3],
                value.objects[4],
                value.objects[5],
                value.objects[6],
                value.objects[7],
                value.objects[8],
                value.objects[9],
                value.objects[10]);
    }

    @Override
    Object decode(RecordState state) {
        return decodeColors(state);
    }

    @Override
    RecordState encode(Object value) {
        // The cast selects the RowViewAppearance overload rather than recursing into this method.
        // Any other type throws ClassCastException.
        return encode((RowViewAppearance) value);
    }
}
