package editor3

/** No-op lambda */
internal object NoOpLambda : () -> Unit { override fun invoke() {} }
