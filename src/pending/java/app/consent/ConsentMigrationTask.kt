package app.consent

import app.privacy.ConsentStatus
import app.storage.Orchestrator

/**
 * Defines a task to migrate from one consent and data orchestrator to another.
 * @param owner The parent manager.
 * @param previousConsent The previous consent.
 * @param previousOrchestrator The previous data orchestrator.
 * @param newConsent The new consent.
 * @param newOrchestrator The new data orchestrator.
 */
internal class ConsentMigrationTask(
    private val owner: ConsentManager,
    private val previousConsent: ConsentStatus?,
    private val previousOrchestrator: Orchestrator,
    private val newConsent: ConsentStatus,
    private val newOrchestrator: Orchestrator
) : Runnable {

    override fun run() {
        owner.migrationHandler.migrate(
            previousConsent,
            previousOrchestrator,
            newConsent,
            newOrchestrator
        )

        // The owner switches orchestrators only after migrate returns. If migrate throws, the
        // previous orchestrator stays current.
        owner.currentOrchestrator = newOrchestrator
    }
}
