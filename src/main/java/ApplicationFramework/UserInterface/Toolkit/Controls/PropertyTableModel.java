/*
 * Serves grouped properties to the virtual tree table as an ItemStore. Properties that share a
 * name form one group. Each group is a root row with a negative key, and its properties are child
 * rows under their own keys. Cell text comes from the property entry and from an optional
 * InspectedValue per key, clipped to a fixed length. Each instance is built whole in the
 * constructor and swapped into the tree by PropertyInspector on update; only the two header
 * strings are assigned afterwards.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ChildrenState;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ItemStore;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PropertyTableModel implements ItemStore {

    PropertyTableModel(List<PropertyEntry> properties,
        long revision, Map<Long, InspectedValue> valueMap) {
        if (revision < 0L)
            throw new IllegalArgumentException("revision must be nonnegative");
        this.properties = properties;
        this.revision = revision;
        this.valueMap = Map.copyOf(valueMap);
        for (PropertyEntry property : properties) {
            long key = property.key();
            // Property keys must be unique; the first duplicate throws before it is added to any
            // group.
            if (propertiesByKey.putIfAbsent(key, property) != null)
                throw new IllegalArgumentException("duplicate property key " + key);
            String name = property.name();
            Long group = keysByName.get(name);
            if (group == null) {
                // Group rows use negative keys: -1 - group index
                group = -1L - keysByName.size();
                keysByName.put(name, group);
                ArrayList<Long> children = new ArrayList<>();
                keysByGroup.put(group, children);
            }
            keysByGroup.get(group).add(key);
        }
        groupNames = List.copyOf(keysByName.keySet());
        // Every value key must name a known property; getProperty throws IllegalArgumentException
        // on the first unknown one.
        for (Long key : valueMap.keySet()) {
            getProperty(key);
        }
    }

    PropertyEntry getProperty(long key) {
        PropertyEntry property = propertiesByKey.get(key);
        if (property == null)
            throw new IllegalArgumentException("unknown property key " + key);
        return property;
    }

    @Override public long getTotalRows() { return revision; }
    @Override public long getRootCount() { return groupNames.size(); }
    @Override public long getRootKey(long index) {
        if (index < 0L || index >= groupNames.size())
            throw new IndexOutOfBoundsException();
        // Inverse of the numbering in the constructor: index 0 is key -1, and index 2 is key -3.
        return -1L - index;
    }
    @Override public long findRootKey(long key) {
        // For a group key k this returns -1 - k, which is its index, so -3 gives 2; any other key
        // gives -1.
        return keysByGroup.containsKey(key) ? -1L - key : -1L;
    }
    @Override public ChildrenState getChildrenState(long parentKey) {
        return ChildrenState.RESOLVED;
    }
    @Override public long getChildCount(long parentKey) {
        List<Long> children = keysByGroup.get(parentKey);
        return children == null ? 0L : (long) children.size();
    }
    @Override public long getChildKey(long parentKey, long index) {
        // Throws NullPointerException for a key that is not a group, and ArithmeticException for
        // an index beyond int range.
        return keysByGroup.get(parentKey).get(Math.toIntExact(index));
    }
    @Override public long resolveChildKey(long parentKey, long childKey) {
        List<Long> children = keysByGroup.get(parentKey);
        return children == null ? -1L : children.indexOf(childKey);
    }

    @Override public long size() {
        return 2L;
    }

    @Override public long getParentKey(long path) {
        return path;
    }

    @Override public long getFirstChildKey(long path) {
        return path < 0L || path >= 2L ? -1L : path;
    }

    @Override public int widthOf(long ordinal) {
        // The default width of a column: column 0 is 155 wide, and every other column is 165.
        return ordinal == 0L ? 155 : 165;
    }

    @Override
    public void setLabel(long parentKey, TextSink result) {
        result.begin();
        appendClipped(parentKey == 0L ? propertyHeader : valueHeader,
            false, result);
    }

    @Override
    public void setLabelRange(long parentKey, long firstSlot, TextSink result) {
        result.begin();
        // Group rows show their name in slot 0 only; the other slots stay empty after begin().
        if (parentKey < 0L) {
            if (firstSlot == 0L) {
                int index = Math.toIntExact(-1L - parentKey);
                appendClipped(groupNames.get(index), false, result);
            }
            return;
        }
        PropertyEntry property = getProperty(parentKey);
        InspectedValue value = valueMap.get(parentKey);
        // Slot 0 shows the property's own value() text. The other slots show the inspected text,
        // or nothing when the key has no entry. The marker is requested only in slot 0, and only
        // when an entry exists and is truncatable.
        appendClipped(firstSlot == 0L ? property.value()
            : value == null ? "" : value.text(),
            firstSlot == 0L && value != null && value.isTruncatable(), result);
    }

    /** Appends at most 1024 characters, leaving room for a " *" marker when requested. */
    private static void appendClipped(String value, boolean tabular,
        TextSink result) {
        int length = value.length();
        int limit = tabular ? 1024 - 2 : 1024;
        int end = Math.min(limit, length);
        // Steps back one char when the cut would leave a high surrogate without its low half.
        // Example: tabular text of 2000 chars keeps 1022 chars plus " *", 1024 in all.
        if (end > 0 && end < length && Character.isHighSurrogate(value.charAt(end - 1))) --end;
        result.appendSequence(value.substring(0, end));
        if (tabular) result.appendSequence(" *");
    }

    final List<PropertyEntry> properties;
    final Map<Long, PropertyEntry> propertiesByKey = new HashMap<>();
    final Map<String, Long> keysByName = new LinkedHashMap<>();
    final Map<Long, List<Long>> keysByGroup = new LinkedHashMap<>();
    final List<String> groupNames;
    final Map<Long, InspectedValue> valueMap;
    final long revision;
    String propertyHeader = "Property";
    String valueHeader = "Value";

}
