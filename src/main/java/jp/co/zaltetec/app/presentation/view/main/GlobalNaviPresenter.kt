/*
 * Contract for selecting which navigation item has focus, by index.
 */
package jp.co.zaltetec.app.presentation.view.main

interface GlobalNaviPresenter {
  fun setFocus(index: Int)
}
