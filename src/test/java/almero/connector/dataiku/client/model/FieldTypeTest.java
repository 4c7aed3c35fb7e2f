/*
 * Checks that FieldType.nativeToDataType maps each native type name to its JDataType group
 * regardless of case, as BIGINT shows, and gives Unknown for names outside the groups and for
 * null.
 */
package almero.connector.dataiku.client.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import almero.connector.jdk.JDataType;

class FieldTypeTest {

    @Test
    void nativeTypesMapByGroupIgnoringCase() {
        // Map.of takes at most ten pairs and there are ten groups here, so adding a group needs
        // Map.ofEntries.
        Map<JDataType, List<String>> groups =
                Map.of(
                        JDataType.Boolean, List.of("boolean"),
                        JDataType.Integer, List.of("int", "BIGINT", "smallint"),
                        JDataType.Byte, List.of("tinyint", "byte"),
                        JDataType.Double, List.of("float", "decimal", "double"),
                        JDataType.String, List.of("string", "char"),
                        JDataType.Date, List.of("date"),
                        JDataType.Timestamp, List.of("timestamp"),
                        JDataType.Binary, List.of("object"),
                        JDataType.Struct, List.of("map", "array", "geopoint", "geometry"),
                        JDataType.Unknown, List.of("undefined", "null", "varchar2"));
        // The name is the assertion message, so a failure shows which input mapped wrongly.
        groups.forEach((type, names) -> names.forEach(
            name -> assertEquals(type, FieldType.nativeToDataType(name), name)));
        assertEquals(JDataType.Unknown, FieldType.nativeToDataType(null));
    }
}
