/*
 * Holds the tracking setup: client token, environment, variant, an optional service, a crash
 * reporting flag and extra settings, plus a nested Core of transport and batching options. Core
 * overrides toString with a fixed field list, and the companion keeps a private default Core.
 */
package app.tracking.config

import java.net.Proxy
import okhttp3.Authenticator
import site.TrackingSite
import tracing.HeaderType

data class Configuration(
    val coreConfig: Core,
    val clientToken: String,
    val env: String,
    val variant: String,
    val service: String?,
    val crashReportsEnabled: Boolean,
    val additionalConfig: Map<String, Any?>
){
    data class Core constructor(
        val needsClearTextHttp: Boolean,
        val enableDeveloperModeWhenDebuggable: Boolean,
        val firstPartyHostsWithHeaderTypes: Map<String, Set<HeaderType>>,
        val batchSize: Int,
        val uploadFrequency: Int,
        val proxy: Proxy?,
        val proxyAuth: Authenticator,
        val site: TrackingSite,
        val batchProcessingLevel:Int,
        val backpressureStrategy: BackPressureStrategy
    ) {
        /**
         * Prints each Core field in declaration order, and also writes encryption and
         * persistenceStrategyFactory, which are not Core fields, as null every time.
         */
        override fun toString(): String {
            return "Core(needsClearTextHttp=" + needsClearTextHttp +
                ", enableDeveloperModeWhenDebuggable=" + enableDeveloperModeWhenDebuggable +
                ", firstPartyHostsWithHeaderTypes=" + firstPartyHostsWithHeaderTypes +
                ", batchSize=" + batchSize +
                ", uploadFrequency=" + uploadFrequency +
                ", proxy=" + proxy +
                ", proxyAuth=" + proxyAuth +
                ", encryption=null, site=" + site +
                ", batchProcessingLevel=" + batchProcessingLevel +
                ", persistenceStrategyFactory=null, backpressureStrategy=" + backpressureStrategy + ")"
        }
    }

    companion object{
        /**
         * Defaults: no clear-text HTTP, no first-party hosts, no proxy, the US1 site, batch values
         * of 2, and a backpressure strategy with the default capacity and no-op callbacks.
         */
        private val DEFAULT = Core(
            needsClearTextHttp = false,
            enableDeveloperModeWhenDebuggable = false,
            firstPartyHostsWithHeaderTypes = emptyMap(),
            batchSize = 2,
            uploadFrequency = 2,
            proxy = null,
            proxyAuth = Authenticator.a,
            site = TrackingSite.US1,
            batchProcessingLevel = 2,
            backpressureStrategy = BackPressureStrategy(onThresholdReached = {}, onItemDropped = {})
        )
    }
}
