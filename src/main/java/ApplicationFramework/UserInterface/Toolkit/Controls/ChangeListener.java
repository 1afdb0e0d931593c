package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Single-method callback that takes an EditorChange, so it can be given as a lambda.
 */
public interface ChangeListener {
    void onChange(EditorChange change);
}
