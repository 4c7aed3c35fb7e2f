/*
 * Immutable flow graph whose nodes are keyed by string, deserialized through the builder.
 */
package almero.connector.dataiku.client.model;

import java.util.Map;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

@Value
@Jacksonized
@Builder
public class ProjectFlow {

    Map<String, Node> nodes;

}
