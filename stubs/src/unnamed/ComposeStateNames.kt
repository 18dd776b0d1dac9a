// Stands in for Compose-runtime state names (MutableState, snapshot list, MutableVector, snapshotFlow, global snapshot), handing on to the real runtime.
package unnamed

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** A snapshot MutableState (structural equality). */
class MutableState2(value: Any?) : MutableState<Any?> by mutableStateOf(value)

/** A snapshot MutableState with the given mutation policy. */
class ObservableValue(value: Any?, policy: SnapshotMutationPolicy<Any?>) : MutableState<Any?> by mutableStateOf(value, policy)

/** A snapshot state list whose listIterator is a [StateListIterator]. */
class IngredientList private constructor(private val list: SnapshotStateList<Any?>) : MutableList<Any?> by list {
    constructor() : this(SnapshotStateList())

    override fun listIterator(): StateListIterator = StateListIterator(list.listIterator())
}

/** The iterator of an [IngredientList]. */
class StateListIterator(iterator: MutableListIterator<Any?>) : MutableListIterator<Any?> by iterator

/** MutableVector: its content array and used size. */
class MutableVector<T>(@JvmField var content: Array<T?>) {
    @JvmField
    var size: Int = 0

    fun add(element: T): Boolean {
        if (size == content.size) content = content.copyOf(maxOf(16, size * 2))
        content[size++] = element
        return true
    }
}

object FlowFactory {
    /** snapshotFlow over [producer]. */
    @JvmStatic
    fun fromProducer(producer: () -> Any?): SnapshotValues = SnapshotValues(snapshotFlow(producer))
}

/** A snapshot flow whose collect takes an explicit continuation. */
class SnapshotValues(@JvmField val flow: Flow<Any?>) {
    fun collect(collector: FlowCollector<Any?>, cont: Continuation<Any?>): Any? = callSuspending(cont) { flow.collect(collector) }
}

/** Whether apply notifications for the global snapshot are already scheduled. */
object GlobalSnapshotState {
    @JvmField
    val sent = AtomicBoolean(false)
}

/** The global snapshot as the apply-notification loop reads it. */
object SnapshotGlobals {
    /**
     * A new object of its own, not the runtime's internal snapshot lock, so holding it does not
     * block the runtime's own snapshot work.
     */
    @JvmField
    val lock = Any()

    val currentGlobal: GlobalView get() = GlobalView

    /** Applies the global snapshot's pending changes and notifies their observers. */
    fun advanceGlobal() = Snapshot.sendApplyNotifications()

    object GlobalView {
        /** Non-empty while the global snapshot holds unapplied writes (the runtime keeps the set itself internal), else null. */
        val modified: Set<Any>?
            get() = if (Snapshot.global { Snapshot.current.hasPendingChanges() }) setOf(this) else null
    }
}
