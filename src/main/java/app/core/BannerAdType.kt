package app.core

/**
 * The banner kinds: adaptive (sized to the banner holder), the fixed 320x50 banner, the
 * full-width anchored size used after repeated errors, and a native ad.
 */
enum class BannerAdType {
    /**
     * Declaration order sets each ordinal, so reordering changes any value built on ordinals.
     */
    ADAPTIVE_BANNER,
    BANNER,
    OLD_SIZE,
    NATIVE_ADVANCED
}
