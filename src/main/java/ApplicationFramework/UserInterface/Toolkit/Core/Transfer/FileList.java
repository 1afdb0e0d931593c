package ApplicationFramework.UserInterface.Toolkit.Core.Transfer;

import java.nio.file.Path;
import java.util.List;

// 文件列表，按来源给出的顺序。
public record FileList(List<Path> paths) {
    // 复制为不可修改的列表；空元素会被拒绝。
    public FileList {
        paths = List.copyOf(paths);
    }
}
