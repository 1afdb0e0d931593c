package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.UnderlineStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import java.util.List;

/**
 * Non-numeric enum part. Lives inside a themed property.
 */
final class EnumPart extends ConfigOption {

  EnumPart(final String name, final int flags) {
    super(name, flags);
  }

  @Override Object read(final ConfigReader reader, final ConfigNode node,
                        final String key, final String path) {
    // Parsing always yields an UnderlineStyle here, so the cast in store holds for parsed values.
    return resolveEnum(reader, node, key, path);
  }

  /**
   * Parses an {@link UnderlineStyle} name.
   *
   * @param reader the reader
   * @param node the section node
   * @param key the entry key
   * @param path entry source path
   * @return the style
   */
  UnderlineStyle resolveEnum(final ConfigReader reader, final ConfigNode node,
                             final String key, final String path) {
    final String name = reader.stringValue(node, key, path, null);

    // Resolve the name through the style table
    final UnderlineStyle style = borderStylesByName.get(name);
    // A name missing from the style table is reported at the entry's path instead of returning
    // null, so storeEnum never gets a null style from parsing.
    if (style == null) {
      throw reader.problem(path, ThemeProblemKind.UNDERLINE_STYLE);
    }
    return style;
  }

  /**
   * Stores a style into the choice slot.
   *
   * @param state the row state
   * @param style the style
   */
  void storeEnum(final RecordState state, final UnderlineStyle style) {
    // The option's flags value is the index into choices, so it must stay below the row state's
    // slot count of 64.
    final int bit = getFlags();
    state.choices[bit] = style;
  }

  @Override void addTo(final String prefix, final ThemeKey key,
                       final RecordSchema schema, final List out) {
    final UnderlineStyle[] choices = UnderlineStyle.values();
    // The choice kind lists a tag for every style constant.
    final ValueKind kind = ValueKind.choice(ValueRenderer.tagsOf(borderStylesByName, choices));
    register(prefix, key, schema, kind, new IndexedCheck(getFlags()), out);
  }

  @Override void write(final RecordState state, final Object part) {
    storeEnum(state, (UnderlineStyle) part);
  }
}
