package almero.connector.source;

import java.util.List;
import java.util.UUID;

import lombok.Builder;
import lombok.Singular;
import lombok.Value;

/** Stand-in for the connector SDK: the form that a user fills to set up a connection. */
@Value
@Builder
public class SourcePropertyForm {
  UUID id;
  String label;
  @Singular
  List<SourceSection> sections;
}
