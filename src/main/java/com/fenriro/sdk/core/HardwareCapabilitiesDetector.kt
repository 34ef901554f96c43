/*
 * Classifies the device into a PerformanceLevel by checking, in order, listed device identifiers,
 * SoC name pairs in Build.HARDWARE, GPU name pairs in the renderer string, and finally the native
 * ABI with the CPU core count. The companion's static initialization loads the native library and
 * then fills three lookup maps. detectPerformanceClass reads those maps through
 * findPerformanceByPair and containsAllIgnoreCase, which both match by case-insensitive substring.
 * The first rule that yields a level returns it, so earlier tables take precedence over later
 * ones. Every call also logs the gathered hardware details.
 */
package com.fenriro.sdk.core

import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import app.dispatch.PerformanceLevel
import logging.LoggerHolder
import java.io.File
import java.util.HashMap
import java.util.Locale
import java.util.Scanner

class HardwareCapabilitiesDetector {

    companion object {

        @JvmStatic
        private external fun getAbi(): DeviceAbi

        /**
         * Companion initializers run in textual order, so the library is loaded before the maps
         * are filled and before any getAbi call.
         */
        init {
            System.loadLibrary("native-core-sdk")
        }

        @JvmField
        val modelPerformanceMap: HashMap<String, PerformanceLevel>
                = HashMap()

        @JvmField
        val socPerformanceMap: HashMap<Pair<String, String>, PerformanceLevel>
                = HashMap()

        @JvmField
        val gpuPerformanceMap: HashMap<Pair<String, String>, PerformanceLevel>
                = HashMap()

        init {
            // Each key is matched as a substring of HARDWARE, BOARD, DEVICE or MODEL, so a key
            // like a5xelte also matches any longer string containing it.
            modelPerformanceMap["SM-A105F"] = PerformanceLevel.PERF_C3_MEDIUM
            modelPerformanceMap["SM-J260F"] = PerformanceLevel.PERF_C1_LOWEST
            modelPerformanceMap["Redmi 6A"] = PerformanceLevel.PERF_C1_LOWEST
            modelPerformanceMap["exynos7580"] = PerformanceLevel.PERF_C0_NOT_SUPPORTED
            modelPerformanceMap["a5xelte"] = PerformanceLevel.PERF_C0_NOT_SUPPORTED
            modelPerformanceMap["SM-A510F"] = PerformanceLevel.PERF_C0_NOT_SUPPORTED

            // A SoC entry matches when Build.HARDWARE contains both parts; for example, exynos9810
            // holds exynos and 9810 and gives PERF_C4_HIGH.
            socPerformanceMap[Pair("exynos", "8895")] = PerformanceLevel.PERF_C4_HIGH
            socPerformanceMap[Pair("exynos", "9810")] = PerformanceLevel.PERF_C4_HIGH
            socPerformanceMap[Pair("exynos", "9820")] = PerformanceLevel.PERF_C4_HIGH
            socPerformanceMap[Pair("exynos", "1280")] = PerformanceLevel.PERF_C4_HIGH
            socPerformanceMap[Pair("exynos", "1330")] = PerformanceLevel.PERF_C4_HIGH
            socPerformanceMap[Pair("exynos", "1380")] = PerformanceLevel.PERF_C4_HIGH
            socPerformanceMap[Pair("exynos", "1480")] = PerformanceLevel.PERF_C4_HIGH
            socPerformanceMap[Pair("exynos", "2100")] = PerformanceLevel.PERF_C4_HIGH
            socPerformanceMap[Pair("exynos", "2200")] = PerformanceLevel.PERF_C4_HIGH
            socPerformanceMap[Pair("exynos", "2400")] = PerformanceLevel.PERF_C4_HIGH

            socPerformanceMap[Pair("exynos", "990")] = PerformanceLevel.PERF_C5_HIGHEST

            socPerformanceMap[Pair("kirin", "970")] = PerformanceLevel.PERF_C4_HIGH
            socPerformanceMap[Pair("kirin", "980")] = PerformanceLevel.PERF_C4_HIGH
            socPerformanceMap[Pair("kirin", "990")] = PerformanceLevel.PERF_C5_HIGHEST

            // Keys 512 to 639 map to HIGH and 640 to 750 to HIGHEST; a renderer such as Adreno
            // (TM) 650 contains adreno and 650, so it gives PERF_C5_HIGHEST.
            for (i in 512 until 640) {
                gpuPerformanceMap[Pair("adreno", i.toString() + "")] =
                    PerformanceLevel.PERF_C4_HIGH
            }
            for (i in 640..750) {
                gpuPerformanceMap[Pair("adreno", i.toString() + "")] =
                    PerformanceLevel.PERF_C5_HIGHEST
            }

            // Mali keys include the g prefix, so a renderer containing Mali-G78 matches mali and
            // g78.
            gpuPerformanceMap[Pair("mali", "g78")] =
                PerformanceLevel.PERF_C5_HIGHEST
            gpuPerformanceMap[Pair("mali", "g710")] =
                PerformanceLevel.PERF_C5_HIGHEST
            gpuPerformanceMap[Pair("mali", "g715")] =
                PerformanceLevel.PERF_C5_HIGHEST
            gpuPerformanceMap[Pair("mali", "g720")] =
                PerformanceLevel.PERF_C5_HIGHEST
        }

        /**
         * Estimates the device performance class from known models, SoCs, the GPU renderer
         * string and finally the ABI and CPU core count.
         */
        @JvmStatic
        fun detectPerformanceClass(renderer: String?): PerformanceLevel {

            val abi = getAbi()
            val cpuCoresCount = Runtime.getRuntime().availableProcessors()
            // This text is built only for logging; the Build fields and the renderer are printed
            // as they are, so a null renderer shows as null.
            val hardwareString =
                "Hardware info:" +
                        "\n\tBOARD = " + Build.BOARD +
                        "\n\tHARDWARE = " + Build.HARDWARE +
                        "\n\tDEVICE = " + Build.DEVICE +
                        "\n\tMODEL = " + Build.MODEL +
                        "\n\tMANUFACTURER = " + Build.MANUFACTURER +
                        "\n\tBRAND = " + Build.BRAND +
                        "\n\tABI = $abi" +
                        "\n\tCores = $cpuCoresCount" +
                        "\n\tRenderer = $renderer"
            Log.d("HardwareCapabilities", hardwareString)
            LoggerHolder.logger?.log("HardwareCapabilities", hardwareString)

            var perfClass: PerformanceLevel? = null

            // The loop stops at the first matching entry in HashMap iteration order, which is
            // unspecified, so if two keys match the same device either one may win.
            for (modelEntry in modelPerformanceMap) {
                if (containsAllIgnoreCase(Build.HARDWARE, modelEntry.key) ||
                    containsAllIgnoreCase(Build.BOARD, modelEntry.key) ||
                    containsAllIgnoreCase(Build.DEVICE, modelEntry.key) ||
                    containsAllIgnoreCase(Build.MODEL, modelEntry.key)
                ) {
                    perfClass = modelEntry.value
                    break
                }
            }

            if (perfClass != null) {
                return perfClass!!
            }
            // The SoC lookup inspects only Build.HARDWARE, not BOARD or MODEL.
            perfClass = findPerformanceByPair(Build.HARDWARE, socPerformanceMap)
            if (perfClass != null) {
                return perfClass!!
            }
            // A null renderer makes this lookup return null, and control falls through to the ABI
            // rules.
            perfClass = findPerformanceByPair(renderer, gpuPerformanceMap)
            if (perfClass != null) {
                return perfClass!!
            }

            perfClass = PerformanceLevel.PERF_C2_LOW

            // On 32-bit ARM, fewer than four cores is unsupported and eight or more is LOW (the
            // default set above); four to seven cores depends on whether cpuinfo reveals a 64-bit
            // CPU.
            if (abi == DeviceAbi.ARM_V7) {
                if (cpuCoresCount < 4) return PerformanceLevel.PERF_C0_NOT_SUPPORTED
                if (cpuCoresCount >= 8) return perfClass!!
                else {
                    // Look for a 64-bit CPU in /proc/cpuinfo
                    var isBeast = false
                    try {
                        Scanner(File("/proc/cpuinfo")).use { s ->
                            while (s.hasNextLine()) {
                                var line = s.nextLine()
                                line = line.lowercase(Locale.ENGLISH)

                                // This accepts lines such as CPU architecture: 8, or a processor
                                // line naming AArch64; any line containing cpu, architecture and
                                // the digit 8 counts.
                                if (line.contains("cpu") && line.contains("architecture") && line.contains("8")) {
                                    isBeast = true
                                    break
                                } else if (line.contains("processor") && line.contains("aarch64")) {
                                    isBeast = true
                                    break
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(
                            "HardwareCapabilities",
                            "Cannot detect cpu architecture!", e
                        )
                        LoggerHolder.logger?.log(
                            "HardwareCapabilities",
                            "Cannot detect cpu architecture!"
                        )
                    }
                    // For example, a four-core ARM_V7 device whose cpuinfo shows a 64-bit CPU gets
                    // PERF_C1_LOWEST instead of PERF_C0_NOT_SUPPORTED.
                    perfClass = if (isBeast) {
                        PerformanceLevel.PERF_C1_LOWEST
                    } else {
                        PerformanceLevel.PERF_C0_NOT_SUPPORTED
                    }
                    return perfClass!!
                }
            } else if (abi == DeviceAbi.ARM_V8) {
                if (cpuCoresCount < 8) {
                    perfClass = PerformanceLevel.PERF_C2_LOW
                } else {
                    perfClass = PerformanceLevel.PERF_C3_MEDIUM
                }
                return perfClass!!
            } else if (abi == DeviceAbi.X86 || abi == DeviceAbi.X86_64) {
                perfClass = PerformanceLevel.PERF_C1_LOWEST
                return perfClass!!
            } else {
                perfClass = PerformanceLevel.PERF_C0_NOT_SUPPORTED
                return perfClass!!
            }
        }

        /**
         * Returns true only when a non-empty value contains every word, comparing in lower case
         * with Locale.ENGLISH. A null or empty value gives false, an empty word list gives true
         * for a non-empty value, and a null word throws NullPointerException.
         */
        @JvmStatic
        fun containsAllIgnoreCase(value: String?, vararg words: String?): Boolean {
            if (!TextUtils.isEmpty(value)) {
                var value = value!!
                value = value.lowercase(Locale.ENGLISH)
                for (word in words) {
                    if (!value.contains(word!!.lowercase(Locale.ENGLISH))) {
                        return false
                    }
                }
                return true
            }
            return false
        }

        /**
         * Returns the level of the first map entry whose two key parts both occur in value, or
         * null when value is null or nothing matches; entries are visited in HashMap iteration
         * order.
         */
        @JvmStatic
        fun findPerformanceByPair(
            value: String?,
            map: HashMap<Pair<String, String>, PerformanceLevel>
        ): PerformanceLevel? {
            value?.let { v ->
                for ((key, value1) in map) {
                    if (containsAllIgnoreCase(v, key.first, key.second)) {
                        return value1
                    }
                }
            }
            return null
        }
    }
}
