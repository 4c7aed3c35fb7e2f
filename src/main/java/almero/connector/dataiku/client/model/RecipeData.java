/*
 * Immutable recipe fields: its name, owning project key, and the links to its inputs and outputs.
 */
package almero.connector.dataiku.client.model;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

@Value
@Jacksonized
@Builder
public class RecipeData {

    String name;

    String projectKey;

    ItemLink inputs;

    ItemLink outputs;

}
