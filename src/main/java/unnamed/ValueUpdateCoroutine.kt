package unnamed

/**
 * One-argument suspend block. The constructor's argument order picks the mode: (w02, hk1, value)
 * is 0, (hk1, value, w02) is 1, and (AnchoredDraggableState, value, ja0) is 2. owner and holder hold different types
 * per mode.
 */
class ValueUpdateCoroutine : st1, da0 {
    var started: Boolean = false
    val mode: Byte
    val holder: Any?
    val value: Any?
    val owner: Any?

    constructor(
        o: AnchoredDraggableState,
        value: Any?,
        ja: ja0,
        completion: ss?,
    ) : super(1, completion) {
        mode = 2
        owner = o
        this.value = value
        holder = ja
    }

    constructor(hk1: hk1, value: Any?, w: w02, completion: ss?) : super(1, completion) {
        mode = 1
        holder = hk1
        this.value = value
        owner = w
    }

    constructor(w: w02, hk1: hk1, value: Any?, completion: ss?) : super(1, completion) {
        mode = 0
        owner = w
        holder = hk1
        this.value = value
    }

    /**
     * Rebuilds with the same mode. The casts must match the field layout that mode's constructor
     * wrote.
     */
    override fun g(p1: Any?): Any? {
        val mode = this.mode.toInt()
        val unit = o22.a
        val holder = this.holder
        val value = this.value
        val owner = this.owner
        val completion = p1 as ss?
        return when (mode) {
            0 -> ValueUpdateCoroutine(owner as w02, holder as hk1, value, completion).q(unit)
            1 -> ValueUpdateCoroutine(holder as hk1, value, owner as w02, completion).q(unit)
            else -> ValueUpdateCoroutine(owner as AnchoredDraggableState, value, holder as ja0, completion).q(unit)
        }
    }

    override fun q(result: Any?): Any? {
        val mode = this.mode.toInt()
        val suspended = kv.COROUTINE_SUSPENDED
        val holder = this.holder
        val value = this.value
        val owner = this.owner
        when (mode) {
            0 -> {
                val w = owner as w02
                if (started) {
                    if (!started) {
                        rj.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    hs.S(result)
                } else {
                    hs.S(result)
                    val jd = jd1(holder as hk1, value, w, null)
                    started = true
                    if (qs.m(jd, this) === suspended) return suspended
                }
                // w.i() runs after jd1 finishes, either directly or after a resume.
                w.i()
                return o22.a
            }
            1 -> {
                val w = owner as w02
                val hk = holder as hk1
                if (started) {
                    if (!started) {
                        rj.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    hs.S(result)
                } else {
                    hs.S(result)
                    hk.j()
                    val b = hk.b
                    // hk is reset before the marker is chosen, and the comparison below still sees
                    // the old b.value.
                    hk.l = Long.MIN_VALUE
                    hk.p(0.0f)
                    // Marker value depends on whether the target is the current or the pending value
                    val f: Float = if (value == hk.c.value) {
                        -4.0f
                    } else if (value == b.value) {
                        -5.0f
                    } else {
                        -3.0f
                    }
                    // b.value is overwritten only after the marker is chosen. For example, a value
                    // equal to the old b.value yields -5.
                    w.p(value)
                    w.n(0L)
                    b.value = value
                    hk.p(0.0f)
                    hk.f(value)
                    w.j(f)
                    // Only -3, which means the value matched neither, waits on hk.r. -4 and -5 go
                    // straight to w.i().
                    if (f == -3.0f) {
                        started = true
                        if (hk.r(this) === suspended) return suspended
                    }
                }
                w.i()
                return o22.a
            }
            else -> {
                val o1 = owner as AnchoredDraggableState
                if (started) {
                    if (started) {
                        hs.S(result)
                    } else {
                        rj.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    hs.S(result)
                    // o1.updateDragTarget(value) runs before RestartableDrag.restartable waits on h1 and h2.
                    o1.updateDragTarget(value)
                    val h1 = AnchoredDragInputs(o1, 3)
                    val h2 = AnchoredDragBlock(holder as ja0, o1, null, 4)
                    started = true
                    if (RestartableDrag.restartable(h1, h2, this) === suspended) return suspended
                }
                return o22.a
            }
        }
    }
}
