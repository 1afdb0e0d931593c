/*
 * Collects composition runs in order over a fixed ImmutableText and caret, then produces one
 * TextComposition. Each addRun appends a run that starts where the previous one ended, storing it
 * across four parallel arrays indexed by run. build trims those arrays to runCount, lists the
 * index of every clause-starting run, and closes the builder so that any later call throws. The
 * caret is checked only once, at construction.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Arrays;
import java.util.Objects;

/**
 * compositionを組み立てる可変builder。<br>
 * runを順に追加し、text全体を覆った後に一度だけbuildする。
 */
public final class CompositionBuilder {

    CompositionBuilder(ImmutableText text, int caret) {
        this.text = Objects.requireNonNull(text, "text");
        TextComposition.checkCaret(text, caret);
        this.caret = caret;
    }

    /**
     * 直前runの終端から{@code end}までをrunとして追加する。<br>
     * Adds a run from the previous run end to {@code end}.
     *
     * @param end           runの終端（exclusive）<br>
     *                      exclusive end of the run
     * @param style         runのhighlight<br>
     *                      highlight of the run
     * @param variation     runのvariation<br>
     *                      variation of the run
     * @param startsClause  trueなら新しいclauseの開始<br>
     *                      whether the run starts a clause
     * @return このbuilder<br>
     * this builder
     */
    public CompositionBuilder addRun(int end, HighlightStyle style, int variation, boolean startsClause) {
        this.checkOpen();
        final var checkedHighlight = Objects.requireNonNull(style, "highlight");
        // Runs are contiguous. For example, adds ending at 3 and then 7 give runs [0,3) and [3,7).
        final var start = this.runCount == 0 ? 0 : this.runEnds[this.runCount - 1];
        // Ends must strictly increase, so empty runs are refused, and no end may pass the text
        // length.
        if (end <= start || end > this.text.length()) {
            throw new IllegalArgumentException("invalid composition run end");
        }
        if (!this.text.isBoundary(end)) {
            throw new IllegalArgumentException("composition run boundary splits a surrogate pair");
        }
        // Because the first run must open a clause, every run belongs to a clause and
        // clauseRuns[0] is always 0.
        if (this.runCount == 0 && !startsClause) {
            throw new IllegalArgumentException("the first composition run must start a clause");
        }
        // The arrays grow before the write at index runCount.
        this.ensureCapacity(this.runCount + 1);
        this.runEnds[this.runCount] = end;
        this.highlights[this.runCount] = checkedHighlight;
        this.variations[this.runCount] = variation;
        this.clauseStarts[this.runCount] = startsClause;
        // clauseCount later sizes the clauseRuns array in build.
        if (startsClause) {
            this.clauseCount++;
        }
        this.runCount++;
        return this;
    }

    /**
     * 追加済みrunからcompositionを作り、builderを閉じる。<br>
     * Builds the composition and closes the builder; runs must cover the whole text.
     *
     * @return composition<br>
     * composition
     */
    public TextComposition build() {
        this.checkOpen();
        // closed is set before any check, so a build that throws still leaves the builder closed.
        this.closed = true;
        final var length = this.text.length();
        // For empty text no run can be added, since end must be above 0 and at most 0. The caret
        // can then only be 0, and the shared EMPTY is returned.
        if (length == 0) {
            if (this.runCount != 0) {
                throw new IllegalStateException("empty composition must not contain runs");
            }
            return TextComposition.EMPTY;
        }
        // The last end must equal the length. Ends 3 and 5 over a 7-char text are rejected.
        if (this.runCount == 0 || this.runEnds[this.runCount - 1] != length) {
            throw new IllegalStateException("composition runs must completely cover its text");
        }
        // Trimmed copies keep the builder's spare slots out of the composition.
        final var runEnds = Arrays.copyOf(this.runEnds, this.runCount);
        final var highlights = Arrays.copyOf(this.highlights, this.runCount);
        final var values = Arrays.copyOf(this.variations, this.runCount);
        final var clauseStarts = Arrays.copyOf(this.clauseStarts, this.runCount);
        final var clauseRuns = new int[this.clauseCount];
        var clause = 0;
        // For example, clause starts true, false, true give clauseRuns 0 and 2.
        for (int run = 0; run < this.runCount; run++) {
            if (this.clauseStarts[run]) {
                clauseRuns[clause++] = run;
            }
        }
        return new TextComposition(this.text, this.caret, runEnds, highlights, values, clauseStarts, clauseRuns);
    }

    /** run配列を必要に応じて拡張する。<br> */
    private void ensureCapacity(int requested) {
        if (requested <= this.runEnds.length) {
            return;
        }
        // Capacity grows by half plus one, so 4 becomes 7, then 11.
        var capacity = this.runEnds.length + (this.runEnds.length >> 1) + 1;
        if (capacity < requested) {
            capacity = requested;
        }
        this.runEnds = Arrays.copyOf(this.runEnds, capacity);
        this.highlights = Arrays.copyOf(this.highlights, capacity);
        this.variations = Arrays.copyOf(this.variations, capacity);
        this.clauseStarts = Arrays.copyOf(this.clauseStarts, capacity);
    }

    /** 閉じられたbuilderの更新を拒否する。<br> */
    private void checkOpen() {
        if (this.closed) {
            throw new IllegalStateException("composition builder is closed");
        }
    }

    private final ImmutableText text;
    private final int caret;
    private int[] runEnds = new int[4];
    private HighlightStyle[] highlights = new HighlightStyle[4];
    private int[] variations = new int[4];
    private boolean[] clauseStarts = new boolean[4];
    private int runCount;
    private int clauseCount;
    private boolean closed;

}
