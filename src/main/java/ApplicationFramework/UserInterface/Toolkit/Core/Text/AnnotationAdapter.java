/*
 * Turns each run index reported by the range index into an AnnotationVisitor call, passing the
 * run's start, end and caption text along with the same index.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Objects;

final class AnnotationAdapter implements IndexVisitor {

    private final AnnotationVisitor destination;
    final CodeLineAnnotations annotations;

    AnnotationAdapter(CodeLineAnnotations annotations, AnnotationVisitor destination) {
        Objects.requireNonNull(annotations);
        this.annotations = annotations;
        this.destination = destination;
    }

    @Override
    public void visit(int id) {
        long start = this.annotations.runs.startAt(id);
        long end = this.annotations.runs.endAt(id);
        CharSequence text = this.annotations.texts[id];
        // The id is forwarded as the message id, so messageAt with it returns this annotation's
        // message.
        this.destination.visit(start, end, text, id);
    }

}
