package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Arrays;
import java.util.Objects;

/**
 * IMEの変換中text。<br>
 * Input method composition: text, caret, runs with highlights and clauses.
 */
public final class TextComposition {

    /**
     * Arrays are kept as given. build passes fresh copies trimmed to the run count, and withCaret
     * shares them between instances. Invariants: runEnds strictly increase, the last equals the
     * text length, and every end is a surrogate boundary. Run 0 starts a clause, and clauseRuns
     * lists the clause-start runs in ascending order.
     */
    TextComposition(ImmutableText text, int caret, int[] runEnds, HighlightStyle[] highlights, int[] variations,
            boolean[] clauseStarts, int[] clauseRuns) {
        this.text = text;
        this.caret = caret;
        this.runEnds = runEnds;
        this.highlights = highlights;
        this.variations = variations;
        this.clauseStarts = clauseStarts;
        this.clauseRuns = clauseRuns;
    }

    /** 空のcomposition。<br> */
    public static TextComposition empty() {
        return EMPTY;
    }

    @Override
    public String toString() {
        final var endsString = Arrays.toString(this.runEnds);
        final var stylesString = Arrays.toString(this.highlights);
        final var variationValuesString = Arrays.toString(this.variations);
        final var clauseStartsString = Arrays.toString(this.clauseStarts);
        final var clauseRunsString = Arrays.toString(this.clauseRuns);
        return "TextComposition[text=" + this.text + ", caret=" + this.caret + ", runEnds=" + endsString
                + ", highlights=" + stylesString + ", variations=" + variationValuesString + ", clauseStarts="
                + clauseStartsString + ", clauseRuns=" + clauseRunsString + "]";
    }

    /**
     * text全体を一つのrun・一つのclauseとするcompositionを作る。<br>
     * Creates a composition whose whole text is one run starting one clause.
     *
     * @param text          composition text<br>
     *                      composition text
     * @param caret         保持するcaret<br>
     *                      retained caret
     * @return 新しいcomposition<br>
     * new composition
     */
    public static TextComposition build(ImmutableText text, int caret) {
        final var checkedText = Objects.requireNonNull(text, "text");
        final var builder = builder(checkedText, caret);
        final var textLength = checkedText.length();
        // Empty text gets no run, because addRun rejects an end equal to its start; build then
        // returns EMPTY.
        if (textLength != 0) {
            builder.addRun(textLength, HighlightStyle.DEFAULT, 0, true);
        }
        return builder.build();
    }

    /** Same as {@link #build(ImmutableText, int)}.<br> */
    public static TextComposition of(ImmutableText text, int caret) {
        return build(text, caret);
    }

    /**
     * runとclauseを順に追加するbuilderを作る。<br>
     * Creates a builder that adds runs in order.
     *
     * @param text  composition text<br>
     *              composition text
     * @param caret 保持するcaret<br>
     *              retained caret
     * @return builder<br>
     * builder
     */
    public static CompositionBuilder builder(ImmutableText text, int caret) {
        return new CompositionBuilder(text, caret);
    }

    /**
     * caretだけを差し替える。<br>
     * Returns this composition with another caret.
     *
     * @param caret 保持するcaret<br>
     *              retained caret
     * @return caretだけが更新されたcomposition<br>
     * composition with the updated caret
     */
    public TextComposition withCaret(int caret) {
        // Validated before the identity shortcut, so an out-of-range caret throws even when
        // nothing would change.
        checkCaret(this.text, caret);
        if (caret == this.caret) {
            return this;
        }
        if (this.text.isEmpty()) {
            return EMPTY;
        }
        // Run and clause arrays are shared with this instance; nothing in this class writes to
        // them after construction.
        return new TextComposition(this.text, caret, runEnds, highlights, variations, clauseStarts, clauseRuns);
    }

    /**
     * composition textを返す。<br>
     * Returns the composition text.
     *
     * @return composition text<br>
     * composition text
     */
    public ImmutableText getText() {
        return this.text;
    }

    /** Same as {@link #getText()}.<br> */
    public ImmutableText text() {
        return this.getText();
    }

    /** textのUTF-16長さを返す。<br> */
    public int length() {
        return this.text.length();
    }

    /** 空かどうかを返す。<br> */
    public boolean isEmpty() {
        return this.text.isEmpty();
    }

    /** {@code index}のcode unitを返す。<br> */
    public char charAt(int index) {
        return this.text.charAt(index);
    }

    /** {@code index}がsurrogate pairを分けない位置かどうかを返す。<br> */
    public boolean isBoundary(int index) {
        return this.text.isBoundary(index);
    }

    /** caretを返す。<br> */
    public int getCaret() {
        return this.caret;
    }

    /** Same as {@link #getCaret()}.<br> */
    public int caret() {
        return this.getCaret();
    }

