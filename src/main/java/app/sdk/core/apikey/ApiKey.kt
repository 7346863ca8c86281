package app.sdk.core.apikey

/** The API key that the host app was given, still encrypted and Base64-encoded. */
class ApiKey(val encodedKey: String)
