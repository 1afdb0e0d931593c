/*
 * File-list format: visitors are sent to visitFiles, content is transferable across processes, it
 * describes itself as "files", and validation rejects only a null FileList.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Transfer;

import java.util.Objects;

// 文件列表传输格式。
final class FileListFormat extends TransferFormat<FileList> {
    @Override
    public <R> R accept(FormatVisitor<R> visitor) {
        return visitor.visitFiles(this);
    }

    @Override
    public boolean isTransferable() {
        return true;
    }

    @Override
    public String describe() {
        return "files";
    }

    @Override
    FileList validate(FileList value) {
        return Objects.requireNonNull(value, "value");
    }
}
