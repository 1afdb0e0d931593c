/*
 * Pairs a named tab with one page control. create wraps the first child, together with a separate
 * part id for the tab, in a SemanticEntry. When the node's text changes, apply finds the matching
 * tab in the enclosing tab view's strip and renames it.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.SemanticEntry;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabStrip;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabView;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;

public final class TabPageDesign extends ControlDesign<SemanticEntry>
{
  // Pairs a tab with its single page content; the tab part is addressed
  // as "<name>.tab".
  public static final TabPageDesign INSTANCE = new TabPageDesign();

  private TabPageDesign()
  {
    super("tab-page", SemanticEntry.class, 1, 1, withBaseProperty(new Property[0]));
  }

  @Override
  protected void validate(BuildContext context)
  {
    context.require(!context.name().isBlank(), "name",
        "an item requires an accessible name");
  }

  @Override
  protected SemanticEntry create(
      BuildContext<SemanticEntry> context, List<?> children)
  {
    // The entry gets two ids: partId("tab") for the tab and semanticId for the page; the cast
    // fails if the child is not a BaseControl.
    return new SemanticEntry(context.partId("tab"),
        context.semanticId(), context.name(),
        (BaseControl) children.getFirst());
  }

  @Override
  protected List<String> getAliases(String name)
  {
    // Adds the dotted alias for the tab part next to the node's own name.
    return List.of(name + ".tab");
  }

  @Override
  protected void apply(SemanticEntry entry, BoundNode<SemanticEntry> ctx)
  {
    // Only a text change needs work; the tab then takes the node's name as both caption and
    // accessible name.
    if (!ctx.isChanged(Defaults.TEXT))
      return;
    // The container of a tab page is its tab view, whose strip holds the page's tab.
    TabStrip strip = ((TabView) ctx.container()).getStrip();
    UiBatch batch = ctx.batch();
    String name = ctx.name();
    SemanticId tabName = ctx.partId("tab");
    // No break, so every tab carrying the part id is updated.
    for (var tab : strip.getTabs())
    {
      if (tab.semanticId().equals(tabName))
      {
        tab.setText(batch, TextSource.of(name));
        tab.setName(batch, name);
      }
    }
  }
}
