/*
 * Runs one export: once the license check calls back, it creates a preview session, encodes the
 * videos with a progress listener and builds a bundle. It then copies the preview and writes a
 * JSON meta file into the directory behind sourceUri. Progress, errors and the final result all go
 * into one MutableLiveData that callers read through getState(). exportJob ties setListener,
 * release and the progress listener together: cancelling it stops further progress posts.
 */
package app.export

import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.analytics.ExportEvent
import app.analytics.sender.FenriroLicense
import app.analytics2.InternalSdkAnalytics
import app.dispatch.DispatcherHolder
import app.export2.EncoderDelegate
import files.FileUtils
import logging.LoggerHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

class ForegroundExportFlowManager(
    private val exporter: EncoderDelegate,
    private val router: ExportNavigator,
    private val sourceUri: Uri,
    private val delay: ActionSupplier,
    private val errorMapper: ErrorClassifier,
    private val previewExporter: ExportBundleProvider,
    private val eventConverter: InternalSdkAnalytics.PropertiesProvider,
) : ExportViewController {

    private companion object {
        const val TAG = "ExportFlowManager"
    }

    /**
     * Starts as Idle. Each transition replaces the whole value, so observers see only the latest
     * state.
     */
    private val state: MutableLiveData<ExportState> = MutableLiveData(ExportState.Idle)
    private val scope: CoroutineScope =
        CoroutineScope(DispatcherHolder.instance.mainDispatcher)
    /**
     * Assigned only when the license callback fires, so it stays null until then and release()
     * before that cancels nothing.
     */
    private var exportJob: Job? = null

    /**
     * Always true, so a successful export always calls router.showResult().
     */
    val notifyOnSuccess: Boolean = true

    /**
     * The export does not start here. It runs only when FenriroLicense.checkLicense invokes
     * onLicenseChecked from a GlobalScope coroutine, and each such callback launches a new job and
     * overwrites exportJob.
     */
    override fun setListener(params: ExportTaskParams) {
        val onLicenseChecked: () -> Unit = {
            exportJob = scope.launch(DispatcherHolder.instance.job) {
                runExportFlow(params)
            }
        }
        // The lock covers only launching the coroutine; the license check itself runs later on
        // GlobalScope.
        synchronized(FenriroLicense::class.java) {
            GlobalScope.launch {
                FenriroLicense.checkLicense(onLicenseChecked)
            }
        }
    }

    /**
     * Cancels the flow, so dispatchUpdate stops posting progress, then calls exporter.start(). It
     * posts Stopped with postValue, which is allowed off the main thread.
     */
    override fun release() {
        exportJob?.cancel()
        exporter.start()
        state.postValue(ExportState.Stopped())
    }

    /**
     * Uses setValue, which LiveData requires to be called on the main thread.
     */
    override fun start() {
        state.value = ExportState.Idle
    }

    override fun getState(): MutableLiveData<ExportState> = state

    override fun cancel() {
    }

    /**
     * Every state write inside this method goes through withContext(DispatcherHolder.instance.job)
     * rather than the context in which the awaits resume.
     */
    private suspend fun runExportFlow(params: ExportTaskParams) {
        withContext(DispatcherHolder.instance.job) {
            // Zero progress, with no preview and no file yet.
            state.value =
                ExportState.Progress(Uri.EMPTY, null, 0)
        }
            // Cleared after one call, so running again with the same params does not fire it
            // twice.
            params.doOnStart?.invoke()
            params.doOnStart = null

            val previewExportSession = exporter.createSession(params).await()
            // A failed preview session ends the flow with Error(1) before any video is encoded.
            // Cancelling its own job makes later listener updates drop out.
            if (previewExportSession.isFailure) {
                withContext(DispatcherHolder.instance.job) {
                    state.value = ExportState.Error(1)
                }
                exportJob?.cancel()
                return
            }
            val previewExportResult = previewExportSession.getOrThrow()
            withContext(DispatcherHolder.instance.job) {
                state.value = ExportState.Progress(previewExportResult.imageUri)
            }

            // Keeps the last progress and file, so every update carries both. onFinished posts the
            // file together with the last reported progress.
            val exportVideoListener = object : ExportListener {
                private var progress: Int = 0
                private var fileUri: Uri? = null

                private fun dispatchUpdate() {
                    // Updates that arrive after release() or after the flow has ended are ignored,
                    // because exportJob is then no longer active.
                    if (exportJob?.isActive == true) {
                        scope.launch(DispatcherHolder.instance.job) {
                            state.value = ExportState.Progress(
                                previewExportResult.imageUri,
                                fileUri,
                                progress
                            )
                        }
                    }
                }

                override fun onProgress(progress: Int) {
                    this.progress = progress
                    dispatchUpdate()
                }

                override fun onFinished(file: File) {
                    this.fileUri = Uri.fromFile(file)
                    dispatchUpdate()
                }
            }

            val averageFiles =
                exporter.createSessionWithOptions(params, exportVideoListener).await()

            // Info is taken from every file, failed ones included, and feeds both the bundle and
            // the analytics events.
            val exportVideoFilesInfo = ArrayList(averageFiles.map { it.info })

            val bundleUri =
                previewExporter.createBundle(
                    params.additionalExportData,
                    exportVideoFilesInfo
                ).await()

            val videoFilesInfo =
                averageFiles
                    .map {
                        it.result
                    }

            val videoSaveResult = bundleUri
            // Success needs at least one result and no failures. For example, with three results
            // where the second failed, the result is a Failure carrying that exception. An empty
            // list has no exception, so the IllegalStateException is used.
            val result = if (videoFilesInfo.isNotEmpty() && videoFilesInfo.none { it.isFailure }) {
                ExportResult.Success(
                    videoFilesInfo.map { it.getOrThrow() },
                    videoSaveResult,
                    previewExportResult
                )
            } else {
                val exceptions = videoFilesInfo.mapNotNull { it.exceptionOrNull() }
                ExportResult.Failure(
                    exceptions.firstOrNull()
                        ?: IllegalStateException("No exception in export video and preview tasks!")
                )
            }

            if (result is ExportResult.Failure) {
                Log.e(TAG, "Could not complete export video or preview!", result.exportedTaskException)
                LoggerHolder.logger?.log(TAG, "Could not complete export video or preview!")
            } else {
                Log.d(TAG, "Export Video and PREVIEW finished successfully!")
                LoggerHolder.logger?.log(TAG, "Export Video and PREVIEW finished successfully!")
            }

            // This event is reported only on the Failure path. The success path reports a new
            // event whose flag follows the final state.
            val event = ExportEvent.ExportFinished(
                exportVideoFilesInfo,
                result !is ExportResult.Failure
            )

            val finishedState = when (result) {
                is ExportResult.Failure -> {
                    InternalSdkAnalytics.report(event)
                    withContext(DispatcherHolder.instance.job) {
                        state.value = ExportState.Error(errorMapper.classify(result.exportedTaskException))
                    }
                    // Returning here skips the file writes, the navigation and the second report.
                    return
                }
                is ExportResult.Success -> {
                    try {
                        val sources =
                            FileUtils.fromUri(sourceUri)
                        // Creates the target directory if it does not exist yet.
                        if (!sources.exists()) sources.mkdirs()
                        val exportMetaInfoFile = File(sources, "exported_meta.txt")
                        val exportPreviewFile = File(sources, "exported_preview.png")
                        // Overwrites any existing exported_preview.png. If the preview has no
                        // encoded path, the preview Uri is Uri.EMPTY.
                        val compressedPreviewUri = result
                            .preview
                            .imageUri
                            .encodedPath
                            ?.let { File(it).copyTo(exportPreviewFile, true) }
                            ?.let { Uri.fromFile(exportPreviewFile) }
                            ?: Uri.EMPTY

                        // The meta file holds the event's properties as UTF-8 JSON.
                        val bytes =
                            JSONObject(eventConverter.toProperties(event))
                                .toString()
                                .toByteArray(Charsets.UTF_8)
                        exportMetaInfoFile.writeBytes(bytes)

                        val exportedMetaFilesUri = Uri.fromFile(exportMetaInfoFile)

                        ExportState.Success(
                            result.videoList,
                            compressedPreviewUri,
                            exportedMetaFilesUri,
                            result.exportBundle
                        )
                    } catch (error: Exception) {
                        // If copying or writing fails, the successful encode becomes Error(2),
                        // even though the videos were produced.
                        Log.e(TAG, "Cannot complete export!", error)
                        LoggerHolder.logger?.log(TAG, "Cannot complete export!")
                        ExportState.Error(2)
                    }
                }
            }
            if (finishedState is ExportState.Success) {
                for (video in finishedState.videoList) {
                    // Called once for each video in the success list.
                    delay.getUnit()
                }
            }
            // A state of Error(2) skips navigation even though the encode succeeded.
            if (finishedState is ExportState.Success && notifyOnSuccess) {
                router.showResult()
            }
            // The flag follows finishedState, so a success whose file writes failed is reported as
            // not successful.
            InternalSdkAnalytics.report(
                ExportEvent.ExportFinished(
                    exportVideoFilesInfo,
                    finishedState is ExportState.Success
                )
            )
            // The final state is published last, after navigation and analytics.
            withContext(DispatcherHolder.instance.job) {
                state.value = finishedState
            }
    }
}
