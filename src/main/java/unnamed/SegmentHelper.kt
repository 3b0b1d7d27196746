/*
 * Holds either a segment or the closed marker, compared by identity. Reading segment on a closed
 * holder throws IllegalStateException.
 */
package unnamed

@JvmInline
value class SegmentHelper<S: Segment<S>>(private val value: Any?) {

    @Suppress("UNCHECKED_CAST")
    val segment: S
        get() {
            if (value === ClosedMarker.closed()) throw IllegalStateException("Does not contain segment".toString())
            return value as S
        }

    val isClosed: Boolean
        get() = value === ClosedMarker.closed()
}
