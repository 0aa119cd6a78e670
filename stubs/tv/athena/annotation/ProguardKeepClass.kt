// Stand-in for the tv.athena annotation library (not served by any registry): marks a class that
// the shrinker must keep.
package tv.athena.annotation

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class ProguardKeepClass
