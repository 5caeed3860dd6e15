/*
 * Zero-argument functions that return a fixed value chosen by kind: 0 yields null and any other
 * kind yields InternalUnit; two shared instances cover both cases.
 */
package app.functions

import kotlin.jvm.internal.Lambda

class ConstantResultFunction(arity: Int, val kind: Int) :
    Lambda<Any?>(arity), Function0<Any?> {

    override fun invoke(): Any? = when (kind) {
        0 -> null
        else -> InternalUnit
    }

    companion object {
        @JvmField
        val NULL_RESULT = ConstantResultFunction(
            0,
            0
        )
        @JvmField
        val UNIT_RESULT = ConstantResultFunction(
            0,
            1
        )
    }
}
