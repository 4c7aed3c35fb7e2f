/*
 * Immutable Jackson-built wrapper around a single main list of item link references.
 */
package almero.connector.dataiku.client.model;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

@Value
@Builder
@Jacksonized
public class ItemLink {
    ItemLinkList main;
}
