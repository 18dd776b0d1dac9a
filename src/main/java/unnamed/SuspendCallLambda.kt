package unnamed

/**
 * Two-argument suspend lambda with eight variants chosen by `invoked`. Each variant makes one
 * suspending call on `target` and passes itself as the continuation.
 */
class SuspendCallLambda(
    val target: SheetState,
    completion: ss?,
    val invoked: Byte,
) : st1(2, completion), ha0 {
    /**
     * False until the call on `target` has been made. After that, q only checks the result it is
     * resumed with and never calls `target` again.
     */
    var label: Boolean = false

    /**
     * Every branch does the same thing: it builds a fresh instance for the given scope and
     * continuation and starts it with o22.a. The mode only matters inside o and q.
     */
    override fun f(p1: Any?, p2: Any?): Any? {
        val mode = invoked
        val unit = o22.a
        val scope = p1 as jv?
        val cont = p2 as ss?
        return when (mode.toInt()) {
            0 -> (o(cont, scope) as SuspendCallLambda).q(unit)
            1 -> (o(cont, scope) as SuspendCallLambda).q(unit)
            2 -> (o(cont, scope) as SuspendCallLambda).q(unit)
            3 -> (o(cont, scope) as SuspendCallLambda).q(unit)
            4 -> (o(cont, scope) as SuspendCallLambda).q(unit)
            5 -> (o(cont, scope) as SuspendCallLambda).q(unit)
            6 -> (o(cont, scope) as SuspendCallLambda).q(unit)
            else -> (o(cont, scope) as SuspendCallLambda).q(unit)
        }
    }

    /**
     * The value argument is ignored. The new instance starts with label false, so each invocation
     * begins from the top. Any `invoked` outside 0..6 becomes variant 7.
     */
    override fun o(completion: ss?, value: Any?): ss {
        val mode = invoked.toInt()
        val target = this.target
        return when (mode) {
            0 -> SuspendCallLambda(target, completion, 0)
            1 -> SuspendCallLambda(target, completion, 1)
            2 -> SuspendCallLambda(target, completion, 2)
            3 -> SuspendCallLambda(target, completion, 3)
            4 -> SuspendCallLambda(target, completion, 4)
            5 -> SuspendCallLambda(target, completion, 5)
            6 -> SuspendCallLambda(target, completion, 6)
            else -> SuspendCallLambda(target, completion, 7)
        }
    }

    // Each variant forwards to one suspending member of the target.
    override fun q(result: Any?): Any? {
        val mode = invoked.toInt()
        val target = this.target
        val suspended = kv.COROUTINE_SUSPENDED
        // Variants 0 and 7 call show, 1 and 3 call expand, 2 and 5 call partialExpand, and 4 and 6 call hide.
        when (mode) {
            0 -> {
                if (label) {
                    if (label) {
                        hs.S(result)
                    } else {
                        rj.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    hs.S(result)
                    // Set before the call so that a resume after suspension takes the result-check
                    // path instead of repeating the call.
                    label = true
                    // When the call suspends, the marker is passed up. When resumed, q runs again
                    // with label true and finishes with o22.a.
                    if (target.show(this) === suspended) return suspended
                }
                return o22.a
            }
            1 -> {
                if (label) {
                    if (label) {
                        hs.S(result)
                    } else {
                        rj.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    hs.S(result)
                    label = true
                    if (target.expand(this) === suspended) return suspended
                }
                return o22.a
            }
            2 -> {
                if (label) {
                    if (label) {
                        hs.S(result)
                    } else {
                        rj.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    hs.S(result)
                    label = true
                    if (target.partialExpand(this) === suspended) return suspended
                }
                return o22.a
            }
            3 -> {
                if (label) {
                    if (label) {
                        hs.S(result)
                    } else {
                        rj.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    hs.S(result)
                    label = true
                    if (target.expand(this) === suspended) return suspended
                }
                return o22.a
            }
            4 -> {
                if (label) {
                    if (label) {
                        hs.S(result)
                    } else {
                        rj.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    hs.S(result)
                    label = true
                    if (target.hide(this) === suspended) return suspended
                }
                return o22.a
            }
            5 -> {
                if (label) {
                    if (label) {
                        hs.S(result)
                    } else {
                        rj.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    hs.S(result)
                    label = true
                    if (target.partialExpand(this) === suspended) return suspended
                }
                return o22.a
            }
            6 -> {
                if (label) {
                    if (label) {
                        hs.S(result)
                    } else {
                        rj.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    hs.S(result)
                    label = true
                    if (target.hide(this) === suspended) return suspended
                }
                return o22.a
            }
            else -> {
                if (label) {
                    if (label) {
                        hs.S(result)
                    } else {
                        rj.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    hs.S(result)
                    label = true
                    if (target.show(this) === suspended) return suspended
                }
                return o22.a
            }
        }
    }
}
