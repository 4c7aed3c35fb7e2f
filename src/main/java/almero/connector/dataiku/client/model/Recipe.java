/*
 * Immutable wrapper whose recipe fields sit under a single recipe property.
 */
package almero.connector.dataiku.client.model;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

@Value
@Jacksonized
@Builder
public class Recipe {

    RecipeData recipe;

}
