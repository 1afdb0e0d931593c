package ElraTix;

import java.nio.file.Path;
import java.util.Comparator;

/**
 * Orders paths deepest-first, ties broken by reverse string order, so a child
 * comes before its parent.
 */
class PathDepthComparator implements Comparator {
    public int comparePaths(Path a, Path b) {
        // Arguments are swapped so the greater name count sorts first: a/b/c (3) precedes a/b (2).
        int byDepth = Integer.compare(b.getNameCount(), a.getNameCount());
        if (byDepth != 0) {
            return byDepth;
        }
        return b.toString().compareTo(a.toString());
    }
    @Override
    public int compare(Object o1, Object o2) {
        return comparePaths((Path) o1, (Path) o2);
    }
}
