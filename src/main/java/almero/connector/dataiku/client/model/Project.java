/*
 * Immutable value holding a project's key, owner login, type and permission fields; Jackson builds
 * it through the Lombok builder.
 */
package almero.connector.dataiku.client.model;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

@Value
@Jacksonized
@Builder
public class Project {

    String projectKey;

    String ownerLogin;

    String projectType;

    String projectAppType;

    String permissionsVersion;

    String tutorialProject;

}
