package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxStateColors;

/** Declares how every color and fraction of a per-state scrollbar paint set enters placement. */
final class ScrollbarStyleCodec extends RecordSchema
    {
    /**
     * Row order of the color grid. A state's row starts at its index times the part count, and
     * toStyle and toTheme pass states a through e in this same order.
     */
    private static final String[] stateNames = {"rest", "hover", "pressed", "focused", "disabled"};
    /**
     * Column order within each row. It must match the slot order in writeSlots and
     * readSlots, because only position ties a name to a color.
     */
    private static final String[] partNames =
            {"track", "track-edge", "run", "run-edge", "thumb", "thumb-top-edge",
             "thumb-side-edge", "thumb-bottom-edge", "thumb-shadow", "mark"};

    /** Names all fifty color slots: five states by ten parts. */
    ScrollbarStyleCodec()
        {
        for (int s = 0; s < stateNames.length; ++s)
            {
            String state = stateNames[s];
            // Example: hover is state 1, so hover.thumb lands at 1 * 10 + 4 = 14, and
            // disabled.mark lands at 4 * 10 + 9 = 49.
            int offset = s * partNames.length;
            for (int p = 0; p < partNames.length; ++p)
                addColorPart(state + '.' + partNames[p], offset + p);
            }
        // The flag and the opacity each take index 0 of their own array, apart from the fifty
        // color slots.
        addBooleanPart("fades-when-disabled", 0);
        addFloatPart("disabled-opacity", 0);
        }

    /** Flattens a scrollbar paint set into five state slots of ten colors plus two scalars. */
    RecordState toStyle(CheckboxTheme paints)
        {
        var style = new RecordState();
        writeSlots(style, 0, paints.rest());
        writeSlots(style, 1, paints.hover());
        writeSlots(style, 2, paints.pressed());
        writeSlots(style, 3, paints.focused());
        writeSlots(style, 4, paints.disabled());
        style.flags[0] = paints.fadesWhenDisabled();
        style.floats[0] = paints.disabledOpacity();
        return style;
        }

    /** Restores a scrollbar paint set from its declared slots. */
    CheckboxTheme toTheme(RecordState style)
        {
        CheckboxStateColors rest = readSlots(style, 0);
        CheckboxStateColors hover = readSlots(style, 1);
        CheckboxStateColors pressed = readSlots(style, 2);
        CheckboxStateColors focused = readSlots(style, 3);
        CheckboxStateColors disabled = readSlots(style, 4);
        return new CheckboxTheme(
                rest, hover, pressed, focused, disabled,
                style.flags[0], style.floats[0]);
        }

    private static void writeSlots(RecordState style, int state, CheckboxStateColors slots)
        {
        // This offset must be computed exactly as the constructor computes it, or names and colors
        // drift apart.
        int offset = state * partNames.length;
        style.objects[offset] = slots.fill();
        style.objects[offset + 1] = slots.fillHighlight();
        style.objects[offset + 2] = slots.border();
        style.objects[offset + 3] = slots.borderHighlight();
        style.objects[offset + 4] = slots.label();
        style.objects[offset + 5] = slots.mark();
        style.objects[offset + 6] = slots.markHovered();
        style.objects[offset + 7] = slots.markPressed();
        style.objects[offset + 8] = slots.disabledFill();
        style.objects[offset + 9] = slots.disabledMark();
        }

    private static CheckboxStateColors readSlots(RecordState style, int state)
        {
        int offset = state * partNames.length;
        return new CheckboxStateColors(
                style.objects[offset], style.objects[offset + 1], style.objects[offset + 2],
                style.objects[offset + 3], style.objects[offset + 4], style.objects[offset + 5],
                style.objects[offset + 6], style.objects[offset + 7], style.objects[offset + 8],
                style.objects[offset + 9]);
        }

    @Override
    Object decode(RecordState style)
        {
        return toTheme(style);
        }

    @Override
    RecordState encode(Object value)
        {
        // A value that is not a CheckboxTheme throws ClassCastException here.
        return toStyle((CheckboxTheme) value);
        }
    }
