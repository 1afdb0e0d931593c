package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The public value surface of {@link ImageView}, exposed through
 * {@link ImageView#TYPE}.
 */
public final class ImageViewSource extends ControlSkinView {

    private final ImageView imageView;

    ImageViewSource(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }

    /** @return the current image-source reference */
    public ImageSource getContent() {
        // This reads through content(), so the same host-access assertion applies.
        return imageView.content();
    }
}
