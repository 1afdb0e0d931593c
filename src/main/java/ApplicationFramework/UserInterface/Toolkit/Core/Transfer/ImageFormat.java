/*
 * Image format: visitors go to visitImage, content is transferable across processes, it describes
 * itself as "image", and validation rejects only a null TransferImage.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Transfer;

import java.util.Objects;

// 图片传输格式。
final class ImageFormat extends TransferFormat<TransferImage> {
    @Override
    public <R> R accept(FormatVisitor<R> visitor) {
        return visitor.visitImage(this);
    }

    @Override
    public boolean isTransferable() {
        return true;
    }

    @Override
    public String describe() {
        return "image";
    }

    @Override
    TransferImage validate(TransferImage value) {
        return Objects.requireNonNull(value, "value");
    }
}
