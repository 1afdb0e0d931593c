/*
 * A segment with kind 'a', the marker SemanticId writes before an authored segment's length.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

final class AuthoredSegment extends Future {
    AuthoredSegment(String authored) {
        super(authored, "authored segment");
    }

    @Override
    char kind() {
        return 'a';
    }
}
