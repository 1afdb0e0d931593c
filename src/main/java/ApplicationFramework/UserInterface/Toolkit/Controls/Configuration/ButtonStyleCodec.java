/*
 * Converts a BorderStyle to a flat RecordState and back. The constructor registers a name for each
 * slot. toStyle writes each state's two paints and the four shares into those slots, and toTheme
 * reads them back from the same positions. The paint slot for a state and layer is the state index
 * times the layer count plus the layer index. The constructor, writeSlots and readSlots each
 * compute it that way, so the three must stay in step. encode and decode are the overrides that
 * route untyped values through this pair.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonPaints;

/** Declares how every paint and small fraction of a button consumer enters placement. */
final class ButtonStyleCodec extends RecordSchema
    {
    /**
     * Position is the state index that toStyle and toTheme pass, from rest at 0 to disabled at 3.
     * Reordering this array renames slots without moving the data.
     */
    private static final String[] stateNames = {"rest", "hover", "pressed", "disabled"};
    private static final String[] layerNames = {"ground", "ink"};
    private static final String[] shareNames =
            {"hover-share", "pressed-share", "separator-share", "disabled-button-opacity"};

    /** Names eight paint slots in the pool order, then the four shares. */
    ButtonStyleCodec()
        {
        for (int s = 0; s < stateNames.length; ++s)
            {
            String state = stateNames[s];
            // There are two layers per state, so hover (s = 1) owns slots 2 and 3 and disabled (s
            // = 3) owns 6 and 7. That gives eight paint slots, 0 to 7.
            int offset = s * layerNames.length;
            for (int l = 0; l < layerNames.length; ++l)
                addColorPart(state + '.' + layerNames[l], offset + l);
            }
        // Shares live in the floats array, so their indices start again at 0 next to the paint
        // slots in objects.
        for (int share = 0; share < shareNames.length; ++share)
            addFloatPart(shareNames[share], share);
        }

    /** Flattens four button paints and four shares into slots. */
    RecordState toStyle(BorderStyle style)
        {
        var flat = new RecordState();
        writeSlots(flat, 0, style.rest());
        writeSlots(flat, 1, style.hover());
        writeSlots(flat, 2, style.pressed());
        writeSlots(flat, 3, style.disabled());
        flat.floats[0] = style.hoverShare();
        flat.floats[1] = style.pressedShare();
        flat.floats[2] = style.separatorShare();
        flat.floats[3] = style.disabledButtonOpacity();
        return flat;
        }

    /** Restores a button style from its declared named slots. */
    BorderStyle toTheme(RecordState style)
        {
        ButtonPaints rest = readSlots(style, 0);
        ButtonPaints hover = readSlots(style, 1);
        ButtonPaints pressed = readSlots(style, 2);
        ButtonPaints disabled = readSlots(style, 3);
        return new BorderStyle(rest, hover, pressed, disabled,
                style.floats[0], style.floats[1], style.floats[2], style.floats[3]);
        }

    private static void writeSlots(RecordState style, int state, ButtonPaints paints)
        {
        // Matches the constructor's offset. Writing ground at +0 and ink at +1 relies on
        // layerNames listing ground before ink.
        int offset = state * layerNames.length;
        style.objects[offset + 0] = paints.ground();
        style.objects[offset + 1] = paints.ink();
        }

    private static ButtonPaints readSlots(RecordState style, int state)
        {
        int offset = state * layerNames.length;
        return new ButtonPaints(
                style.objects[offset + 0], style.objects[offset + 1]);
        }

    @Override
    Object decode(RecordState style)
        {
        return toTheme(style);
        }

    @Override
    RecordState encode(Object value)
        {
        // A value that is not a BorderStyle throws ClassCastException here. A null value passes
        // the cast and then throws NullPointerException in toStyle.
        return toStyle((BorderStyle) value);
        }
    }
