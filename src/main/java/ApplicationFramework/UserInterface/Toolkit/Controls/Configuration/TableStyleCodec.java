package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BrushSet;

/** Declares how every color brush a table consumer holds enters placement. */
final class TableStyleCodec extends RecordSchema
    {
    /** Names all fourteen brushes. */
    TableStyleCodec()
        {
        // These slot numbers must match the a through n order in toStyle and the constructor order
        // in toTheme. Most brushes pair with a disabled twin at the next index, but
        // selected-ground and hovered-ground, at 8 and 9, have none.
        addIntPart("ground", 0);
        addIntPart("disabled-ground", 1);
        addIntPart("line", 2);
        addIntPart("disabled-line", 3);
        addIntPart("edge", 4);
        addIntPart("disabled-edge", 5);
        addIntPart("empty-line", 6);
        addIntPart("disabled-empty-line", 7);
        addIntPart("selected-ground", 8);
        addIntPart("hovered-ground", 9);
        addIntPart("ink", 10);
        addIntPart("disabled-ink", 11);
        addIntPart("sort-arrow", 12);
        addIntPart("disabled-sort-arrow", 13);
        }

    /** Flattens every brush into its declared named slot. */
    RecordState toStyle(BrushSet brushes)
        {
        var style = new RecordState();
        style.objects[0] = brushes.ground();
        style.objects[1] = brushes.disabledGround();
        style.objects[2] = brushes.line();
        style.objects[3] = brushes.disabledLine();
        style.objects[4] = brushes.edge();
        style.objects[5] = brushes.disabledEdge();
        style.objects[6] = brushes.emptyLine();
        style.objects[7] = brushes.disabledEmptyLine();
        style.objects[8] = brushes.selectedGround();
        style.objects[9] = brushes.hoveredGround();
        style.objects[10] = brushes.ink();
        style.objects[11] = brushes.disabledInk();
        style.objects[12] = brushes.sortArrow();
        style.objects[13] = brushes.disabledSortArrow();
        return style;
        }

    /** Restores the brush set in its declared order. */
    BrushSet toTheme(RecordState style)
        {
        ArgbColor[] objects = style.objects;
        return new BrushSet(
                objects[0], objects[1], objects[2], objects[3], objects[4], objects[5],
                objects[6], objects[7], objects[8], objects[9], objects[10], objects[11],
                objects[12], objects[13]);
        }

    @Override
    Object decode(RecordState style)
        {
        return toTheme(style);
        }

    @Override
    RecordState encode(Object value)
        {
        // A value that is not a BrushSet throws ClassCastException.
        return toStyle((BrushSet) value);
        }
    }
