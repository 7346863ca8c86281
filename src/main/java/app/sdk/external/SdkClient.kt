package app.sdk.external

/** The SDK's face to the host app; its calls are extensions in app.sdk.util. */
object SdkClient
