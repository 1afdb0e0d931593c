package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

/**
 * The identity of a popup definition, such as a control's drop-down list. Two ids are the same
 * popup when their text is equal.
 */
public record PopupId(String id) {

    public PopupId {
        Objects.requireNonNull(id, "id");
    }

    /**
     * The popup named {@code name} beneath {@code owner}, for example the "date" popup of a date
     * selector. The owner's canonical form keeps ids of different owners apart.
     */
    public static PopupId of(SemanticId owner, String name) {
        Objects.requireNonNull(owner, "owner");
        Objects.requireNonNull(name, "name");
        return new PopupId(owner.appendPrivate(name).canonicalForm());
    }

    public static PopupId derive(SemanticId owner, String name) {
        return of(owner, name);
    }

    public static PopupId named(SemanticId owner, String name) {
        return of(owner, name);
    }

    public String getId() {
        return id;
    }
}
