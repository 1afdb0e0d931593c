package ApplicationFramework.UserInterface.Toolkit.Core.Transfer;

import java.util.List;

// 传输数据源。
public interface TransferSource {
    // 读取当前提供的格式。
    TransferOffer getContent();

    // 按给定格式列表读取内容。
    TransferResult fetch(List<TransferFormat<?>> formats);

    // 替换全部内容。
    void setContent(TransferContent content);
}
