package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * ネイティブハンドルの不透明な値。アドレスと、それに付随するオブジェクトを保持する。
 */
final class NativeHandle {
    /** アドレス 0 のハンドル。 */
    static final NativeHandle NONE = new NativeHandle(null, 0L);

    /**
     * The accompanying object travels with the address, and a handle made by of only carries it
     * when the address is not 0.
     */
    private final Object value;
    private final long address;

    private NativeHandle(Object value, long address) {
        this.value = value;
        this.address = address;
    }

    /**
     * オブジェクトとアドレスからハンドルを生成する。
     *
     * @param value 付随するオブジェクト
     * @param address ネイティブアドレス
     * @return アドレスが 0 のとき {@link #NONE}
     */
    static NativeHandle of(Object value, long address) {
        // Every 0 address becomes NONE and its object is dropped, so isNone() and NONE agree for
        // handles made here.
        return address == 0L ? NONE : new NativeHandle(value, address);
    }

    /**
     * @return アドレスが 0 のとき {@code true}
     */
    boolean isNone() {
        // Decided by address, so use this test instead of comparing to NONE.
        return address == 0L;
    }

    /**
     * @return 付随するオブジェクト
     */
    Object getValue() {
        return value;
    }

    /** @return ネイティブアドレス */
    long getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return address == 0L ? "NativeHandle(none)" : "NativeHandle(0x" + Long.toHexString(address) + ")";
    }

}
