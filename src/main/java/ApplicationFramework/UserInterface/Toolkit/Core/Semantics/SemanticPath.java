/*
 * Wraps a SemanticId and adds segments only as authored segments; no method here adds a private
 * one. Derived IDs come back either as plain SemanticIds (resolve, child) or wrapped again
 * (withSegment). Equality follows the wrapped ID.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * An authored {@link SemanticId}. Only authored segments can be appended
 * through this type.
 */
public final class SemanticPath {
    private final SemanticId id;

    private SemanticPath(SemanticId id) {
        this.id = id;
    }

    /**
     * The whole string becomes one authored segment and is not read as canonical text. For
     * example, parse("a/b") holds a single segment "a/b", whose canonical form is "a3:a/b".
     */
    public static SemanticPath parse(String path) {
        SemanticId parsed = SemanticId.ofAuthored(path);
        return new SemanticPath(parsed);
    }

    public SemanticId getId() {
        return id;
    }

    public SemanticId resolve(String relativePath) {
        return id.appendAuthored(relativePath);
    }

    public SemanticId child(String relativePath) {
        return resolve(relativePath);
    }

    public SemanticPath withSegment(String segment) {
        SemanticId child = id.appendAuthored(segment);
        return new SemanticPath(child);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof SemanticPath) {
            SemanticPath path = (SemanticPath) other;
            return id.equals(path.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id.canonicalForm();
    }
}
