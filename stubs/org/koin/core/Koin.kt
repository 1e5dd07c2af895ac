// Stand-in for Koin 1.0.x (org.koin:koin-core, not served by Maven Central): the started container.
package org.koin.core

class Koin(val koinContext: KoinContext)
