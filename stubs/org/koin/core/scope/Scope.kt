// Stand-in for Koin 1.0.x (org.koin:koin-core, not served by Maven Central): a scope, only passed along
// in InstanceRequest; this container has no scoped definitions.
package org.koin.core.scope

class Scope
