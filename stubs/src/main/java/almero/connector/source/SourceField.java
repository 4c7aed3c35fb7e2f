package almero.connector.source;

import almero.connector.jdk.JDataType;
import lombok.Builder;
import lombok.Value;

/** Stand-in for the connector SDK: a field of a dataset. */
@Value
@Builder
public class SourceField {
  String name;
  String key;
  int nativeIndex;
  String nativeType;
  JDataType dataType;
}
