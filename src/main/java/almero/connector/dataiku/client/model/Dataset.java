/*
 * Immutable description of a dataset: its type, name, project key, tags, schema and parameters;
 * format type and version tag may be null; Jackson builds it.
 */
package almero.connector.dataiku.client.model;

import java.util.List;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

import org.jetbrains.annotations.Nullable;

@Value
@Builder
@Jacksonized
public class Dataset {
    String type;
    String name;
    String projectKey;
    @Nullable
    String formatType;
    List<String> tags;
    Schema schema;
    @Nullable
    VersionTag versionTag;
    DatasetParams params;
}
