/*
 * Cell control kind that carries a required semantic name and a non-null image source. It takes
 * part in double dispatch: describeChange passes this object to the other kind's
 * describeChoiceCell. When two image views are compared, a change is reported only if their source
 * identity or source rectangle differs.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

import java.util.Objects;

public class ImageViewContent
extends CellControlKind {
    private final String name;
    private final ImageSource content;

    public ImageViewContent(String name, ImageSource content) {
        this.name = CellControlKind.requireSemanticName(name);
        this.content = Objects.requireNonNull(content, "content");
    }

    public final String getName() {
        return this.name;
    }

    public final ImageSource getContent() {
        return this.content;
    }

    @Override
    final void accept(CellControlVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    final String describeChange(CellControlKind other) {
        return other.describeChoiceCell(this);
    }

    @Override
    final String describeChoiceCell(ImageViewContent other) {
        ImageSource otherContent = other.content;
        if (otherContent.sourceId() != this.content.sourceId()) {
            return "image content source identity changed";
        }
        Rect otherRect = otherContent.sourceRect();
        Rect rect = this.content.sourceRect();
        if (!otherRect.equals(rect)) {
            return "image content source rectangle changed from " + String.valueOf(otherRect) + " to " + String.valueOf(rect);
        }
        return null;
    }

    @Override
    final String getKindName() {
        return "imageView";
    }
}
