/*
 * Function reference object for createSegment on j. Its invoke builds a new SemaphoreSegment from
 * the given Long and previous segment, with 0 as the third argument. The companion keeps one
 * shared instance in b.
 */
package I7

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.sync.SemaphoreSegment

internal class g_2(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags), Function2<Long, SemaphoreSegment?, SemaphoreSegment> {

    override fun invoke(p1: Long, p2: SemaphoreSegment?): SemaphoreSegment {
      return SemaphoreSegment(p1, p2, 0)
    }

    companion object {
        @JvmField
        val b = g_2(2, j::class.java, "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1)
    }
}
