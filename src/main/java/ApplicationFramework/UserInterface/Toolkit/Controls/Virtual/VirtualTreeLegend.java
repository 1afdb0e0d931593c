/*
 * Immutable named legend for a virtual tree: a title plus between one and MAX_ENTRIES entries,
 * each with a distinct icon key. The constructor validates everything up front and keeps its own
 * copy of the entry list, so the getters expose fixed values.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public final class VirtualTreeLegend
{
    public static final int MAX_ENTRIES = 64;

    private final String name;

    private final TextSource title;

    private final List<VirtualTreeLegendEntry> entries;

    public VirtualTreeLegend(String name, TextSource title, List<VirtualTreeLegendEntry> rawEntries)
    {
        if(name == null || name.isBlank())
            throw new IllegalArgumentException("semanticName must not be blank");
        this.name = name;
        this.title = Objects.requireNonNull(title, "title");
        var values = Objects.requireNonNull(rawEntries, "entries");
        if(values.isEmpty())
            throw new IllegalArgumentException("a virtual-tree legend must not be empty");
        if(values.size() > MAX_ENTRIES)
            throw new IllegalArgumentException("a virtual-tree legend exceeds "
            + VirtualTreeLegend.MAX_ENTRIES);
        // List.copyOf gives an unmodifiable list, so later changes to the caller's list do not
        // reach this legend.
        this.entries = List.copyOf(values);

        var seen = new HashSet<Long>(this.entries.size());
        // Example: entries keyed 3, 5, 3 fail on the third entry with "repeats icon key 3".
        for(VirtualTreeLegendEntry entry : this.entries)
            if(!seen.add(Objects.requireNonNull(entry, "entry").getIconKey()))
                throw new IllegalArgumentException(
                "a virtual-tree legend repeats icon key " + entry.getIconKey());
    }
    public String getName()
    {
        return this.name;
    }
    public TextSource getTitle()
    {
        return this.title;
    }
    public List<VirtualTreeLegendEntry> getEntries()
    {
        return this.entries;
    }
}
