/*
 * Converts a BrushSet to and from fourteen color slots of a RecordState. The constructor names
 * slots 0 to 13, and toStyle copies each brush into its slot. toTheme passes the slots back to the
 * BrushSet constructor in index order. Most brushes come in pairs whose disabled variant takes the
 * next odd index, such as ground at 0 and disabled-ground at 1.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BrushSet;

/** Declares how every color brush a table consumer holds enters placement. */
final class TableStyleCodec extends RecordSchema
    {
    /** Names all fourteen brushes. */
    TableStyleCodec()
        {
        // The indices are written out rather than derived. Each must equal the index that toStyle
        // writes and toTheme reads for that brush.
        addColorPart("ground", 0);
        addColorPart("disabled-ground", 1);
        addColorPart("line", 2);
        addColorPart("disabled-line", 3);
        addColorPart("edge", 4);
        addColorPart("disabled-edge", 5);
        addColorPart("empty-line", 6);
        addColorPart("disabled-empty-line", 7);
        addColorPart("selected-ground", 8);
        // selected-ground and hovered-ground are the two brushes without a disabled partner, which
        // is why ink starts the next pair at 10.
        addColorPart("hovered-ground", 9);
        addColorPart("ink", 10);
        addColorPart("disabled-ink", 11);
        addColorPart("sort-arrow", 12);
        addColorPart("disabled-sort-arrow", 13);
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
        // Arguments are passed in slot order, so the BrushSet constructor's parameter order must
        // match the indices named in the constructor.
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
        // A value that is not a BrushSet throws ClassCastException here.
        return toStyle((BrushSet) value);
        }
    }
