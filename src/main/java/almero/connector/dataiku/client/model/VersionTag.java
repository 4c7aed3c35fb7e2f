/*
 * Immutable record of who last modified an item and when, stored as a long value.
 */
package almero.connector.dataiku.client.model;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

@Value
@Jacksonized
@Builder
public class VersionTag {

    LastModifiedBy lastModifiedBy;

    long lastModifiedOn;

}
