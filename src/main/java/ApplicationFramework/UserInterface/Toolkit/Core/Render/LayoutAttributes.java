package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.util.ArrayList;
import java.util.List;

/**
 * What a text layout applies over a range besides its base font: font runs, chars replaced by
 * fixed-width graphics, and the run direction. Offsets are relative to the start of the range.
 */
public record LayoutAttributes(List<LayoutAttributeRun> runs, List<LayoutReplacement> replacements,
        boolean isRightToLeft) {
    /** No runs, no replacements, left to right. */
    public static final LayoutAttributes EMPTY = new LayoutAttributes(List.of(), List.of(), false);

    public LayoutAttributes {
        runs = List.copyOf(runs);
        replacements = List.copyOf(replacements);
    }

    /** True when a layout needs nothing beyond its base font. */
    public boolean isEmpty() {
        return runs.isEmpty() && replacements.isEmpty() && !isRightToLeft;
    }

    /** Throws unless every run and replacement lies within a range of {@code length} chars. */
    public void checkLength(int length) {
        for (LayoutAttributeRun run : runs) {
            if (run.end() > length) {
                throw new IndexOutOfBoundsException("attribute run ends past the text: " + run.end());
            }
        }
        for (LayoutReplacement replacement : replacements) {
            if (replacement.index() >= length) {
                throw new IndexOutOfBoundsException(
                        "replacement lies past the text: " + replacement.index());
            }
        }
    }

    /**
     * The attributes of the sub-range {@code [start, start + length)}, clipped to it and made
     * relative to {@code start}.
     */
    public LayoutAttributes slice(int start, int length) {
        if (isEmpty()) {
            return this;
        }
        int end = start + length;
        List<LayoutAttributeRun> slicedRuns = new ArrayList<>();
        for (LayoutAttributeRun run : runs) {
            int runStart = Math.max(start, run.start());
            int runEnd = Math.min(end, run.end());
            if (runStart < runEnd) {
                slicedRuns.add(new LayoutAttributeRun(run.font(), runStart - start, runEnd - start));
            }
        }
        List<LayoutReplacement> slicedReplacements = new ArrayList<>();
        for (LayoutReplacement replacement : replacements) {
            if (replacement.index() >= start && replacement.index() < end) {
                slicedReplacements.add(
                        new LayoutReplacement(replacement.index() - start, replacement.width()));
            }
        }
        return new LayoutAttributes(slicedRuns, slicedReplacements, isRightToLeft);
    }
}
