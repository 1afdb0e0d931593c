/*
 * Compares two semantic snapshots and returns a readable message for the first difference found,
 * or null when nothing differs. compareViews checks the context, then the node count, then each
 * node pair in list order through compareNodes, and finally the relationship lists. compareNodes
 * checks ID, role, label, enabled flag and actions before handing the property maps to
 * compareProperties. Each check returns as soon as it finds a difference, so the message names
 * only the earliest mismatch in that order.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class SemanticComparator {
    private SemanticComparator() {
    }

    /**
     * Both arguments must be non-null; a null one throws NullPointerException naming it "expected"
     * or "actual". Nodes are paired by position, so the same nodes in another order are reported
     * as changed nodes.
     */
    public static String compareViews(Dispatcher view1, Dispatcher view2) {
        Dispatcher v1 = Objects.requireNonNull(view1, "expected");
        Dispatcher v2 = Objects.requireNonNull(view2, "actual");

        Context id1 = v1.context();
        Context id2 = v2.context();

        if (!id1.equals(id2)) {
            return "semantic view instance changed from " + id1 + " to " + id2;
        }

        List<SemanticsNode> nodes1 = v1.nodes();
        List<SemanticsNode> nodes2 = v2.nodes();
        int count1 = nodes1.size();
        int count2 = nodes2.size();
        if (count1 != count2) {
            return "semantic node count changed from " + count1 + " to " + count2;
        }
        for (int i = 0; i < count1; i++) {
            String difference = compareNodes(nodes1.get(i), nodes2.get(i));
            if (difference != null) {
                return difference;
            }
        }

        // Reached only when every node pair matched; its result, null or a message, becomes the
        // result of the whole comparison.
        return compareRelationships(v1.relationships(), v2.relationships());
    }

    public static String compareNodes(SemanticsNode expected, SemanticsNode actual) {
        SemanticsNode n1 = Objects.requireNonNull(expected, "expected");
        SemanticsNode n2 = Objects.requireNonNull(actual, "actual");

        SemanticId nodeId1 = n1.id();
        SemanticId nodeId2 = n2.id();
        if (!nodeId1.equals(nodeId2)) {
            return "semantic node ID changed from " + nodeId1 + " to " + nodeId2;
        }

        Role role1 = n1.role();
        Role role2 = n2.role();
        // Roles are compared by reference, so two distinct role objects with equal names still
        // count as a change.
        if (role1 != role2) {
            return "semantic node " + nodeId1 + " role changed from " + role1 + " to " + role2;
        }

        String name1 = n1.label();
        String name2 = n2.label();
        if (!name1.equals(name2)) {
            return "semantic node " + nodeId1 + " name changed from \"" + name1 + "\" to \"" + name2 + "\"";
        }

        boolean enabled1 = n1.enabled();
        boolean enabled2 = n2.enabled();
        if (enabled1 != enabled2) {
            return "semantic node " + nodeId1 + " enabled state changed from " + enabled1 + " to " + enabled2;
        }

        // Set equality ignores order, so only added or removed actions are reported.
        Set<?> actions1 = n1.actions();
        Set<?> actions2 = n2.actions();
        if (!actions1.equals(actions2)) {
            return "semantic node " + nodeId1 + " actions changed from " + actions1 + " to " + actions2;
        }

        return compareProperties(nodeId1, n1.properties(), n2.properties());
    }

    /**
     * Relationships are compared slot by slot with SemanticRelationship.equals, so a reordered
     * list is reported at the first slot that differs. Returns null when both lists are equal,
     * including when both are empty.
     */
    public static String compareRelationships(List<SemanticRelationship> expected,
                                              List<SemanticRelationship> actual) {
        List<SemanticRelationship> r1 = Objects.requireNonNull(expected, "expected");
        List<SemanticRelationship> r2 = Objects.requireNonNull(actual, "actual");
        int count1 = r1.size();
        int count2 = r2.size();
        if (count1 != count2) {
            return "semantic relationship count changed from " + count1 + " to " + count2;
        }
        for (int i = 0; i < count1; i++) {
            SemanticRelationship e1 = r1.get(i);
            SemanticRelationship e2 = r2.get(i);
            if (!e1.equals(e2)) {
                return "semantic relationship at slot " + i + " changed from " + e1 + " to " + e2;
            }
        }
        return null;
    }

    /**
     * Counts are checked first, so a property that is only added shows up as a count change. A
     * swap keeps the count and is caught by the lookup instead: expected {a, b} against actual {a,
     * c} gives "lost property b".
     */
    private static String compareProperties(SemanticId nodeId, SemanticPropertyMap expected, SemanticPropertyMap actual) {
        int count1 = expected.size();
        int count2 = actual.size();
        if (count1 != count2) {
            return "semantic node " + nodeId + " property count changed from " + count1 + " to " + count2;
        }

        List<PropertyValue<?>> values1 = expected.getProperties();
        List<PropertyValue<?>> values2 = actual.getProperties();
        for (PropertyValue<?> element1 : values1) {
            SemanticKey<?> key1 = element1.key();
            PropertyValue<?> element2 = findProperty(values2, key1);
            if (element2 == null) {
                return "semantic node " + nodeId + " lost property " + key1;
            }

            SemanticKey<?> key2 = element2.key();
            // The lookup matched on key name only, so this step catches a key that keeps its name
            // but differs in its full definition.
            if (!key1.equals(key2)) {
                return "semantic node " + nodeId + " property definition changed for " + key1;
            }

            Object value1 = element1.value();
            Object value2 = element2.value();
            if (!value1.equals(value2)) {
                return "semantic node " + nodeId + " property " + key1 + " changed from " + value1 + " to " + value2;
            }
        }

        return null;
    }

    /**
     * Linear scan that returns the first entry whose key name matches, or null; compareProperties
     * calls it once per expected property.
     */
    private static PropertyValue<?> findProperty(List<PropertyValue<?>> values, SemanticKey<?> key) {
        KeyName name = key.name();
        for (PropertyValue<?> value : values) {
            if (value.key().name().equals(name)) {
                return value;
            }
        }

        return null;
    }
}
