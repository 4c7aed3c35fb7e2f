package almero.connector.source;

import java.time.Instant;
import java.util.List;

import almero.connector.jdk.PropertyValueMap;
import lombok.Builder;
import lombok.Value;

/** Stand-in for the connector SDK: a dataset of the catalog, with its fields. */
@Value
@Builder
public class SourceDataset implements SourceItem {
  String name;
  ZeePath nativePath;
  List<SourceField> fields;
  String description;
  PropertyValueMap technicalMetadata;
  Instant updateTime;
}
