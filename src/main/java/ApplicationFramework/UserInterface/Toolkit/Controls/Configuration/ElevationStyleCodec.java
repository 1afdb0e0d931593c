/*
 * Converts an ElevationTheme to and from a RecordState spread over four slot arrays: three colors
 * in objects, one flag in flags, eleven measures in ints and two opacities in floats. The
 * constructor names each slot, toStyle copies the theme's accessors into them, and toTheme passes
 * them back to the ElevationTheme constructor. Each array's indices start at 0, so a slot is found
 * by both its kind and its index.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ElevationTheme;

/** Declares how the elevation consumer's colors, flag, eleven pixels and two opacities enter placement. */
final class ElevationStyleCodec extends RecordSchema
    {
    /**
     * Index in this array is the int slot, so edge-thickness is ints[0] and ambient-offset is
     * ints[10].
     */
    private static final String[] settingNames =
            {"edge-thickness", "side-padding", "top-padding", "bottom-padding",
             "minimum-width", "key-blur", "key-spread", "key-offset",
             "ambient-blur", "ambient-spread", "ambient-offset"};

    /** Names three colors, the fill flag, every pixel measure and the two opacities. */
    ElevationStyleCodec()
        {
        addColorPart("ground", 0);
        addColorPart("edge", 1);
        addColorPart("ink", 2);
        addBooleanPart("fills-inside-edge", 0);
        // The nonnegative bounds are only declared here; toStyle copies measures without checking
        // them.
        for (int i = 0; i < settingNames.length; ++i)
            addBoundedPart(settingNames[i], i, 0, Integer.MAX_VALUE);
        addFloatPart("key-opacity", 0);
        addFloatPart("ambient-opacity", 1);
        }

    /** Flattens the elevation theme into its declared named slots. */
    RecordState toStyle(ElevationTheme elevation)
        {
        var style = new RecordState();
        style.objects[0] = elevation.ground();
        style.objects[1] = elevation.edge();
        style.objects[2] = elevation.ink();
        style.flags[0] = elevation.fillsInsideEdge();
        int[] ints = style.ints;
        ints[0] = elevation.edgeThickness();
        ints[1] = elevation.sidePadding();
        ints[2] = elevation.topPadding();
        ints[3] = elevation.bottomPadding();
        ints[4] = elevation.minimumWidth();
        ints[5] = elevation.keyBlur();
        ints[6] = elevation.keySpread();
        ints[7] = elevation.keyOffset();
        ints[8] = elevation.ambientBlur();
        ints[9] = elevation.ambientSpread();
        ints[10] = elevation.ambientOffset();
        style.floats[0] = elevation.keyOpacity();
        style.floats[1] = elevation.ambientOpacity();
        return style;
        }

    /** Restores the elevation theme in its declared order. */
    ElevationTheme toTheme(RecordState style)
        {
        ArgbColor[] objects = style.objects;
        boolean[] flags = style.flags;
        int[] i = style.ints;
        float[] f = style.floats;
        // The arguments interleave the kinds. The key measures i[5] to i[7] are followed by the
        // key opacity f[0], and the ambient measures i[8] to i[10] by f[1]. Slot order and
        // argument order therefore differ, and both must change together if either does.
        return new ElevationTheme(
                objects[0], objects[1], objects[2],
                flags[0],
                i[0], i[1], i[2], i[3], i[4], i[5],
                i[6], i[7], f[0], i[8], i[9], i[10], f[1]);
        }

    @Override
    Object decode(RecordState style)
        {
        return toTheme(style);
        }

    @Override
    RecordState encode(Object value)
        {
        // A value of any other type throws ClassCastException at this cast.
        return toStyle((ElevationTheme) value);
        }
    }
