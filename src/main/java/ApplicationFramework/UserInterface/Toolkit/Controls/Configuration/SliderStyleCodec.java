package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.SliderLayout;

/** Declares how the slider sizing fractions enter placement. */
final class SliderStyleCodec extends RecordSchema
    {
    /** Names the thumb rounding and mark size fractions. */
    SliderStyleCodec()
        {
        // Index 0 holds a(), the rounding, and index 1 holds b(). toStyle and toTheme both rely on
        // this pairing.
        addFloatPart("thumb-rounding", 0);
        addFloatPart("mark-size", 1);
        }

    /** Flattens the fractions into two scalar slots. */
    RecordState toStyle(SliderLayout layout)
        {
        var style = new RecordState();
        style.floats[0] = layout.thumbRounding();
        style.floats[1] = layout.markSize();
        return style;
        }

    /** Restores the fractions in their declared order. */
    SliderLayout toTheme(RecordState style)
        {
        return new SliderLayout(style.floats[0], style.floats[1]);
        }

    @Override
    Object decode(RecordState style)
        {
        return toTheme(style);
        }

    @Override
    RecordState encode(Object value)
        {
        // A value that is not a SliderLayout throws ClassCastException.
        return toStyle((SliderLayout) value);
        }
    }
