package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** A node with a position in a stable order. */
interface OrderedNode {
    long order();
}
