package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowChromeAppearance;

/**
 * ネイティブの外観イベントを受け取る側。
 */
interface NativeEventSink {

    /**
     * この外観を受け付けるか判定する。
     *
     * @param appearance 外観
     * @return 受け付ける場合は {@code true}
     */
    boolean accepts(WindowChromeAppearance appearance);

    /**
     * 外観を配信する。
     *
     * @param appearance 外観
     */
    void dispatch(WindowChromeAppearance appearance);

    /**
     * 保留中の処理を完了させる。既定の実装は何もしない。
     */
    default void flush() {
    }

}
