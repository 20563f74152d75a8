/*
 * Maps a regex match to the index range of the input it covered.
 */
package cn.valririo.www.hardware.printer

/**
 * Gives a #col marker's range. The end is inclusive, so cell text starts at last + 1.
 */
object MatchRangeMapper : (MatchResult) -> IntRange {
    override fun invoke(match: MatchResult): IntRange = match.range
}
