/*
 * Describes a zoomable image view whose only extra property is the image content. validate
 * requires an accessible name, and create passes the id, name, content and alignment to the view
 * builder.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.ZoomableImageView;

import java.util.List;

public final class ZoomableImageViewDesign extends ControlDesign<ZoomableImageView>
{
  private static final ValueType<ImageSource> CONTENT_TYPE = ValueType.of(
      "image content", ImageSource.class);
  /**
   * Defaults to the shared image placeholder; unlike TabDesign, validate does not reject the
   * placeholder in application builds.
   */
  public static final Property<ZoomableImageView,ImageSource> CONTENT =
      Property.of("content", CONTENT_TYPE, EmptyPlaceholders.IMAGE, "Behaviour", "Content", "Initial content.");

  /**
   * Declared after CONTENT, which the constructor reads.
   */
  public static final ZoomableImageViewDesign INSTANCE =
      new ZoomableImageViewDesign();

  private ZoomableImageViewDesign()
  {
    super("zoomable-image-view", ZoomableImageView.class, 0, 0,
        withCommonProperties(CONTENT));
  }

  @Override
  protected void validate(BuildContext context)
  {
    context.require(!context.name().isBlank(), "name",
        "zoomable-image-view requires an accessible name");
  }

  @Override
  protected ZoomableImageView create(
      BuildContext<ZoomableImageView> context, List<?> children)
  {
    var builder = ZoomableImageView.newBuilder(
        context.semanticId(),
        context.name(), context.get(CONTENT));
    // Alignment is the only common property forwarded to the builder here.
    builder.withLayout(context.alignment());
    return builder.build();
  }
}
