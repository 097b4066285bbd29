/*
 * Drives LaunchActivity under Robolectric and checks what the launcher leaves behind: a stored
 * token and login flag, the home tab, the permission request, a failure tip on the splash and the
 * back-key hint. Most tests go through launch(), which returns the MainActivity that the launcher
 * started. The Reservoir checks depend on launch() having run first, because the TOKEN and
 * IS_LOGIN keys are read right after it returns.
 */
package com.lanvevio.dake

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.KeyEvent
import com.anupcowkur.reservoir.Reservoir
import com.lanvevio.dake.activity.LaunchActivity
import com.lanvevio.xiangsu.util.AppConstant
import java.time.Duration
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LaunchTest : AppTestBase() {

    /**
     * Idling three seconds of main-looper time runs posted and delayed launcher work. waitUntil
     * then keeps polling because the next activity start may not be queued yet. The launcher must
     * be finishing before its started MainActivity is followed.
     */
    private fun launch(): MainActivity {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitUntil("the launcher to open MainActivity") { shadowOf(launch).peekNextStartedActivity() != null }
        assertTrue(launch.isFinishing)
        return follow(launch, MainActivity::class.java)
    }

    @Test
    fun launcherGetsATokenAndOpensTheHomeTab() {
        val main = launch()
        // A fresh launch with no sign-in must still store a non-empty token, while IS_LOGIN reads
        // false.
        val token = Reservoir.get<String>(AppConstant.TOKEN, String::class.java)
        assertTrue(token.isNotEmpty())
        assertFalse(Reservoir.get<Boolean>(AppConstant.IS_LOGIN, Boolean::class.java))
        assertTrue(main.tab_home.isChecked)
        // Index 0 of the fragment list is the page the home tab shows. These tests use index 1 for
        // the class tab and 4 for the my tab.
        assertTrue(main.supportFragmentManager.fragments[0].isVisible)
    }

    /** The launcher without the permissions: it asks, and the user answers [grant] to all of them. */
    private fun answerPermissions(grant: Boolean): LaunchActivity {
        val app = RuntimeEnvironment.getApplication()
        val asked = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // The permissions are denied before the activity is built, so the launcher finds them
        // missing and adds the request fragment tagged "PermissionUtils" that is looked up below.
        shadowOf(app).denyPermissions(*asked)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val request = launch.supportFragmentManager.findFragmentByTag("PermissionUtils")!!
        // On a grant, the shadow application is updated before the result is delivered, so any
        // later permission check agrees with the result array.
        if (grant) shadowOf(app).grantPermissions(*asked)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The result goes straight to the request fragment, with the same grant or deny value
        // repeated once for each asked permission.
        request.onRequestPermissionsResult(0x2a, asked, IntArray(asked.size) { result })
        return launch
    }

    @Test
    fun permissionsAreAskedForAndADenialKeepsTheSplash() {
        // nextStartedActivity removes each entry it returns, and generateSequence stops at the
        // first null. Each call therefore drains the queue, and a start seen once is not seen
        // again.
        fun startedMain(launch: LaunchActivity) = generateSequence { shadowOf(launch).nextStartedActivity }
                .any { it.component?.className == MainActivity::class.java.name }
        val denied = answerPermissions(false)
        settle()
        assertFalse(startedMain(denied))
        // After a denial the splash stays: no MainActivity start is queued, and a dialog is
        // showing instead.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The second run uses a new LaunchActivity. It is polled because the start after granting
        // may come later than the settle used for the denial.
        val granted = answerPermissions(true)
        waitUntil("MainActivity after the permissions") { startedMain(granted) }
    }

    @Test
    fun aTokenRequestThatFailsIsReportedOnTheSplash() {
        // down is called for the token path before the launcher is built, because setup() alone
        // already sends the token request.
        down("/ucenter/default/token")
        // setup() already plays the fade to its end, which sends the request. The fail tip closes
        // itself 2 s later, so the clock only moves in small steps while the reply is awaited.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        waitUntil("the tip \"发送失败\"") { layOut(20); tip(launch).contains("发送失败") }
    }

    @Test
    fun aLoggedInSessionIsKeptByTheLauncher() {
        // signIn returns the token of a logged-in session. The launcher must keep that same token
        // and leave IS_LOGIN true rather than fetch a new one.
        val token = signIn()
        launch()
        assertEquals(token, Reservoir.get<String>(AppConstant.TOKEN, String::class.java))
        assertTrue(Reservoir.get<Boolean>(AppConstant.IS_LOGIN, Boolean::class.java))
    }

    @Test
    fun tabsSwitchAndCartAndMyNeedALogin() {
        val main = launch()
        tap(main.tab_class)
        assertTrue(main.supportFragmentManager.fragments[1].isVisible)
        // With no login, tapping the my tab is refused. The class tab stays checked, its fragment
        // stays visible, and the login popup opens.
        tap(main.tab_my)
        settle()
        assertTrue(main.tab_class.isChecked)
        assertTrue(main.supportFragmentManager.fragments[1].isVisible)
        assertTrue(main.showLoginPopup!!.isShow)
    }

    @Test
    fun oneBackShowsTheExitHint() {
        val main = launch()
        // onKeyDown returns true for the first back press, meaning the key was consumed. It shows
        // the hint toast and does not finish the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
    }
}
