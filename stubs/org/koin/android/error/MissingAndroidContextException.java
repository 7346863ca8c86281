// Stand-in for koin-android's MissingAndroidContextException (koin-android is served only as an
// AAR, which Maven puts on no class path).
package org.koin.android.error;

public class MissingAndroidContextException extends RuntimeException {
    public MissingAndroidContextException(String message) {
        super(message);
    }
}
