// Stands in for the one reference a NodeElement carries, compared by identity (a plain marker).
package unnamed;

public class SourceRef {
}
