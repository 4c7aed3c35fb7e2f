/*
 * Holds an immutable pair of project key and dataset name that identifies one Dataiku dataset.
 * Instances come from a two-segment ZeePath, from a dotted reference string or from the builder.
 * They convert back to the dotted form, which DataikuCatalogClient uses as the recipe cache key,
 * and to ZeePath and SourcePath. Equality and hashing cover both fields, so instances can serve as
 * map keys.
 */
package almero.connector.dataiku.client;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.zeepath.InvalidZeePathException;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.source.SourcePath;
import almero.connector.source.ZeePath;

public class ItemRef {

    @NotNull
    private final String projectKey;
    @NotNull
    private final String datasetName;

    /**
     * Both builder fields must be set; a missing one makes build() throw NullPointerException.
     */
    public ItemRef(Builder builder) {
        projectKey = Objects.requireNonNull(builder.projectKey);
        datasetName = Objects.requireNonNull(builder.datasetName);
    }

    public static ItemRef of(ZeePath zeepath) {
        List<String> elements = ZeePaths.segments(zeepath);
        // Only exactly two segments are accepted: segments [sales, orders] give projectKey "sales"
        // and datasetName "orders", while one or three segments throw.
        if (elements.size() != 2) {
            throw new InvalidZeePathException("dataiku_zeepath_malformed");
        }
        return ItemRef.builder()
            .projectKey(elements.get(0))
            .datasetName(elements.get(1))
            .build();
    }

    public static ItemRef fromReference(String itemReference, String defaultProjectKey) {
        if (itemReference == null || itemReference.isEmpty()) {
            throw new IllegalArgumentException("itemReference must not be null or empty");
        }
        // Splits on a literal dot, and Java's split drops trailing empty pieces, so "sales."
        // yields one element and is read as a bare dataset name.
        List<String> elements = Arrays.asList(itemReference.split("\\."));
        // A bare name such as "orders" with default "sales" becomes sales.orders; "sales.orders"
        // ignores the default, and "a.b.c" throws.
        if (elements.size() == 1) {
            if (defaultProjectKey == null || defaultProjectKey.isEmpty()) {
                throw new IllegalArgumentException("dataiku_reference_malformed");
            }
            return ItemRef.builder()
                .projectKey(defaultProjectKey)
                .datasetName(elements.get(0))
                .build();
        } else if (elements.size() == 2) {
            return ItemRef.builder()
                .projectKey(elements.get(0))
                .datasetName(elements.get(1))
                .build();
        } else {
            throw new IllegalArgumentException("dataiku_reference_malformed");
        }
    }

    /**
     * Gives "projectKey.datasetName", which fromReference parses back to an equal ItemRef when
     * neither part contains a dot.
     */
    public String toReference() {
        return projectKey + "." + datasetName;
    }

    @NotNull
    public String getProjectKey() {
        return projectKey;
    }

    @NotNull
    public String getDatasetName() {
        return datasetName;
    }

    @NotNull
    public ZeePath toZeePath() {
        return ZeePaths.zeePath(Arrays.asList(projectKey, datasetName));
    }

    @NotNull
    public SourcePath toSourcePath() {
        return SourcePath.apply(toZeePath());
    }

    @Override
    public int hashCode() {
        return Objects.hash(projectKey, datasetName);
    }

    /**
     * Compares exact classes, so a subclass instance never equals an ItemRef.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ItemRef itemRef = (ItemRef) o;
        return Objects.equals(projectKey, itemRef.getProjectKey()) &&
            Objects.equals(datasetName, itemRef.getDatasetName());
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private String projectKey;
        private String datasetName;

        public Builder projectKey(String value) {
            this.projectKey = value;
            return this;
        }

        public Builder datasetName(String value) {
            this.datasetName = value;
            return this;
        }

        public ItemRef build() {
            return new ItemRef(this);
        }
    }
}
