package almero.connector.source;

import java.util.UUID;

/** Stand-in for the connector SDK: a text entry of an item's technical metadata. */
public record StringSourceTechnicalMetadata(UUID id, String label) {}
