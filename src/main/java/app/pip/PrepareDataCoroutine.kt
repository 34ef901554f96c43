/*
 * A suspending extension that asks the handler's repository to fetch effects.
 */
package app.pip

suspend fun CameraAREffectHandler.prepareData() {
    arEffectsRepository.fetchEffects()
}
