// Stands in for Compose UI's LocalContext; the composer provides the host view's Context under this key.
@file:JvmName("AndroidCompositionLocals_androidKt")

package androidx.compose.ui.platform

import unnamed.CompositionKey

val LocalContext = CompositionKey { throw IllegalStateException("LocalContext is provided by the host view") }
