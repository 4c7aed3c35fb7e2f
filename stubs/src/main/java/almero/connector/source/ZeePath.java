package almero.connector.source;

import java.util.List;

/** Stand-in for the connector SDK: a path, as an ordered list of segments. */
public record ZeePath(List<String> segments) {}
