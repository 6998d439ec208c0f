package co.taltevio.weltalia.jsexposed;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;

/**
 * JS-exposed module that CustomWrappersGen wraps; the tree uses no member of it.
 */
@CustomWrap
public class FunctionsHandler {
}
