package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.List;
import java.util.Map;

/** A control of a form as the build and the checks read it. */
public interface Node {

    /** The control's tag, such as {@code button}. */
    String kind();

    String key();

    /** The control's permanent identity. */
    String id();

    PropertyType location();

    /** The property values as written, by name. */
    Map<String, PropertyValue> attributes();

    List<? extends Node> children();

    default List<? extends Node> getChildren() {
        return children();
    }

    /** A problem with the given property of this control (empty for the control as a whole). */
    FormIssue issue(String property, String message);

    default FormIssue error(String property, String message) {
        return issue(property, message);
    }

    /** Whether the form declares this control as an exported part. */
    boolean isDeclared();

    /** Whether the application edits this control through a binding: exported parts are bound. */
    default boolean isEditable() {
        return isDeclared();
    }
}
