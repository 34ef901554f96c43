/*
 * Drives the connection manager, which Koin provides after EditorInitializer starts it, through
 * Robolectric's shadow ConnectivityManager. A local HTTP server acts as the internet probe, named
 * through a system property. stop() registers a network callback and start() removes it.
 * onAvailable sets CONNECTED only once the probe answers 200, while onLost sets DISCONNECTED at
 * once. A logger placed in LoggerHolder captures the manager's lines, and tearDown undoes Koin,
 * the server, the property and the logger so later tests begin without them.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.core.ext.Logger
import app.effects.ui.ConnectionState
import com.sun.net.httpserver.HttpServer
import editor.EditorInitializer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import logging.LoggerHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NetworkConnectionManagerTest {

    /**
     * Port 0 lets the system choose a free port, which is read back later from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @After
    fun tearDown() {
        stopKoin()
        server.stop(0)
        System.clearProperty("app.internetProbeUrl")
        LoggerHolder.logger = null
    }

    @Test
    fun aNetworkCountsOnceTheProbeAnswersAndGoesWhenLost() {
        // The handler reads this on each request, so changing it decides what the next probe
        // receives.
        var status = 200
        // A length of -1 sends the headers with no response body.
        server.createContext("/") { it.sendResponseHeaders(status, -1); it.close() }
        server.start()
        System.setProperty("app.internetProbeUrl", "http://127.0.0.1:${server.address.port}/")
        val app = RuntimeEnvironment.getApplication()
        // The host's logger, which the SDK's classes write to besides Logcat.
        val lines = CopyOnWriteArrayList<String>()
        LoggerHolder.logger = object : Logger {
            override fun log(source: String?, message: String) { lines += "$source: $message" }
        }
        startKoin(EditorInitializer(app))
        val manager = GlobalContext.get().get<NetworkConnectionManager>()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = ShadowNetwork.newInstance(7)
        shadowOf(connectivity).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })

        // stop() registers the callback, as the view models call it on start.
        manager.stop()
        val callback = shadowOf(connectivity).networkCallbacks.single()
        assertEquals(ConnectionState.UNDEFINED, manager.playerJob.value)

        // A failing probe leaves the state as it was.
        status = 500
        callback.onAvailable(network)
        // The fixed sleep gives the failing probe time to run before the check that the state
        // stayed UNDEFINED.
        Thread.sleep(500)
        assertEquals(ConnectionState.UNDEFINED, manager.playerJob.value)

        status = 200
        callback.onAvailable(network)
        // The probe result arrives off the test thread, so the state is polled every 20 ms for up
        // to 30 s.
        val deadline = System.currentTimeMillis() + 30000
        while (manager.playerJob.value != ConnectionState.CONNECTED && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        assertEquals(ConnectionState.CONNECTED, manager.playerJob.value)

        callback.onLost(network)
        // This is checked with no wait, so onLost has already changed the state by the time the
        // call returns.
        assertEquals(ConnectionState.DISCONNECTED, manager.playerJob.value)
        // With the only network lost, the manager logs a count of zero connections.
        assertTrue(lines.contains("ConnectionManager: checkValidNetworks(); connections = 0"))

        // start() unregisters it again.
        manager.start()
        assertEquals(0, shadowOf(connectivity).networkCallbacks.size)
    }
}
