/*
 * Lets the user pick a start date and an end date, shown as two tappable text fields that each
 * open a date-only picker. Taps only open a picker once setDecorView() has run, because that call
 * also calls initEvent() to attach the click handlers. Each pick is stored in mStartDate or
 * mEndDate and formatted into its field. A pick can chain to the other picker to fill in a missing
 * or conflicting date. getPickedDate() returns whatever has been chosen.
 */
package com.android.jcycgj.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.android.jcycgj.R
import com.android.jcycgj.util.TimeUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Date

class BetweenTimePickerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

	private var startTimeTextView: TextView? = null
	private var endTimeTextView: TextView? = null
	private var mDecorView: ViewGroup? = null

	private var mStartDate: Date? = null
	private var mEndDate: Date? = null
	/**
	 * Lower bound for start dates; by default it is the time this view was created, so past days
	 * cannot be picked unless setMinTimestamp() lowers it.
	 */
	private var minTimestamp = System.currentTimeMillis()
	init {
		init(context, attrs)
	}

	fun init(context: Context, attrs: AttributeSet?) {
		val view = LayoutInflater.from(context).inflate(R.layout.widget_between_time_picker, this, false)
		addView(view)
		startTimeTextView = view.findViewById(R.id.start_time_textview)
		endTimeTextView = view.findViewById(R.id.end_time_textview)
	}

	/**
	 * Calling this again only replaces the click listeners, since setOnClickListener keeps one
	 * listener per view.
	 */
	fun initEvent() {
		startTimeTextView?.setOnClickListener {
			showTimePicker(context.getString(R.string.start_time), minTimestamp, null) {
				mStartDate = it
				startTimeTextView?.text = TimeUtils.getFormatDate(it.time)

				// After a start is picked, the end picker opens at once if there is no end yet, or
				// if the end is now before the start; its range begins at the new start.
				if (mEndDate == null || (mEndDate != null && it.time > mEndDate!!.time)) {
					showTimePicker(context.getString(R.string.end_time), it.time, null) {
						mEndDate = it
						endTimeTextView?.text = TimeUtils.getFormatDate(it.time)
					}
				}
			}
		}

		endTimeTextView?.setOnClickListener {
			// The end date may not be earlier than the chosen start, or than minTimestamp if no
			// start exists yet.
			val startTime = if (mStartDate!=null) mStartDate!!.time else minTimestamp
			showTimePicker(context.getString(R.string.end_time), startTime, null){
				mEndDate = it
				endTimeTextView?.text = TimeUtils.getFormatDate(it.time)

				if (mStartDate == null) {
					// With no start yet, the start picker is limited to dates from minTimestamp up
					// to the chosen end.
					showTimePicker(context.getString(R.string.start_time), minTimestamp, it.time){
						mStartDate = it
						startTimeTextView?.text = TimeUtils.getFormatDate(it.time)
					}
				}

			}
		}
	}

	/**
	 * Keys appear only for dates already picked, so the map can hold zero, one or both of
	 * "start_time" and "end_time".
	 */
	fun getPickedDate(): HashMap<String, Date> {
		val map = HashMap<String, Date>()
		mStartDate?.let {
			map.put("start_time", it)
		}
		mEndDate?.let {
			map.put("end_time", it)
		}

		return map
	}

	/**
	 * Builds a new picker on each call; timeRangeA is the earliest date allowed and timeRangeB the
	 * latest, and a null timeRangeA means no range is set at all.
	 */
	internal fun showTimePicker(title: String, timeRangeA: Long?, timeRangeB: Long?, onTimePickerCallback: (Date)->Unit) {
		var timePickerView: TimePickerView?=null
		val builder = TimePickerBuilder(context, OnTimeSelectListener { date, v ->
			onTimePickerCallback.invoke(date)
		}).setLayoutRes(R.layout.time_pickview_custom_title, CustomListener { p ->
			val titleTextView = p.findViewById<TextView>(R.id.tv_title)
			titleTextView.text = title
			p.findViewById<TextView>(R.id.tv_submit).setOnClickListener {
				timePickerView?.returnData()
				timePickerView?.dismiss()
				timePickerView = null
			}
			p.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
				timePickerView?.dismiss()
				timePickerView = null
			}

		})
		.isDialog(false)
		// With only a lower bound, null is passed as the upper end of the range.
		if (timeRangeA!=null && timeRangeB!=null) {
			builder.setRangDate(TimeUtils.getCalendarFromTimestamp(timeRangeA), TimeUtils.getCalendarFromTimestamp(timeRangeB))
		} else if (timeRangeA!=null) {
			builder.setRangDate(TimeUtils.getCalendarFromTimestamp(timeRangeA), null)
		}

		// The flags turn on year, month and day and turn off hour, minute and second, so only a
		// date is picked.
		timePickerView = builder.setType(booleanArrayOf(true, true, true, false, false, false))
			.setOutSideCancelable(false)
			.setDecorView(mDecorView)
			.build()
		timePickerView?.show()
	}

	fun setMinTimestamp(minTimestamp: Long) {
		this.minTimestamp = minTimestamp
	}

	fun setDecorView(decorView: ViewGroup?) {
		mDecorView = decorView
		initEvent()
	}
}