    /**
     * 選択highlightのrun群の開始位置。<br>
     * Start of the runs with a selected highlight, or the caret when no run is selected.
     */
    public int selectionStart() {
        for (int run = 0; run < this.runEnds.length; run++) {
            if (this.highlights[run].isSelected()) {
                return this.runStart(run);
            }
        }
        return this.caret;
    }

    /**
     * 選択highlightのrun群の終端位置。<br>
     * End of the runs with a selected highlight, or the caret when no run is selected.
     */
    public int selectionEnd() {
        for (int run = this.runEnds.length - 1; run >= 0; run--) {
            if (this.highlights[run].isSelected()) {
                return this.runEnds[run];
            }
        }
        return this.caret;
    }

    /** run数。<br> */
    public int runCount() {
        return this.runEnds.length;
    }

    /** run{@code run}の開始位置。<br> */
    public int runStart(int run) {
        checkRunIndex(run);
        // Runs are contiguous. With runEnds [2, 5], run 1 spans 2 to 5.
        return run == 0 ? 0 : this.runEnds[run - 1];
    }

    /** run{@code run}の終端位置。<br> */
    public int runEnd(int run) {
        checkRunIndex(run);
        return this.runEnds[run];
    }

    /** run{@code run}のhighlight。<br> */
    public HighlightStyle runHighlight(int run) {
        checkRunIndex(run);
        return this.highlights[run];
    }

    /** run{@code run}のvariation。<br> */
    public int runVariation(int run) {
        checkRunIndex(run);
        return this.variations[run];
    }

    /** run{@code run}がclauseの先頭かどうかを返す。<br> */
    public boolean runStartsClause(int run) {
        checkRunIndex(run);
        return this.clauseStarts[run];
    }

    /** clause数。<br> */
    public int clauseCount() {
        return this.clauseRuns.length;
    }

    /** clause{@code clause}の開始位置。<br> */
    public int clauseStart(int clause) {
        return this.runStart(this.clauseRunOf(clause));
    }

    /** clause{@code clause}の終端位置。<br> */
    public int clauseEnd(int clause) {
        // Validates the clause index.
        this.clauseRunOf(clause);
        // A clause ends where the next clause's first run starts, and the last clause ends at the
        // text length. With runEnds [2, 5, 7] and clauseRuns [0, 2], clause 0 spans 0 to 5 and
        // clause 1 spans 5 to 7.
        final var nextRunIndex = clause + 1;
        return nextRunIndex == this.clauseRuns.length ? this.length() : this.runStart(this.clauseRuns[nextRunIndex]);
    }

    /** clause indexを検査し、先頭run indexを返す。<br> */
    private int clauseRunOf(int clause) {
        if (clause < 0 || clause >= this.clauseRuns.length) {
            throw new IndexOutOfBoundsException("clauseIndex: " + clause);
        }
        return this.clauseRuns[clause];
    }

    /** run indexを検査する。<br> */
    private void checkRunIndex(int run) {
        if (run < 0 || run >= runEnds.length) {
            throw new IndexOutOfBoundsException("runIndex: " + run);
        }
    }

    /** caretが0からlengthにあり、surrogate pairを分けないことを検査する。<br> */
    static void checkCaret(ImmutableText text, int caret) {
        // The caret may equal the length, which places it after the last unit.
        if (caret < 0 || caret > text.length()) {
            throw new IllegalArgumentException("invalid composition caret");
        }
        if (!text.isBoundary(caret)) {
            throw new IllegalArgumentException("composition caret splits a surrogate pair");
        }
    }

    private final ImmutableText text;
    private final int caret;
    private final int[] runEnds;
    private final HighlightStyle[] highlights;
    private final int[] variations;
    private final boolean[] clauseStarts;
    private final int[] clauseRuns;
    private static final int INITIAL_CAPACITY = 4;
    private static final ImmutableText EMPTY_TEXT = ImmutableText.empty();
    private static final int[] EMPTY_RUN_ENDS = new int[0];
    private static final HighlightStyle[] EMPTY_HIGHLIGHTS = new HighlightStyle[0];
    private static final int[] EMPTY_VARIATIONS = new int[0];
    private static final boolean[] EMPTY_CLAUSE_STARTS = new boolean[0];
    private static final int[] EMPTY_CLAUSE_RUNS = new int[0];
    /**
     * Shared instance for empty text with caret 0; build and withCaret hand it out instead of
     * allocating.
     */
    static final TextComposition EMPTY = new TextComposition(EMPTY_TEXT, 0, EMPTY_RUN_ENDS, EMPTY_HIGHLIGHTS,
            EMPTY_VARIATIONS, EMPTY_CLAUSE_STARTS, EMPTY_CLAUSE_RUNS);

}
