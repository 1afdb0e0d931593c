package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Retention limits of a tree table: pageLimit caps the retained tree nodes and columnLimit the
 * columns whose widths are kept.
 */
public record CacheLimits(int pageLimit, int columnLimit) {
}
