package app.queue

import kotlin.coroutines.Continuation

class QueueSlot(
    val queue: SlotQueue,
    val sequence: Long,
    val item: Any?,
    val completion: Continuation<*>
) : QueueEntry {

    // Empties this slot in the queue's buffer if it still holds this entry
    override fun release() {
        val collector = queue
        synchronized(collector) {
            // Sequences below head are already consumed.
            if (sequence >= collector.head()) {
                val slots = collector.slots!!
                // Masking assumes a power-of-two buffer: size 8, sequence 13 gives index 5.
                // Identity check skips reused slots.
                if (slots[(sequence and (slots.size - 1).toLong()).toInt()] === this) {
                    QueueUtil.clear(slots, sequence, QueueUtil.empty)
                    collector.advanceHead()
                }
            }
        }
    }
}
