/*
 * Maps a native column type name to the connector's JDataType, matching case-insensitively; null,
 * unlisted, "undefined" and "null" names all fall back to Unknown.
 */
package almero.connector.dataiku.client.model;

import java.util.Locale;

import almero.connector.jdk.JDataType;

public final class FieldType {

    public static JDataType nativeToDataType(String nativeDataType) {
        if (nativeDataType == null) {
            return JDataType.Unknown;
        }
        // Locale.US keeps lowercasing stable under locales such as Turkish, where "I" would lower
        // to a dotless i; for example "BIGINT" becomes "bigint" and maps to Integer.
        switch (nativeDataType.toLowerCase(Locale.US)) {
            case "boolean":
                return JDataType.Boolean;
            case "int":
            case "bigint":
            case "smallint":
                return JDataType.Integer;
            case "tinyint":
            case "byte":
                return JDataType.Byte;
            // Decimal shares the Double mapping with the floating-point names.
            case "float":
            case "decimal":
            case "double":
                return JDataType.Double;
            case "string":
            case "char":
                return JDataType.String;
            case "date":
                return JDataType.Date;
            case "timestamp":
                return JDataType.Timestamp;
            case "object":
                return JDataType.Binary;
            // Composite and geographic types all map to Struct.
            case "map":
            case "array":
            case "geopoint":
            case "geometry":
                return JDataType.Struct;
            case "undefined":
            case "null":
            default:
                return JDataType.Unknown;
        }
    }

}
