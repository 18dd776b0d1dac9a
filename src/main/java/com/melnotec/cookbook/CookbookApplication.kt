/*
 * Creates the SessionManager when the app starts and builds the FavouritesManager from it on first
 * access, together with an API client and a store over the session's preferences. Touching
 * favouritesManager before onCreate fails, because session is still unset.
 */
package com.melnotec.cookbook

import android.app.Application
import unnamed.FavouritesManager
import unnamed.FavouritesStore
import unnamed.SessionManager
import unnamed.StateApiClient

/** Holds the app's session and, once first used, its favourites. */
class CookbookApplication : Application() {
    private lateinit var session: SessionManager

    internal val favouritesManager: Lazy<FavouritesManager> = lazy {
        FavouritesManager(session, StateApiClient(session), FavouritesStore(session.preferences))
    }

    override fun onCreate() {
        super.onCreate()
        session = SessionManager(this)
    }

    fun sessionManager(): SessionManager = session
}
