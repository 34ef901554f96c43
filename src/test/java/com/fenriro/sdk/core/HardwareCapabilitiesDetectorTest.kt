package com.fenriro.sdk.core

import app.dispatch.PerformanceLevel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HardwareCapabilitiesDetectorTest {

    @Test
    fun performanceClassComesFromTheGpuThenTheAbi() {
        // The GPU renderer string rates a device that no model or SoC entry knows.
        assertEquals(PerformanceLevel.PERF_C4_HIGH, HardwareCapabilitiesDetector.detectPerformanceClass("Adreno (TM) 618"))
        assertEquals(PerformanceLevel.PERF_C5_HIGHEST, HardwareCapabilitiesDetector.detectPerformanceClass("Adreno (TM) 640"))
        assertEquals(PerformanceLevel.PERF_C5_HIGHEST, HardwareCapabilitiesDetector.detectPerformanceClass("Mali-G78 MP14"))
        // An unknown GPU falls back to the ABI, which the native stand-in does not report.
        assertEquals(PerformanceLevel.PERF_C0_NOT_SUPPORTED, HardwareCapabilitiesDetector.detectPerformanceClass("SwiftShader"))
        assertEquals(PerformanceLevel.PERF_C0_NOT_SUPPORTED, HardwareCapabilitiesDetector.detectPerformanceClass(null))
    }

    @Test
    fun matchingNeedsEveryWordIgnoringCase() {
        assertTrue(HardwareCapabilitiesDetector.containsAllIgnoreCase("Exynos9810", "exynos", "9810"))
        assertFalse(HardwareCapabilitiesDetector.containsAllIgnoreCase("exynos9810", "exynos", "990"))
        assertFalse(HardwareCapabilitiesDetector.containsAllIgnoreCase("", "exynos"))
    }
}
