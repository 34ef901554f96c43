package com.fenriro.sdk.core

import androidx.annotation.Keep

/**
 * The CPU instruction set that native-core-sdk reports for the running process.
 */
@Keep
enum class DeviceAbi {
    ARM_V7,
    ARM_V8,
    X86,
    X86_64
}
