package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/** Converts one query result to another. */
public interface SemanticResultTransform {
    /**
     * Converts one result.
     *
     * @param source result to convert
     * @return converted result
     */
    QueryResult transform(QueryResult source);
}
