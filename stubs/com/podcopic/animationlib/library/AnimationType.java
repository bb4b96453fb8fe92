// Stand-in for the smart-animation library's AnimationType (a JitPack library that no registry
// serves): the one type that the app asks for.
package com.podcopic.animationlib.library;

public enum AnimationType {
    BounceInRight
}
