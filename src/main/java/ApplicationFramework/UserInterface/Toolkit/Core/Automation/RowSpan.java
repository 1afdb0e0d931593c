package ApplicationFramework.UserInterface.Toolkit.Core.Automation;

/**
 * 공개가 허용된 row 범위 [start, end]입니다.
 */
record RowSpan(long start, long end) {
}
