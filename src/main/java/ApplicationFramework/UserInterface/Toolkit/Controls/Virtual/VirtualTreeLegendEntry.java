package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;
import java.util.Objects;

/**
 * One line of a {@link VirtualTreeLegend}: the icon it explains, the further icons it describes
 * (keys of the tree's icon catalogue) and its text.
 */
public final class VirtualTreeLegendEntry
{
    private final long iconKey;

    private final List<Long> describedIconKeys;

    private final TextSource text;

    /** The described keys are copied; they may repeat keys of other entries. */
    public VirtualTreeLegendEntry(long iconKey, List<Long> describedIconKeys, TextSource text)
    {
        this.iconKey = iconKey;
        this.describedIconKeys = List.copyOf(Objects.requireNonNull(describedIconKeys, "describedIconKeys"));
        this.text = Objects.requireNonNull(text, "text");
    }
    public long getIconKey()
    {
        return this.iconKey;
    }
    /** Same as {@link #getIconKey()}. */
    public long getKey()
    {
        return this.iconKey;
    }
    /** Same as {@link #getIconKey()}. */
    public long icon()
    {
        return this.iconKey;
    }
    public List<Long> getDescribedIconKeys()
    {
        return this.describedIconKeys;
    }
    /** Same as {@link #getDescribedIconKeys()}. */
    public List<Long> describedIcon()
    {
        return this.describedIconKeys;
    }
    public TextSource getText()
    {
        return this.text;
    }
}
