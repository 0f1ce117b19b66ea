/*
 * Shows a set of subscription plans to pick from and reports the choice or a close request through
 * SkuSelectionListener. onCreateView looks up one SubscriptionGate.SubscriptionDetails in the
 * fragment arguments for each id in the shared skuIds list. It turns each into a nine-slot list of
 * display strings and hands those lists to a SkuSelectionControl, together with selection and
 * focus callbacks. The lower helpers read plan periods as a number and a unit letter (D, W, M, Y)
 * after a leading P, and fill string-resource templates by replacing {placeholder} tokens and
 * bracketed segments. monthlyPriceMicros is set before any banner or footer is built, because both
 * use it to work out the undiscounted price of multi-month plans.
 */
package com.braveno.common.iab

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import butterknife.BindView
import com.braveno.R
import com.braveno.blimcore.data.managers.InitManager
import com.braveno.blimcore.data.managers.TrackingManager
import com.braveno.common.utils.TabletDetector
import com.braveno.tv.activities.PlayerActivity
import java.text.NumberFormat

/**
 * Expects skuIds to be filled and the arguments to hold the details before the view is created.
 * listener and lifecycleHandle are public and may stay null, in which case the callbacks that use
 * them do nothing.
 */
class SkuSelectionFragment : Fragment() {
    companion object {
        /**
         * Lives in the companion, so every instance shares one list, and its order sets the order
         * of entries passed to the control. An id with no details in the arguments still yields an
         * entry, with all nine slots null.
         */
        val skuIds: MutableList<String> = arrayListOf()
    }

    @BindView(R.id.scrollViewContainer)
    lateinit var scrollViewContainer: ScrollView

    @BindView(R.id.sku_selection_control)
    lateinit var skuSelectionControl: SkuSelectionControl

    @BindView(R.id.skuDescription)
    lateinit var skuDescriptionTextView: TextView

    @BindView(R.id.progress_bar_layout)
    lateinit var progressBarLayout: RelativeLayout

    @BindView(R.id.skuSelectionButton)
    lateinit var skuSelectionButton: Button

    @BindView(R.id.button_close_layout)
    lateinit var buttonClose: View

    @BindView(R.id.skuScroller)
    lateinit var skuScroller: HorizontalScrollView

    interface LifecycleHandle {
        fun attach()
        fun detach()
    }

    /**
     * onSkuSelected is called both when the control reports a pick and when the confirm button is
     * pressed, each time with selectedSku. onClose comes from the close button or from a back key
     * release in PlayerActivity.
     */
    interface SkuSelectionListener {
        fun onSkuSelected(sku: String?)
        fun onClose()
    }

    /**
     * setSkuItems receives one list per sku in the nine-slot layout built in onCreateView. The
     * selection callback gets a sku and the text to show in the description view. The focus
     * callback gets a marker that the fragment compares with "first" and "last".
     */
    interface SkuSelectionControl {
        fun bind(view: View?, lifecycleHandle: LifecycleHandle?)
        fun setSkuItems(items: ArrayList<ArrayList<String>>)
        fun setOnSkuSelection(listener: ((String, String) -> Unit)?)
        fun setOnSkuFocus(listener: ((String) -> Unit)?)
    }

    var listener: SkuSelectionListener? = null
    var lifecycleHandle: LifecycleHandle? = null

    /**
     * Price in micros of the first plan whose period reads 1M after the P. It is null when no plan
     * is monthly, which makes buildPromoBanner return an empty string and leaves {regularPrice}
     * empty in the footer.
     */
    var monthlyPriceMicros: Long? = null
    var selectedSku: String? = null

    /**
     * Returns the singleton when present. Otherwise it constructs an InitManager from the
     * activity, its package version name and the tablet flag, discards it, and reads the singleton
     * again. requireActivity throws IllegalStateException when the fragment is not attached.
     */
    fun getTrackingManager(): TrackingManager =
        if (TrackingManager.getInstance() != null) {
            TrackingManager.getInstance()
        } else {
            val activity = requireActivity()
            val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
            InitManager(activity, packageInfo.versionName, TabletDetector.isTabletDevice(activity))
            TrackingManager.getInstance()
        }

