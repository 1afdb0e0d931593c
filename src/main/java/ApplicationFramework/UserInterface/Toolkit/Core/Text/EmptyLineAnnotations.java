/*
 * Empty annotation source: count reports zero, and each query rejects a null visitor and then
 * delivers nothing.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Objects;

final class EmptyLineAnnotations implements LineAnnotations {

    @Override
    public int count() {
        return 0;
    }

    @Override
    public void forEachAnnotation(long startOffset, long endOffset, AnnotationVisitor destination) {
        Objects.requireNonNull(destination, "destination");
    }

}
