package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Utf8Text;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Builds the label text of a list frame's rows. Labels are kept per item key while the source
 * revision stays the same, so a row that stays in view is not asked for its label again; the hit,
 * miss and character counters cover the presentations since the last reset.
 */
final class RowPresenter {
    private final Map<Long, String> labels = new HashMap<>();
    private final StringBuilder text = new StringBuilder();
    private int[] starts = new int[0];
    private int[] lengths = new int[0];
    private int rows;
    private long revision = Long.MIN_VALUE;
    private int hits;
    private int misses;
    private int characters;

    /**
     * Lays out the labels of {@code count} rows, slot by slot. A revision other than the last one
     * drops every kept label first.
     */
    void present(ItemSource source, long sourceRevision, long[] indices, long[] keys, int count) {
        Objects.requireNonNull(source, "source");
        if (count < 0 || count > indices.length || count > keys.length)
            throw new IndexOutOfBoundsException("row count is outside the row buffers");
        if (sourceRevision != revision) {
            labels.clear();
            revision = sourceRevision;
        }
        if (starts.length < count) {
            starts = Arrays.copyOf(starts, count);
            lengths = Arrays.copyOf(lengths, count);
        }
        text.setLength(0);
        rows = 0;
        for (int slot = 0; slot < count; ++slot) {
            String label = labels.get(keys[slot]);
            if (label != null) {
                ++hits;
            } else {
                ++misses;
                LabelSink sink = new LabelSink();
                source.writeLabel(indices[slot], sink);
                label = sink.builder.toString();
                labels.put(keys[slot], label);
            }
            starts[slot] = text.length();
            lengths[slot] = label.length();
            text.append(label);
            characters = Math.addExact(characters, label.length());
        }
        rows = count;
    }

    /** Appends the presented text to the canvas and returns the offset it starts at. */
    int baseOffset(PaintContext2 sink) {
        byte[] encoded = text.toString().getBytes(StandardCharsets.UTF_8);
        return sink.drawTextSource(Utf8Text.of(ByteBuffer.wrap(encoded)), 0, encoded.length);
    }

    /** Start of a slot's label, relative to {@link #baseOffset}. */
    int textStart(int slot) {
        checkSlot(slot);
        return starts[slot];
    }

    /** Length of a slot's label in characters. */
    int textLength(int slot) {
        checkSlot(slot);
        return lengths[slot];
    }

    int textHits() {
        return hits;
    }

    int textMisses() {
        return misses;
    }

    int textCharacters() {
        return characters;
    }

    void resetCounters() {
        hits = 0;
        misses = 0;
        characters = 0;
    }

    /** Drops the kept labels and the presented rows, as when the source is replaced. */
    void clear() {
        labels.clear();
        text.setLength(0);
        rows = 0;
        revision = Long.MIN_VALUE;
    }

    private void checkSlot(int slot) {
        if (slot < 0 || slot >= rows)
            throw new IndexOutOfBoundsException("row slot " + slot + " is not presented");
    }

    private static final class LabelSink implements TextSink {
        final StringBuilder builder = new StringBuilder();

        @Override
        public void begin() {
            builder.setLength(0);
        }

        @Override
        public int length() {
            return builder.length();
        }

        @Override
        public void append(char character) {
            builder.append(character);
        }
    }
}
