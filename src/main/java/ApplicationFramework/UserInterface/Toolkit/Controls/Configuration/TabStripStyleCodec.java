/*
 * Converts a TabFaceAppearance to and from a RecordState of fifty color slots: eight paint states
 * of six parts each, then two strip paints. The constructor names every slot, and writeSlots and
 * readSlots map one PaintState to or from a six-slot row. toStyle and toTheme walk the eight rows
 * and then the two trailing slots. A row starts at its state index times partNames.length in all
 * three places. The strip paints sit at slotCount and slotCount + 1, just past the last row.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.PaintState;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.TabFaceAppearance;

/** Declares how every paint state and option of a tab strip enters placement. */
final class TabStripStyleCodec extends RecordSchema
    {
    /**
     * Position is the row number that toStyle and toTheme pass to writeSlots and readSlots, from
     * rest at 0 to selected-disabled at 7.
     */
    private static final String[] stateNames =
            {"rest", "hover", "pressed", "selected", "selected-hover",
             "selected-pressed", "disabled", "selected-disabled"};
    /**
     * Only position ties each name to a PaintState field: ground is fill, edge is stroke and ink
     * is text.
     */
    private static final String[] partNames =
            {"ground", "edge", "ink", "separator", "mark", "focus"};
    /**
     * Eight states times six parts gives 48, the first index after the state rows.
     */
    private static final int slotCount = stateNames.length * partNames.length;

    /** Names every state row by part, then the two strip paints. */
    TabStripStyleCodec()
        {
        for (int s = 0; s < stateNames.length; ++s)
            {
            String state = stateNames[s];
            // For selected-hover, s = 4 gives offset 24, so selected-hover.mark (p = 4) is slot
            // 28.
            int offset = s * partNames.length;
            for (int p = 0; p < partNames.length; ++p)
                addColorPart(state + '.' + partNames[p], offset + p);
            }
        // Deriving these indices from slotCount keeps the two slots just past the rows when a
        // state or part is added, so they never overlap a row.
        addColorPart("strip-ground", slotCount);
        addColorPart("strip-edge", slotCount + 1);
        }

    /** Flattens the strip paints into slots in their declared order. */
    RecordState toStyle(TabFaceAppearance appearance)
        {
        var style = new RecordState();
        writeSlots(style, 0, appearance.rest());
        writeSlots(style, 1, appearance.hover());
        writeSlots(style, 2, appearance.pressed());
        writeSlots(style, 3, appearance.selected());
        writeSlots(style, 4, appearance.selectedHover());
        writeSlots(style, 5, appearance.selectedPressed());
        writeSlots(style, 6, appearance.disabled());
        writeSlots(style, 7, appearance.selectedDisabled());
        // Written after the rows, at the indices the constructor gave strip-ground and strip-edge.
        style.objects[slotCount] = appearance.stripGround();
        style.objects[slotCount + 1] = appearance.stripEdge();
        return style;
        }

    /** Restores the strip paints in their declared order. */
    TabFaceAppearance toTheme(RecordState style)
        {
        PaintState rest = readSlots(style, 0);
        PaintState hover = readSlots(style, 1);
        PaintState pressed = readSlots(style, 2);
        PaintState selected = readSlots(style, 3);
        PaintState selectedHover = readSlots(style, 4);
        PaintState selectedPressed = readSlots(style, 5);
        PaintState disabled = readSlots(style, 6);
        PaintState selectedDisabled = readSlots(style, 7);
        return new TabFaceAppearance(
                rest, hover, pressed, selected, selectedHover, selectedPressed,
                disabled, selectedDisabled, style.objects[slotCount],
                style.objects[slotCount + 1]);
        }

    private static void writeSlots(RecordState style, int state, PaintState paints)
        {
        // Uses the same offset formula as the constructor; the six writes must stay in partNames
        // order.
        int offset = state * partNames.length;
        style.objects[offset] = paints.fill();
        style.objects[offset + 1] = paints.stroke();
        style.objects[offset + 2] = paints.text();
        style.objects[offset + 3] = paints.separator();
        style.objects[offset + 4] = paints.mark();
        style.objects[offset + 5] = paints.focus();
        }

    private static PaintState readSlots(RecordState style, int state)
        {
        int offset = state * partNames.length;
        return new PaintState(
                style.objects[offset], style.objects[offset + 1], style.objects[offset + 2],
                style.objects[offset + 3], style.objects[offset + 4], style.objects[offset + 5]);
        }

    @Override
    Object decode(RecordState style)
        {
        return toTheme(style);
        }

    @Override
    RecordState encode(Object value)
        {
        // A value that is not a TabFaceAppearance throws ClassCastException here.
        return toStyle((TabFaceAppearance) value);
        }
    }
