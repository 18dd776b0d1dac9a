package unnamed

class ParallelChildRunner {
    public val children = wv0(arrayOfNulls<xh>(16))
    public suspend fun runAll(scope: ee1) {
        val field = children
        // Array and size are read once, before the first suspension.
        val content = field.f
        var index = 0
        val size = field.h
        // Only the first size entries are visited; slots past it may be null.
        while (index < size) {
            o82.l((content[index] as xh), j9(scope, 4))
            index++
        }
    }

}
