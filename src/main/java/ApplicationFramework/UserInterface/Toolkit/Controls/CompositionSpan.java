package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;

/**
 * The part of a composition that falls on one line: its columns within the line and the composition slice
 * shown there; {@link #none()} when the line holds none of it.
 */
final class CompositionSpan {
    private static final CompositionSpan NONE = new CompositionSpan(-1, -1, TextComposition.empty());

    final int start;
    final int end;
    final TextComposition composition;

    CompositionSpan(int start, int end, TextComposition composition) {
        this.start = start;
        this.end = end;
        this.composition = composition;
    }

    /** The span of a line without composition: columns -1 and an empty composition. */
    static CompositionSpan none() {
        return NONE;
    }
}
