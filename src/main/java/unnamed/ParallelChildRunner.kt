package unnamed

class ParallelChildRunner {
    public val children = MutableVector(arrayOfNulls<ParallelChild>(16))
    public suspend fun runAll(scope: ParallelChildScope) {
        val field = children
        // Array and size are read once, before the first suspension.
        val content = field.content
        var index = 0
        val size = field.size
        // Only the first size entries are visited; slots past it may be null.
        while (index < size) {
            MergedStatics.runChild((content[index] as ParallelChild), ChildVisitor(scope, 4))
            index++
        }
    }

}
