package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Objects;

/**
 * One problem of a form: where it is, the node's identity and key and the property it concerns
 * (each empty when there is none), a stable code and a message.
 */
public record FormIssue(PropertyType source, String nodeId, String nodeKey, String property,
        String code, String message) {

    public FormIssue {
        Objects.requireNonNull(source, "source");
        Objects.requireNonNull(nodeId, "nodeId");
        Objects.requireNonNull(nodeKey, "nodeKey");
        Objects.requireNonNull(property, "property");
        Objects.requireNonNull(code, "code");
        Objects.requireNonNull(message, "message");
    }

    /** For example {@code main.form:3:5: #a1b2c3d4e5f6 title: invalid property value}. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(source.toString()).append(": ");
        if (!nodeId.isEmpty()) {
            text.append('#').append(nodeId).append(' ');
        }
        if (!property.isEmpty()) {
            text.append(property).append(": ");
        }
        return text.append(message).toString();
    }
}
