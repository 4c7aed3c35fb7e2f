package almero.connector.source;

/** Stand-in for the connector SDK: the common type of the items a connector extracts. */
public interface SourceItem {

  String getName();

  ZeePath getNativePath();
}
