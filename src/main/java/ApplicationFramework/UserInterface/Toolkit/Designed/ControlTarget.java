package ApplicationFramework.UserInterface.Toolkit.Designed;

/**
 * The container a change or after block is written for ({@code in <tag>[@schema]}): its tag,
 * its schema and whether the block names one.
 */
record ControlTarget(String containerType, long schema, boolean specified) {

    boolean isSpecified() {
        return specified;
    }

    /** Writes {@code " in <tag>[@schema]"}, or nothing when no container is named. */
    void write(StringBuilder out) {
        if (specified) {
            out.append(" in ").append(containerType);
            DesignedDocuments.writeSchema(out, schema);
        }
    }
}
