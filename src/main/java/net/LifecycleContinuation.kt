package net

/**
 * Keeps owner, ref and the resumed result across suspension; label records where execution
 * continues.
 */
class LifecycleContinuation(completion: i7.d_2) : k7.c_2(completion) {
    @JvmField
    var owner: androidx.lifecycle.o_2? = null

    @JvmField
    var ref: kotlin.jvm.internal.v_2? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    override fun o(result: Any?): Any? {
        this.result = result
        // Marks the continuation as resumed before re-entering the suspend function
        label = label or Int.MIN_VALUE
        return i7.g_2.I(null, this)
    }
}
