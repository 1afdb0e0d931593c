package ApplicationFramework.UserInterface.Toolkit.Core;

/** The kind behind {@link InvalidationKind#LAYOUT}. */
final class LayoutInvalidationKind extends InvalidationKind {

    LayoutInvalidationKind(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean propagatesUpward() {
        return true;
    }

    @Override
    public boolean needsRepaint() {
        return true;
    }

    @Override
    public boolean needsRelayout() {
        return true;
    }
}
