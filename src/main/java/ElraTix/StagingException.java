package ElraTix;

import java.io.IOException;

/// A staged update tree failed a safety or contract validation.
@SuppressWarnings("serial")
final class StagingException extends IOException
    {
    /// Creates an exception with an operator-facing failure message.
    ///
    /// @param message failure description
    StagingException(String message) { super(message); }

    /// Creates an exception with an operator-facing message and cause.
    ///
    /// @param message failure description
    /// @param cause underlying failure
    StagingException(String message,Throwable cause)
        { super(message,cause); }
    }
