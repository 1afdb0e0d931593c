package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/** Streams a byte range of a {@link Utf8Text} region to a sink.<br> */
public final class Utf8RegionSource implements TextSource {

    /**
     * The range is checked by {@link TextSource#ofUtf8Region}; the region is kept, not copied.
     */
    Utf8RegionSource(Utf8Text region, int start, int count) {
        this.region = region;
        this.start = start;
        this.count = count;
    }

    @Override
    public void writeTo(TextSink destination) {
        destination.begin();
        destination.appendRegion(this.region, this.start, this.count);
    }

    private final Utf8Text region;
    private final int start;
    private final int count;

}