    // Inflates the sku selection layout and fills the selection control with one entry per sku
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // An IllegalStateException from requireActivity or from any step below ends in the catch,
        // which returns a null view.
        try {
            val view  = inflater.inflate(
                if (getTrackingManager().isTV())
                R.layout.tv_fragment_sku_selection
                else
                R.layout.fragment_sku_selection, container, false
            )

            butterknife.ButterKnife.bind(this, view)

            // each sku's details come in the arguments under "<sku>_details"
            val bundle = arguments
            if (bundle != null) {
                // mutableList gets one entry per id in skuIds, while subscribeDetails holds only
                // the plans actually found, so the two can differ in length.
                val mutableList = arrayListOf<ArrayList<String?>>()
                val subscribeDetails = arrayListOf<SubscriptionGate.SubscriptionDetails>()
                skuIds.iterator().forEach {
                    // Slots: 0 sku id, 1 plan title, 2 promo banner, 3 footer listing all plans, 4
                    // price label, 5 free trial line, 6 description text between [S] and [R], 7
                    // text between [R] and [S], 8 introductory price sentence. Slots 2 and 3 are
                    // filled in the loop below, once monthlyPriceMicros is known.
                    val itemDetails = arrayListOf<String?>(null, null, null, null, null, null, null, null, null)
                    val key = "${it}_details"
                    val subscriptionDetails = bundle.getSerializable(key)
                    if (subscriptionDetails != null) {
                        val sku = (subscriptionDetails as SubscriptionGate.SubscriptionDetails)
                        subscribeDetails.add(sku)
                        itemDetails[0] = sku.sku
                        itemDetails[1] = getPlanTitle(sku)
                        itemDetails[4] = buildPriceText(sku)
                        // A freeTrialPeriod of P1W3D gives "Prueba gratis 10 días.\n". No trial
                        // gives an empty string rather than null.
                        itemDetails[5] = if (getFreeTrialDurationText(sku).count() > 0) "Prueba gratis ${getFreeTrialDurationText(sku)}.\n" else ""
                        // With description "Plan A[S]short[R]rest", slot 1 is "Plan A", slot 6 is
                        // "short" and slot 7 is "rest". A missing [S] or [R] leaves that slot
                        // empty.
                        itemDetails[6] = sku.description.substringAfter("[S]", "").substringBefore("[R]")
                        itemDetails[7] = sku.description.substringAfter("[R]", "").substringBefore("[S]")
                        itemDetails[8] = buildIntroductoryMessage(sku).toString()
                    }
                    mutableList.add(itemDetails)
                }

                // This must run before the loop below, because buildPromoBanner and
                // buildPlanFooter both read the field. A plan with period P1M matches, while P1Y
                // or P3M do not.
                monthlyPriceMicros = subscribeDetails.firstOrNull {
                    it.subscriptionPeriod?.substringAfter('P') == "1M"
                }?.priceAmountMicros

                var maxLines = 0
                mutableList.forEach { item ->
                    var index = 0
                    // The footer lists every found plan, so each entry gets the same text. The
                    // description view shows it until a selection replaces it.
                    item[3] = buildPlanFooter(subscribeDetails)
                    skuDescriptionTextView.text = buildPlanFooter(subscribeDetails)
                    for (detail in subscribeDetails) {
                        if (detail.sku == item[0]) {
                            index = detail.priceAmountMicros.toInt()
                            item[2] = buildPromoBanner(
                                detail
                            )

                            //Do text counting
                            val lineCount = buildMeasuredText(item).count { it == '\n' }
                            if (lineCount > maxLines) maxLines = lineCount

                            break
                        }
                    }
                }


                // On non-phone devices, slot 2 of each shorter entry is padded with newlines until
                // its measured text has maxLines of them. For example, with maxLines 3, an entry
                // counting 1 gets two newlines appended.
                if (!getTrackingManager().isPhone()) {
                    mutableList.forEach { item ->
                        val lineCount = buildMeasuredText(item).count { it == '\n' }
                        if (lineCount < maxLines) {
                            item[2] = item[2] + "\n".repeat(maxLines - lineCount)
                        }
                    }
                }

                // Drops at most one trailing newline from slot 2. Every padded entry ends in one,
                // so each of them loses exactly one.
                mutableList.forEach {
                    if (it[2]?.takeLast(1) == "\n") {
                        it[2] = it[2]?.dropLast(1)
                    }
                }

                skuSelectionControl.setSkuItems(mutableList as ArrayList<ArrayList<String>>)

                // The fragment shows the passed description text, remembers the sku, enables the
                // confirm button and reports the pick at once.
                skuSelectionControl.setOnSkuSelection({ sku, skuDescription: String ->
                    skuDescriptionTextView.text = skuDescription ?: ""
                    selectedSku = sku
                    with(skuSelectionButton) {
                        isEnabled = true
                    }
                    listener?.onSkuSelected(selectedSku)
                })

                // "first" scrolls the horizontal scroller to its start and "last" to
                // maxScrollAmount. Any marker also scrolls the outer container back to the top.
                skuSelectionControl.setOnSkuFocus {
                    if (it == "first") {
                        skuScroller.smoothScrollTo(0, 0)
                    } else if (it == "last") {
                        skuScroller.smoothScrollTo(skuScroller.maxScrollAmount, 0)
                    }
                    scrollViewContainer.smoothScrollTo(0, 0)
                }

                // The button stays disabled until the selection callback enables it, so a click
                // sends a sku that was already reported once.
                with(skuSelectionButton) {
                    isEnabled = false
                    setOnClickListener {
                        listener?.onSkuSelected(selectedSku)
                    }
                }

                // Reports the close before asking the activity to go back. An
                // IllegalStateException from onBackPressed is only printed.
                with(buttonClose) {
                    setOnClickListener {
                        listener?.onClose()
                        try {
                            activity?.onBackPressed()
                        } catch (ise: IllegalStateException) {
                            ise.printStackTrace()
                        }
                    }
                }
            }
            // The view is returned even without arguments. In that case the views are bound, but
            // no items, callbacks or click handlers are set.
            return view
        } catch (ise: IllegalStateException) {
            ise.printStackTrace()
            return null
        }
    }

    /**
     * Pairs with the handle given to the control in onViewCreated. detach runs after
     * super.onDestroyView returns.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        lifecycleHandle?.detach()
    }

    /**
     * Binds the control to the description view and the lifecycle handle. Inside a PlayerActivity
     * it also installs a key listener where only a back key release acts, using the same
     * close-then-back sequence as the close button.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        skuSelectionControl.bind(skuDescriptionTextView, lifecycleHandle)

        if (activity is PlayerActivity) {
            (activity as PlayerActivity).keyListener = object: PlayerActivity.KeyListener {
                override fun onKeyUp(keyCode: Int, event: KeyEvent?) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        listener?.onClose()
                        try {
                            activity?.onBackPressed()
                        } catch (ise: IllegalStateException) {
                            ise.printStackTrace()
                        }
                    }
                }

                override fun onKeyDown(keyCode: Int, event: KeyEvent?) {

                }

            }
        }
    }

    /**
     * Builds slot 2 for one plan and returns an empty string when the details or
     * monthlyPriceMicros are null. The discount text is set only for plans longer than one month.
     * For example, with monthly micros 99000000 and period P6M, 6 × 99000000 / 1000000 = 594.0,
     * formatted as currency in the default locale.
     */
    private fun buildPromoBanner(subscribeDetails: SubscriptionGate.SubscriptionDetails?): String {
        subscribeDetails ?: return ""

        val priceString = subscribeDetails.price
        val subscriptionPeriod = subscribeDetails.subscriptionPeriod
        monthlyPriceMicros?.let { monthlyPriceMicros: Long ->
            var promoMessage = ""
            val months = parsePeriodMonths(subscriptionPeriod)
            months?.let { m: Int ->
                if (m > 1) {
                    val originalPrice = m.toFloat() * monthlyPriceMicros / 1000000
                    val originalPriceString = NumberFormat.getCurrencyInstance().format(originalPrice)
                    promoMessage = "(Precio sin descuento ${originalPriceString}).\n"
                }
            }

            val trialPeriod = getFreeTrialPeriodCode(subscribeDetails)
            val subPeriod = getSubscriptionPeriodValue(subscribeDetails)
            val introMessagePeriod = getIntroductoryPeriodCode(subscribeDetails)

            val resource: Int
            val subscriptionPeriodFormatted: String
            // Picks the alternative banner when the trial code equals the plan's period value, or
            // when the introductory code ends in the same unit letter. For example, trial P1M and
            // plan P1M both give 1M, so the banner says "mensual". A P3M plan with that trial and
            // no introductory price gets "3 meses" on the regular template.
            if (
                trialPeriod == subPeriod ||
                (introMessagePeriod != "" &&
                        introMessagePeriod.last() == subPeriod.last())
            ) {
                resource = R.string.msg_subscription_promo_multi_plan_banner_alt
                subscriptionPeriodFormatted = formatPeriod(subscribeDetails, "cada ", true)
            } else {
                resource = R.string.msg_subscription_promo_multi_plan_banner
                subscriptionPeriodFormatted = formatPeriod(subscribeDetails)
            }

            return getString(resource)
                .replace("{subscriptionPeriod}", subscriptionPeriodFormatted)
                .replace("{price}", priceString)
                .replace("{discountText}", promoMessage)
        }
        return ""
    }

    /**
     * Returns the text before the first "[" of the description, the whole description when it has
     * none, or empty for null details.
     */
    private fun getPlanTitle(item: SubscriptionGate.SubscriptionDetails?): String {
        return item?.description?.substringBefore("[") ?: ""
    }

    /**
     * Names a period by its last letter and the number between P and that letter. prefix applies
     * only to counts other than 1 and to P1Y, which reads "12 meses". brief changes only the
     * 1-count words for M, W and D. For example, P3M with "cada " gives "cada 3 meses", and P1M
     * gives "mes a mes", or "mensual" when brief. A null or unknown period gives "al mes".
     */
    private fun formatPeriod(subscribeDetails: SubscriptionGate.SubscriptionDetails, prefix: String = "", brief: Boolean = false): String {
        val periodValue = subscribeDetails.subscriptionPeriod
        val periodType = periodValue?.takeLast(1)
        return when (periodType) {
            "M" -> {
                val monthCount = periodValue.substringAfter('P').substringBefore('M')
                if (monthCount == "1") {
                    if (brief) {
                        "mensual"
                    } else {
                        "mes a mes"
                    }
                } else {
                    "${prefix}${monthCount} meses"
                }
            }
            "Y" -> {
                val periodCount = periodValue.substringAfter('P').substringBefore('Y')
                if (periodCount == "1") {
                    "${prefix}12 meses"
                } else {
                    "${prefix}${periodCount} años"
                }
            }
            "W" -> {
                val periodCount = periodValue.substringAfter('P').substringBefore('W')
                if (periodCount == "1") {
                    if (brief) {
                        "semanal"
                    } else {
                        "a la semana"
                    }
                } else {
                    "${prefix}${periodCount} semanas"
                }
            }
            "D" -> {
                val periodCount = periodValue.substringAfter('P').substringBefore('D')
                if (periodCount == "1") {
                    if (brief) {
                        "diario"
                    } else {
                        "al día"
                    }
                } else {
                    "${prefix}${periodCount} días"
                }
            }
            else -> {
                "al mes"
            }
        }
    }

    /**
     * Builds slot 3: the footer template with {planCount} set to the number of found plans and
     * {planList} set to one filled list item per plan, followed by two newlines. Each item takes
     * one of four forms, depending on whether the plan has an introductory price and a free trial
     * text.
     */
    private fun buildPlanFooter(subscribeDetails: ArrayList<SubscriptionGate.SubscriptionDetails>): String {
        var planList = ""

        subscribeDetails.forEach { item ->
            if (item != null) {
                val template = getString(R.string.msg_subscription_promo_multi_plan_footer_list_item)
                var formattedPlan = template
                    .replace("{planTitle}", getPlanTitle(item))
                    .replace("{price}", if (item.price.isNullOrEmpty()) getString(R.string.msg_register_google_normal_price) else item.price)
                    .replace("{subscriptionPeriod}", "al mes")
                    .replace("{introductoryMessagePeriod}", "el primer mes")
                    .replace("{introductoryPrice}", "gratis")
                    .replace("{introductoryMessagePeriodEnd}", "")

                // This is non-empty only for a freeTrialPeriod of five characters or one ending in
                // D, W, M or Y, and uses the brief wording such as "1 semana".
                val introductoryMessagePeriod = getFreeTrialDurationText(item, true)
                // With an introductory price and no trial, the item keeps its filled bracketed
                // segment and only the brackets are removed.
                formattedPlan = if (item.introductoryPrice.isNotEmpty()) {
                    if (introductoryMessagePeriod.isEmpty()) {
                        buildFooterListItem(item).replace("[", "").replace("]", "")
                    } else {
                        // With both an introductory price and a trial, the template's bracketed
                        // segment is copied out and filled with the trial wording. That copy
                        // replaces "[" in the introductory item, so the trial segment comes just
                        // before the introductory one.
                        val pattern = getString(R.string.msg_subscription_promo_multi_plan_footer_list_item)
                        val startIndex = pattern.indexOf('[')
                        val endIndex = pattern.indexOf(']')
                        var listItem = pattern.substring((startIndex + 1)..(endIndex - 1))
                        listItem = listItem
                            .replace("{introductoryMessagePeriod}", introductoryMessagePeriod)
                            .replace("{introductoryPrice}", if (item.freeTrialPeriod.isNotEmpty()) "gratis" else "por ${item.price}")
                            .replace("{introductoryMessagePeriodEnd}", "")

                        buildFooterListItem(item).replace("[", listItem).replace("]", "")
                    }
                } else {
                    // without an intro price, the bracketed intro part is dropped unless there is a free trial
                    if (introductoryMessagePeriod.isEmpty()) {
                        var descriptiveItem = getString(R.string.msg_subscription_promo_multi_plan_footer_list_item)
                            .replace("{planTitle}", getPlanTitle(item))
                            .replace("{price}", if (item.price.isEmpty()) getString(R.string.msg_register_google_normal_price) else item.price)
                            .replace("{subscriptionPeriod}", formatPeriod(item, "cada "))

                        // With neither an introductory price nor a trial, everything from the
                        // first "[" to the last "]" is dropped, so "A[x]B" becomes "AB".
                        descriptiveItem.substringBefore("[") + descriptiveItem.substringAfterLast("]")
                    } else {
                        // With a trial but no introductory price, the bracketed segment is kept
                        // with the trial wording. A non-empty trial text needs a non-empty
                        // freeTrialPeriod, so the price shown here is always "gratis".
                        getString(R.string.msg_subscription_promo_multi_plan_footer_list_item)
                            .replace("{planTitle}", getPlanTitle(item))
                            .replace("{price}", if (item.price.isEmpty()) getString(R.string.msg_register_google_normal_price) else item.price)
                            .replace("{subscriptionPeriod}", formatPeriod(item, "cada "))
                            .replace("{introductoryMessagePeriod}", introductoryMessagePeriod)
                            .replace("{introductoryPrice}", if (item.freeTrialPeriod.isNotEmpty()) "gratis" else "por ${item.price}")
                            .replace("{introductoryMessagePeriodEnd}", "")
                            .replace("[", "").replace("]", "")
                    }
                }

                // Computes the undiscounted price the same way as buildPromoBanner. {regularPrice}
                // becomes " (Precio normal …)" for plans of more than one month, or nothing when
                // monthlyPriceMicros is null or the period is one month or not in months or years.
                var norPrice = ""
                monthlyPriceMicros?.let norPrice@ {monthlyPriceMicros: Long ->
                    val months = parsePeriodMonths(item.subscriptionPeriod)
                    months?.let { m: Int ->
                        if (m > 1) {
                            val originalPrice = m.toFloat() * monthlyPriceMicros / 1000000
                            norPrice = NumberFormat.getCurrencyInstance().format(originalPrice)
                        }
                    }
                }

                //normal price
                formattedPlan = formattedPlan.replace("{regularPrice}", if (norPrice.isEmpty()) "" else " (Precio normal $norPrice)")

                planList += formattedPlan
            }
        }

        val footer = getString(R.string.msg_subscription_promo_multi_plan_footer)
        return footer.replace("{planCount}", subscribeDetails.size.toString())
            .replace("{planList}", planList) + "\n\n";
    }

    /**
     * Builds slot 4 from the introductory price, else the regular price, else the fallback string
     * resource. On TV the price is preceded by "POR SOLO ".
     */
    private fun buildPriceText(plan: SubscriptionGate.SubscriptionDetails): String {
        val priceLabel =
            if (getTrackingManager().isTV()) {
                "POR SOLO {price}"
            } else {
                "{price}"
            }

        return priceLabel.replace("{price}", if (!plan.introductoryPrice.isNullOrEmpty()) plan.introductoryPrice else
                            if (plan.price.isNullOrEmpty()) getString(R.string.msg_register_google_normal_price) else plan.price)
    }

    /**
     * A five-character code is summed in days, reading one digit before each letter: P1W3D gives 7
     * + 3 = 10, or "10 días". Other codes are named by their last letter alone, so P1W gives "1
     * semana" when brief and "en la 1ra semana" otherwise. An empty code returns from the whole
     * function, and a null code or unknown letter gives an empty string.
     */
    private fun getFreeTrialDurationText(plan: SubscriptionGate.SubscriptionDetails, brief: Boolean = false): String {
        var tmpDur = ""
        plan.freeTrialPeriod?.let {tmpDuration: String ->
            if (tmpDuration.isEmpty()) return ""
            else if (tmpDuration.length == 5) { //Case of complex duration
                var totalDays = 0
                var mIx = tmpDuration.indexOf("M")
                if (mIx != -1) totalDays += tmpDuration[mIx - 1].toString().toInt()
                mIx = tmpDuration.indexOf("W")
                if (mIx != -1) {
                    try {
                        totalDays += (7 * tmpDuration[mIx - 1].toString().toInt())
                    } catch (err: Exception) {
                    }
                }
                mIx = tmpDuration.indexOf("D")
                if (mIx != -1) {
                    try {
                        totalDays += tmpDuration[mIx - 1].toString().toInt()
                    } catch (err: Exception) {
                    }
                }
                tmpDur = "$totalDays días"
            } else { //Only one time period
                when (tmpDuration.takeLast(1)) {
                        "D" -> {
                            tmpDur = "1 día"
                        }
                        "W" -> {
                            tmpDur = if (brief) {
                                "1 semana"
                            } else {
                                "en la 1ra semana"
                            }
                        }
                        "M" -> {
                            tmpDur = "1 mes"
                        }
                        "Y" -> {
                            tmpDur = "1 año"
                        }
                    }
            }
        }
        return tmpDur
    }

    /**
     * Parses the trial the same way as getFreeTrialDurationText but returns a compact code for
     * comparisons: P1W3D gives "10D" and P1W gives "1W". A missing or empty trial gives an empty
     * string.
     */
    private fun getFreeTrialPeriodCode(plan: SubscriptionGate.SubscriptionDetails?): String {
        var tmpDur = ""
        plan?.freeTrialPeriod?.let {tmpDuration: String ->
            if (tmpDuration.isEmpty()) return ""
            else if (tmpDuration.length == 5) { //Case of complex duration
                var totalDays = 0
                var mIx = tmpDuration.indexOf("M")
                if (mIx != -1) totalDays += tmpDuration[mIx - 1].toString().toInt()
                mIx = tmpDuration.indexOf("W")
                if (mIx != -1) {
                    try {
                        totalDays += (7 * tmpDuration[mIx - 1].toString().toInt())
                    } catch (err: Exception) {
                    }
                }
                mIx = tmpDuration.indexOf("D")
                if (mIx != -1) {
                    try {
                        totalDays += tmpDuration[mIx - 1].toString().toInt()
                    } catch (err: Exception) {
                    }
                }
                tmpDur = "${totalDays}D"
            } else { //Only one time period
                when (tmpDuration.takeLast(1)) {
                        "D" -> {
                            tmpDur = "1D"
                        }
                        "W" -> {
                            tmpDur = "1W"
                        }
                        "M" -> {
                            tmpDur = "1M"
                        }
                        "Y" -> {
                            tmpDur = "1Y"
                        }
                    }
            }
        }
        return tmpDur
    }

    /**
     * Joins slots 5, 8 and 2 in that order, skipping null ones. onCreateView counts the newlines
     * in this text, so any padding added to slot 2 is included in the count.
     */
    private fun buildMeasuredText(item: ArrayList<String?>): String {
        var text = ""
        item[5]?.let { text = "" + it }
        item[8]?.let { text += it }
        return item[2]?.let { text + it } ?: text
    }

    /**
     * Returns the intro cycle count followed by the last letter of the intro period, ignoring the
     * number inside it. For example, 3 cycles of P1M give "3M" and 1 cycle of P1W gives "1W".
     * Returns empty when there is no introductory price.
     */
    private fun getIntroductoryPeriodCode(plan: SubscriptionGate.SubscriptionDetails?): String {
        return if (plan != null && plan.introductoryPrice.length > 0) {
            "${plan.introductoryPriceCycles}${plan.introductoryPricePeriod.takeLast(1)}"
        } else {
            ""
        }
    }

    /**
     * Returns the period without its leading P, turning P1Y into "12M" so a yearly plan matches a
     * 12-month code. P2Y stays "2Y", P3M gives "3M", and null gives an empty string.
     */
    private fun getSubscriptionPeriodValue(subscribeDetails: SubscriptionGate.SubscriptionDetails?): String {
        val periodValue = subscribeDetails?.subscriptionPeriod
        return if (periodValue?.takeLast(1) == "Y") {
            val periodCount = periodValue?.substringAfter('P')?.substringBefore('Y')
            if (periodCount == "1") {
                "12M"
            } else {
                "${periodCount}Y"
            }
        } else {
            periodValue?.substringAfter('P') ?: ""
        }
    }

    /**
     * Fills the list-item template but leaves the brackets for the caller. With one cycle, P1D,
     * P1W, P1M and P1Y get fixed wording. With more cycles, the number inside the period is
     * multiplied by the cycle count, so P1M over 3 cycles gives "los primeros 3 meses". Zero intro
     * micros read "gratis", and a paid intro over several cycles ends in " cada uno", or " cada
     * una" for weeks.
     */
    private fun buildFooterListItem(item: SubscriptionGate.SubscriptionDetails): String {
        val template = getString(R.string.msg_subscription_promo_multi_plan_footer_list_item)
        return  template
            .replace("{planTitle}", getPlanTitle(item))
            .replace(
                "{introductoryMessagePeriod}",
                if (item.introductoryPriceCycles==1) {
                    when (item.introductoryPricePeriod) {
                        "P1D" -> {
                            "el primer día"
                        }
                        "P1W" -> {
                            "la primera semana"
                        }
                        "P1M" -> {
                            "el primer mes"
                        }
                        "P1Y" -> {
                            "el primer año"
                        }
                        else -> {
                            when (item.introductoryPricePeriod.takeLast(1)) {
                                "Y" -> {
                                    "los primeros ${item.introductoryPricePeriod.drop(1).dropLast(1)} años"
                                }
                                "W" -> {
                                    "las primeras ${item.introductoryPricePeriod.drop(1).dropLast(1)} semanas"
                                }
                                "M" -> {
                                    "los primeros ${item.introductoryPricePeriod.drop(1).dropLast(1)} meses"
                                }
                                "D" -> {
                                    "los primeros ${item.introductoryPricePeriod.drop(1).dropLast(1)} días"
                                }
                                else -> {
                                    "los primeros ${item.introductoryPricePeriod.drop(1).dropLast(1)} meses"
                                }
                            }
                        }
                    }
                } else {
                    when (item.introductoryPricePeriod.takeLast(1)) {
                        "Y" -> {
                            "los primeros ${item.introductoryPricePeriod.drop(1).dropLast(1).toInt() * item.introductoryPriceCycles} años"
                        }
                        "W" -> {
                            "las primeras ${item.introductoryPricePeriod.drop(1).dropLast(1).toInt() * item.introductoryPriceCycles} semanas"
                        }
                        "M" -> {
                            "los primeros ${item.introductoryPricePeriod.drop(1).dropLast(1).toInt() * item.introductoryPriceCycles} meses"
                        }
                        "D" -> {
                            "los primeros ${item.introductoryPricePeriod.drop(1).dropLast(1).toInt() * item.introductoryPriceCycles} días"
                        }
                        else -> {
                            "los primeros ${item.introductoryPricePeriod.drop(1).dropLast(1).toInt() * item.introductoryPriceCycles} meses"
                        }
                    }
                }
            )
            .replace("{introductoryPrice}", if (item.introductoryPriceAmountMicros == 0.toLong()) "gratis" else "por ${item.introductoryPrice}")
            .replace("{introductoryMessagePeriodEnd}", if (item.introductoryPriceCycles != 1 && item.introductoryPriceAmountMicros != 0.toLong()) " cada ${if (item.introductoryPricePeriod.takeLast(1) == "W") "una" else "uno"}" else "")
            .replace("{price}", item.price)
            .replace("{subscriptionPeriod}", formatPeriod(item, "cada "))
    }

    /**
     * Builds slot 8 as "<period> por <introductoryPrice>", ending in ".\n", or in " cada uno.\n"
     * or " cada una.\n" for a paid intro over several cycles. Returns empty when there is no
     * introductory price.
     */
    private fun buildIntroductoryMessage(subscribeDetails: SubscriptionGate.SubscriptionDetails): String {
        return if (subscribeDetails.introductoryPrice.isNotEmpty()) {
            // Holds when the trial and the introductory price give the same code, for example
            // trial P1M and one cycle of P1M both giving "1M". The sentence then names the
            // following period, such as "2do mes por X.\n" instead of "El primer mes por X.\n".
            val startsTrialAfterIntro = getFreeTrialPeriodCode(subscribeDetails) == getIntroductoryPeriodCode(subscribeDetails)

            ("${
                if (subscribeDetails.introductoryPriceCycles == 1) {
                    when (subscribeDetails.introductoryPricePeriod) {
                        "P1D" -> {
                            if (startsTrialAfterIntro) "2do día" else "El primer día"
                        }
                        "P1W" -> {
                            if (startsTrialAfterIntro) "2da semana" else "La primera semana"
                        }
                        "P1M" -> {
                            if (startsTrialAfterIntro) "2do mes" else "El primer mes"
                        }
                        "P1Y" -> {
                            if (startsTrialAfterIntro) "2do año" else "El primer año"
                        }
                        else -> {
                            when (subscribeDetails.introductoryPricePeriod.takeLast(1)) {
                                "Y" -> {
                                    if (startsTrialAfterIntro) "Los siguientes ${subscribeDetails.introductoryPricePeriod.drop(1).dropLast(1)} años" else "Los primeros ${subscribeDetails.introductoryPricePeriod.drop(1).dropLast(1)} años"
                                }
                                "W" -> {
                                    if (startsTrialAfterIntro) "Las siguientes ${subscribeDetails.introductoryPricePeriod.drop(1).dropLast(1)} semanas" else "Las primeras ${subscribeDetails.introductoryPricePeriod.drop(1).dropLast(1)} semanas"
                                }
                                "M" -> {
                                    if (startsTrialAfterIntro) "Los siguientes ${subscribeDetails.introductoryPricePeriod.drop(1).dropLast(1)} meses" else "Los primeros ${subscribeDetails.introductoryPricePeriod.drop(1).dropLast(1)} meses"
                                }
                                "D" -> {
                                    if (startsTrialAfterIntro) "Los siguientes ${subscribeDetails.introductoryPricePeriod.drop(1).dropLast(1)} días" else "Los primeros ${subscribeDetails.introductoryPricePeriod.drop(1).dropLast(1)} días"
                                }
                                else -> {
                                    "Los primeros ${subscribeDetails.introductoryPricePeriod.drop(1).dropLast(1)} meses"
                                }
                            }
                        }
                    }
                } else {
                    when (subscribeDetails.introductoryPricePeriod.takeLast(1)) {
                        "Y" -> {
                            if (startsTrialAfterIntro) "Los siguientes ${subscribeDetails.introductoryPricePeriod.drop(1).dropLast(1).toInt() * subscribeDetails.introductoryPriceCycles} años" else "Los primeros ${subscribeDetails.introductoryPricePeriod.drop(1).dropLast(1).toInt() * subscribeDetails.introductoryPriceCycles} años"
                        }
                        "W" -> {
                            if (startsTrialAfterIntro) "Las siguientes ${subscribeDetails.introductoryPricePeriod.drop(1).dropLast(1).toInt() * subscribeDetails.introductoryPriceCycles} semanas" else "Las primeras ${subscribeDetails.introductoryPricePeriod.drop(1).dropLast(1).toInt() * subscribeDetails.introductoryPriceCycles} semanas"
                        }
                        "M" -> {
                            if (startsTrialAfterIntro) "Los siguientes ${subscribeDetails.introductoryPricePeriod.drop(1).dropLast(1).toInt() * subscribeDetails.introductoryPriceCycles} meses" else "Los primeros ${subscribeDetails.introductoryPricePeriod.drop(1).dropLast(1).toInt() * subscribeDetails.introductoryPriceCycles} meses"
                        }
                        "D" -> {
                            if (startsTrialAfterIntro) "Los siguientes ${subscribeDetails.introductoryPricePeriod.drop(1).dropLast(1).toInt() * subscribeDetails.introductoryPriceCycles} días" else "Los primeros ${subscribeDetails.introductoryPricePeriod.drop(1).dropLast(1).toInt() * subscribeDetails.introductoryPriceCycles} días"
                        }
                        else -> {
                            "Los primeros ${subscribeDetails.introductoryPricePeriod.drop(1).dropLast(1).toInt() * subscribeDetails.introductoryPriceCycles} meses"
                        }
                    }
                }
            } por ${subscribeDetails.introductoryPrice}${
                if (subscribeDetails.introductoryPriceCycles != 1 && subscribeDetails.introductoryPriceAmountMicros != 0L) " cada ${
                if (subscribeDetails.introductoryPricePeriod.takeLast(1) == "W") "una.\n" else "uno.\n"}" else ".\n"}")
        } else ""
    }

    /**
     * Counts the months in a period: P6M gives 6 and P1Y gives 12. P2W, a string not starting with
     * P, or a non-numeric month count gives null.
     */
    private fun parsePeriodMonths(period: String): Int? {
        if (period.first() == 'P') {
            val count = period.substringAfter('P')
            return when (count.last()) {
                'M' -> count.substringBefore('M').toIntOrNull()
                'Y' -> count.substringBefore('Y').toInt() * 12
                else -> null
            }
        }

        return null
    }
}
