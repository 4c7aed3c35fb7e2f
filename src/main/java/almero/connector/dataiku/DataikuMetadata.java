/*
 * Declares the five string technical metadata keys, each pairing a fixed UUID with a display
 * label. The factory registers all of them in the connector configuration, and
 * DataikuConnector.toSourceItem writes a value for each dataset.
 */
package almero.connector.dataiku;

import java.util.UUID;

import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.StringSourceTechnicalMetadata;

public final class DataikuMetadata {

  public static final StringSourceTechnicalMetadata TYPE =
      ConnectorBuilders.stringData(UUID.fromString("bf47d06c-2b00-4a3e-828e-9b78b8b4f98e"), "Type");

  public static final StringSourceTechnicalMetadata FORMAT_TYPE =
      ConnectorBuilders.stringData(UUID.fromString("8d1c38c4-83ac-4f79-80bf-75ef6500c835"), "Format Type");

  public static final StringSourceTechnicalMetadata PROJECT_KEY =
      ConnectorBuilders.stringData(UUID.fromString("e9773109-48c7-4fe3-a148-d9ca218d1cfb"), "Project Key");

  /**
   * Holds the text formatted from the version tag's last-modified epoch milliseconds, or null when
   * there is no tag or formatting fails.
   */
  public static final StringSourceTechnicalMetadata UPDATED_AT =
      ConnectorBuilders.stringData(UUID.fromString("d584692f-b8e7-4819-84e2-bc6ce7b500b1"), "Updated At");

  public static final StringSourceTechnicalMetadata UPDATED_BY =
      ConnectorBuilders.stringData(UUID.fromString("8856942a-3067-4698-a4f0-2281da89ef1b"), "Updated By");
}
