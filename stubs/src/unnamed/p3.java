// Stands in for the holder of kotlinx.coroutines.Job.Key (renamed): U is the key.
package unnamed;

import kotlinx.coroutines.Job;

public final class p3 {
    public static final Job.Key U = Job.Key;

    private p3() {
    }
}
