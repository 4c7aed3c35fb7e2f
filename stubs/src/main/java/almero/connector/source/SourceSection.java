package almero.connector.source;

import java.util.List;

import lombok.Builder;
import lombok.Singular;
import lombok.Value;

/** Stand-in for the connector SDK: a titled group of properties of a connection form. */
@Value
@Builder
public class SourceSection {
  String label;
  @Singular
  List<StringSourceConnectionConfigurationProperty> properties;
}
