package almero.connector.commons.json;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

/** Stand-in for the connector SDK: JSON through Jackson. */
public final class JsonMapper {

  // The server sends many fields that the models lack.
  private static final ObjectMapper MAPPER =
      new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
  private static final JsonMapper INSTANCE = new JsonMapper();

  public static JsonMapper of() {
    return INSTANCE;
  }

  public byte[] writeAsBytes(Object value) {
    try {
      return MAPPER.writeValueAsBytes(value);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public <T> T readFromBytes(byte[] bytes, Class<T> type) {
    return read(bytes, MAPPER.constructType(type));
  }

  public <T> T readFromBytes(byte[] bytes, TypeReference<T> type) {
    return read(bytes, MAPPER.constructType(type));
  }

  private <T> T read(byte[] bytes, JavaType type) {
    try {
      return MAPPER.readValue(bytes, type);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
