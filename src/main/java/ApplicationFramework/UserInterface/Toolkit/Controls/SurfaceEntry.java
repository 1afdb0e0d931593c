package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The state {@link PaintContext2} records when it opens a composited surface: the clip depth,
 * the number of deferred fills and whether a transform was open.
 */
final class SurfaceEntry {

    private final int clipDepth;
    private final int deferredCount;
    private final boolean inTransform;

    SurfaceEntry(int clipDepth, int deferredCount, boolean inTransform) {
        this.clipDepth = clipDepth;
        this.deferredCount = deferredCount;
        this.inTransform = inTransform;
    }

    int getClipDepth() {
        return clipDepth;
    }

    int getDeferredCount() {
        return deferredCount;
    }

    boolean isInTransform() {
        return inTransform;
    }
}
