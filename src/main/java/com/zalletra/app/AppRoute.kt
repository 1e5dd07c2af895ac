/*
 * Navigation targets implement this memberless marker so that resolvers can match them by type.
 */
package com.zalletra.app

interface AppRoute
