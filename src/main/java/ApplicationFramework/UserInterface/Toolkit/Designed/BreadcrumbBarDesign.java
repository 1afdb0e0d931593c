/*
 * Describes a breadcrumb bar for the designer. An overflow button name, the path of locations and
 * a location callback join the common properties. validate checks the path, create builds a
 * BreadcrumbBar from the property values, and apply pushes a changed overflow name onto a live
 * bar. The sample path and the no-op callback are single instances, so a value the application
 * supplied is told apart from the default by identity.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BarEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.BarEventListener;
import ApplicationFramework.UserInterface.Toolkit.Controls.BreadcrumbBar;
import ApplicationFramework.UserInterface.Toolkit.Controls.BreadcrumbLocation;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;

import java.util.List;

public final class BreadcrumbBarDesign extends ControlDesign<BreadcrumbBar>
{
  public static final Property<BreadcrumbBar,TextValue> OVERFLOW_NAME =
      Property.of("overflow-name", ValueType.COLOR, Defaults.NO_TEXT,
                  "Accessibility", "Overflow button name",
                  "What a screen reader calls the button listing hidden "
                  + "locations.");
  /**
   * Must stay above PATH, because static fields initialise in order and PATH would otherwise get a
   * null default; DEFAULT_HANDLER precedes HANDLER for the same reason.
   */
  private static final BreadcrumbLocation[] DEFAULT_PATH =
      defaultPath();
  private static final ValueType<BreadcrumbLocation[]> PATH_TYPE =
      ValueType.of("breadcrumb path", BreadcrumbLocation[].class);
  public static final Property<BreadcrumbBar,BreadcrumbLocation[]> PATH =
      Property.of("items", PATH_TYPE, DEFAULT_PATH, "Behaviour", "Path",
                  "Java-owned path; preview uses a sample until supplied.");
  private static final BarEventListener DEFAULT_HANDLER =
      new NoOpControlCallback();
  private static final ValueType<BarEventListener> HANDLER_TYPE =
      ValueType.of("Breadcrumb callback", BarEventListener.class,
                   BarEvent.class);
  public static final Property<BreadcrumbBar,BarEventListener> HANDLER =
      Property.of("handler", HANDLER_TYPE, DEFAULT_HANDLER, "Behaviour",
                  "Callback", "Java-owned location callback.");

  /**
   * Kept after every property, since the constructor reads HANDLER, OVERFLOW_NAME and PATH and
   * would see nulls if it ran first.
   */
  public static final BreadcrumbBarDesign INSTANCE =
      new BreadcrumbBarDesign();

  /**
   * Sample path of three locations with ids 0, 1 and 2, the last being the current one.
   */
  private static BreadcrumbLocation[] defaultPath()
  {
    var first = BreadcrumbLocation.of(0L,
        "Documents");
    var second = BreadcrumbLocation.of(1L,
        "Projects");
    var current = BreadcrumbLocation.of(2L,
        "Current");
    return new BreadcrumbLocation[] { first, second, current };
  }

  private BreadcrumbBarDesign()
  {
    super("breadcrumb-bar", BreadcrumbBar.class, 0, 0,
        withCommonProperties(HANDLER, OVERFLOW_NAME, PATH));
  }

  @Override
  protected void validate(BuildContext context)
  {
    BreadcrumbLocation[] path = (BreadcrumbLocation[]) context.get(PATH);
    // Identity decides: outside application builds any path passes, while an application build
    // fails while the property still holds the DEFAULT_PATH instance, even though another array
    // with equal content would pass.
    boolean supplied = !context.isApplicationBuild() || path != DEFAULT_PATH;
    context.require(supplied, "items",
        "a breadcrumb bar needs its path from Java");
    // With the next check the path must hold 1 to 64 locations; a 65-entry path fails below.
    context.require(path.length > 0, "items",
        "a breadcrumb bar shows at least its current location");
    context.require(path.length <= 64, "items",
        "a breadcrumb bar shows at most 64 locations");
  }

  @Override
  protected BreadcrumbBar create(
      BuildContext<BreadcrumbBar> context, List<?> children)
  {
    // An empty name becomes "Location"; List.of copies the array's elements into an unmodifiable
    // list and rejects a null element.
    var builder = BreadcrumbBar.builder(
        context.semanticId(), context.name().isEmpty()
            ? "Location" : context.name(),
        List.of(context.get(PATH)));
    builder.setListener(context.get(HANDLER));
    String overflowName = context.text(OVERFLOW_NAME);
    // A blank overflow name leaves the builder's own setting untouched.
    if (!overflowName.isBlank())
      builder.setOverflowName(overflowName);
    builder.setAlignment(context.alignment());
    return builder.build();
  }

  @Override
  protected void apply(BreadcrumbBar bar, BoundNode<BreadcrumbBar> ctx)
  {
    // Only the overflow name is updated in place; other changes are ignored here.
    if (!ctx.isChanged(OVERFLOW_NAME))
      return;
    UiBatch batch = ctx.batch();
    String name = ctx.text(OVERFLOW_NAME);
    // A blank name falls back to "More locations".
    bar.setOverflowButtonName(batch,
        name.isBlank() ? "More locations" : name);
  }
}
