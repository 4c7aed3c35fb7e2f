package almero.connector.source;

import java.time.Instant;
import java.util.List;

import lombok.Builder;
import lombok.Value;

/** Stand-in for the connector SDK: a lineage process, from its inputs to its outputs. */
@Value
@Builder
public class SourceProcess implements SourceItem {
  String name;
  ZeePath nativePath;
  List<InternItemReference> itemReferenceIn;
  List<InternItemReference> itemReferenceOut;
  Instant updateTime;
}
