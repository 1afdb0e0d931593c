/*
 * Describes an image view that shows one ImageSource under an accessible name. validate rejects a
 * blank name, and buildImageView passes the id, name and content to the view's builder, then the
 * alignment.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageViewBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;

/** The design of the image view. */
public final class ImageView extends ControlDesign {

    /**
     * Type of the content property; its values are ImageSource objects, and the default is the
     * EmptyPlaceholders.IMAGE placeholder.
     */
    private static final ValueType<ImageSource> imageContentType = ValueType.javaOnly("image content", ImageSource.class);

    /** Image content. */
    public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.ImageView, ImageSource> content = Property.create("content", imageContentType, EmptyPlaceholders.IMAGE, "Behaviour", "Content", "Initial content.");

    /** Singleton design. */
    public static final ImageView instance = new ImageView();

    private ImageView() {
        super("image-view", ApplicationFramework.UserInterface.Toolkit.Controls.ImageView.class, 0, 0, ControlDesign.withCommonProperties(content));
    }

    /** Requires an accessible name. */
    @Override protected void validate(BuildContext context) {
        context.check(!context.name().isBlank(), "name", "image-view requires an accessible name");
    }

    /** Builds the image view control. */
    protected ApplicationFramework.UserInterface.Toolkit.Controls.ImageView buildImageView(BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.ImageView> context, List<?> children) {
        final SemanticId id = context.id();
        final String name = context.name();
        final Alignment alignment = context.alignment();

        // The content goes straight into the builder call, so each view is built with whatever
        // ImageSource the property holds, including the placeholder when none was authored.
        final ImageViewBuilder builder =
                ApplicationFramework.UserInterface.Toolkit.Controls.ImageView.builder(id, name, context.get(content));

        // The alignment is handed to setInsets.
        builder.setInsets(alignment);
        return builder.build();
    }

    @Override protected Object createControl(BuildContext context, List children) {
        return buildImageView(context, children);
    }
}
