package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ShadeSet;

/** Declares how the four status colors enter placement. */
final class StatusStyleCodec extends RecordSchema
    {
    /** Names the four status color slots. */
    StatusStyleCodec()
        {
        // These indices are the object slots that toStyle and toTheme use: neutral is a(), success
        // b(), caution c() and critical d(). Renumbering one here needs the same change in both
        // methods.
        addColorPart("neutral", 0);
        addColorPart("success", 1);
        addColorPart("caution", 2);
        addColorPart("critical", 3);
        }

    /** Flattens the four colors into four object slots in their declared order. */
    RecordState toStyle(ShadeSet shades)
        {
        var style = new RecordState();
        style.objects[0] = shades.neutral();
        style.objects[1] = shades.success();
        style.objects[2] = shades.caution();
        style.objects[3] = shades.critical();
        return style;
        }

    /** Restores the four colors in their declared order. */
    ShadeSet toTheme(RecordState style)
        {
        return new ShadeSet(style.objects[0], style.objects[1], style.objects[2], style.objects[3]);
        }

    @Override
    Object decode(RecordState style)
        {
        return toTheme(style);
        }

    @Override
    RecordState encode(Object value)
        {
        return toStyle((ShadeSet) value);
        }
    }
