package com.android.jcycgj.ui.view

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.CustomListener

/**
 * Fluent builder for DistrictPickerView. Each setter writes one or more fields of a single
 * PickerOptions and returns this, so calls can be chained. build() hands that same options object
 * to the view.
 */
class DistrictPickerBuilder
/**
 * Default construction method.
 *
 * @param context   Context.
 */
(context: Context) {
    /**
     * Parameter set.
     */
    private var mPickerOptions: PickerOptions

    init {
        mPickerOptions = PickerOptions(1)
        // The context is kept only inside the options. build() reads it back from there, so this
        // assignment has to stay.
        mPickerOptions!!.context = context
    }

    /**
     * Set tips for the submit button.
     * @param textContentConfirm Tips.
     * @return DistrictPickerBuilder.
     */
    fun setSubmitText(textContentConfirm: String): DistrictPickerBuilder {
        mPickerOptions!!.textContentConfirm = textContentConfirm
        return this
    }

    /**
     * Set tips for the cancel button.
     * @param textContentCancel Tips.
     * @return DistrictPickerBuilder.
     */
    fun setCancelText(textContentCancel: String): DistrictPickerBuilder {
        mPickerOptions!!.textContentCancel = textContentCancel
        return this
    }

    /**
     * Set the content that displays in the Title.
     * @param textContentTitle Title.
     * @return DistrictPickerBuilder.
     */
    fun setTitleText(textContentTitle: String): DistrictPickerBuilder {
        mPickerOptions!!.textContentTitle = textContentTitle
        return this
    }

    /**
     * Whether to pop up as a dialog.
     * @param isDialog If the mode is dialog or not.
     * @return DistrictPickerBuilder.
     */
    fun isDialog(isDialog: Boolean): DistrictPickerBuilder {
        mPickerOptions!!.isDialog = isDialog
        return this
    }

    /**
     * Use custom close event
     * @param cancelListener  onCancelClick event.
     * @return DistrictPickerBuilder.
     */
    fun setOnCancelClickListener(cancelListener: View.OnClickListener): DistrictPickerBuilder {
        mPickerOptions!!.cancelListener = cancelListener
        return this
    }

    /**
     * Set the text color for the submit button.
     * @param textColorConfirm Color.
     * @return DistrictPickerBuilder.
     */
    fun setSubmitColor(@ColorInt textColorConfirm: Int): DistrictPickerBuilder {
        mPickerOptions!!.textColorConfirm = textColorConfirm
        return this
    }

    /**
     * Set the text color for the cancel button.
     * @param textColorCancel Color.
     * @return DistrictPickerBuilder.
     */
    fun setCancelColor(@ColorInt textColorCancel: Int): DistrictPickerBuilder {
        mPickerOptions!!.textColorCancel = textColorCancel
        return this
    }

     /**
     * Set the background for the Title section.
     * @param bgColorTitle  Color.
     * @return DistrictPickerBuilder.
     */
    fun setTitleBgColor(@ColorInt bgColorTitle: Int): DistrictPickerBuilder {
        mPickerOptions!!.bgColorTitle = bgColorTitle
        return this
    }

    /**
     * Set the text color for the Title section.
     * @param textColorTitle  Color.
     * @return DistrictPickerBuilder.
     */
    fun setTitleColor(@ColorInt textColorTitle: Int): DistrictPickerBuilder {
        mPickerOptions!!.textColorTitle = textColorTitle
        return this
    }

    /**
     * Set the text size for the submit and cancel buttons.
     * @param textSizeSubmitCancel SP Value of the text size.
     * @return DistrictPickerBuilder.
     */
    fun setSubCalSize(textSizeSubmitCancel: Int): DistrictPickerBuilder {
        mPickerOptions!!.textSizeSubmitCancel = textSizeSubmitCancel
        return this
    }

    /**
     * Set the text size for the Title.
     * @param textSizeTitle SP Value of the text size.
     * @return DistrictPickerBuilder.
     */
    fun setTitleSize(textSizeTitle: Int): DistrictPickerBuilder {
        mPickerOptions!!.textSizeTitle = textSizeTitle
        return this
    }

    /**
     * Set the picker layout.
     * @param res layout view
     * @param listener Listener.
     * @return DistrictPickerBuilder.
     */
    fun setLayoutRes(res: Int, listener: CustomListener): DistrictPickerBuilder {
        // The view inflates layoutRes and calls customListener.customLayout with the result while
        // it is being constructed. Both must therefore be set before build(). The layout must also
        // contain the ids the view looks up, such as rv_district, tv_select_count, tv_select_all
        // and tv_select_title.
        mPickerOptions!!.layoutRes = res
        mPickerOptions!!.customListener = listener
        return this
    }

    /**
     * Set the background for the Wheel picker.
     * @param bgColorWheel Color.
     * @return DistrictPickerBuilder.
     */
    fun setBgColor(@ColorInt bgColorWheel: Int): DistrictPickerBuilder {
        mPickerOptions!!.bgColorWheel = bgColorWheel
        return this
    }

    /**
     * Set the color outside the picker.
     * @param backgroundId Color.
     * @return DistrictPickerBuilder.
     */
    @Deprecated("")
    fun setBackgroundId(@ColorInt backgroundId: Int): DistrictPickerBuilder {
        // Writes the same field as setOutSideColor. Whichever of the two is called last wins.
        mPickerOptions!!.outSideColor = backgroundId
        return this
    }

    /**
     * Set the color outside the picker.
     * @param outSideColor Color.
     * @return DistrictPickerBuilder.
     */
    fun setOutSideColor(@ColorInt outSideColor: Int): DistrictPickerBuilder {
        mPickerOptions!!.outSideColor = outSideColor
        return this
    }

    /**
     * Set the view the picker is attached to.
     * @param decorView layout View
     * @return DistrictPickerBuilder
     */
    fun setDecorView(decorView: ViewGroup?): DistrictPickerBuilder {
        // Accepts null and stores it as given.
        mPickerOptions!!.decorView = decorView
        return this
    }

    /**
     * Set the line spacing multiplier of the items.
     * @param lineSpacingMultiplier divider space.
     * @return DistrictPickerBuilder.
     */
    fun setLineSpacingMultiplier(lineSpacingMultiplier: Float): DistrictPickerBuilder {
        mPickerOptions!!.lineSpacingMultiplier = lineSpacingMultiplier
        return this
    }

    /**
     * Set divider color.
     * @param dividerColor Color.
     * @return DistrictPickerBuilder.
     */
    fun setDividerColor(@ColorInt dividerColor: Int): DistrictPickerBuilder {
        mPickerOptions!!.dividerColor = dividerColor
        return this
    }

    /**
     * Set the text color of the centered item.
     * @param textColorCenter Color
     * @return DistrictPickerBuilder.
     */
    fun setTextColorCenter(@ColorInt textColorCenter: Int): DistrictPickerBuilder {
        mPickerOptions!!.textColorCenter = textColorCenter
        return this
    }

    /**
     * Set the text color of the items outside the center.
     * @param textColorOut Color
     * @return DistrictPickerBuilder.
     */
    fun setTextColorOut(@ColorInt textColorOut: Int): DistrictPickerBuilder {
        mPickerOptions!!.textColorOut = textColorOut
        return this
    }

    /**
     * Set the content typeface.
     * @param font Typeface.
     * @return DistrictPickerBuilder.
     */
    fun setTypeface(font: Typeface): DistrictPickerBuilder {
        mPickerOptions!!.font = font
        return this
    }

    /**
     * Set the content text size.
     * @param textSizeContent SP Value of the text size.
     * @return DistrictPickerBuilder.
     */
    fun setContentTextSize(textSizeContent: Int): DistrictPickerBuilder {
        mPickerOptions!!.textSizeContent = textSizeContent
        return this
    }

    /**
     * Set whether clicking outside closes the picker.
     * @param cancelable If it can be closed.
     * @return DistrictPickerBuilder.
     */
    fun setOutSideCancelable(cancelable: Boolean): DistrictPickerBuilder {
        // The view applies this through setOutSideCancelable while it is being constructed.
        mPickerOptions!!.cancelable = cancelable
        return this
    }

    /**
     * Set Labels content for the optional items.
     * @param label1 The content for the first group.
     * @param label2 The content for the 2th group.
     * @param label3 The content for the 3th group.
     * @return DistrictPickerBuilder.
     */
    fun setLabels(label1: String, label2: String, label3: String): DistrictPickerBuilder {
        // Labels, offsets and cyclic flags are always given in group order: first, second, third.
        mPickerOptions!!.label1 = label1
        mPickerOptions!!.label2 = label2
        mPickerOptions!!.label3 = label3
        return this
    }

    /**
     * Set the X offset for the Label.
     * @param xoffset_one the first offset.
     * @param xoffset_two the second offset.
     * @param xoffset_three the third offset.
     * @return DistrictPickerBuilder.
     */
    fun setTextXOffset(xoffset_one: Int, xoffset_two: Int, xoffset_three: Int): DistrictPickerBuilder {
        mPickerOptions!!.x_offset_one = xoffset_one
        mPickerOptions!!.x_offset_two = xoffset_two
        mPickerOptions!!.x_offset_three = xoffset_three
        return this
    }

    /**
     * Whether the optional items can be circularly scrolled or not.
     * @param cyclic1 The first group.
     * @param cyclic2 The second group.
     * @param cyclic3 The third group.
     * @return DistrictPickerBuilder
     */
    fun setCyclic(cyclic1: Boolean, cyclic2: Boolean, cyclic3: Boolean): DistrictPickerBuilder {
        mPickerOptions!!.cyclic1 = cyclic1
        mPickerOptions!!.cyclic2 = cyclic2
        mPickerOptions!!.cyclic3 = cyclic3
        return this
    }

    /**
     * Set the selected option of the first group.
     * @param option1 The first group.
     * @return DistrictPickerBuilder.
     */
    fun setSelectOptions(option1: Int): DistrictPickerBuilder {
        // Sets only the first group. option2 and option3 keep whatever an earlier call stored.
        mPickerOptions!!.option1 = option1
        return this
    }

    /**
     * Set the selected options of the first two groups.
     * @param option1 The first group.
     * @param option2 The second group.
     * @return DistrictPickerBuilder.
     */
    fun setSelectOptions(option1: Int, option2: Int): DistrictPickerBuilder {
        // option3 is left unchanged, so a value from an earlier three-argument call still applies.
        mPickerOptions!!.option1 = option1
        mPickerOptions!!.option2 = option2
        return this
    }

    /**
     * Set the selected options of all three groups.
     * @param option1 The first group.
     * @param option2 The second group.
     * @param option3 The third group.
     * @return DistrictPickerBuilder.
     */
    fun setSelectOptions(option1: Int, option2: Int, option3: Int): DistrictPickerBuilder {
        mPickerOptions!!.option1 = option1
        mPickerOptions!!.option2 = option2
        mPickerOptions!!.option3 = option3
        return this
    }

    /**
     * Set whether the label is shown only at the center.
     * @param isCenterLabel If the label is shown only at the center.
     * @return DistrictPickerBuilder.
     */
    fun isCenterLabel(isCenterLabel: Boolean): DistrictPickerBuilder {
        mPickerOptions!!.isCenterLabel = isCenterLabel
        return this
    }

    /**
     * After the picker view is displayed, whether the previously-selected item is returned to the center.
     * @param isRestoreItem If it's returned.
     * @return DistrictPickerBuilder.
     */
    fun isRestoreItem(isRestoreItem: Boolean): DistrictPickerBuilder {
        mPickerOptions!!.isRestoreItem = isRestoreItem
        return this
    }

    /**
     * Return the whole built picker object.
     * @return DistrictPickerView.
     */
    fun build(): DistrictPickerView {
        // The view keeps this same options object and reads it during construction. Setters called
        // after build() change the shared object but not the layout that is already inflated.
        return DistrictPickerView(mPickerOptions.context, mPickerOptions)
    }

}
