package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.OptionalLong;

/**
 * An optional anchor row together with its transition tracker.
 */
final class RowAnchor {

    private boolean present;
    /**
     * Kept when the anchor is cleared, so setPresent(true) brings the previous row back.
     */
    private long value;
    /**
     * Independent of presence: clearing the anchor does not stop or reset the transition.
     */
    private final CellTransition anchorTracker = new CellTransition();

    boolean isPresent() {
        return present;
    }

    long getValue() {
        return value;
    }

    boolean matches(long row) {
        // An absent anchor never matches, even if the stored row is equal.
        return present && value == row;
    }

    /**
     * Reads the anchor as an optional.
     *
     * @return a present anchor or nothing
     */
    OptionalLong toOptional() {
        return present ? OptionalLong.of(value) : OptionalLong.empty();
    }

    /**
     * Sets the anchor row and marks it present.
     *
     * @param row the row
     */
    void setValue(long row) {
        value = row;
        present = true;
    }

    /**
     * Marks the anchor absent.
     */
    void clear() {
        // Only presence changes; getValue still returns the last row.
        present = false;
    }

    /**
     * Sets presence without touching the row.
     *
     * @param before whether the anchor is present
     */
    void setPresent(boolean before) {
        // After clear, passing true restores the previous row, or 0 if none was ever set.
        present = before;
    }

    /**
     * Stores both parts of the anchor.
     *
     * @param present whether the anchor names a row
     * @param value   the row the anchor is on
     */
    void set(boolean present, long value) {
        this.present = present;
        // set(false, row) stores the row even though the anchor becomes absent.
        this.value = value;
    }

    /**
     * Starts the anchor transition.
     */
    void updateTracker(boolean hadOld, long destroy, long alpha_, long scale) {
        anchorTracker.start(hadOld, destroy, alpha_, scale);
    }

    /**
     * Advances the anchor transition.
     *
     * @param now the current time
     */
    void track(long now) {
        anchorTracker.advance(now);
    }

    /**
     * Resets the anchor transition.
     */
    void endTracking() {
        anchorTracker.reset();
    }

    /**
     * Reports whether the anchor transition is running.
     *
     * @return whether the transition is running
     */
    boolean isTracking() {
        return anchorTracker.isRunning();
    }

    /**
     * The transition's alpha at a time.
     *
     * @param now the time
     * @return the alpha
     */
    float fractionAt(long now) {
        return anchorTracker.alphaFor(now);
    }

    /**
     * The transition's scale at a time.
     *
     * @param now the time
     * @return the scale
     */
    float positionOf(long now) {
        return anchorTracker.scaleFor(now);
    }

    /**
     * Reports whether the transition is fading out at a time.
     *
     * @param now the time
     * @return whether it is fading out
     */
    boolean matchesTracked(long now) {
        return anchorTracker.isFadingOut(now);
    }

    // Names the lists use for the same operations.

    void select(long row) {
        setValue(row);
    }

    long selectedKey() {
        return getValue();
    }

    OptionalLong selectedKeyOptional() {
        return toOptional();
    }

    boolean hasSelection() {
        return isPresent();
    }

    void retainSelection(boolean present) {
        setPresent(present);
    }

    void startTransition(boolean hadOld, long outgoing, long incoming, long now) {
        updateTracker(hadOld, outgoing, incoming, now);
    }

    void seek(long now) {
        track(now);
    }

    void finish() {
        endTracking();
    }

    boolean isAnimating() {
        return isTracking();
    }

    float revealAt(long row) {
        return fractionAt(row);
    }

    float pressedAt(long row) {
        return positionOf(row);
    }

    boolean isInFlight(long row) {
        return matchesTracked(row);
    }

    boolean hasRow() {
        return isPresent();
    }

    long row() {
        return getValue();
    }

    void begin(boolean hadOld, long outgoing, long incoming, long now) {
        updateTracker(hadOld, outgoing, incoming, now);
    }

    void advance(long now) {
        track(now);
    }

    void resume(long now) {
        track(now);
    }

    float opacity(long row) {
        return fractionAt(row);
    }

    float progress(long row) {
        return positionOf(row);
    }

    float progressAt(long row) {
        return positionOf(row);
    }

    boolean isMoving(long row) {
        return matchesTracked(row);
    }

    boolean isActiveAt(long row) {
        return matchesTracked(row);
    }
}
