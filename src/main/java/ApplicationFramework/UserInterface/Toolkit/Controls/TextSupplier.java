package ApplicationFramework.UserInterface.Toolkit.Controls;

/// A supplier of a plain string.
public interface TextSupplier
{
    /// Gets the plain string this supplier represents.
    ///
    /// @return the plain string representation
    String text();
}
