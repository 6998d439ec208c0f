package co.taltevio.weltalia.network

private const val HEADER_ACCEPT_LANGUAGE = "Accept-Language"
private const val HEADER_ENV = "X-PSH-ENV"
private const val HEADER_LANG = "X-PSH-LANG"
/**
 * 15 × 1024 × 1024 = 15,728,640 bytes, i.e. 15 MiB.
 */
private const val CACHE_MAX_SIZE = 15L * 1024 * 1024
