/*
 * Declares a goods method that takes its ids as a single string and holds no state.
 */
package com.android.jcycgj.presenter

class GoodsPresenter {
    fun removeGoodsForTobaccoWaitList(ids :String){
    }


}
