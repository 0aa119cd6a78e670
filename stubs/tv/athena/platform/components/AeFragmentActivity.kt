// Stand-in for the tv.athena platform's base activity (not served by any registry): a plain
// Activity that the SDK's screens extend.
package tv.athena.platform.components

import android.app.Activity

open class AeFragmentActivity : Activity()
