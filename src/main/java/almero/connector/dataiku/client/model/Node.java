/*
 * Immutable graph node with type, subtype, reference, full identifier and the identifiers of its
 * predecessors and successors, built by Jackson.
 */
package almero.connector.dataiku.client.model;

import java.util.List;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

@Value
@Builder
@Jacksonized
public class Node {
    String type;
    String subType;
    String ref;
    String fullId;
    List<String> predecessors;
    List<String> successors;

    /**
     * Null-safe: a null type yields false.
     */
    public boolean isRecipe() {
        return "RUNNABLE_RECIPE".equals(type);
    }
}
