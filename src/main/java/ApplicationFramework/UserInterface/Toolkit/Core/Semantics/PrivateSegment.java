package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

final class PrivateSegment extends Future {
    PrivateSegment(String privateKey) {
        super(privateKey, "private segment");
    }

    @Override
    char kind() {
        // Must equal SemanticId's private kind 'p' so that parsed IDs keep this class.
        return 'p';
    }
}
