/*
 * Runs the main activity under Robolectric with native graphics, starting it from the package's
 * launcher intent and driving the bound views by hand: picking dates, typing ages, choosing units
 * and clicking. The main looper is paused, so every action is followed by idle, which runs posted
 * work and moves the clock, letting tests check delayed effects such as the 700 ms human-age
 * update and the hint that hides about two seconds after a pick. Results are read back from the
 * views and from the default shared preferences, so a second launch in the same test sees what the
 * first stored.
 */
package hu.ralbetix.mydogsage

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import app.ui.listeners.IgnoreResultCallback
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import databinding.ActivityMainBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import java.util.Calendar
import java.util.Date
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The file name packageName_preferences is the one Android uses for the default shared
     * preferences, so this reads the same keys the activity writes.
     */
    private val prefs = app.getSharedPreferences("${app.packageName}_preferences", Context.MODE_PRIVATE)

    /**
     * Advances the paused main looper's clock by ms and runs every task due by then; with 0 it
     * runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Starts what the manifest's launcher intent names, as the launcher does. */
    private fun launch(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!): MainActivity {
        // Fails early if the manifest's launcher entry points anywhere but MainActivity.
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // setup drives the activity through create, start, resume and becoming visible; idle then
        // runs whatever those steps posted.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Keeps the current time of day, so daysAgo(100) is exactly 100 days of calendar time back
     * from now.
     */
    private fun daysAgo(days: Int) = Calendar.getInstance().apply { add(Calendar.DATE, -days) }

    private fun ActivityMainBinding.pick(date: Calendar) {
        // Calendar months are zero-based like DatePicker months, so the values pass through
        // unchanged; DATE is the day of the month.
        datePicker.updateDate(date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DATE])
        idle()
    }

    private fun ActivityMainBinding.type(text: String, cursor: Int? = null) {
        ageNumber.setText(text)
        cursor?.let { ageNumber.setSelection(it) }
        idle()
    }

    private fun ActivityMainBinding.select(position: Int) {
        spinner.setSelection(position)
        idle()
    }

    /**
     * The deprecated Date constructor takes year minus 1900 and a zero-based month, giving local
     * midnight of the picked day in milliseconds.
     */
    private fun ActivityMainBinding.picked() = Date(datePicker.year - 1900, datePicker.month, datePicker.dayOfMonth).time

    /** The birthdate that the age typed in a unit of so many days sets, to the minute. */
    private fun assertBirthdate(age: Double, unitDays: Int) {
        // Age times unit days times 86,400,000 ms per day; for example 2.5 in 365-day years is
        // 912.5 days before now.
        val expected = System.currentTimeMillis() - (age * unitDays * 86400000).toLong()
        // A one-minute tolerance absorbs the time between the activity's write and this check; a
        // missing key reads as 0 and fails.
        assertTrue(abs(prefs.getLong("dog_bd", 0) - expected) < 60000)
    }

    /** The scroll view animates its scroll; Robolectric draws no frames, so the test steps them. */
    private fun assertScrolledDown(b: ActivityMainBinding) {
        // Sixty 16 ms steps cover about one second of frames, enough for the scroll animation to
        // settle.
        repeat(60) {
            idle(16)
            b.scrollView.computeScroll()
        }
        // Fully scrolled down means scrollY equals the content height minus the viewport height.
        assertEquals(b.scrollView.getChildAt(0).height - b.scrollView.height, b.scrollView.scrollY)
    }

    /**
     * Polls with real sleeps rather than looper steps, so it also sees a write made from another
     * thread; 250 tries of 20 ms give up after about five seconds.
     */
    private fun awaitRunCount(count: Int) {
        repeat(250) {
            if (prefs.getInt("run_count", 0) == count) return
            Thread.sleep(20)
        }
        fail("run_count ${prefs.getInt("run_count", 0)}, expected $count")
    }

    /**
     * Fixing size and density gives the saved screenshot a stable size.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xhdpi")
    fun startsOnItsScreen() {
        val activity = launch()
        val b = activity.binding
        idle(700)
        val root = activity.window.decorView
        val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(screen))
        // The picture is written for inspection only; nothing below compares it.
        File("target/screen.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val dog = app.getString(R.string.dog)
        assertEquals(app.getString(R.string.dog_age, dog), b.label.text.toString())
        assertEquals(app.getString(R.string.dog_bday, dog), b.firstNameLabel.text.toString())
        assertEquals(app.getString(R.string.dog_human_age, dog), b.ageHumanAge.text.toString())
        // These positions, 0 to 3, are the unit indices that the other tests pass to select.
        assertEquals(listOf("days", "weeks", "months", "years"), (0..3).map { b.spinner.getItemAtPosition(it) })
        // With no saved birthdate the unit starts at years.
        assertEquals(3, b.spinner.selectedItemPosition)
        val min = Calendar.getInstance().apply { timeInMillis = b.datePicker.minDate }
        // Calendar month 0 is January, so the earliest pickable date is January 1 thirty years
        // back.
        assertEquals(listOf(Calendar.getInstance()[Calendar.YEAR] - 30, 0, 1), listOf(min[Calendar.YEAR], min[Calendar.MONTH], min[Calendar.DATE]))
        assertTrue(System.currentTimeMillis() - b.datePicker.maxDate in 0..60000)

        val keyboard = app.getSystemService(InputMethodManager::class.java)!!
        // For each view the name field is focused and the keyboard shown, then a bare touch-down
        // is sent; the keyboard must be hidden afterwards, which the view's touch listener does.
        for (view in listOf(b.scrollView, b.datePicker, b.spinner, b.minus, b.plus)) {
            shadowOf(activity).setCurrentFocus(b.editDogName)
            keyboard.showSoftInput(b.editDogName, 0)
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -1f, -1f, 0))
            assertFalse(shadowOf(keyboard).isSoftInputVisible)
        }

        // The first launch stores a run count of 1 and a first-launch time above zero.
        awaitRunCount(1)
        val first = prefs.getLong("first", 0)
        assertTrue(first > 0)
        launch()
        awaitRunCount(2)
        // A second launch raises the count but keeps the first-launch time.
        assertEquals(first, prefs.getLong("first", 0))
    }

    @Test
    fun nameFillsTheLabelsAndIsRestored() {
        // No idle follows, so the name must be saved as the text changes, not by posted work.
        launch().binding.editDogName.setText("Rex")
        assertEquals("Rex", prefs.getString("dog_name", null))
        val b = launch().binding
        assertEquals("Rex", b.editDogName.text.toString())
        assertEquals(app.getString(R.string.dog_age, "Rex"), b.label.text.toString())
        assertEquals(app.getString(R.string.dog_bday, "Rex"), b.firstNameLabel.text.toString())
        assertEquals(app.getString(R.string.dog_human_age, "Rex"), b.ageHumanAge.text.toString())
    }

    @Test
    fun pickedBirthdateShowsTheAgeInItsUnitThenHidesTheHint() {
        val b = launch().binding
        b.pick(daysAgo(100))
        // 100 days in 30-day months is 3.333, shown to three decimals.
        assertEquals("3.333", b.ageNumber.text.toString())
        assertEquals(2, b.spinner.selectedItemPosition)
        assertEquals(b.picked(), prefs.getLong("dog_bd", 0))
        // The hint is still shown 1.9 s after the pick and gone by 2.1 s.
        idle(1900)
        assertEquals(View.VISIBLE, b.hint.visibility)
        idle(200)
        assertEquals(View.GONE, b.hint.visibility)
        assertEquals(View.GONE, b.hintArrow.visibility)
        assertScrolledDown(b)
    }

    @Test
    fun unitFollowsTheAgeSizeAtItsEdges() {
        val b = launch().binding
        // The chosen unit switches at these edges: up to 10 days stays in days, 11 to 59 in weeks,
        // 60 to 365 in months, 366 and up in years.
        for ((days, position) in listOf(10 to 0, 11 to 1, 59 to 1, 60 to 2, 365 to 2, 366 to 3)) {
            b.pick(daysAgo(days))
            assertEquals("$days days", position, b.spinner.selectedItemPosition)
        }
    }

    @Test
    fun chosenUnitShowsTheSameAge() {
        val b = launch().binding
        b.pick(daysAgo(100))
        // The same 100 days read as 100/7 = 14.286 weeks, 100 days with no trailing zeros, and
        // 100/365 = 0.274 years.
        for ((position, age) in listOf(1 to "14.286", 0 to "100", 3 to "0.274")) {
            b.select(position)
            assertEquals(age, b.ageNumber.text.toString())
        }
    }

    @Test
    fun typedAgeSetsTheBirthdateInTheUnit() {
        val b = launch().binding
        // A comma is taken as the decimal point: 2.5 in years puts the birthdate 912.5 days back.
        b.type("2,5")
        assertBirthdate(2.5, 365)
        val birthdate = Calendar.getInstance().apply { timeInMillis = prefs.getLong("dog_bd", 0) }
        assertEquals(listOf(birthdate[Calendar.YEAR], birthdate[Calendar.MONTH], birthdate[Calendar.DATE]),
            listOf(b.datePicker.year, b.datePicker.month, b.datePicker.dayOfMonth))
        // In months, 3 means 3 × 30 = 90 days back.
        b.select(2)
        b.type("3")
        assertBirthdate(3.0, 30)
        // A lone point is not accepted, and the field goes back to the previous 3.
        b.type(".")
        assertEquals("3", b.ageNumber.text.toString())
    }

    @Test
    fun formatNumberDropsTrailingZerosAndThePoint() {
        val activity = launch()
        // Values round to three decimals before zeros are trimmed, so 1/3 gives 0.333 and 0.9999
        // gives 1.
        assertEquals(listOf("2.5", "3", "10", "0.333", "1"), listOf(2.5, 3.0, 10.0, 1 / 3.0, 0.9999).map { activity.formatNumber(it) })
    }

    @Test
    fun humanAgeFollows700msAfterTheLastKeystroke() {
        val b = launch().binding
        b.type("1")
        idle(600)
        // Typing again 600 ms after the first keystroke restarts the 700 ms wait, so nothing is
        // shown yet 600 ms later.
        b.type("10")
        idle(600)
        assertEquals("", b.human.text.toString())
        idle(100)
        // The simple multiple is 10 × 7 = 70, while the curve below gives 67.8 years for the same
        // dog.
        assertEquals(app.getString(R.string.age7, 70.0).replace(".0", ""), b.human.text.toString())
        assertEquals(app.getString(R.string.years_old, 67.8f), b.humanAge.text.toString())
        assertEquals(R.drawable.human60, shadowOf(b.dogType.drawable).createdFromResId)
    }

    @Test
    fun humanAgeCurveAndPicture() {
        val b = launch().binding
        // The templates are built by formatting 1 and putting %s where 1.0 was, so expected ages
        // are compared as text such as 15.5.
        val years = app.getString(R.string.years_old, 1f).replace("1.0", "%s")
        val months = app.getString(R.string.months_old, 1f).replace("1.0", "%s")
        // Half a year maps to 15.5 years, one year to 31 and 25 years to 101.3, while an age of 0
        // is shown in months.
        for ((age, text, picture) in listOf(
            Triple("0.5", years.format("15.5"), R.drawable.human14),
            Triple("1", years.format("31"), R.drawable.human25),
            Triple("25", years.format("101.3"), R.drawable.human90),
            Triple("0", months.format("0"), R.drawable.human0),
        )) {
            b.type(age)
            idle(700)
            assertEquals(text, b.humanAge.text.toString())
            assertEquals(picture, shadowOf(b.dogType.drawable).createdFromResId)
        }
        // In days, a dog of 10 days is shown as 10 months of human age.
        b.select(0)
        b.type("10")
        idle(700)
        assertEquals(months.format("10"), b.humanAge.text.toString())
        assertEquals(R.drawable.human1, shadowOf(b.dogType.drawable).createdFromResId)
    }

    @Test
    fun plusAndMinusStepAUnitOrATenthWithinTheLimits() {
        val b = launch().binding
        // Minus does not go below 0.
        b.minus.performClick()
        assertEquals("0", b.ageNumber.text.toString())
        b.plus.performClick()
        assertEquals("1", b.ageNumber.text.toString())
        assertBirthdate(1.0, 365)
        // With the cursor after the tenths digit each click adds 0.1, so two clicks take 2.5 to
        // 2.7, shown as 2.700.
        b.type("2.5", 3)
        b.plus.performClick()
        b.plus.performClick()
        assertEquals("2.700", b.ageNumber.text.toString())
        assertBirthdate(2.7, 365)
        // With the cursor at the start a click adds a whole unit; 29.5 + 1 would pass 30 years, so
        // the result stops at 30.
        b.type("29.5", 0)
        b.plus.performClick()
        assertEquals("30", b.ageNumber.text.toString())
    }

    @Test
    fun savedBirthdateOpensThePicker() {
        val birthdate = daysAgo(400)
        // Midnight makes the stored time equal to what picked() returns for that day, and commit
        // writes before the launch.
        birthdate[Calendar.HOUR_OF_DAY] = 0
        birthdate[Calendar.MINUTE] = 0
        birthdate[Calendar.SECOND] = 0
        birthdate[Calendar.MILLISECOND] = 0
        prefs.edit().putLong("dog_bd", birthdate.timeInMillis).commit()
        val b = launch().binding
        assertEquals(birthdate.timeInMillis, b.picked())
        // 400 days / 365 is 1.096 years, so the unit is years.
        assertEquals("1.096", b.ageNumber.text.toString())
        assertEquals(3, b.spinner.selectedItemPosition)
    }

    @Test
    fun tapOnTheNameShowsTheHint() {
        val activity = launch()
        activity.binding.labelDogName.performClick()
        idle()
        val snackbar = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)!!
        assertEquals(app.getString(R.string.long_press), snackbar.text.toString())
        // The hint view hides while the snackbar shows and is back after five seconds.
        assertEquals(View.INVISIBLE, activity.binding.hintView.visibility)
        idle(5000)
        assertEquals(View.VISIBLE, activity.binding.hintView.visibility)
    }

    @Test
    fun longPressOnTheNameResetsAndRestarts() {
        val activity = launch()
        activity.binding.editDogName.setText("Rex")
        // The long press is consumed, clears the name, finishes the activity and starts it again.
        assertTrue(activity.binding.labelDogName.performLongClick())
        assertFalse(prefs.contains("dog_name"))
        assertTrue(activity.isFinishing)
        val restart = shadowOf(activity).nextStartedActivity
        // filterEquals compares action, data, type, component and categories, not extras.
        assertTrue(restart.filterEquals(activity.intent))
        val b = launch(restart).binding
        assertEquals("", b.editDogName.text.toString())
        assertEquals(app.getString(R.string.dog_age, app.getString(R.string.dog)), b.label.text.toString())
    }

    @Test
    fun detailsRevealAndLinksOpen() {
        val activity = launch()
        val b = activity.binding
        b.labelFirstName.performClick()
        assertEquals(View.GONE, b.revealButton.visibility)
        for (view in listOf(b.detailsHeader, b.detailsBody, b.detailsFooter, b.linksToggle)) {
            assertEquals(View.VISIBLE, view.visibility)
        }
        b.linksToggle.performClick()
        assertEquals(View.VISIBLE, b.biorxivButton.visibility)
        assertEquals(View.VISIBLE, b.theBarkButton.visibility)
        // Index 0 of compoundDrawables is the left drawable.
        assertEquals(R.drawable.science, shadowOf(b.biorxivButton.compoundDrawables[0]).createdFromResId)
        assertEquals(R.drawable.bark, shadowOf(b.theBarkButton.compoundDrawables[0]).createdFromResId)
        // The scroll starts only after a delay, so the view is still at the top right after the
        // toggle.
        assertEquals(0, b.scrollView.scrollY)
        idle(1000)
        assertScrolledDown(b)
        for ((button, url) in listOf(b.biorxivButton to R.string.biorxiv, b.theBarkButton to R.string.thebark)) {
            button.performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(app.getString(url), intent.dataString)
        }
        b.linksToggle.performClick()
        assertEquals(View.GONE, b.biorxivButton.visibility)
        assertEquals(View.GONE, b.theBarkButton.visibility)
    }

    @Test
    fun bannerLoadsAFamilySafeRequest() {
        val b = launch().binding
        assertEquals(View.VISIBLE, b.adView.visibility)
        val extras = b.adView.loadedRequest.getNetworkExtrasBundle(AdMobAdapter::class.java)
        assertEquals("G", extras.getString("max_ad_content_rating"))
        assertTrue(extras.getBoolean("is_designed_for_families"))
    }

    @Test
    fun bannerIsGoneOnATestDevice() {
        // With this system setting set to true the activity hides the banner and never loads a
        // request.
        Settings.System.putString(app.contentResolver, "firebase.test.lab", "true")
        val b = launch().binding
        assertEquals(View.GONE, b.adView.visibility)
        assertNull(b.adView.loadedRequest)
    }

    @Test
    fun ignoreResultCallbackTakesAResult() {
        val callback: ResultCallback<Result> = IgnoreResultCallback.instance
        // Passes as long as onResult accepts a Status and returns without throwing.
        callback.onResult(Status.RESULT_SUCCESS)
    }
}
