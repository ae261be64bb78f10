/*
 * Runnable that MainActivity posts after the age number changes. It reads the typed amount and the
 * spinner unit from the activity's binding and converts them to years. It then writes a
 * seven-times estimate, a curve-based human age and a matching picture.
 */
package hu.ralbetix.mydogsage

class AgeUpdater(val activity: MainActivity) : Runnable {
    override fun run() {
        try {
            val s: String = activity.binding.ageNumber.text.toString().replace(",", ".")
            val age = s.toDouble()
            // Positions 0–2 divide by days, weeks and months per year, and any other position
            // treats the amount as years, so 6 with position 2 gives 0.5 years.
            val unitsPerYear: Int = when (activity.binding.spinner.selectedItemPosition) {
                0 -> 365
                1 -> 52
                2 -> 12
                else -> 1
            }
            val lifeLength = age / unitsPerYear
            activity.binding.human.text = activity.getString(R.string.age7, (7.0 * lifeLength)).replace(".0", "").replace(",0", "")
            // Piecewise curve mapping the dog's age in years to human years
            val humanAge: Double
            if (lifeLength < 1.0) {
                humanAge = 31.0 * lifeLength
            } else if (lifeLength > 20.0) {
                humanAge = 82.5 + (lifeLength - 20.0) * 3.75
            } else {
                // At one year this log branch gives 31, the same as the linear branch (ln 1 = 0).
                // Two years gives about 42.1.
                humanAge = Math.log(lifeLength) * 16 + 31
            }

            // A human age below one is shown as rounded months, so 0.5 becomes 6 with the months
            // string. Removing ".0" and ",0" turns a formatted "6.0" into "6".
            activity.binding.humanAge.text = (activity.getString(if (humanAge > 1) R.string.years_old else R.string.months_old, (if (humanAge < 1) Math.round(12 * humanAge).toDouble() else humanAge).toFloat()).replace(".0", "").replace(",0", ""))

            activity.binding.dogType.setImageResource(when (Math.round(humanAge).toInt()) {
                0 -> R.drawable.human0
                1 -> R.drawable.human1
                2 -> R.drawable.human2
                in 3..4 -> R.drawable.human3
                in 5..6 -> R.drawable.human5
                in 7..13 -> R.drawable.human7
                in 14..19 -> R.drawable.human14
                in 20..24 -> R.drawable.human20
                in 25..49 -> R.drawable.human25
                in 50..59 -> R.drawable.human50
                in 60..68 -> R.drawable.human60
                in 69..77 -> R.drawable.human70
                in 78..85 -> R.drawable.human80
                else -> R.drawable.human90
            })
        } catch (e: Exception) {
            // An unparsable amount throws before any view is touched, so every label keeps its
            // previous text.
            e.printStackTrace()
        }

    }
}
