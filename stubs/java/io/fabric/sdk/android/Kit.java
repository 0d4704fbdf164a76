package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's kit type (crash reporting service, not served by any registry): carries
 * nothing.
 */
public abstract class Kit {
}
