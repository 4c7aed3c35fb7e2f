/*
 * Immutable Jackson-built value holding the ordered list of item link references.
 */
package almero.connector.dataiku.client.model;

import java.util.List;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

@Value
@Builder
@Jacksonized
public class ItemLinkList {
    List<ItemLinkRef> items;
}
