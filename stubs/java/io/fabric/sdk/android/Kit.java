// Stand-in for Fabric, which no registry serves: a kit does nothing but exist.
package io.fabric.sdk.android;

public abstract class Kit {
}
