/*
 * Models a closed Int range with step 1, where equality and hashing treat every empty range alike.
 */
package kotlin.ranges

internal class IntRange(start:Int, endInclusive:Int) : IntProgression(start, endInclusive, 1) {
    public val start: Int
        get() = first
    public val endInclusive: Int
        get() = last

    override fun equals(other: Any?): Boolean =
        other is IntRange && (isEmpty() && other.isEmpty() || first == other.first && last == other.last)

    /**
     * All empty ranges hash to -1, matching equals; for example, 2..5 hashes to 31*2+5 = 67.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * first + last)

    override fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"

    companion object {
        /** An empty range of values of type Int. */
        public val EMPTY: IntRange = IntRange(1, 0)

    }
}
