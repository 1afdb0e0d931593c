package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/// A palette with one value for each of the four row-selection operations.
public interface RowSelectionPalette<T> {
    /**
     * Each operation's chooseFrom calls exactly one of these four methods.
     */
    T forAdd();

    T forRemove();

    T forClear();

    T forAll();
}
