package almero.connector.source;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;

/** Stand-in for the connector SDK: a text property of a connection form. */
public record StringSourceConnectionConfigurationProperty(
    UUID id, ConfigPropertyKey key, String label) {}
