package ApplicationFramework.UserInterface.Toolkit.Core;

/**
 * A side along one axis: {@link #START} or {@link #END}.
 */
public final class Side extends NamedOrdinal {

    public static final Side START = new Side("START", 0);
    public static final Side END = new Side("END", 1);

    private Side(String name, int ordinal) {super(name, ordinal);}
}
