package almero.connector.commons.zeepath;

import java.util.List;

import almero.connector.source.ZeePath;

/** Stand-in for the connector SDK: builds and reads paths. */
public final class ZeePaths {

  public static ZeePath zeePath(List<String> segments) {
    return new ZeePath(List.copyOf(segments));
  }

  /** A path in the source's own terms; it has the same form as any other. */
  public static ZeePath nativePath(List<String> segments) {
    return zeePath(segments);
  }

  public static List<String> segments(ZeePath path) {
    return path.segments();
  }
}
