package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/** A range of the frame text arena: start offset and length in UTF-16 units. */
public record Bitmap(int start, int length) {
    public Bitmap {
        if (start < 0 || length < 0) {
            throw new IllegalArgumentException("text slice must be non-negative");
        }
    }

    public int getHandle() {
        return start;
    }

    public int getOffset() {
        return start;
    }

    public int getStart() {
        return start;
    }

    public int getLength() {
        return length;
    }

    public int getCount() {
        return length;
    }

    public int getCharCount() {
        return length;
    }

    public int getPixelWidth() {
        return length;
    }
}
