package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;

/**
 * The answer to a semantic request: the view instance, the revision it was made at and the
 * result.
 */
public record Response(Context context, long revision, RequestResult result) {
    public Response {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(result, "result");
    }

    public RequestResult outcome() {
        return result;
    }
}
