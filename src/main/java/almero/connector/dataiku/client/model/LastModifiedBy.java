/*
 * Immutable Jackson-built value carrying the login of the last modifying user.
 */
package almero.connector.dataiku.client.model;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

@Value
@Builder
@Jacksonized
public class LastModifiedBy {
    String login;
}
