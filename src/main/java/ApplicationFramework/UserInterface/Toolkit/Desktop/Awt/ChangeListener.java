package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * ネイティブ側からの変更通知を受け取る窓口。
 */
interface ChangeListener {
    /** 通知を受けたときにターゲットへ送られるセレクタ。 */
    String OBSERVED_NOTIFICATION_SELECTOR = "toolkitObservedNotification:";

    /** メインスレッドでの実行に使うセレクタ。 */
    String RUN_ON_MAIN_THREAD_SELECTOR = "toolkitRunOnMainThread:";

    /** 変更があったことを告げる。 */
    void notifyChanged();

    /** 監視を開始する。 */
    void start();

}
