package almero.connector.commons.zeepath;

import java.util.function.Function;
import java.util.function.Supplier;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.source.ZeePath;
import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Stand-in for the connector SDK: parses a path, then processes what it names; any failure of
 * either step is logged and gives the default result.
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public final class ZeePathProcessor<P, R> {

  private static final SimpleLogger log = SimpleLogger.of(ZeePathProcessor.class);

  private final String name;
  private final Function<ZeePath, P> parser;
  private final Function<P, R> processor;
  private final Supplier<R> defaultResult;

  public static <P, R> Builder<P, R> builder(String name) {
    return new Builder<P, R>().name(name);
  }

  public R process(TracingContext ctx, ZeePath path) {
    try {
      return processor.apply(parser.apply(path));
    } catch (Exception e) {
      log.entry(name + "_failed").context(ctx).with("path", path).error(e);
      return defaultResult.get();
    }
  }

  @Setter
  @Accessors(fluent = true)
  public static final class Builder<P, R> {

    private String name;
    private Function<ZeePath, P> parser;
    private Function<P, R> processor;
    private Supplier<R> defaultResult;

    public ZeePathProcessor<P, R> build() {
      return new ZeePathProcessor<>(name, parser, processor, defaultResult);
    }
  }
}
