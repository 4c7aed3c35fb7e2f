package almero.connector.dataiku.client.model;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

@Value
@Builder
@Jacksonized
public class DatasetParams {
    String connection;
    /**
     * May hold ${projectKey} or ${DKU_PROJECT_KEY}, which the connector resolves.
     */
    String table;
}
