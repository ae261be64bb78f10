/*
 * Keeps three inputs in step: an age number with a unit spinner, a birthdate DatePicker and a dog
 * name, and stores the name and birthdate in SharedPreferences. Editing the number calls adjust,
 * which turns number and unit into a birthdate for the picker and prefs, and then runs AgeUpdater
 * 700 ms after the last keystroke. setBirthdate goes the other way: it turns a birthdate into days
 * and writes the number and unit through showAge. Each programmatic change fires listeners that
 * would re-enter these methods, so the adjusting flag is lowered first and the echoed call only
 * raises it again. onCreate also gates ads and counts runs.
 */
package hu.ralbetix.mydogsage

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.ui.listeners.DateChangedListener
import app.ui.listeners.HideKeyboardRunnable
import app.ui.listeners.HideOnDatePickerTouchListener
import app.ui.listeners.HideOnMinusTouchListener
import app.ui.listeners.HideOnPlusTouchListener
import app.ui.listeners.HideOnScrollViewTouchListener
import app.ui.listeners.HideOnSpinnerTouchListener
import app.ui.listeners.ResetPreferencesListener
import app.ui.listeners.RevealPanelListener
import app.ui.listeners.SnackbarHintListener
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import databinding.ActivityMainBinding
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date
import java.util.Locale

class MainActivity : AppCompatActivity() {

    /**
     * Public because AgeUpdater reads the age field and spinner through it.
     */
    lateinit var binding: ActivityMainBinding
    /**
     * Used both for the debounced AgeUpdater and for hideKeyboard retries. The null-token clear at
     * 151 drops both kinds.
     */
    lateinit var handler: Handler
    /**
     * Separate from handler so that clearing the age debounce does not cancel the delayed scroll.
     */
    lateinit var scrollHandler: Handler
    lateinit var prefs: SharedPreferences
    /**
     * True means the next listener-driven call does its work. It is set false just before a
     * programmatic UI change so that the echoed call is skipped and re-arms it.
     */
    private var adjusting = true

    /**
     * Shared scratch calendar. It first holds the saved birthdate for the picker and is then
     * overwritten to compute the picker limits, so that order matters.
     */
    private val calendar = Calendar.getInstance()

    @SuppressLint("ClickableViewAccessibility", "ApplySharedPref")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        // Keys used are dog_name, dog_bd (birthdate in epoch millis), first and run_count.
        prefs = getSharedPreferences("${packageName}_preferences", Context.MODE_PRIVATE)
        handler = Handler()
        scrollHandler = Handler()

        // Shows the default name until a saved one is restored at 119.
        updateAgeLabels(getString(R.string.dog))
        binding.editDogName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateAgeLabels(s.toString())
                // Saved on every keystroke, including the restore at 119, which fires this
                // watcher.
                prefs.edit().putString("dog_name", s.toString()).apply()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        if (prefs.contains("dog_name")) {
            binding.editDogName.setText(prefs.getString("dog_name", ""))
        }

