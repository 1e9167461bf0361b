// Stand-in for Firebase Remote Config's Kotlin extensions (no registry serves them):
// Firebase.remoteConfig and remoteConfigSettings { }.
package com.google.firebase.remoteconfig.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()

/** The block's result is ignored; it is typed Any? so that a plain (Any?) -> Any? function fits too. */
fun remoteConfigSettings(init: FirebaseRemoteConfigSettings.Builder.() -> Any?): FirebaseRemoteConfigSettings {
    val builder = FirebaseRemoteConfigSettings.Builder()
    builder.init()
    return builder.build()
}
