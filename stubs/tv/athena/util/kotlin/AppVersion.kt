// Stand-in for the tv.athena util library (not served by any registry): the app-version helper.
package tv.athena.util.kotlin

import android.content.Context

/**
 * The versionName of this application's package.
 */
fun Context.getAppVersion(): String = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
