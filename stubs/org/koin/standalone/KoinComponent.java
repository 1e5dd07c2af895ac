// Stand-in for Koin 1.0.x (org.koin:koin-core, not served by Maven Central): a class that takes its
// dependencies from the started container (getKoin() here, or the property `koin` from Kotlin).
package org.koin.standalone;

import org.koin.core.KoinContext;

public interface KoinComponent {
    default KoinContext getKoin() {
        return StandAloneContext.INSTANCE.getKoin().getKoinContext();
    }
}
