package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/// [RecordSchema] for [ApplicationFramework.UserInterface.Toolkit.Core.Theme.WindowsPickerAppearance]. Carries the picker and
/// slider metrics.
///
/// The record stores 11 integers, followed by two object parts: the
/// selection ink and the selection focus ink.
///
final class ThemeMetricsCodec
    extends RecordSchema {

    /// Names of the 11 integer parts in stored order.
    private static final String[] metricKeys = {
        "month-caret-span-tenths",
        "month-caret-depth-tenths",
        "day-margin",
        "chosen-ring",
        "divider-thickness",
        "track-height",
        "thumb-size",
        "inner-thumb-size",
        "area-border",
        "selection-size",
        "selection-ring"
    };

    /// Names of the two object parts that follow the integers
    private static final String[] inkKeys = {"selection-ink", "selection-focus-ink"};

    /// Shared immutable codec for picker metrics
    static final ThemeMetricsCodec instance = new ThemeMetricsCodec();

    /// Builds the descriptor with one bounded integer part per metric and one object part for each ink.
    private ThemeMetricsCodec() {
        for (int i = 0; i < metricKeys.length; i++) {
            // Each metric uses its position in metricKeys as its slot, bounded by 0 and 4096.
            addBoundedPart(metricKeys[i], i, 0, 4096);
        }
        for (int i = 0; i < inkKeys.length; i++) {
            // Ink slots start again at 0 because the inks live in the separate objects array, not
            // in ints.
            addColorPart(inkKeys[i], i);
        }
    }

    /// Writes the picker's 11 metric integers and two ink colours.
    ///
    /// @param v the metrics to encode
    /// @return the slot layout for the metrics
    ///
    RecordState toStyleValue(
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.WindowsPickerAppearance v) {
        RecordState state = new RecordState();
        int[] ints = state.ints;
        // Slot indexes follow the order of metricKeys and must match fromStyleValue. Adding a
        // metric needs a new key, a write here and an argument there.
        ints[0] = v.monthCaretSpanTenths();
        ints[1] = v.monthCaretDepthTenths();
        ints[2] = v.dayMargin();
        ints[3] = v.chosenRing();
        ints[4] = v.dividerThickness();
        ints[5] = v.trackHeight();
        ints[6] = v.thumbSize();
        ints[7] = v.innerThumbSize();
        ints[8] = v.areaBorder();
        ints[9] = v.selectionSize();
        ints[10] = v.selectionRing();

        // objects[0] and objects[1] follow the order of inkKeys.
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor[] objects = state.objects;
        objects[0] = v.selectionInk();
        objects[1] = v.selectionFocusInk();
        return state;
    }

    /// Reads the picker metrics back from the slot layout.
    ///
    /// @param g the slot layout read from a style file
    /// @return the reconstructed [ApplicationFramework.UserInterface.Toolkit.Core.Theme.WindowsPickerAppearance]
    ///
    ApplicationFramework.UserInterface.Toolkit.Core.Theme.WindowsPickerAppearance fromStyleValue(RecordState g) {
        int[] ints = g.ints;
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor[] objects = g.objects;
        // Arguments are passed in the same slot order that toStyleValue writes.
        return new ApplicationFramework.UserInterface.Toolkit.Core.Theme.WindowsPickerAppearance(
            ints[0], ints[1], ints[2], ints[3], ints[4], ints[5], ints[6], ints[7],
            ints[8], ints[9], ints[10],
            objects[0], objects[1]);
    }

    /// Decodes metrics through [#fromStyleValue].
    @Override
    Object decode(RecordState g) {
        return fromStyleValue(g);
    }

    /// Encodes metrics through [#toStyleValue].
    @Override
    RecordState encode(Object o) {
        // A value that is not a WindowsPickerAppearance fails the cast with ClassCastException.
        return toStyleValue(
            (ApplicationFramework.UserInterface.Toolkit.Core.Theme.WindowsPickerAppearance)o);
    }
}
