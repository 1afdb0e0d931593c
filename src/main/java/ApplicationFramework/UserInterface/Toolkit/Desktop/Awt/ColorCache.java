package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A small colour cache that evicts its eldest entry once it holds more
 * than 64 entries.
 */
class ColorCache
    extends LinkedHashMap<Integer, Color>
{
  final PageRenderer owner;

  /**
   * With accessOrder true, the eldest entry is the least recently used one.
   */
  ColorCache(PageRenderer owner, int initialCapacity, float loadFactor, boolean accessOrder)
  {
    super(initialCapacity, loadFactor, accessOrder);
    Objects.requireNonNull(owner);
    this.owner = owner;
  }

  @Override
  protected boolean removeEldestEntry(Map.Entry<Integer, Color> eldest)
  {
    // This is checked after each insertion, so the map keeps at most 64 entries.
    return (size() > 64);
  }
}
