package ApplicationFramework.UserInterface.Toolkit.Core;

/** The kind behind {@link InvalidationKind#PAINT}. */
final class PaintInvalidationKind extends InvalidationKind {

    PaintInvalidationKind(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean propagatesUpward() {
        return false;
    }

    @Override
    public boolean needsRepaint() {
        return true;
    }

    @Override
    public boolean needsRelayout() {
        return false;
    }
}
