/*
 * Callback that ignores the Throwable it receives and passes state.c to owner.e; any kind other
 * than 0 first writes that value through d_2.h.
 */
package I7

import kotlin.jvm.internal.Lambda

internal class b_2(val owner: d_2, val state: c_2, val kind: Int) : Lambda<Unit>(1), Function1<Throwable, Unit> {

    override fun invoke(cause: Throwable):Unit{
        when(kind){
            0->{
                val stateValue = state.c
                owner.e(stateValue)
            }
            else->{
                val stateValue = state.c
                d_2.h.set(owner, stateValue)
                owner.e(state.c)
            }
        }
        return Unit
    }

}
