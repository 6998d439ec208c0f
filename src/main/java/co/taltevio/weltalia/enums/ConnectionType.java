package co.taltevio.weltalia.enums;

/**
 * The kind of network the device is connected to.
 */
public enum ConnectionType {
    NO_CONNECTION, WIFI, MOBILE_DATA
}
