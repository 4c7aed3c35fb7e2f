/*
 * Immutable schema holding a list of fields, deserialized through the builder.
 */
package almero.connector.dataiku.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

@Value
@Jacksonized
@Builder
public class Schema {

    /**
     * Read from the JSON key columns rather than fields.
     */
    @JsonProperty("columns")
    List<Field> fields;

}
