package ly.img.android.pesdk.backend.model.state.manager

/**
 * A state model that lives only while the editor runs: it is not parcelled and has no history.
 */
abstract class ImglyState : StateObservable<Any>()
