/*
 * Describes a single tab of a strip. It offers caption text, an optional icon whose picture comes
 * from Java, and a close button flag. validate demands an accessible name and, in application
 * builds, a supplied image for icon tabs. create turns these into a TabStripItem. apply later
 * updates only the caption. The design reports version 2, lists TAB_KIND as its prerequisite
 * migration, and is detached.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabStripItem;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;

public final class TabDesign extends ControlDesign<TabStripItem>
{
  public static final Property<TabStripItem,TextValue> TEXT =
      Property.of("text", ValueType.COLOR, Defaults.NO_TEXT,
                  "Appearance", "Text", "Initial text.");

  /** An icon before the caption; its image comes from Java. */
  public static final Property<TabStripItem,Boolean> ICON =
      Property.of("icon", ValueType.BOOLEAN, Boolean.FALSE, "Appearance", "Icon",
                  "D336: an icon before the caption; its image comes from Java.");
  /**
   * Sits above IMAGE so IMAGE sees an initialised type during static initialisation.
   */
  private static final ValueType<ImageSource> IMAGE_TYPE = ValueType.of(
      "tab image", ImageSource.class);
  public static final Property<TabStripItem,ImageSource> IMAGE =
      Property.of("image", IMAGE_TYPE, EmptyPlaceholders.IMAGE, "Appearance",
                  "Icon image",
                  "Java image for the icon; preview uses a sample until "
                  + "supplied.");

  /** A close button after the caption; its press reaches the strip's close
      handler. */
  public static final Property<TabStripItem,Boolean> CLOSABLE =
      Property.of("closable", ValueType.BOOLEAN, Boolean.FALSE,
                  "Behaviour", "Closable",
                  "D336: a close button after the caption, whose press the "
                  + "strip's close handler receives.");

  private static final SchemaMigration TAB_KIND = new ProgressVariant(1L);

  /**
   * Declared after all properties, because the constructor reads them.
   */
  public static final TabDesign INSTANCE = new TabDesign();

  private TabDesign()
  {
    super("tab", TabStripItem.class, 0, 0, withCommonProperties(TEXT, ICON, IMAGE, CLOSABLE));
  }

  @Override
  public long getVersion()
  {
    return 2;
  }

  @Override
  protected List<SchemaMigration> getPrerequisites()
  {
    return List.of(TAB_KIND);
  }

  @Override
  public boolean isDetached()
  {
    return true;
  }

  @Override
  protected void validate(BuildContext context)
  {
    context.require(!context.name().isBlank(), "name",
        "tab requires an accessible name");
    // The placeholder image is recognised by identity, so only a different instance counts as
    // supplied.
    boolean withIcon = (Boolean) context.get(ICON);
    boolean iconSupplied =
        context.get(IMAGE) != EmptyPlaceholders.IMAGE;
    // Preview builds and tabs without an icon always pass; an application build with the icon on
    // fails while IMAGE still holds the placeholder.
    context.require(!context.isApplicationBuild() || !withIcon || iconSupplied,
        "image", "an icon tab needs its image from Java");
  }

  @Override
  protected TabStripItem create(BuildContext<TabStripItem> context,
      List<?> children)
  {
    var builder = TabStripItem.create(context.semanticId(),
        context.name(), TextSource.of(context.text(TEXT)));
    // The image reaches the builder only when the icon flag is on; an image set with the flag off
    // is ignored.
    if (context.get(ICON))
      builder.setHandler(context.get(IMAGE));
    builder.setContent(context.get(CLOSABLE));
    builder.setLayout(context.alignment());
    return builder.build();
  }

  @Override
  protected void apply(TabStripItem tab, BoundNode<TabStripItem> ctx)
  {
    // Only a caption change is applied in place; icon, image and closable take effect only when
    // the tab is created again.
    if (!ctx.isChanged(TEXT))
      return;
    tab.setText(ctx.batch(), TextSource.of(ctx.text(TEXT)));
  }
}
