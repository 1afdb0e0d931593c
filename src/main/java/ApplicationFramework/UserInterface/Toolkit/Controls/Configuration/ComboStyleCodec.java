package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.StepperLayout;

/** Declares how every pixel of a combo consumer enters placement. */
final class ComboStyleCodec extends RecordSchema
    {
    /**
     * A name's position in this list is its integer slot. It must follow the a through j order of
     * toStyle and the constructor order in toTheme, so inserting a name shifts every later
     * measure.
     */
    private static final String[] settingNames =
            {"button-width", "button-margin", "buttons-column", "text-inset",
             "vertical-padding", "separator", "cross-span", "cross-thickness",
             "arrow-width", "frame-width"};

    /** Names every layout measure with a nonnegative bound. */
    ComboStyleCodec()
        {
        // Each measure is declared with a lower bound of 0 and an upper bound of
        // Integer.MAX_VALUE, so only negative values fall outside the declared range.
        for (int i = 0; i < settingNames.length; ++i)
            addBoundedPart(settingNames[i], i, 0, Integer.MAX_VALUE);
        }

    /** Flattens the layout measures into integer slots in their declared order. */
    RecordState toStyle(StepperLayout layout)
        {
        var style = new RecordState();
        int[] ints = style.ints;
        ints[0] = layout.buttonWidth();
        ints[1] = layout.buttonMargin();
        ints[2] = layout.buttonsColumn();
        ints[3] = layout.textInset();
        ints[4] = layout.verticalPadding();
        ints[5] = layout.separator();
        ints[6] = layout.crossSpan();
        ints[7] = layout.crossThickness();
        ints[8] = layout.arrowWidth();
        ints[9] = layout.frameWidth();
        return style;
        }

    /** Restores the layout measures in their declared order. */
    StepperLayout toTheme(RecordState style)
        {
        int[] ints = style.ints;
        return new StepperLayout(
                ints[0], ints[1], ints[2], ints[3], ints[4], ints[5], ints[6],
                ints[7], ints[8], ints[9]);
        }

    @Override
    Object decode(RecordState style)
        {
        return toTheme(style);
        }

    @Override
    RecordState encode(Object value)
        {
        return toStyle((StepperLayout) value);
        }
    }
