package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Utf8Text;
import java.util.Objects;

/**
 * The sink a text source writes one append through: it starts at the recorder's current text
 * length, holds at most maximumLength characters, and may not be used once finished.
 */
final class TextWriteSession implements TextSink {
    private final DisplayListRecorder recorder;
    private final int start;
    private final int maximumLength;
    private boolean open = true;

    TextWriteSession(DisplayListRecorder recorder, int start, int maximumLength) {
        this.recorder = Objects.requireNonNull(recorder, "recorder");
        this.start = start;
        this.maximumLength = maximumLength;
    }

    @Override
    public void begin() {
        checkOpen();
        recorder.trimTextTo(start);
    }

    @Override
    public int length() {
        return recorder.length() - start;
    }

    @Override
    public void append(char character) {
        checkOpen();
        if (room() > 0) recorder.append(character);
        else ++recorder.truncatedTextCount;
    }

    @Override
    public void appendRegion(Utf8Text region, int byteOffset, int byteLength) {
        checkOpen();
        Objects.requireNonNull(region, "region");
        int characters = region.utf16Length(byteOffset, byteLength);
        if (characters < 0) throw new IllegalArgumentException("region is not valid UTF-8");
        if (characters <= room() && characters <= recorder.maximumTextPerFrame - recorder.length()) {
            recorder.appendRegionPadded(region, byteOffset, byteLength, characters);
        } else {
            region.writeTo(byteOffset, byteLength, this);
        }
    }

    void finish() {
        open = false;
    }

    private int room() {
        return Math.min(maximumLength, recorder.maximumTextPerSource) - length();
    }

    private void checkOpen() {
        if (!open) throw new IllegalStateException("the text write session has finished");
    }
}
