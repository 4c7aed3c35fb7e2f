/*
 * Checks that ItemRef reads a project key and dataset name from a path of exactly two segments,
 * and from a reference string of one or two dot-separated parts that falls back to a default
 * project.
 */
package almero.connector.dataiku.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import almero.connector.commons.zeepath.InvalidZeePathException;
import almero.connector.commons.zeepath.ZeePaths;

class ItemRefTest {

    @Test
    void ofReadsProjectThenDatasetAndRejectsOtherLengths() {
        ItemRef ref = ItemRef.of(ZeePaths.zeePath(List.of("P", "orders")));
        assertEquals("P", ref.getProjectKey());
        assertEquals("orders", ref.getDatasetName());
        // A path of one segment and a path of three both throw InvalidZeePathException.
        assertThrows(
            InvalidZeePathException.class, () -> ItemRef.of(ZeePaths.zeePath(List.of("P"))));
        assertThrows(
            InvalidZeePathException.class,
            () -> ItemRef.of(ZeePaths.zeePath(List.of("P", "a", "b"))));
    }

    @Test
    void fromReferenceTakesTheDefaultProjectOnlyWithoutPrefix() {
        // A prefixed reference keeps its own project Q over the default P, and an unprefixed one
        // takes P.
        assertEquals("Q.c", ItemRef.fromReference("Q.c", "P").toReference());
        assertEquals("P.c", ItemRef.fromReference("c", "P").toReference());
        // A missing default, an empty string and three dot-separated parts are all rejected.
        assertThrows(IllegalArgumentException.class, () -> ItemRef.fromReference("c", null));
        assertThrows(IllegalArgumentException.class, () -> ItemRef.fromReference("", "P"));
        assertThrows(IllegalArgumentException.class, () -> ItemRef.fromReference("a.b.c", "P"));
    }
}
