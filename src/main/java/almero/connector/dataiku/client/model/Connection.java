/*
 * Immutable connection type and parameters, which Jackson decodes through the builder.
 */
package almero.connector.dataiku.client.model;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

@Value
@Builder
@Jacksonized
public class Connection {
    String type;
    ConnectionParams params;
}
