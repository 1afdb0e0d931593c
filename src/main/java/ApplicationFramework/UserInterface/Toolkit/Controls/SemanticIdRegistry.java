/*
 * Maps each semantic ID to a readable description of its owner, and throws
 * IllegalArgumentException naming both owners when a second claim arrives for the same ID.
 * Controls get their ID from themselves or, once an assigner is set, from the assigner, falling
 * back to the control's own ID when the assigner returns null.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.LinkedHashMap;
import java.util.Map;

/** Records the owner of each semantic ID and rejects duplicates. */
final class SemanticIdRegistry {

    private final Map<SemanticId, String> owners =
            new LinkedHashMap<>();
    private SemanticIdAssigner assigner;

    void setAssigner(
            SemanticIdAssigner assigner) {
        this.assigner = assigner;
    }

    void registerRoot(SemanticId id,
            String title) {
        claim(id,
                "application root \"" + title + '"');
    }

    void register(BaseControl control) {
        // With no assigner, an ephemeral control whose lifecycle is already closed is skipped and
        // claims nothing.
        if (assigner == null && control.isEphemeral()
                && control.getLifecycle().isClosed()) {
            return;
        }

        String owner = "control "
                + control.getClass().getName()
                + " \"" + control.getLabel() + '"';
        SemanticId id = assigner == null
                ? control.getSemanticId()
                : assigner.getSemantic(control);
        if (id == null) {
            id = control.getSemanticId();
        }
        claim(id, owner);
    }

    void claim(SemanticId id, String newOwner) {
        // putIfAbsent keeps the first owner and returns it, so the map is left unchanged when the
        // duplicate error is thrown.
        String existingOwner
                = owners.putIfAbsent(id, newOwner);
        if (existingOwner != null) {
            throw duplicateError(id,
                    existingOwner, newOwner);
        }
    }

    static IllegalArgumentException duplicateError(
            SemanticId id, String existingOwner,
            String newOwner) {
        return new IllegalArgumentException(
                "duplicate semantic ID " + id
                        + " is owned by both "
                        + existingOwner
                        + " and " + newOwner);
    }

}
