/*
 * A zero-argument function that always returns null; INSTANCE is the shared copy.
 */
package util

import kotlin.jvm.internal.Lambda

class NullProvider(arity: Int) : Lambda<Any?>(arity), () -> Any? {
    override fun invoke(): Any? = null

    companion object {
        @JvmField
        val INSTANCE = NullProvider(0)
    }
}
