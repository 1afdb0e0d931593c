/*
 * Double-dispatch target for TransferFormat.accept: each concrete format calls the method for its
 * kind. Rich text also passes its TextFormat, and LocalFormat, whose value type is open, arrives
 * at the generic visitOther.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Transfer;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextFormat;

// 传输格式的类型化访问者，每种格式各有一个方法。
public interface FormatVisitor<R> {
    R visitText(TransferFormat<ImmutableText> format);

    R visitImage(TransferFormat<TransferImage> format);

    R visitFiles(TransferFormat<FileList> format);

    R visitRichText(TransferFormat<ImmutableText> format, TextFormat textFormat);

    <V> R visitOther(TransferFormat<V> format);
}
