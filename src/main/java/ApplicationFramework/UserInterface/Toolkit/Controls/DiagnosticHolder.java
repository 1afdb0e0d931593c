package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Given to the {@link WindowContent} constructor to receive the content as soon as its
 * diagnostics are set up, before the rest of the construction runs.
 */
public interface DiagnosticHolder {
    void bind(WindowContent content);
}
