package com.smart.sdk;

/** Stand-in of the vendor SDK's keyboard modes. */
public enum InputMode {
    UseRealityKeyboard,
    UseCloudKeyboard
}
