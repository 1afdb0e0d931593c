package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * デスクトップのテーマ状態のスナップショット。
 */
interface ThemeSnapshot {

    /**
     * アピアランス名を返す。
     *
     * @return アピアランス名
     */
    String getAppearanceName();

    /**
     * アクセント名を返す。
     *
     * @return アクセント名
     */
    String getAccentName();

    /**
     * スクローラースタイル名を返す。
     *
     * @return スクローラースタイル名
     */
    String getScrollerStyle();

    /**
     * このスナップショットから描画用の値を構築する。
     *
     * @param reduceTransparency 透過性低下が有効なら {@code true}
     * @param increasedContrast 高コントラストが有効なら {@code true}
     * @return 構築した値
     */
    ArgbColor toRenderHints(boolean reduceTransparency, boolean increasedContrast);

    /**
     * 暗色有無を返す。
     *
     * @return 暗色なら {@code true}、明色なら {@code false}、未確定なら {@code null}
     */
    Boolean isDark();

    /**
     * 高コントラスト有無を返す。
     *
     * @return 有効なら {@code true}、無効なら {@code false}、未確定なら {@code null}
     */
    Boolean isHighContrast();

    /**
     * 透過設定を返す。
     *
     * @return 有効なら {@code true}、無効なら {@code false}、未確定なら {@code null}
     */
    Boolean isTranslucent();

    /**
     * スクロールバー幅を返す。
     *
     * @return 幅。未確定なら {@code null}
     */
    Long getScrollerWidth();

    /**
     * 表示ロケールタグを返す。
     *
     * @return ロケールタグ
     */
    String getLocale();

    /**
     * アクセシビリティ名を返す。
     *
     * @return アクセシビリティ名
     */
    String getAccessibilityName();

}
