// Stand-in for Layout_to_Image (a JitPack library that no registry serves): AddDue only declares
// a field of this type, so the type alone.
package com.vipul.hp_hp.library;

public class Layout_to_Image {
}
