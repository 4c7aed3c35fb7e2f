package almero.connector.jdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import almero.connector.source.StringSourceConnectionConfigurationProperty;
import almero.connector.source.StringSourceTechnicalMetadata;

/**
 * Stand-in for the connector SDK: the values of configuration properties or of technical
 * metadata, keyed by the id of their declaration. A null value leaves the entry unset.
 */
public final class PropertyValueMap {

  private final Map<UUID, String> values = new HashMap<>();

  public static PropertyValueMap create() {
    return new PropertyValueMap();
  }

  public PropertyValueMap put(StringSourceTechnicalMetadata metadata, @Nullable String value) {
    return set(metadata.id(), value);
  }

  public PropertyValueMap put(
      StringSourceConnectionConfigurationProperty property, @Nullable String value) {
    return set(property.id(), value);
  }

  public Optional<String> get(StringSourceTechnicalMetadata metadata) {
    return Optional.ofNullable(values.get(metadata.id()));
  }

  public Optional<String> get(StringSourceConnectionConfigurationProperty property) {
    return Optional.ofNullable(values.get(property.id()));
  }

  public String getRequired(StringSourceConnectionConfigurationProperty property) {
    return get(property)
        .orElseThrow(
            () -> new IllegalArgumentException("missing property " + property.key().name()));
  }

  private PropertyValueMap set(UUID id, @Nullable String value) {
    if (value == null) {
      values.remove(id);
    } else {
      values.put(id, value);
    }
    return this;
  }
}
