package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.List;
import java.util.Optional;

/**
 * An after block of a form that extends another: the controls it adds after the inherited node
 * with the given id.
 */
record AfterBlock(String anchorId, Optional<ControlTarget> placement, List<FormNode> controls,
        PropertyType source) implements DesignBlock {

    AfterBlock {
        controls = List.copyOf(controls);
    }

    @Override
    public void accept(DesignTreeMigrator visitor) {
        visitor.recordAddedControls(this);
    }

    /** Writes {@code after #<id> [in <tag>[@n]] { ... }} with the added controls. */
    @Override
    public void write(StringBuilder out, Registry registry) {
        out.append("after #").append(anchorId);
        placement.ifPresent(target -> target.write(out));
        out.append(" {\n");
        for (FormNode control : controls) {
            DesignedDocuments.writeControl(out, control, registry, 1, null);
        }
        out.append("}\n");
    }

    @Override
    public boolean hasContent() {
        return !controls.isEmpty();
    }
}
