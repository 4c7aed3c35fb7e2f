package almero.connector.jdk;

import java.util.Iterator;

import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.ZeePath;

/**
 * Stand-in for the connector SDK: a connector that lists the paths of its datasets, then extracts
 * the items of each path.
 */
public abstract class JDatasetCollect implements AutoCloseable {

  public abstract Iterator<SourcePath> doInventory();

  public abstract Iterable<SourceItem> doExtractItems(ZeePath path);

  @Override
  public abstract void close();
}
