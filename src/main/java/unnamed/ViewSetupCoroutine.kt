package unnamed

import android.view.View

/**
 * Two-argument suspend lambda with three variants. Mode 0 iterates fk and calls ew.p per element.
 * Mode 1 calls ForEachGesture.awaitEachGesture with TapGestureBlock. Mode 2 sets up from the View and always runs cleanup. `started`
 * holds the scope argument, and in mode 2 it later holds the di0.
 */
class ViewSetupCoroutine : st1, ha0 {
    var label: Boolean = false
    var started: Any? = null
    val mode: Byte
    val scope: Any?
    val value: Any?
    val first: Any?
    val second: Any?
    var third: Any? = null

    /**
     * Used for modes 1 and 2: firstArg goes into `third` and each other argument shifts down one
     * field.
     */
    constructor(firstArg: Any?, secondArg: Any?, thirdArg: Any?, fourthArg: Any?, fifthArg: Any?, completion: ss?, variant: Byte) : super(2, completion) {
        mode = variant
        third = firstArg
        scope = secondArg
        value = thirdArg
        first = fourthArg
        second = fifthArg
    }

    /**
     * Mode 0 only. `third` stays null until q stores the iterator there.
     */
    constructor(fk1: fk?, ab1: ab?, uv: uv0?, uv1: uv0?, completion: ss?) : super(2, completion) {
        mode = 0
        scope = fk1
        value = ab1
        first = uv
        second = uv1
    }

    override fun f(p1: Any?, p2: Any?): Any? {
        val mode = this.mode
        val unit = o22.a
        val scope = p1 as jv?
        val cont = p2 as ss?
        return when (mode.toInt()) {
            0 -> (o(cont, scope) as ViewSetupCoroutine).q(unit)
            1 -> (o(cont, scope) as ViewSetupCoroutine).q(unit)
            else -> (o(cont, scope) as ViewSetupCoroutine).q(unit)
        }
    }

    /**
     * Copies the fields into a fresh instance and stores the scope argument in `started`. Any mode
     * other than 0 or 1 becomes 2.
     */
    override fun o(completion: ss?, l: Any?): ss {
        val mode = this.mode.toInt()
        val second = this.second
        val first = this.first
        val value = this.value
        val scope = this.scope
        return when (mode) {
            0 -> {
                val created = ViewSetupCoroutine(scope as fk?, value as ab?, first as uv0?, second as uv0?, completion)
                created.started = l
                created
            }
            1 -> {
                val created = ViewSetupCoroutine(
                    third as PointerInputScope?, scope as ia0?, value as da0?, first as da0?, second as da0?, completion, 1
                )
                created.started = l
                created
            }
            else -> {
                val created = ViewSetupCoroutine(
                    third as le1?, scope as yd1?, value as do0?, first as z72?, second as View?, completion, 2
                )
                created.started = l
                created
            }
        }
    }

    override fun q(result: Any?): Any? {
        val mode = this.mode.toInt()
        val scope = this.scope
        val second = this.second
        val suspended = kv.COROUTINE_SUSPENDED
        val unit = o22.a
        val value = this.value
        val first = this.first
        when (mode) {
            0 -> {
                // Launches one child job per element received from the channel
                val fk1 = scope as fk
                val started = this.label
                val iterator: mi
                val l: jv?
                var next: Any?
                if (started) {
                    if (!started) {
                        rj.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // Locals do not survive suspension, so the iterator and scope come back from
                    // fields.
                    iterator = this.third as mi
                    l = this.started as jv?
                    hs.S(result)
                    next = result
                } else {
                    hs.S(result)
                    l = this.started as jv?
                    iterator = fk1.iterator()
                    this.started = l
                    this.third = iterator
                    this.label = true
                    // The result is read as a Boolean unless it is the suspension marker. false
                    // ends the loop.
                    next = iterator.b(this)
                    if (next === suspended) {
                        return suspended
                    }
                }
                do {
                    if (!(next as Boolean)) {
                        return unit
                    }
                    val element = iterator.c()
                    // The value from fk1.p() is used in place of the element unless it is a pk,
                    // which counts as none.
                    var pending = fk1.p()
                    if (pending is pk) {
                        pending = null
                    }
                    val item = pending ?: element
                    ew.p(l, null, d8(item, value as ab?, first as uv0?, second as uv0?, null, 1), 3)
                    // Written on every pass before b(this) so that a resume continues with the
                    // same iterator and scope.
                    this.started = l
                    this.third = iterator
                    this.label = true
                    next = iterator.b(this)
                } while (next !== suspended)
                return suspended
            }
            1 -> {
                val m = this.third as PointerInputScope?
                val started = this.label
                if (started) {
                    if (!started) {
                        rj.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    hs.S(result)
                } else {
                    hs.S(result)
                    val l = this.started as jv?
                    val qa = PressGestureScopeImpl(m)
                    val ru = TapGestureBlock(l, scope as ia0?, value as da0?, first as da0?, second as da0?, qa, null)
                    this.label = true
                    if (ForEachGesture.awaitEachGesture(m, ru, this) === suspended) {
                        return suspended
                    }
                }
                return unit
            }
            else -> {
                val z = first as z72?
                val d1 = value as do0
                val started = this.label
                var di: di0? = null
                if (!started) {
                    hs.S(result)
                    val l = this.started as jv?
                    val next: Any?
                    try {
                        // A null f skips both h and ew.p. di then stays null, and cleanup only
                        // runs d1.g().f(z).
                        val f = (this.third as le1).f as tt0?
                        if (f != null) {
                            val mr = b82.a((second as View).context.applicationContext)
                            // mr.value must be a Number, or this cast throws.
                            val floatValue = (mr.value as Number).toFloat()
                            f.f.h(floatValue)
                            di = ew.p(l, null, d(mr, f, null, 26), 3)
                        } else {
                            di = null
                        }
                        val yd = scope as yd1
                        // di is kept in `started` before suspending so that the resume path can
                        // still call di.a(null).
                        this.started = di
                        this.label = true
                        val xd = xd1(yd, null)
                        val oa1 = hs.v(this.g)
                        next = ew.v(yd.a, c8(yd, xd, oa1, null), this)
                    } catch (e: Throwable) {
                        // Cleanup runs in the same order on a throw as on a normal exit:
                        // di.a(null), then d1.g().f(z).
                        di?.a(null)
                        d1.g().f(z)
                        throw e
                    }
                    if (next === suspended) {
                        return suspended
                    }
                } else {
                    if (!started) {
                        rj.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    di = this.started as di0?
                    try {
                        hs.S(result)
                    } catch (e: Throwable) {
                        di?.a(null)
                        d1.g().f(z)
                        throw e
                    }
                }
                di?.a(null)
                d1.g().f(z)
                return unit
            }
        }
    }
}
