// Stand-in for Firebase's Kotlin entry object (no registry serves it): the receiver of the
// product extensions such as Firebase.remoteConfig.
package com.google.firebase.ktx

object Firebase
