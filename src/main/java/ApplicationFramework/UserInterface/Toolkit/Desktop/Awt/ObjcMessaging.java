package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * Objective-C のクラス、セレクタ、文字列とメッセージ送信を扱う境界。
 */
interface ObjcMessaging {
    /**
     * Objective-C クラスを取得する。
     * @param name the class name to resolve
     * @return the class handle
     */
    NativeHandle classHandle(String name);

    /**
     * Objective-C セレクタを取得する。
     * @param name the selector name
     * @return the selector handle
     */
    NativeHandle selectorHandle(String name);

    /**
     * 通知名の文字列ハンドルを取得する。
     * @param name the notification name
     * @return the string handle
     */
    NativeHandle notificationNameHandle(String name);

    /**
     * 名前付き文字列定数のハンドルを取得する。
     * @param name the constant's name
     * @return the string handle
     */
    NativeHandle constantStringHandle(String name);

    /**
     * オブジェクトを返すメッセージを送信する。
     * @param receiver the receiver
     * @param selector the selector handle
     * @param argument the single argument
     * @return the returned object handle
     */
    NativeHandle sendObject(NativeHandle receiver, NativeHandle selector, NativeHandle argument);

    /**
     * 真偽値を返すメッセージを送信する。
     * @param receiver the receiver
     * @param selector the selector handle
     * @param argument the single argument
     * @return the returned value
     */
    boolean sendBoolean(NativeHandle receiver, NativeHandle selector, NativeHandle argument);

    /**
     * 引数なしでオブジェクトを返すメッセージを送信する。
     * @param receiver the receiver
     * @param selector the selector handle
     * @return the returned object handle, {@link NativeHandle#NONE} by default
     */
    default NativeHandle invoke(NativeHandle receiver, NativeHandle selector) {
        // The defaults send nothing. A provider that overrides only some methods gets NONE, false
        // or the caller's fallback from the rest.
        return NativeHandle.NONE;
    }

    /**
     * 整数引数でオブジェクトを返すメッセージを送信する。
     * @param receiver the receiver
     * @param selector the selector handle
     * @param argument the integer argument
     * @return the returned object handle, {@link NativeHandle#NONE} by default
     */
    default NativeHandle invokeWithLong(NativeHandle receiver, NativeHandle selector, long argument) {
        return NativeHandle.NONE;
    }

    /**
     * 真偽値を返すメッセージを送信する。
     * @param receiver the receiver
     * @param selector the selector handle
     * @param defaultValue the value returned by default
     * @return the returned value
     */
    default boolean invokeWithBoolean(NativeHandle receiver, NativeHandle selector, boolean defaultValue) {
        // The caller's value is returned unchanged when no message is sent.
        return defaultValue;
    }

    /**
     * 引数を一つ取り真偽値を返すメッセージを送信する。
     * @param receiver the receiver
     * @param selector the selector handle
     * @param argument the single argument
     * @param returnValue the value returned by default
     * @return the returned value
     */
    default boolean invokeWithBooleanAndHandle(NativeHandle receiver, NativeHandle selector, NativeHandle argument, boolean returnValue) {
        return returnValue;
    }

    /**
     * 整数を返すメッセージを送信する。
     * @param receiver the receiver
     * @param selector the selector handle
     * @param argument the value returned by default
     * @return the returned integer value
     */
    default long invokeReturningLong(NativeHandle receiver, NativeHandle selector, long argument) {
        // The argument doubles as the fallback result.
        return argument;
    }

    /**
     * double の配列を返すメッセージを送信する。
     *
     * @param receiver the receiver
     * @param selector the selector handle
     * @return the returned values, {@code null} by default
     */
    default double[] invokeReturningDoubles(NativeHandle receiver, NativeHandle selector) {
        // Callers must expect null when the method is not overridden.
        return null;
    }

    /**
     * double を返すメッセージを送信する。
     * @param receiver the receiver
     * @param selector the selector handle
     * @param argument the value returned by default
     * @return the returned double value
     */
    default double invokeWithDouble(NativeHandle receiver, NativeHandle selector, double argument) {
        return argument;
    }

    /**
     * 任意個の引数でメッセージを送信する。
     * @param receiver the receiver
     * @param selector the selector handle
     * @param arguments the arguments
     */
    default void invokeVariadic(NativeHandle receiver, NativeHandle selector, Object... arguments) {
    }

    /**
     * ハンドルの文字列値を取得する。
     * @param value the string handle
     * @return the string, {@code null} by default
     */
    default String stringValue(NativeHandle value) {
        return null;
    }

    /**
     * リスナーへ通知を届けるターゲットオブジェクトを作る。
     *
     * <p>作ったターゲットは {@link #release} で解放する。</p>
     *
     * @param listener 通知先
     * @return ターゲット、既定では {@link NativeHandle#NONE}
     */
    default NativeHandle createTarget(ChangeListener listener) {
        // NONE here makes AppleThemeObserver.installCallback return false, so
        // AppleThemeObserver.create returns null.
        return NativeHandle.NONE;
    }

    /**
     * オブジェクトを解放する。
     *
     * @param handle 解放するオブジェクト
     */
    default void release(NativeHandle handle) {
    }

    /**
     * 空のハンドルを返す。
     *
     * @return 既定では {@link NativeHandle#NONE}
     */
    default NativeHandle nullHandle() {
        // Returns the same NONE that isNone() reports as empty.
        return NativeHandle.NONE;
    }

    /** オブジェクトを保持する。 */
    default void retain(NativeHandle handle) {
    }

    /**
     * 受信者がセレクタに応答するか調べる。
     * @param receiver the receiver
     * @param selector the selector name
     * @return 応答する場合は {@code true}、既定では {@code false}
     */
    default boolean respondsTo(NativeHandle receiver, String selector) {
        // Without an override every receiver is reported as not responding.
        return false;
    }
}