        // With no saved birthdate the picker starts at today.
        calendar.timeInMillis = prefs.getLong("dog_bd", System.currentTimeMillis())
        binding.datePicker.init(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DATE],
            DateChangedListener(this)
        )
        // The picker range becomes today back to January 1 thirty years earlier. The 30-unit cap
        // in adjust for years uses the same limit.
        calendar.timeInMillis = System.currentTimeMillis()
        binding.datePicker.maxDate = calendar.timeInMillis
        calendar[Calendar.YEAR] = calendar[Calendar.YEAR] - 30
        calendar[Calendar.MONTH] = 0
        calendar[Calendar.DATE] = 1
        binding.datePicker.minDate = calendar.timeInMillis

        // Selects the last unit entry. The listener is attached afterwards, so this selection runs
        // setBirthdate only when the spinner reports it.
        binding.spinner.setSelection(resources.getStringArray(R.array.time).size - 1)
        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position becomes a negative unit code: 0 → -1 (days), 1 → -2 (weeks), 2 → -3
                // (months), and anything else means years in setBirthdate.
                setBirthdate((-1 - position).toLong())
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
                adjust(null)
            }
        }

        binding.ageNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                adjust(null)
                // Each keystroke cancels the pending update, so AgeUpdater runs once, 700 ms after
                // typing stops.
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed(AgeUpdater(this@MainActivity), 700)
            }
        })

        binding.scrollView.setOnTouchListener(HideOnScrollViewTouchListener(this))
        binding.datePicker.setOnTouchListener(HideOnDatePickerTouchListener(this))
        binding.spinner.setOnTouchListener(HideOnSpinnerTouchListener(this))
        binding.minus.setOnTouchListener(HideOnMinusTouchListener(this))
        binding.plus.setOnTouchListener(HideOnPlusTouchListener(this))
        hideKeyboard(this)

        // A missing setting gives null and then false. Any error reading it also counts as not
        // running a test.
        val isRunningTest: Boolean = try {
            val testLabSetting: String? =
                android.provider.Settings.System.getString(contentResolver, "firebase.test.lab")
            testLabSetting?.toBoolean() ?: false
        } catch (e: Exception) {
            false
        }

        // Ads stay hidden on test devices and during the first hour of the first two runs
        if (isRunningTest || System.currentTimeMillis() <= 1600380000000 && (prefs.getInt("run_count", 0) <= 2) && (System.currentTimeMillis() - prefs.getLong("first", System.currentTimeMillis())) <= 3600000 * 24 / 24) {
            // On a first-ever launch, run_count reads 0 and "first" defaults to now, so the
            // elapsed time is 0, within the 3,600,000 ms window. This check runs before the run
            // count is increased below, so it sees the previous count.
            binding.adView.visibility = View.GONE
        } else {
            MobileAds.initialize(this) {}
            val extras = Bundle().apply {
                // These network extras ask for family-suitable content only.
                putString("max_ad_content_rating", "G")
                putBoolean("is_designed_for_families", true)
            }
            val adRequest = AdRequest.Builder().apply {
                addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }.build()
            binding.adView.loadAd(adRequest)
        }

        // Runs off the main thread after the ad check. "first" is written once, and run_count
        // rises by one per onCreate.
        GlobalScope.launch {
            prefs.edit().apply {
                if (!prefs.contains("first")) {
                    putLong("first", System.currentTimeMillis())
                }
                putInt("run_count", prefs.getInt("run_count", 0) + 1)
                apply()
            }
        }

        if (prefs.contains("dog_bd")) {
            // Zero makes setBirthdate read the restored date from the picker and choose a unit
            // itself.
            setBirthdate(0L)
        }

        binding.labelDogName.setOnClickListener(SnackbarHintListener(this))
        binding.labelDogName.setOnLongClickListener(ResetPreferencesListener(this))
        binding.labelFirstName.setOnClickListener(RevealPanelListener(this))
    }

    /**
     * A positive value is used as the birthdate in millis, and 0 reads the picker's date. A
     * negative value is a unit code from the spinner and also uses the picker date. The work is
     * skipped while adjusting is false, and the flag is always re-armed at the end.
     */
    fun setBirthdate(`when`: Long) {
        if (adjusting) {
            // Deprecated Date fields: year is offset by 1900 and month is 0-based, giving local
            // midnight of the picked day.
            val date = if (`when` > 0) `when` else Date(binding.datePicker.year - 1900, binding.datePicker.month, binding.datePicker.dayOfMonth).time
            prefs.edit().putLong("dog_bd", date).apply()

            if (`when` > 0) {
                scrollHandler.removeCallbacksAndMessages(null)
                // Only an explicit timestamp triggers this. Two seconds later it hides the hint
                // and scrolls to the bottom, and a newer call replaces the pending one.
                scrollHandler.postDelayed({
                    binding.hint.visibility = View.GONE
                    binding.hintArrow.visibility = View.GONE
                    binding.scrollView.fullScroll(View.FOCUS_DOWN)
                }, 2000)
            }
            hideKeyboard(this)
            // Integer division truncates, so 36 hours since birth counts as 1 day.
            val days = (System.currentTimeMillis() - date) / 86400000
            // days per displayed unit: day, week, month or year
            val daysPerUnit: Int
            if (`when` < 0) {
                when (`when`.toInt()) {
                    -1 -> daysPerUnit = 1
                    -2 -> daysPerUnit = 7
                    -3 -> daysPerUnit = 30
                    else -> daysPerUnit = 365
                }
                showAge(days, daysPerUnit)
            } else {
                // Chooses a readable unit: 45 days gives weeks, shown as 6.429. A future date
                // gives negative days, which matches no range and falls to years.
                daysPerUnit = when (days) {
                    in 0..10 -> 1
                    in 11..59 -> 7
                    in 60..365 -> 30
                    else -> 365
                }
                showAge(days, daysPerUnit)
            }
        }
        adjusting = true
    }

    fun updateAgeLabels(name: String?) {
        binding.label.text = getString(R.string.dog_age, name)
        binding.firstNameLabel.text = getString(R.string.dog_bday, name)
        binding.ageHumanAge.text = getString(R.string.dog_human_age, name)
    }

    /**
     * Lowered before setText so the ageNumber watcher's adjust(null) only re-arms the flag. It is
     * lowered again because that re-arm would otherwise let the spinner listener rewrite the
     * birthdate.
     */
    fun showAge(days: Long, daysPerUnit: Int) {
        adjusting = false
        binding.ageNumber.setText(formatNumber(days.toDouble() / daysPerUnit))
        adjusting = false
        // 7 days maps to weeks, 27–31 days to months and anything else to years. setBirthdate only
        // passes 30 for months.
        binding.spinner.setSelection(when (daysPerUnit) {
            1 -> 0
            7 -> 1
            in 27..31 -> 2
            else -> 3
        }, true)
    }

    /**
     * If the plain start throws, it retries once with FLAG_ACTIVITY_NEW_TASK, and a second failure
     * propagates.
     */
    fun openLink(urlRes: Int) {
        val uri = Uri.parse(getString(urlRes))
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
            startActivity(Intent(Intent.ACTION_VIEW, uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * A null view means a text edit (no step), binding.minus steps down and any other view steps
     * up.
     */
    fun adjust(view: View?) {
        // Swallows the echo of a programmatic setText and re-arms for the next real edit.
        if (view == null && !adjusting) {
            adjusting = true
            return
        }

        val sign = if (view == null) 0 else if (view == binding.minus) -1 else 1

        val s = binding.ageNumber.text.toString().replace(",", ".")
        val age = try {
            s.toDouble()
        } catch (e: Exception) {
            // Unparsable text, such as an empty field, instead rebuilds the number from the
            // picker's date.
            setBirthdate(0L)
            return
        }

        val pos = s.indexOf('.')
        adjusting = false
        var cursorIndex = binding.ageNumber.selectionStart
        val newAgeLimited: Double
        // With the cursor after the decimal point, step by a tenth instead of a whole unit
        if (pos >= 0 && binding.ageNumber.selectionEnd == binding.ageNumber.selectionStart && binding.ageNumber.selectionStart > pos) {
            val newAge = age + (sign / 10f).toDouble()
            // Clamped at 0, and at 30 when the unit is years.
            newAgeLimited = (if (newAge < 0) 0.0 else if (binding.spinner.selectedItemPosition > 2 && (newAge > 30)) 30.0 else newAge)
            val ageStr = String.format(Locale.ENGLISH, "%.3f", Math.round(1000 * newAgeLimited) / 1000f)
            binding.ageNumber.setText(ageStr)
            // The leading "." makes lastIndex equal the text length, so the cursor goes to the
            // end: 5 for "2.600".
            if (view != null) cursorIndex = (".$ageStr").lastIndex
        } else {
            val newAge = age + sign.toDouble()
            newAgeLimited = (if (newAge < 0) 0.0 else if (binding.spinner.selectedItemPosition > 2 && (newAge > 30)) 30.0 else newAge)
            val ageStr = formatNumber(newAgeLimited)
            binding.ageNumber.setText(ageStr)
            // Puts the cursor before the decimal point, or at the end when there is none: "3"
            // gives 1.
            if (view != null) cursorIndex = "$ageStr.".indexOf('.')
        }
        // The setText above fired the watcher, which re-armed the flag, so it is lowered again.
        adjusting = false
        try {
            binding.ageNumber.setSelection(cursorIndex, cursorIndex)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val instance = Calendar.getInstance()
        // Birthdate = now − amount × days per unit × 86,400,000 ms. For example, 2 years is 730
        // days back. Months count as 30 days here.
        instance.timeInMillis = (System.currentTimeMillis() - (3600000 * 24).toDouble() * newAgeLimited * when (binding.spinner.selectedItemPosition) {
            0 -> 1
            1 -> 7
            2 -> 30
            else -> 365
        }).toLong()
        // Lowered so any setBirthdate that runs during the picker update skips its work and keeps
        // this precise timestamp.
        adjusting = false
        binding.datePicker.updateDate(instance[Calendar.YEAR], instance[Calendar.MONTH], instance[Calendar.DATE])
        prefs.edit().putLong("dog_bd", instance.timeInMillis).apply()
        adjusting = true
    }

    /**
     * Rounds to three decimals, formats with a dot, then strips trailing zeros and a trailing dot.
     * So 6.4285 becomes "6.429" and 3.0 becomes "3".
     */
    fun formatNumber(age: Double) = String.format(Locale.ENGLISH, "%.3f", Math.round(1000 * age) / 1000f).replace("0*$".toRegex(), "").replace("\\.$".toRegex(), "")

    fun hideKeyboard(activity: Activity) {
        try {
            (activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
        } catch (e: Exception) {
            // A null currentFocus fails the !! and lands here, so the hide is retried 200 ms later
            // on handler.
            handler.postDelayed(HideKeyboardRunnable(this, activity), 200)
        }
    }
}
