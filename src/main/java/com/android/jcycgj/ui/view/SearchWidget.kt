/*
 * Inflates a search layout that toggles between a collapsed entry row (llToSearch) and an expanded
 * input area (clSearchArea), and reports submitted keywords through mSearchCallback. Tapping the
 * entry row swaps it for the input area with cleared, focused text; tapping tvSearch swaps back.
 * Only the keyboard's search action submits text, and empty text shows a prompt toast instead of
 * calling back. The callback can be assigned directly or through setSearchCallback, which wraps a
 * lambda.
 */
package com.android.jcycgj.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.jcycgj.R
import com.obvavo.watermelon.util.closeKeyboard
import com.obvavo.watermelon.util.openKeyboard
import com.obvavo.watermelon.util.showToast

@Suppress("PrivatePropertyName")
class SearchWidget : LinearLayout {
    var mSearchCallback: SearchCallback? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    fun init(context: Context) {
        // Inflated with attachToRoot false, so the explicit addView on the next line is what
        // places the layout inside this widget.
        val templateView = LayoutInflater.from(context).inflate(R.layout.widget_search, this, false)
        addView(templateView)

        val llToSearch = templateView.findViewById<LinearLayout>(R.id.llToSearch)

        val clSearchArea = templateView.findViewById<ConstraintLayout>(R.id.clSearchArea)
        val etInputKeywords = clSearchArea.findViewById<EditText>(R.id.etInputKeywords)
        val tvSearch = clSearchArea.findViewById<TextView>(R.id.tvSearch)

        llToSearch.setOnClickListener {
            llToSearch.visibility = GONE
            clSearchArea.visibility = VISIBLE
            // Clearing on every open means keywords from an earlier search never reappear in the
            // field.
            etInputKeywords.text.clear()
            etInputKeywords.requestFocus()
            openKeyboard(etInputKeywords)
        }

        tvSearch.setOnClickListener {
            llToSearch.visibility = VISIBLE
            clSearchArea.visibility = GONE
            closeKeyboard(etInputKeywords)
        }

        // Only IME_ACTION_SEARCH is consumed; any other action returns false so the default editor
        // handling still runs.
        etInputKeywords.setOnEditorActionListener { textView, i, _ ->
            when (i) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    // Whitespace-only text is not empty, so it passes this check and reaches the
                    // callback.
                    if (etInputKeywords.text.isNullOrEmpty()) {
                        context.showToast(context.getString(R.string.please_input_keywords))
                    } else {
                        mSearchCallback?.onSearchStart(textView.text.toString())
                        closeKeyboard(etInputKeywords)
                    }
                    // Returns true on both branches, so the search action is consumed even when
                    // only the toast is shown.
                    true
                }
                else -> false
            }
        }
    }

    interface SearchCallback {
        fun onSearchStart(keywords: String)
    }

    /**
     * Each call replaces any previously set callback.
     */
    fun setSearchCallback(searchCallback: (String) -> Unit) {
        this.mSearchCallback = object : SearchCallback {
            override fun onSearchStart(keywords: String) {
                searchCallback.invoke(keywords)
            }
        }
    }
}
