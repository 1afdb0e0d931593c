package ApplicationFramework.UserInterface.Toolkit.Core;

/** The kind behind {@link InvalidationKind#SEMANTICS}. */
final class SemanticsInvalidationKind extends InvalidationKind {

    SemanticsInvalidationKind(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean propagatesUpward() {
        return false;
    }

    @Override
    public boolean needsRepaint() {
        return false;
    }

    @Override
    public boolean needsRelayout() {
        return false;
    }
}
