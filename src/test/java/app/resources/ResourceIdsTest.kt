/*
 * Reads each public field of DrawableIds, LayoutIds and StringIds as an int, checks that every
 * class is non-empty with all its values inside its own range, and checks that no value repeats
 * across the three, listing any duplicates on failure.
 */
package app.resources

import org.junit.Assert.*
import org.junit.Test

class ResourceIdsTest {
    @Test
    fun idsAreUniqueAndInTheirRanges() {
        val ids = mapOf(DrawableIds::class.java to 2131230726L..2131231049L, LayoutIds::class.java to 2131492864L..2131820543L,
            StringIds::class.java to 2131820544L..Int.MAX_VALUE).flatMap { (type, range) ->
            type.fields.map { "${type.simpleName}.${it.name}" to it.getInt(null) }
                .also { f -> assertTrue(f.isNotEmpty()); assertEquals(listOf<Any>(), f.filter { it.second.toLong() !in range }) }
        }
        assertEquals(ids.groupBy { it.second }.filterValues { it.size > 1 }.toString(), ids.size, ids.map { it.second }.toSet().size)
    }
}
