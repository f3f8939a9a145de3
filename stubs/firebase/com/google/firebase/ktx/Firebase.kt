// Stand-in for Firebase's Kotlin entry point (com.google.firebase.ktx.Firebase), the receiver of the
// analytics and dynamicLinks extensions in stubs/firebase.
package com.google.firebase.ktx

object Firebase
