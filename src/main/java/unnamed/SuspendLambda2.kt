/*
 * Runs one of fourteen suspend bodies in a single coroutine class, with the body picked by label.
 * A caller goes through invoke, which casts its two arguments to a scope and a continuation, asks
 * create for a fresh instance carrying the same label and receiver, and starts that instance with
 * invokeSuspend(Unit). Each body reads its captured object from receiver and, apart from label 7,
 * sets invoked to true just before its suspending call, so that a later resume only rethrows a
 * failed result and finishes. Label 5 alone loops and keeps the scope in receiver between frames;
 * label 7 never suspends and uses invoked as data rather than as progress.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Several suspend lambdas merged into one class; [label] selects which body runs.
 */
class SuspendLambda2 : BaseSuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Fixed at construction and selects the body in create, invoke and invokeSuspend; 0 to 12 each have their own branch
     * and any other value is handled as 13.
     */
    val label: Byte
    /**
     * Captured object for the body, cast to the type its label expects in create and
     * invokeSuspend. For label 5 it holds the CoroutineScope and is rewritten on every loop pass.
     */
    var receiver: Any? = null
    /**
     * For every label but 7 it starts false and turns true once the body has made its suspending
     * call, so a resume takes the first branch instead of starting the work again. For label 7 it
     * is the value later written to isEnabled.
     */
    var invoked: Boolean = false

    /**
     * Only constructor for label 7; it also takes the boolean that invokeSuspend later stores in the target.
     */
    constructor(receiver: PredictiveBackHandlerCallback, invoked: Boolean, completion: Continuation<Any?>) : super(2, completion) {
        this.label = 7
        this.receiver = receiver
        this.invoked = invoked
    }

    /**
     * Leaves receiver null; create fills it with the value it is given. The arity goes to the base
     * class as passed, and create always passes 2.
     */
    constructor(arity: Int, completion: Continuation<Any?>) : super(arity, completion) {
        this.label = 5
    }

    /**
     * The receiver is not type-checked here, so a wrong object for the label only surfaces as a
     * ClassCastException in create or invokeSuspend.
     */
    constructor(receiver: Any?, completion: Continuation<Any?>, label: Byte) : super(2, completion) {
        this.label = label
        this.receiver = receiver
    }

    /**
     * Builds a new instance so each invoke runs with its own invoked flag, leaving this one
     * reusable. For example, label 3 yields a new label-3 instance whose receiver is cast to
     * AnimatableOwner and whose invoked is false. The value argument is used only by label 5.
     */
    override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> {
        when (this.label.toInt()) {
            0 -> {
                // Labels 0 to 4, 6 and 8 to 12 differ only in the type the receiver is cast to,
                // and each copy keeps the same label.
                return SuspendLambda2(this.receiver as FlowOwner, completion, 0.toByte())
            }
            1 -> {
                return SuspendLambda2(this.receiver as ReadySignal, completion, 1.toByte())
            }
            2 -> {
                return SuspendLambda2(this.receiver as AnimationStateOwner, completion, 2.toByte())
            }
            3 -> {
                return SuspendLambda2(this.receiver as AnimatableOwner, completion, 3.toByte())
            }
            4 -> {
                return SuspendLambda2(this.receiver as Animatable, completion, 4.toByte())
            }
            // Label 5 captures nothing; the value passed in becomes its receiver, and invoke passes the
            // scope here.
            5 -> {
                val suspendLambda = SuspendLambda2(2, completion)
                suspendLambda.receiver = value
                return suspendLambda
            }
            6 -> {
                return SuspendLambda2(this.receiver as ValueProducerOwner, completion, 6.toByte())
            }
            7 -> {
                // Uses the label-7 constructor so the boolean payload in invoked is carried into
                // the copy.
                return SuspendLambda2(this.receiver as PredictiveBackHandlerCallback, this.invoked, completion)
            }
            8 -> {
                return SuspendLambda2(this.receiver as SeekableTransitionState, completion, 8.toByte())
            }
            9 -> {
                return SuspendLambda2(this.receiver as ScopedActionOwner, completion, 9.toByte())
            }
            10 -> {
                return SuspendLambda2(this.receiver as TextFieldSelectionManager, completion, 10.toByte())
            }
            11 -> {
                return SuspendLambda2(this.receiver as Function1<Any?, Any?>, completion, 11.toByte())
            }
            12 -> {
                return SuspendLambda2(this.receiver as InteractionOwner, completion, 12.toByte())
            }
            else -> {
                // Any label outside 0 to 12 produces a copy with label 13, so a label of 20
                // becomes 13 here.
                return SuspendLambda2(this.receiver as CancellableTooltipShow, completion, 13.toByte())
            }
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // A first argument that is not a CoroutineScope, or a second that is not a Continuation,
        // throws ClassCastException before any body runs.
        val scope = p1 as CoroutineScope
        val completion = p2 as Continuation<Any?>
        when (this.label.toInt()) {
            // For label 7 the result of invokeSuspend is dropped and Unit is always returned; every other
            // label returns what invokeSuspend returns, which may be COROUTINE_SUSPENDED.
            7 -> {
                (create(completion, scope) as SuspendLambda2).invokeSuspend(Unit)
                return Unit
            }
            else -> {
                return (create(completion, scope) as SuspendLambda2).invokeSuspend(Unit)
            }
        }
    }

    /**
     * match starts as Unit and is returned unchanged when a body finishes without suspending; it
     * becomes COROUTINE_SUSPENDED when the body's call suspends. On a resume, throwOnFailure
     * rethrows any failure carried in result, and otherwise the body ends with Unit.
     */
    override fun invokeSuspend(result: Any?): Any? {
        var match: Any? = Unit
        val suspended = COROUTINE_SUSPENDED
        var cutText: AnnotatedString? = null
        when (this.label.toInt()) {
            0 -> {
                val owner = this.receiver as FlowOwner
                val invoked = this.invoked
                if (invoked) {
                    if (invoked) {
                        throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        match = null
                    }
                } else {
                    throwOnFailure(result)
                    // Three holders, each starting at null, handed to TrackingCollector together
                    // with the owner so the collector can keep values between emissions.
                    val firstRef = Ref.ObjectRef<Any?>()
                    val secondRef = Ref.ObjectRef<Any?>()
                    val thirdRef = Ref.ObjectRef<Any?>()
                    val target: ContinuationFlow = owner.source.flow()
                    val block = TrackingCollector(firstRef, secondRef, thirdRef, owner, 2.toByte())
                    // Setting invoked before the call matters: if collectRaw suspends, the resume
                    // must land in the first branch rather than collecting again.
                    this.invoked = true
                    if (target.collectRaw(block, this) === suspended) {
                        match = suspended
                    }
                }
                return match
            }
            1 -> {
                val invoked = this.invoked
                if (invoked) {
                    if (invoked) {
                        throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        match = null
                    }
                } else {
                    throwOnFailure(result)
                    val owner = this.receiver as ReadySignal
                    this.invoked = true
                    // Suspends on the ReadySignal through MergedStatics.awaitReady with a null
                    // second argument.
                    if (MergedStatics.awaitReady(owner, null, this) === suspended) {
                        match = suspended
                    }
                }
                return match
            }
            2 -> {
                val invoked = this.invoked
                if (invoked) {
                    if (invoked) {
                        throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        match = null
                    }
                } else {
                    throwOnFailure(result)
                    val state = (this.receiver as AnimationStateOwner).animationState as AnimationState
                    val initialValue: Float = 0.0f
                    val spec: SpringSpec = EqualityAndSpringStatics.springWithDefaults(0.0f, 400.0f, 0.5f, 1)
                    this.invoked = true
                    // Animates the owner's AnimationState to 0f with the spring spec and a
                    // FrameCounter, returning the suspend marker if the animation has not finished
                    // yet.
                    if (TextAndAnimationStatics.animateTo(state, initialValue, spec, FrameCounter(28.toByte()), this) === suspended) {
                        match = suspended
                    }
                }
                return match
            }
            3 -> {
                val invoked = this.invoked
                if (invoked) {
                    if (invoked) {
                        throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        match = null
                    }
                } else {
                    throwOnFailure(result)
                    val animatable: Animatable = (this.receiver as AnimatableOwner).animatable
                    val targetValue: Float = 0.0f
                    this.invoked = true
                    // Labels 3 and 4 make the same call and differ only in where the Animatable
                    // comes from: here it is taken from its owner, in label 4 it is the receiver
                    // itself.
                    if (Animatable.animateToWithDefaults(animatable, targetValue, null, this, 14) === suspended) {
                        match = suspended
                    }
                }
                return match
            }
            4 -> {
                val invoked = this.invoked
                if (invoked) {
                    if (invoked) {
                        throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        match = null
                    }
                } else {
                    throwOnFailure(result)
                    val animatable = this.receiver as Animatable
                    val targetValue: Float = 0.0f
                    this.invoked = true
                    if (Animatable.animateToWithDefaults(animatable, targetValue, null, this, 14) === suspended) {
                        match = suspended
                    }
                }
                return match
            }
            5 -> {
                val invoked = this.invoked
                val scope: CoroutineScope
                if (invoked) {
                    if (!invoked) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // On a resume the scope is read back from receiver, which the loop stored
                    // there before it suspended.
                    scope = this.receiver as CoroutineScope
                    throwOnFailure(result)
                } else {
                    throwOnFailure(result)
                    scope = this.receiver as CoroutineScope
                }
                // Keeps awaiting frames while the scope is active
                while (scope.coroutineContext.isActive) {
                    val frameCallback = FrameTimeCallback(12.toByte())
                    // The scope is stored before each frame wait because the resumed run can only
                    // find it through receiver.
                    this.receiver = scope
                    this.invoked = true
                    val context: CoroutineContext = this.context
                    // If withFrameNanos returns without suspending, the loop goes straight on to
                    // the next frame; if it suspends, the body returns, and the resume re-enters
                    // this loop and checks isActive again. Once the scope is no longer active the
                    // body returns Unit.
                    if (FrameClockRef.of(context).withFrameNanos(frameCallback, this) === suspended) {
                        match = suspended
                        break
                    }
                }
                return match
            }
            6 -> {
                val invoked = this.invoked
                // Unlike the other labels, label 6 returns a value: what runInScope returned on
                // the first run, or the resumed result afterwards.
                var value: Any? = result
                if (invoked) {
                    if (invoked) {
                        throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                } else {
                    throwOnFailure(result)
                    val source = (this.receiver as ValueProducerOwner).producer as ValueProducer
                    this.invoked = true
                    // The producer is read from its owner and wrapped in a
                    // FollowScaleOrProduceLambda with label 13, which runInScope runs with this
                    // coroutine as its continuation.
                    value = CoroutineUtils.runInScope(FollowScaleOrProduceLambda(source, null, 13.toByte()), this)
                    if (value === suspended) {
                        value = suspended
                    }
                }
                return value
            }
            7 -> {
                // Label 7 ignores invoked as progress and never suspends; it applies the stored
                // boolean to isEnabled and then runs the change callback, if one is set, and
                // returns Unit.
                throwOnFailure(result)
                val target: OnBackPressedCallback = this.receiver as PredictiveBackHandlerCallback
                target.isEnabled = this.invoked
                val callback: Function0<Any?>? = target.enabledChangedCallback
                if (callback != null) {
                    callback.invoke()
                }
                return match
            }
            8 -> {
                val invoked = this.invoked
                if (invoked) {
                    if (invoked) {
                        throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        match = null
                    }
                } else {
                    throwOnFailure(result)
                    val owner = this.receiver as SeekableTransitionState
                    this.invoked = true
                    // Suspends until the SeekableTransitionState finishes animating to its target.
                    if (owner.animateToTarget(this) === suspended) {
                        match = suspended
                    }
                }
                return match
            }
            9 -> {
                val invoked = this.invoked
                if (invoked) {
                    if (invoked) {
                        throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        match = null
                    }
                } else {
                    throwOnFailure(result)
                    val owner = this.receiver as ScopedActionOwner
                    this.invoked = true
                    // The outcome is kept only as a suspend marker; any other value is dropped and
                    // the body returns Unit.
                    val outcome: Any? = CoroutineUtils.runInScope(ScopedActionLambda(owner, null, 1.toByte()), this)
                    if ((if (outcome !== suspended) match else outcome) === suspended) {
                        match = suspended
                    }
                }
                return match
            }
            10 -> {
                val manager = this.receiver as TextFieldSelectionManager
                val invoked = this.invoked
                if (invoked) {
                    if (invoked) {
                        throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        match = null
                    }
                } else {
                    throwOnFailure(result)
                    // Cuts the selected text out of the value and hands it to the clipboard
                    if (!TextRange.collapsed(manager.value().selection) && manager.isEditable() && manager.visualTransformation !is PasswordVisualTransformation) {
                        cutText = TextFieldValueKt.getSelectedText(manager.value())
                        // Example: for the text abcdef with selection 2 to 4, cutText is cd, the
                        // text before is ab and the text after is ef, so the remaining text is
                        // abef with the cursor at 2. A reversed selection from 4 to 2 gives the
                        // same result, because TextRange.min also picks 2.
                        val textBefore: AnnotatedString = TextFieldValueKt.getTextBeforeSelection(manager.value(), manager.value().annotatedString.text.length)
                        val textAfter: AnnotatedString = TextFieldValueKt.getTextAfterSelection(manager.value(), manager.value().annotatedString.text.length)
                        val builder = AnnotatedStringBuilder(textBefore)
                        builder.append(textAfter)
                        val remainingText: AnnotatedString = builder.toAnnotatedString()
                        val selectionEnd: Int = TextRange.min(manager.value().selection)
                        // The new selection is collapsed to a single offset, taken from the old
                        // selection by TextRange.min.
                        val newValue: TextFieldValue = TextFieldSelectionManager.createTextFieldValue(remainingText, TextRangeKt.TextRange(selectionEnd, selectionEnd))
                        // The new value goes out through onValueChange; then the selection handles
                        // are hidden and forceNextSnapshot is set on the undo manager.
                        manager.onValueChange.invoke(newValue)
                        manager.updateHandleState(HandleState.None)
                        manager.undoManager.forceNextSnapshot = true
                    }
                    // When there is no clipboard, the text has still been removed from the field
                    // but is not copied anywhere.
                    if (cutText != null) {
                        val clipboard: Clipboard? = manager.clipboard
                        if (clipboard != null) {
                            val clipEntry: ClipEntry = MergedStatics.toClipEntry(cutText)
                            this.invoked = true
                            (clipboard as AndroidClipboard).setClipEntry(clipEntry)
                            if (match === suspended) {
                                match = suspended
                            }
                        }
                    }
                }
                return match
            }
            11 -> {
                val invoked = this.invoked
                if (invoked) {
                    if (invoked) {
                        throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        match = null
                    }
                } else {
                    throwOnFailure(result)
                    val owner = this.receiver as Function1<Any?, Any?>
                    this.invoked = true
                    // Calls the captured function with this coroutine as its only argument, so a
                    // suspending function can resume this body when it completes.
                    if (owner.invoke(this) === suspended) {
                        match = suspended
                    }
                }
                return match
            }
            12 -> {
                val invoked = this.invoked
                if (invoked) {
                    if (invoked) {
                        throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        match = null
                    }
                } else {
                    throwOnFailure(result)
                    val owner = this.receiver as InteractionOwner
                    this.invoked = true
                    // A fresh CollectedInteractions holder is made for each run and shared with
                    // the collector, together with the owner and a false flag.
                    val holder = CollectedInteractions()
                    // Collects the owner's interaction flow with that collector; the body stays
                    // suspended for as long as collectRaw reports suspension.
                    val outcome: Any? = owner.interactions.flow().collectRaw(InteractionCollector(3.toByte(), holder, owner, false), this)
                    if ((if (outcome !== suspended) match else outcome) === suspended) {
                        match = suspended
                    }
                }
                return match
            }
            else -> {
                val invoked = this.invoked
                if (invoked) {
                    if (invoked) {
                        throwOnFailure(result)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        match = null
                    }
                } else {
                    throwOnFailure(result)
                    val owner = this.receiver as CancellableTooltipShow
                    this.invoked = true
                    // The fallback label calls the CancellableTooltipShow receiver with this
                    // coroutine as its continuation, in the same way that label 11 calls its
                    // function.
                    if (owner.invoke(this) === suspended) {
                        match = suspended
                    }
                }
                return match
            }
        }
    }
}
