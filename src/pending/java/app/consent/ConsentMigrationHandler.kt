package app.consent

import app.logging.InternalLogger
import app.privacy.ConsentStatus
import app.privacy.ConsentStatus.GRANTED
import app.privacy.ConsentStatus.NOT_GRANTED
import app.privacy.ConsentStatus.PENDING
import app.storage.DataWriter
import app.storage.Orchestrator

/**
 * Defines a handler to migrate between consent states.
 * @param dataWriter The data write operator.
 * @param logger Logging interface.
 */
class ConsentMigrationHandler(
    private val dataWriter: DataWriter,
    private val logger: InternalLogger
) : ConsentMigrationStrategy<ConsentStatus> {

    /**
     * Migrate from one consent and data orchestrator to another.
     * @param previousConsent The previous consent.
     * @param previousOrchestrator The previous data orchestrator.
     * @param newConsent The new consent.
     * @param newOrchestrator The new data orchestrator.
     */
    override fun migrate(
        previousConsent: ConsentStatus?,
        previousOrchestrator: Orchestrator,
        newConsent: ConsentStatus,
        newOrchestrator: Orchestrator
    ) {
        // A null previous consent means no consent was recorded before.
        val task = when (previousConsent to newConsent) {
            // From no consent, or from PENDING to NOT_GRANTED, the migration works on the previous
            // orchestrator's store.
            null to GRANTED,
            null to PENDING,
            null to NOT_GRANTED,
            PENDING to NOT_GRANTED ->
                MigrateOrchestratorTask(
                    previousOrchestrator.dataStore(),
                    dataWriter,
                    logger
                )

            // Only PENDING to GRANTED copies the previous store into the new one.
            PENDING to GRANTED ->
                CopyOrchestratorTask(
                    previousOrchestrator.dataStore(),
                    newOrchestrator.dataStore(),
                    dataWriter,
                    logger
                )

            // None of these transitions move any data.
            PENDING to PENDING,
            GRANTED to GRANTED,
            GRANTED to NOT_GRANTED,
            NOT_GRANTED to NOT_GRANTED,
            NOT_GRANTED to GRANTED ->
                NoOpTask()

            // A return to PENDING works on the new orchestrator's store instead.
            GRANTED to PENDING,
            NOT_GRANTED to PENDING ->
                MigrateOrchestratorTask(
                    newOrchestrator.dataStore(),
                    dataWriter,
                    logger
                )

            else -> {
                // Any other pair is reported to maintainers and telemetry as a warning. No data is
                // migrated.
                logger.log(
                    InternalLogger.Level.WARN,
                    setOf(
                        InternalLogger.Target.MAINTAINER,
                        InternalLogger.Target.TELEMETRY
                    )
                ) {
                    "Unexpected consent migration from $previousConsent to $newConsent"
                }

                NoOpTask()
            }
        }

        task.run()
    }
}
