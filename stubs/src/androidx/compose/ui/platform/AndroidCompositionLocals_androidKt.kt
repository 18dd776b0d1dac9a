// Stands in for Compose UI's LocalContext holder; the composer provides the host view's Context under this key.
package androidx.compose.ui.platform

import unnamed.CompositionKey

object AndroidCompositionLocals_androidKt {
    @JvmField
    val b = CompositionKey { throw IllegalStateException("LocalContext is provided by the host view") }
}
