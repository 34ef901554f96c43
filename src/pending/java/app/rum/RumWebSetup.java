/*
 * Connects web-facing features to the SDK and builds the reporter that web content uses. For RUM,
 * logs and replay in turn, it looks up the web feature; if that is absent or of the wrong type, it
 * registers a new component built on the matching native feature's persistence strategy, or logs
 * an info message when the native feature is missing too. The RUM and logs components found or
 * created then decide the reporter: with neither, a no-op reporter; otherwise a composite of a RUM
 * reporter and a log reporter that share one render thread.
 */
package app.rum;

import api.Logger;
import api.Sdk;

import data.batch.EventFilter;
import data.batch.NoOpEventFilter;

import internal.Feature;
import internal.FeatureScope;
import internal.SdkCore;

import logs.LogReporter;
import logs.LogsComponent;

import model.MubertTrackLoader;

import replay.ReplayComponent;

import report.CompositeReporter;
import report.NoOpReporter;
import report.Reporter;

import rum.BasicComponent;
import rum.RenderThread;
import rum.RequestParams;
import rum.RumReporter;
import rum.SamplingContainer;

import sampling.DefaultSampler;
import sampling.Sampler;

import storage.PersistenceStrategy;

public final class RumWebSetup {
    /**
     * Assigned on every constructor path, either the no-op reporter or the composite, so it is
     * never null.
     */
    public final Reporter<String> reporter;

    public RumWebSetup(Sdk sdk) {
        // The Sdk passed in must be an SdkCore, or this cast throws ClassCastException.
        SdkCore sdkCore = (SdkCore) sdk;
        FeatureScope featureScope;
        LogsComponent logsComponent;
        Feature feature;
        BasicComponent basicComponent;
        Object webReplay = null;
        featureScope = sdkCore.getFeature("web-rum");
        if (featureScope != null) {
            feature = (Feature) featureScope.unwrap();
        } else {
            feature = null;
        }
        // A web-rum feature of any other type counts as absent and leads to a new component being
        // registered below.
        if (feature instanceof BasicComponent) {
            basicComponent = (BasicComponent) feature;
        } else {
            basicComponent = null;
        }
        // Without a web feature, one is registered on top of the native feature.
        if (basicComponent == null) {
            featureScope = sdkCore.getFeature("rum");
            if (featureScope != null) {
                feature = (Feature) featureScope.unwrap();
            } else {
                feature = null;
            }
            if (feature != null) {
                PersistenceStrategy persistenceStrategy = feature.getPersistenceStrategy();
                // The new component writes through the same persistence strategy as the native rum
                // feature, and is kept for the reporter setup below.
                basicComponent = new BasicComponent(sdkCore, persistenceStrategy);
                sdkCore.registerFeature(basicComponent);
            } else {
                // The user sees an info message, and web RUM stays off because basicComponent
                // remains null.
                Logger.DefaultImpls.log(sdkCore.getLogger(), Logger.Level.INFO, Logger.Audience.USER, RumMissingMessage.INSTANCE, null, false, 56);
                basicComponent = null;
            }
        }
        featureScope = sdkCore.getFeature("web-logs");
        if (featureScope != null) {
            feature = (Feature) featureScope.unwrap();
        } else {
            feature = null;
        }
        if (feature instanceof LogsComponent) {
            logsComponent = (LogsComponent) feature;
        } else {
            logsComponent = null;
        }
        // Same fallback as for RUM: build on the native logs feature's persistence strategy, or
        // log that it is missing.
        if (logsComponent == null) {
            featureScope = sdkCore.getFeature("logs");
            if (featureScope != null) {
                feature = (Feature) featureScope.unwrap();
            } else {
                feature = null;
            }
            if (feature != null) {
                PersistenceStrategy persistenceStrategy2 = feature.getPersistenceStrategy();
                logsComponent = new LogsComponent(sdkCore, persistenceStrategy2);
                sdkCore.registerFeature(logsComponent);
            } else {
                Logger.DefaultImpls.log(sdkCore.getLogger(), Logger.Level.INFO, Logger.Audience.USER, LogsMissingMessage.INSTANCE, null, false, 56);
                logsComponent = null;
            }
        }
        featureScope = sdkCore.getFeature("web-replay");
        if (featureScope != null) {
            feature = (Feature) featureScope.unwrap();
        } else {
            feature = null;
        }
        if (feature instanceof ReplayComponent) {
            webReplay = feature;
        }
        // The replay component registered here is not stored and plays no part in the reporter;
        // only its registration matters.
        if (webReplay == null) {
            Feature replayFeature = null;
            featureScope = sdkCore.getFeature("session-replay");
            if (featureScope != null) {
                replayFeature = (Feature) featureScope.unwrap();
            }
            if (replayFeature != null) {
                PersistenceStrategy persistenceStrategy3 = replayFeature.getPersistenceStrategy();
                sdkCore.registerFeature(new ReplayComponent(sdkCore, persistenceStrategy3));
            } else {
                Logger.DefaultImpls.log(sdkCore.getLogger(), Logger.Level.INFO, Logger.Audience.USER, ReplayMissingMessage.INSTANCE, null, false, 56);
            }
        }
        // Replay alone does not enable reporting; at least one of the RUM or logs components is
        // required.
        if (logsComponent == null && basicComponent == null) {
            Reporter<String> secondaryReporter = new NoOpReporter();
            this.reporter = secondaryReporter;
        } else {
            Logger logger = sdkCore.getLogger();
            SamplingContainer samplingContainer = new SamplingContainer(logger);
            Logger rendererLogger = sdkCore.getLogger();
            // One renderer is passed to both the RUM and the log reporter.
            RenderThread renderer = new RenderThread(rendererLogger);
            // When only logs exist, basicComponent is null and RUM falls back to a DefaultSampler
            // and a no-op filter.
            Sampler mainSampler = basicComponent != null ? basicComponent.sampler : null;
            if (mainSampler == null) {
                mainSampler = new DefaultSampler();
            }
            EventFilter<MubertTrackLoader> mainIgnorer = basicComponent != null ? basicComponent.dataFilter : null;
            if (mainIgnorer == null) {
                mainIgnorer = new NoOpEventFilter<>();
            }
            RequestParams requestParams = new RequestParams(mainSampler);
            RumReporter rumReporter = new RumReporter(sdkCore, mainIgnorer, samplingContainer, requestParams, renderer);

            NoOpReporter supplementaryReporter = new NoOpReporter();
            Object companion = LogReporter.Companion;
            // A missing logs component or filter is replaced by a no-op filter, so LogReporter
            // always receives a filter.
            EventFilter<MubertTrackLoader> logIgnorer = logsComponent != null ? logsComponent.dataFilter : null;
            if (logIgnorer == null) {
                logIgnorer = new NoOpEventFilter<>();
            }
            LogReporter logReporter = new LogReporter(sdkCore, logIgnorer, renderer);
            Logger activeLogger = sdkCore.getLogger();
            // The composite holds the RUM reporter, a no-op in the supplementary slot, the log
            // reporter and the SDK logger.
            Reporter<String> composite = new CompositeReporter( rumReporter, supplementaryReporter,  logReporter,  activeLogger);
            this.reporter = composite;
        }
    }

}
