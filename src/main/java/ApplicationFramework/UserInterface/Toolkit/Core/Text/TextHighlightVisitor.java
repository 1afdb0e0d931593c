/*
 * Visitor with one method per highlight case. Each shown HighlightStyle subclass calls exactly one
 * of these from pick.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/**
 * Visitor over composition highlight styles.<br>
 */
public interface TextHighlightVisitor<T> {

    T visitNone();

    T visitPlain();

    T visitHint();

    T visitSelected();

    T visitTarget();

    T visitActive();
}
